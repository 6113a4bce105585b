// Stand-in for the game services' list of leaderboard entries (a game service is not rebuilt).
package com.google.android.gms.games.leaderboard;

import java.util.List;

public class LeaderboardScoreBuffer {
    private final List<LeaderboardScore> scores;

    LeaderboardScoreBuffer(List<LeaderboardScore> scores) {
        this.scores = scores;
    }

    public LeaderboardScore get(int index) {
        return scores.get(index);
    }

    public int getCount() {
        return scores.size();
    }

    public void release() {
        scores.clear();
    }
}
