/*
 * Robolectric tests of the two end screens and of how MainGame works with the leaderboard and
 * achievements. Scores are posted through two kinds of client: the app's own singleton, which
 * counts as the current player, and clients built with an account name, which count as rivals. The
 * helpers drive taps and advance the main looper so that result callbacks run.
 */
package com.melsavo.szalonekolo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EndScreensTest extends GameTestSupport {

    private static <T extends Activity> T endScreen(Class<T> type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("gameMode", 1);
        // setup runs create, start and resume, so onCreate's bitmaps and click listeners are in
        // place before any tap.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void assertRetryAndHome(Class<? extends Activity> type) {
        Activity screen = endScreen(type);
        assertNotNull(((ImageView) screen.findViewById(R.id.imEnd)).getDrawable());
        assertNotNull(((ImageView) screen.findViewById(R.id.txFinalScore)).getDrawable());
        tap(screen.findViewById(R.id.imRetry));
        Intent retry = started(screen);
        assertEquals(MainGame.class.getName(), retry.getComponent().getClassName());
        assertEquals(1, retry.getIntExtra("gameMode", 0));
        // The retry must also finish the end screen, so that it is not left beneath the new game.
        assertTrue(screen.isFinishing());

        // A fresh screen is needed because the first one is already finishing after the retry.
        screen = endScreen(type);
        tap(screen.findViewById(R.id.imHome));
        assertTrue(screen.isFinishing());
    }

    private static GoogleApiClient signedIn(String name) {
        // The account name sets this client apart from the app's own, so its score ranks as
        // another player's.
        GoogleApiClient client = new GoogleApiClient.Builder(RuntimeEnvironment.getApplication()).setAccountName(name).build();
        client.connect();
        return client;
    }

    private static GoogleApiClient thePlayer() {
        GoogleApiClient client = MyGoogleApiClient.getInstance(RuntimeEnvironment.getApplication()).getGoogleApiClient();
        client.connect();
        return client;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void gameOverRetriesInTheSameModeOrGoesHome() {
        // GameOverActivity formats this static score into its summary image.
        Settings.currentScore = 1234;
        assertRetryAndHome(GameOverActivity.class);
    }

    @Test
    public void theWinnerScreenShowsTheRankAndUnlocksItsAchievement() {
        Games.Leaderboards.submitScore(signedIn("Ala"), Settings.TableRanking_Easy, 5000);
        Games.Leaderboards.submitScore(thePlayer(), Settings.TableRanking_Easy, 3000);
        // With 5000 for Ala and 3000 for the player, the player ranks second, which both the rank
        // line and the semi-pro gold star reflect.
        Settings.currentScore = 3000;

        WinnerActivity winner = endScreen(WinnerActivity.class);
        // This lets the leaderboard load finish and its callback fill in the rank.
        idle(100);
        assertEquals(winner.getString(R.string.gameover_rank, 2L), text(winner, R.id.txFinalPosition));
        assertTrue(Games.Achievements.unlocked.contains(Settings.Achv_GoldStar_SemiPro));
        assertNotNull(((ImageView) winner.findViewById(R.id.imLaur)).getDrawable());
        assertRetryAndHome(WinnerActivity.class);
    }

    @Test
    public void solvedRoundsPutTheScoreOnTheLeaderboardAndCountAchievements() throws Exception {
        MainGame game = startGame();
        solveRound(game);
        solveRound(game);

        // A one-slot array is used because the lambda can only capture an effectively final
        // variable.
        final LeaderboardScore[] mine = new LeaderboardScore[1];
        Games.Leaderboards.loadCurrentPlayerLeaderboardScore(TitleScreenActivity.mGoogleApiClient,
                Settings.TableRanking_Easy, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
                .setResultCallback(r -> mine[0] = ((Leaderboards.LoadPlayerScoreResult) r).getScore());
        idle(100);
        // The display score uses grouping separators, so 1234 coins reads as 1,234 in an English
        // locale.
        assertEquals(String.format("%,d", intField(game, "coins")), mine[0].getDisplayScore());
        // Two solved rounds add two steps to the student achievement but only one to the rookie
        // one.
        assertEquals(2, (int) Games.Achievements.steps.get(Settings.Achv_Student));
        assertEquals(1, (int) Games.Achievements.steps.get(Settings.Achv_Rookie));
    }

    @Test
    public void theRoundShowsThePlayerAndTheLeaderOrTheRunnerUp() {
        GoogleApiClient ala = signedIn("Ala");
        Games.Leaderboards.submitScore(ala, Settings.TableRanking_Easy, 5000);
        Games.Leaderboards.submitScore(thePlayer(), Settings.TableRanking_Easy, 1200);
        MainGame game = startGame();
        assertEquals("TY", text(game, R.id.txPlayerName));
        // The player card shows "rank: score": with 1200 behind Ala's 5000 the player is 2nd, and
        // the leader card shows Ala.
        assertEquals("2: 1200", text(game, R.id.ivPlayerScore));
        assertEquals("Ala", text(game, R.id.txPlayerNameFirst));
        assertEquals("1: 5000", text(game, R.id.ivPlayerScoreFirst));

        Games.Leaderboards.submitScore(thePlayer(), Settings.TableRanking_Easy, 9000);
        game = startGame();
        // Once the player leads with 9000, the other card shows the runner-up instead of the
        // leader.
        assertEquals("1: 9000", text(game, R.id.ivPlayerScore));
        assertEquals("Ala", text(game, R.id.txPlayerNameFirst));
        assertEquals("2: 5000", text(game, R.id.ivPlayerScoreFirst));
    }

    @Test
    public void aPlayerAloneOnTheLeaderboardGetsNoLeaderCard() {
        Games.Leaderboards.submitScore(thePlayer(), Settings.TableRanking_Easy, 1200);
        MainGame game = startGame();
        assertVisible(false, game.findViewById(R.id.llPlayerFirst));
    }
}
