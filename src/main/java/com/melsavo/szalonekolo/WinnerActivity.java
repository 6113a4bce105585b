/*
 * Shows the end-of-game winner screen. It draws the texts as bitmaps made by the GtpResources
 * singleton and offers a retry button and a home button. It also talks to Google Play Games
 * through the shared MyGoogleApiClient instance. onCreate builds the images and unlocks an
 * achievement when that client is connected. onResume later asks for the player's all-time public
 * rank on the table picked in onCreate, and writes it into the position text when the asynchronous
 * callback arrives.
 */
package com.melsavo.szalonekolo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;

public class WinnerActivity extends  AppCompatActivity {

    //////////////////////////////////////////////////////////////////
    /// Game specific data
    Settings settings;
    /**
     * Rank from the leaderboard callback; it stays 0 until a score result sets it.
     */
    long position = 0;
    int level = 0;
    /**
     * Leaderboard id queried in onResume; onCreate always runs first, so it is set by then.
     */
    String table = "";
    //////////////////////////////////////////////////////////////////


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Remove title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //Remove notification bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_winner);

        settings = new Settings(this);
        // Defaults to 1 when the intent has no extra; kept in the static field so the retry
        // handler can pass the same mode on.
        Settings.gameMode = getIntent().getIntExtra("gameMode", 1);
        level = 1;

        TextView txPosition = (TextView) findViewById(R.id.txFinalPosition);
        // Cleared so nothing shows until the rank callback fills it in.
        txPosition.setText("");

        final ImageView imLaur = (ImageView) findViewById(R.id.imLaur);

        // The easy ranking table is used whatever the game mode is.
        table = Settings.TableRanking_Easy;

        imLaur.setImageResource(R.drawable.medal7);
        ImageView txFinalScore = (ImageView) findViewById(R.id.txFinalScore);

        // The score is formatted into the summary string and then uppercased before it is turned
        // into a bitmap.
        String str = getString(R.string.gameover_summary,
                Settings.currentScore).toUpperCase();

        final Bitmap srcBmp = BitmapFactory.decodeResource(getResources(), R.drawable.char_template);
        // The source bitmap is handed to the singleton before any text bitmaps are made from that
        // same instance.
        GtpResources.getInstance(this).setBitmap(srcBmp);

        ImageView imCongrats = (ImageView) findViewById(R.id.imCongrats);
        final Bitmap bmpg = GtpResources.getInstance(this).makeScaledBitmapFromText(
                getString(R.string.congrats).toUpperCase(), 1200);
        imCongrats.setImageBitmap(bmpg);

        ImageView imEnd = (ImageView) findViewById(R.id.imEnd);
        final Bitmap bmpe = GtpResources.getInstance(this).makeScaledBitmapFromText(
                getString(R.string.endgame).toUpperCase(), 600);
        imEnd.setImageBitmap(bmpe);

        final Bitmap bmp = GtpResources.getInstance(this).makeScaledBitmapFromText(str, 800);
        txFinalScore.setImageBitmap(bmp);

        ImageView imRetry = (ImageView) findViewById(R.id.imRetry);
        imRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WinnerActivity.this, MainGame.class);
                intent.putExtra("gameMode", Settings.gameMode);
                startActivity(intent);
                // Both click handlers capture the four final bitmaps and recycle all of them, then
                // finish the activity so the screen that shows them goes away.
                bmp.recycle();
                bmpe.recycle();
                bmpg.recycle();
                srcBmp.recycle();
                System.gc();
                finish();
            }
        });
        ImageView imHome = (ImageView) findViewById(R.id.imHome);
        // Home only recycles and finishes, so the user returns to the activity below in the back
        // stack.
        imHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bmp.recycle();
                bmpe.recycle();
                bmpg.recycle();
                srcBmp.recycle();
                System.gc();
                finish();
            }
        });

        updateLeaderboardAndAchievements();
    }



    private void updateLeaderboardAndAchievements() {

        // Yields the client only when the singleton exists and reports connected; otherwise null,
        // and nothing below runs.
        GoogleApiClient mGoogleApiClient = ((MyGoogleApiClient.getInstance(null) != null) &&
                MyGoogleApiClient.getInstance(null).getGoogleApiClient().isConnected()) ?
                MyGoogleApiClient.getInstance(null).getGoogleApiClient() : null;

        // Signed in: unlock the achievement
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {

            // Achievement popups are drawn inside the gps_popup view of this layout.
            Games.setViewForPopups(mGoogleApiClient, findViewById(R.id.gps_popup));

            unlockAchievement(Settings.Achv_GoldStar_SemiPro);
        }
    }


    public void unlockAchievement(final String achievementId) {

        if ((MyGoogleApiClient.getInstance(null) != null) &&
                MyGoogleApiClient.getInstance(null).getGoogleApiClient().isConnected()) {
            // The connection check is repeated here so direct callers also skip the unlock when
            // offline; the unlock call itself is posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Games.Achievements.unlock(MyGoogleApiClient.getInstance(null).getGoogleApiClient(),
                            achievementId);
                }
            });
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        //////////////////////////////////////////////////////////////
        final TextView txPosition = (TextView) findViewById(R.id.txFinalPosition);
        //Google service API rank request
        if (MyGoogleApiClient.getInstance(null) != null &&
                MyGoogleApiClient.getInstance(null).getGoogleApiClient().isConnected()) {

            // The request is asynchronous, so the text is set later inside the callback through
            // the captured txPosition reference.
            Games.Leaderboards.loadCurrentPlayerLeaderboardScore(
                    MyGoogleApiClient.getInstance(null).getGoogleApiClient(),
                    table, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC).
                    setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
                        @Override
                        public void onResult(Leaderboards.LoadPlayerScoreResult loadPlayerScoreResult) {
                            // When the player has no score on this table the result is null, and
                            // the position text stays empty.
                            LeaderboardScore score = loadPlayerScoreResult.getScore();
                            if (score != null) {
                                position = score.getRank();
                                // A rank below 1 (the service's unknown rank is -1) is shown as
                                // unranked rather than as a position.
                                if (position > 0)
                                    txPosition.setText(WinnerActivity.this.getString(R.string.gameover_rank, position));
                                else
                                    txPosition.setText(WinnerActivity.this.getString(R.string.gameover_notrank));
                            }
                        }
                    });
        }
        //////////////////////////////////////////////////////////////

    }
}
