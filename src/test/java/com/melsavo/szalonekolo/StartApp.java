package com.melsavo.szalonekolo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as Android would: the title screen, a press on its play button, the activity
 * that the press asked for, and the first round. Saves both screens under target/.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TitleScreenActivity title = Robolectric.buildActivity(TitleScreenActivity.class).setup().get();
        save(title, "target/title-screen.png");

        title.findViewById(R.id.btPlay).performClick();
        // Robolectric only records the started intent, so the activity it names is built by hand.
        Intent started = shadowOf(title).getNextStartedActivity();
        Class<? extends Activity> next = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
        Activity game = Robolectric.buildActivity(next, started).setup().get();
        // Idling the main looper runs the posted and delayed work that opens the first round.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        save(game, "target/game-screen.png");
    }

    private static void save(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap throws on a zero size, so the view must have been laid out by
        // setup().
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target/ folder must already exist, or opening the file fails.
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + path);
    }
}
