/*
 * The title screen fetches the app's single game services client, starts connecting it, and opens
 * a game in mode 1 from the play button.
 */
package com.melsavo.szalonekolo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.common.api.GoogleApiClient;

public class TitleScreenActivity extends Activity {

    // The signed-in game services client that MainGame reads.
    public static GoogleApiClient mGoogleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_screen);

        mGoogleApiClient = MyGoogleApiClient.getInstance(this).getGoogleApiClient();
        // MainGame reads this static field, so it shares the client that is connected here.
        mGoogleApiClient.connect();

        findViewById(R.id.btPlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TitleScreenActivity.this, MainGame.class);
                intent.putExtra("gameMode", 1);
                // The title screen is not finished, so it stays beneath the game on the back
                // stack.
                startActivity(intent);
            }
        });
    }
}
