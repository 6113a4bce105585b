// Stand-in for one leaderboard entry of the game services (a game service is not rebuilt).
package com.google.android.gms.games.leaderboard;

import android.net.Uri;

import java.util.Locale;

public class LeaderboardScore {
    private final long rank;
    private final long score;
    private final String holder;

    LeaderboardScore(long rank, long score, String holder) {
        this.rank = rank;
        this.score = score;
        this.holder = holder;
    }

    public long getRank() {
        return rank;
    }

    public String getDisplayScore() {
        return String.format(Locale.US, "%,d", score);
    }

    public String getScoreHolderDisplayName() {
        return holder;
    }

    /**
     * Always null here; the service gives the holder's icon.
     */
    public Uri getScoreHolderIconImageUri() {
        return null;
    }
}
