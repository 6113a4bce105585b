/*
 * Robolectric tests of the game's resources and parts. The first test switches the app between
 * English and Polish on a fixed 360x640dp xxhdpi screen and checks three things: each phrase is
 * made only of that language's capital letters, each category name has a text bitmap, and the
 * started game deals exactly the phrases that Settings loaded. Other tests check that digit and
 * symbol bitmaps share one size and that bitmaps join side by side. They also check that saved
 * settings are read back by a new Settings, and that the bounce curve runs from 0 to 1.
 */
package com.melsavo.szalonekolo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {

    @Test
    public void everyPhraseOfBothLanguagesIsDealtAndFitsTheKeyboardAndBoard() throws Exception {
        for (String lang : new String[] {"en", "pl"}) {
            // Changing the qualifiers before building Settings makes it read the resources of that
            // locale and screen. Settings must therefore be created after this call in each pass.
            RuntimeEnvironment.setQualifiers(lang + "-w360dp-h640dp-xxhdpi");
            Context context = RuntimeEnvironment.getApplication();
            Settings settings = new Settings(context);
            assertEquals(lang, settings.defLang);
            // The pattern allows words of 1 to 12 letters joined by single spaces. "ALA MA KOTA"
            // passes, while a digit, a double space or a 13-letter word fails.
            String letters = lang.equals("pl") ? "A-ZĄĆĘŁŃÓŚŻŹ" : "A-Z";
            for (String phrase : settings.sentences) {
                assertTrue(phrase, phrase.toUpperCase().matches("[" + letters + "]{1,12}( [" + letters + "]{1,12})*"));
            }
            for (String category : settings.meanings) {
                // Bitmaps are keyed by the upper-cased category name, so a lower-case key would
                // not be found.
                assertNotNull(category, GtpResources.getInstance(context).bitmapText.get(category.toUpperCase()));
            }

            MainGame game = GameTestSupport.startGame();
            // The field is read with get(null), so it is static. It holds what the started game
            // dealt, and it must equal the Settings list in the same order.
            java.lang.reflect.Field dealt = MainGame.class.getDeclaredField("sentences");
            dealt.setAccessible(true);
            assertEquals(settings.sentences, dealt.get(null));
            // The game is closed before the next language pass starts one of its own.
            game.finish();
        }
    }

    @Test
    public void textBitmapsShareTheDigitSizeAndCombineSideBySide() {
        GtpResources resources = GtpResources.getInstance(RuntimeEnvironment.getApplication());
        Bitmap zero = resources.bitmapText.get("0_en");
        for (String key : Arrays.asList("7_en", "/_en")) {
            assertEquals(zero.getWidth(), resources.bitmapText.get(key).getWidth());
            assertEquals(zero.getHeight(), resources.bitmapText.get(key).getHeight());
        }
        assertNotNull(resources.bitmapText.get("500_en"));
        // Whatever the text, the scaled bitmap takes the width that was asked for, here 300.
        assertEquals(300, resources.makeScaledBitmapFromText("AB C", 300).getWidth());

        List<Bitmap> parts = Arrays.asList(resources.bitmapText.get("round_en"), zero);
        // The combined width is the sum of the part widths, and the height is the tallest part.
        // For example, a 40-wide round label and a 10-wide digit give 50.
        Bitmap both = resources.combineImageIntoOne(new ArrayList<Bitmap>(parts));
        assertEquals(parts.get(0).getWidth() + zero.getWidth(), both.getWidth());
        assertEquals(Math.max(parts.get(0).getHeight(), zero.getHeight()), both.getHeight());
    }

    @Test
    public void settingsKeepWhatWasSavedAndSoundsAreOnUntilSwitchedOff() {
        Context context = RuntimeEnvironment.getApplication();
        Settings settings = new Settings(context);
        assertTrue(settings.sfxEnabled && settings.vibEnabled && settings.isAdsEnabled);
        settings.sfxEnabled = false;
        settings.bestScore = 4200;
        settings.playTimesCount = 3;
        // Saving before building a second Settings on the same context is what lets that second
        // one read the values back.
        settings.save();

        Settings again = new Settings(context);
        assertFalse(again.sfxEnabled);
        assertTrue(again.vibEnabled);
        assertEquals(4200, again.bestScore);
        assertEquals(3, again.playTimesCount);
    }

    @Test
    public void theBounceSettlesAtOne() {
        BounceInterpolator bounce = new BounceInterpolator(0.1, 20);
        assertEquals(0f, bounce.getInterpolation(0f), 1e-6);
        // Only the end value is checked, within 1e-3, so the curve may overshoot before it
        // settles.
        assertEquals(1f, bounce.getInterpolation(1f), 1e-3);
    }
}
