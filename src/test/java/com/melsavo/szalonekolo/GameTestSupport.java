package com.melsavo.szalonekolo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.games.Games;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/** Plays the app as a user does: taps, swipes and the passing of time. */
public abstract class GameTestSupport {

    // Slots of the wheel: a coin value in every round (100 in the first rounds), bankrut and
    // szansa in the first rounds (MainGame's wheel1_vars).
    static final int COIN = 0, BANKRUT = 13, SZANSA = 22;

    /**
     * Static singletons and service records outlive a test in the same JVM. Clearing them starts
     * each test signed out with an empty leaderboard.
     */
    @Before
    public void resetServices() throws Exception {
        set(null, MyGoogleApiClient.class, "instance", null);
        TitleScreenActivity.mGoogleApiClient = null;
        ((Map<?, ?>) get(Games.Leaderboards, "best")).clear();
        Games.Achievements.unlocked.clear();
        Games.Achievements.steps.clear();
    }

    static void idle(long millis) {
        // The main looper is paused, so its clock moves only here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The title screen, a press on play, and the game that the press started, with its first round dealt. */
    static MainGame startGame() {
        TitleScreenActivity title = Robolectric.buildActivity(TitleScreenActivity.class).setup().get();
        tap(title.findViewById(R.id.btPlay));
        // Built from the intent the play button started, so the game gets its extras.
        MainGame game = Robolectric.buildActivity(MainGame.class, started(title)).setup().get();
        // Gives the first round time to be dealt.
        idle(3000);
        return game;
    }

    static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A finger down and up on the view: a disabled view takes it without a click. */
    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        idle(50);
    }

    static void swipe(View view, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 1, 0));
        // No idle here; settleSpin does the waiting after a swipe.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 1, 0));
    }

    /** Waits, in the clock and for real, while the spin's watcher thread settles the value. */
    static void settleSpin(long spinMillis) throws InterruptedException {
        // The watcher runs on a real thread, so the real sleeps let it work while idle moves the
        // looper clock.
        Thread.sleep(100);
        idle(spinMillis + 100);
        Thread.sleep(500);
        idle(4000);
    }

    /**
     * Opens the wheel and lets it go where it stands, so it stops on the slot in front of the
     * pointer: the one given (the wheel's watcher steps back one slot from where it last was).
     */
    static void spinTo(MainGame game, int slot) throws Exception {
        set(game, MainGame.class, "currentWheelVal", slot + 1);
        tap(game.findViewById(R.id.btKolo));
        idle(1000);
        swipe(game.findViewById(R.id.ivKolo), 500, 0);
        // The wheel is let go where it stands, so there is no spin time to wait out.
        settleSpin(0);
    }

    /** Spins a coin and picks the phrase's first letter. */
    static void earnFirstLetter(MainGame game) throws Exception {
        String phrase = board(game);
        spinTo(game, COIN);
        tap(key(game, phrase.charAt(0)));
        // Lets the reveal finish before the next move.
        idle(5000);
    }

    /** Opens the guess, types the answer and ticks it. */
    static void guess(MainGame game, String answer) {
        tap(game.findViewById(R.id.btGuess));
        idle(1000);
        type(game, answer);
        tap(game.findViewById(R.id.btTick));
        idle(100);
    }

    /** Spins coins and picks letters that the phrase lacks until no chance is left. */
    static void spendChances(MainGame game) throws Exception {
        String phrase = board(game);
        // Each pass takes the next absent letter, because a repeated pick changes nothing and the
        // loop would never end.
        for (int i = 0; intField(game, "szanse") > 0; i++) {
            spinTo(game, COIN);
            tap(key(game, missingLetter(phrase, i)));
            idle(3000);
        }
    }

    static void solveRound(MainGame game) throws Exception {
        earnFirstLetter(game);
        // Guesses the whole board text; spaces are skipped when typed.
        guess(game, board(game));
        // Gives the next round time to be dealt.
        idle(6000);
    }

    static Button key(Activity activity, char letter) {
        // getIdentifier returns 0 for a name with no id.
        return activity.findViewById(activity.getResources().getIdentifier("bt" + letter, "id", activity.getPackageName()));
    }

    /** The board's hidden characters, row after row, a space for each gap tile. */
    static String board(Activity activity) {
        StringBuilder text = new StringBuilder();
        for (int i = 1; i <= 6; i++) {
            LinearLayout line = activity.findViewById(activity.getResources().getIdentifier("llLine" + i, "id", activity.getPackageName()));
            // Each tile's tag holds its hidden character.
            for (int t = 0; t < line.getChildCount(); t++) text.append(line.getChildAt(t).getTag());
        }
        return text.toString();
    }

    static String shown(Activity activity) {
        StringBuilder text = new StringBuilder();
        for (int i = 1; i <= 6; i++) {
            LinearLayout line = activity.findViewById(activity.getResources().getIdentifier("llLine" + i, "id", activity.getPackageName()));
            // A tile's text is blank until its letter is revealed.
            for (int t = 0; t < line.getChildCount(); t++) text.append(((Button) line.getChildAt(t)).getText());
        }
        return text.toString();
    }

    static char missingLetter(String phrase, int skip) {
        // skip counts down over the absent letters: for "KOT", skip 2 gives C. Only A–Z are tried.
        for (char c = 'A'; c <= 'Z'; c++) if (phrase.indexOf(c) < 0 && skip-- == 0) return c;
        throw new AssertionError("no letter left");
    }

    static void type(MainGame game, String text) {
        // Spaces are skipped; only letters are tapped.
        for (char c : text.toCharArray()) if (c != ' ') tap(key(game, c));
    }

    static int intField(Object target, String name) throws Exception {
        // A null field fails on unboxing.
        return (Integer) get(target, name);
    }

    static Object get(Object target, String name) throws Exception {
        // Looks only in the runtime class, so superclass fields are not found.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    static void set(Object target, Class<?> type, String name, Object value) throws Exception {
        // The class is given explicitly, so static fields work with a null target.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    static void assertVisible(boolean visible, View view) {
        assertEquals(visible, view.getVisibility() == View.VISIBLE);
    }
}
