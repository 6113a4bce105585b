// Stand-in for the game services (a game service is not rebuilt): an in-memory leaderboard store
// and achievement record, shared by every client of this process.
package com.google.android.gms.games;

import android.view.View;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Games {

    public static final com.google.android.gms.games.leaderboard.Leaderboards Leaderboards =
            new com.google.android.gms.games.leaderboard.Leaderboards();

    public static final Achievements Achievements = new Achievements();

    public static void setViewForPopups(GoogleApiClient client, View view) {
    }

    public static class Achievements {
        public final Set<String> unlocked = new HashSet<String>();
        public final Map<String, Integer> steps = new HashMap<String, Integer>();

        public void unlock(GoogleApiClient client, String id) {
            unlocked.add(id);
        }

        public void increment(GoogleApiClient client, String id, int numSteps) {
            // Steps add up without a cap; the service stops at the achievement's total.
            Integer done = steps.get(id);
            steps.put(id, (done == null ? 0 : done) + numSteps);
        }
    }
}
