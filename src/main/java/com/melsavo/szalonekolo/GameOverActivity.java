/*
 * The end screen of a lost game draws the end title and the final score as glyph-cell bitmaps, and
 * offers two ways out: a retry in the same mode, or going back by finishing. It reads its mode
 * from the starting intent and its score from Settings.currentScore.
 */
package com.melsavo.szalonekolo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

public class GameOverActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_game_over);

        // Without the extra, the mode falls back to 1. The retry listener passes this static value
        // on to the new game.
        Settings.gameMode = getIntent().getIntExtra("gameMode", 1);

        final Bitmap srcBmp = BitmapFactory.decodeResource(getResources(), R.drawable.char_template);
        GtpResources.getInstance(this).setBitmap(srcBmp);

        // The width is fixed at 600 px and the height keeps the row's ratio, so a longer text
        // gives a shorter bitmap.
        final Bitmap bmpe = GtpResources.getInstance(this).makeScaledBitmapFromText(
                getString(R.string.endgame).toUpperCase(), 600);
        ((ImageView) findViewById(R.id.imEnd)).setImageBitmap(bmpe);

        final Bitmap bmp = GtpResources.getInstance(this).makeScaledBitmapFromText(
                getString(R.string.gameover_summary, Settings.currentScore).toUpperCase(), 800);
        ((ImageView) findViewById(R.id.txFinalScore)).setImageBitmap(bmp);

        findViewById(R.id.imRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GameOverActivity.this, MainGame.class);
                intent.putExtra("gameMode", Settings.gameMode);
                startActivity(intent);
                // Finishing here keeps this screen from staying beneath the new game.
                finish();
            }
        });
        findViewById(R.id.imHome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
