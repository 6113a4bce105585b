/*
 * Robolectric tests that play MainGame as a user would. Each game is opened from the title
 * screen's play button, and spins are steered by setting the wheel's private position. The private
 * round state (szanse, coins, round, countLetters) is read by reflection. Fixed waits on the main
 * looper let the game's delayed steps run before each check, so shortening a wait can make a check
 * run too early.
 */
package com.melsavo.szalonekolo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainGameTest extends GameTestSupport {

    @Test
    public void aRoundIsDealtFromThePlayButton() throws Exception {
        MainGame game = startGame();

        assertEquals(1, Settings.gameMode);
        String phrase = board(game);
        String dealt = (String) get(game, "sentenceToGuess");
        // The board's tags hold the phrase without the space that a line break swallows, so both
        // sides are compared with every space removed.
        assertEquals(phrase.replace(" ", ""), dealt.replace(" ", ""));
        // No letter is shown when a round is dealt, and trim drops the blank text of the gap
        // tiles.
        assertEquals("", shown(game).trim());
        // A phrase broken over two lines has no gap tile, but its space still counts as a chance.
        assertEquals(phrase.replace(" ", "").chars().distinct().count() + (dealt.contains(" ") ? 1 : 0), intField(game, "szanse"));
        String category = (String) get(game, "sentenceCategory");
        // assertSame checks that the category image is the very bitmap cached under the category's
        // key in GtpResources, not a newly drawn one.
        assertSame(GtpResources.getInstance(game).bitmapText.get(category),
                ((BitmapDrawable) ((ImageView) game.findViewById(R.id.imCategory)).getDrawable()).getBitmap());
        assertNotNull(((ImageView) game.findViewById(R.id.imRoundNumber)).getDrawable());
        assertNotNull(((ImageView) game.findViewById(R.id.imTimeCount)).getDrawable());
        assertNotNull(((ImageView) game.findViewById(R.id.ivKonto)).getDrawable());
        assertEquals(1, intField(game, "round"));
    }

    @Test
    public void aSwipeSpinsTheWheelOntoAValue() throws Exception {
        MainGame game = startGame();
        tap(game.findViewById(R.id.btKolo));
        idle(1000);
        assertVisible(true, game.findViewById(R.id.rlKolo));

        // A swipe from x 500 to 1000 throws the wheel, and settleSpin waits out the 6000 ms spin
        // and the watcher thread that settles the value.
        swipe(game.findViewById(R.id.ivKolo), 500, 1000);
        settleSpin(6000);

        assertNotEquals(0f, game.findViewById(R.id.ivKolo).getRotation());
        assertNotNull(((ImageView) game.findViewById(R.id.imKoloVal)).getDrawable());
        assertVisible(false, game.findViewById(R.id.rlKolo));
        // A wheelValue of 0 is a coin slot, which opens the keyboard; any other value keeps the
        // main buttons.
        boolean coin = intField(game, "wheelValue") == 0;
        assertVisible(coin, game.findViewById(R.id.flKeyboard));
        assertVisible(!coin, game.findViewById(R.id.flMainButtons));
    }

    @Test
    public void bankrutTakesTheBalanceBackToTheRoundsStartAndSzansaAddsAChance() throws Exception {
        MainGame game = startGame();
        String phrase = board(game);
        earnFirstLetter(game);
        assertTrue(intField(game, "coins") > 0);
        int chances = intField(game, "szanse");

        spinTo(game, SZANSA);
        // Szansa adds one chance and returns to the main buttons with the wheel still enabled.
        assertEquals(chances + 1, intField(game, "szanse"));
        assertVisible(true, game.findViewById(R.id.flMainButtons));
        assertTrue(game.findViewById(R.id.btKolo).isEnabled());

        spinTo(game, BANKRUT);
        // In round 1 the balance at the round's start is 0, so bankrut clears all coins and the
        // guess button is disabled.
        assertEquals(0, intField(game, "coins"));
        assertVisible(false, game.findViewById(R.id.flKeyboard));
        assertFalse(game.findViewById(R.id.btGuess).isEnabled());
        assertTrue(game.findViewById(R.id.btKolo).isEnabled());
    }

    @Test
    public void aPickedLetterEarnsOrCostsAChanceAndARepeatChangesNothing() throws Exception {
        MainGame game = startGame();
        String phrase = board(game);
        char hit = phrase.charAt(0);
        int chances = intField(game, "szanse");

        spinTo(game, COIN);
        assertVisible(true, game.findViewById(R.id.flKeyboard));
        tap(key(game, hit));
        idle(5000);
        // In the first rounds a coin slot pays 100 per occurrence, so a letter found three times
        // earns 300. Each pick spends one chance.
        assertEquals(100 * game.countChar(phrase, hit), intField(game, "coins"));
        assertEquals(chances - 1, intField(game, "szanse"));
        // Only the picked letter is revealed: the number of shown non-space characters equals its
        // count in the phrase.
        assertEquals(phrase.replaceAll("[^" + hit + "]", "").length(), shown(game).replaceAll(" ", "").length());

        char miss = missingLetter(phrase, 0);
        spinTo(game, COIN);
        tap(key(game, miss));
        // The miss message is checked at once, before the 5000 ms wait, and the miss still costs a
        // chance.
        assertEquals(game.getString(R.string.not_exists), ((TextView) game.findViewById(R.id.txMessage)).getText());
        idle(5000);
        assertEquals(chances - 2, intField(game, "szanse"));

        // Picking the same missing letter again, and then the already shown letter, must leave
        // both chances and coins unchanged.
        int coins = intField(game, "coins");
        spinTo(game, COIN);
        tap(key(game, miss));
        idle(2000);
        tap(key(game, hit));
        idle(5000);
        assertEquals(chances - 2, intField(game, "szanse"));
        assertEquals(coins, intField(game, "coins"));
    }

    @Test
    public void aBoughtLetterCostsTheRoundsPriceAndEarnsNothing() throws Exception {
        MainGame game = startGame();
        String phrase = board(game);
        // Buying is off while the balance is 0, and turns on once the first letter earns coins.
        assertFalse(game.findViewById(R.id.btBuyLetter).isEnabled());
        earnFirstLetter(game);
        int coins = intField(game, "coins");
        int chances = intField(game, "szanse");
        assertTrue(game.findViewById(R.id.btBuyLetter).isEnabled());

        // This is the first non-space letter that differs from the phrase's first letter, so the
        // bought letter is still hidden.
        char bought = phrase.replace(" ", "").replace(phrase.substring(0, 1), "").charAt(0);
        tap(game.findViewById(R.id.btBuyLetter));
        idle(1000);
        tap(key(game, bought));
        idle(5000);

        // A bought letter costs 50 in round 1 and spends no chance, and buying is turned off again
        // afterwards.
        assertEquals(coins - 50, intField(game, "coins"));
        assertEquals(chances, intField(game, "szanse"));
        assertTrue(shown(game).indexOf(bought) >= 0);
        assertFalse(game.findViewById(R.id.btBuyLetter).isEnabled());
    }

    @Test
    public void aPickAfterABoughtMissStillEarns() throws Exception {
        MainGame game = startGame();
        String phrase = board(game);
        earnFirstLetter(game);
        tap(game.findViewById(R.id.btBuyLetter));
        idle(1000);
        tap(key(game, missingLetter(phrase, 0)));
        idle(5000);
        int coins = intField(game, "coins");

        char next = phrase.replace(" ", "").replace(phrase.substring(0, 1), "").charAt(0);
        spinTo(game, COIN);
        tap(key(game, next));
        idle(5000);
        // A later coin pick still pays 100 per occurrence, so a bought miss does not hold back the
        // next earnings.
        assertEquals(coins + 100 * game.countChar(phrase, next), intField(game, "coins"));
    }

    @Test
    @Config(qualifiers = "pl-w360dp-h640dp-xxhdpi")
    public void shiftTurnsThePolishKeysOnAndOff() throws Exception {
        MainGame game = startGame();
        assertTrue(((String) get(game, "sentenceCategory")).length() > 0);
        spinTo(game, COIN);
        // Shift replaces each key's letter with its Polish variant, or with a blank where it has
        // none, and a second press restores the plain letters.
        tap(game.findViewById(R.id.btShift));
        assertEquals("Ą", key(game, 'A').getText().toString());
        assertEquals("Ź", key(game, 'X').getText().toString());
        assertEquals("", key(game, 'B').getText().toString());
        tap(game.findViewById(R.id.btShift));
        assertEquals("A", key(game, 'A').getText().toString());
        assertEquals("B", key(game, 'B').getText().toString());
    }

    @Test
    public void aRightGuessScoresAndDealsTheNextRound() throws Exception {
        MainGame game = startGame();
        String phrase = board(game);
        earnFirstLetter(game);
        int coins = intField(game, "coins");
        // These are the letters, other than the first, that are still hidden, and a right guess
        // pays 100 for each of them.
        int hidden = phrase.replace(" ", "").replace(phrase.substring(0, 1), "").length();

        tap(game.findViewById(R.id.btGuess));
        idle(1000);
        type(game, missingLetter(phrase, 0) + "");
        // Delete takes back the one typed letter, and later a tap on the first board tile clears
        // the typed phrase; each time the count of typed letters drops to 0.
        tap(game.findViewById(R.id.btDel));
        assertEquals(0, intField(game, "countLetters"));
        type(game, phrase);
        tap(game.findViewById((Integer) ((java.util.List<?>) get(game, "boardLetters")).get(0)));
        assertEquals(0, intField(game, "countLetters"));
        type(game, phrase.substring(0, 1));
        tap(game.findViewById(R.id.btTick));
        idle(100);
        assertEquals(game.getString(R.string.guessed), ((TextView) game.findViewById(R.id.txMessage)).getText());
        idle(5000);

        // For example, with 6 hidden letters the guess adds 250 plus 600, and the next round is
        // dealt.
        assertEquals(coins + 250 + 100 * hidden, intField(game, "coins"));
        assertEquals(2, intField(game, "round"));
    }

    @Test
    public void aWrongGuessGoesBackToSpinningWhileChancesLast() throws Exception {
        MainGame game = startGame();
        String phrase = board(game);
        earnFirstLetter(game);

        // Every occurrence of the phrase's last character is swapped for a letter the phrase
        // lacks, so the guess is wrong.
        guess(game, phrase.replace(phrase.charAt(phrase.length() - 1), missingLetter(phrase, 0)));
        assertEquals(game.getString(R.string.not_guessed), ((TextView) game.findViewById(R.id.txMessage)).getText());
        idle(5000);

        // With chances left, a wrong guess keeps round 1 and the game open, enables the wheel and
        // disables the guess.
        assertEquals(1, intField(game, "round"));
        assertFalse(game.isFinishing());
        assertTrue(game.findViewById(R.id.btKolo).isEnabled());
        assertFalse(game.findViewById(R.id.btGuess).isEnabled());
        assertVisible(true, game.findViewById(R.id.flMainButtons));
    }

    @Test
    public void theRewardVideoGivesThreeChances() throws Exception {
        MainGame game = startGame();
        int chances = intField(game, "szanse");
        tap(game.findViewById(R.id.btMovie));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The positive button of the latest dialog accepts the video, and its reward adds three
        // chances.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);

        assertEquals(chances + 3, intField(game, "szanse"));

        spendChances(game);
        // With no chances left the wheel is disabled; the video then gives 3 chances from 0 and
        // enables it again.
        assertFalse(game.findViewById(R.id.btKolo).isEnabled());
        tap(game.findViewById(R.id.btMovie));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(3, intField(game, "szanse"));
        assertTrue(game.findViewById(R.id.btKolo).isEnabled());
    }

    @Test
    public void backAsksBeforeLeavingTheGame() throws Exception {
        MainGame game = startGame();
        game.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        // The negative button keeps the game open, and the positive one below finishes it.
        assertFalse(game.isFinishing());

        game.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(game.isFinishing());
    }

    @Test
    public void aGameLostEarlyEndsOnGameOverAndIsSaved() throws Exception {
        MainGame game = startGame();
        String phrase = board(game);
        earnFirstLetter(game);
        spendChances(game);
        assertEquals(0, intField(game, "szanse"));
        assertFalse(game.findViewById(R.id.btKolo).isEnabled());

        guess(game, "");
        idle(5000);

        assertEquals(GameOverActivity.class.getName(), started(game).getComponent().getClassName());
        assertTrue(game.isFinishing());
        Settings settings = new Settings(game);
        // The only earnings were 100 per occurrence of the first letter, which becomes the saved
        // score and the best score alongside one recorded play.
        int coins = 100 * game.countChar(phrase, phrase.charAt(0));
        assertEquals(coins, Settings.currentScore);
        assertEquals(coins, settings.bestScore);
        assertEquals(1, settings.playTimesCount);
    }

    @Test
    public void aGameLostInTheLastRoundEndsOnGameOver() throws Exception {
        MainGame game = startGame();
        // Six solved rounds lead to round 7, the last one, and losing there also goes to the game
        // over screen.
        for (int round = 1; round < 7; round++) solveRound(game);
        assertEquals(7, intField(game, "round"));
        spendChances(game);
        guess(game, "");
        idle(5000);

        assertEquals(GameOverActivity.class.getName(), started(game).getComponent().getClassName());
    }

    @Test
    public void aGameWonAfterTheLastRoundEndsOnTheWinnerScreen() throws Exception {
        MainGame game = startGame();
        for (int round = 1; round <= 7; round++) solveRound(game);

        assertEquals(WinnerActivity.class.getName(), started(game).getComponent().getClassName());
        Settings settings = new Settings(game);
        assertEquals(Settings.currentScore, settings.bestScore);
        // Each of the seven solved rounds pays at least 250 for the guess plus the first letter's
        // coins, so the total exceeds 1750.
        assertTrue(Settings.currentScore > 7 * 250);
    }
}
