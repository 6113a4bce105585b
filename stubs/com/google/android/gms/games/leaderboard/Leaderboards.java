// Stand-in for the game services' leaderboards (a game service is not rebuilt): keeps, per
// leaderboard id, each player's best submitted score in memory and ranks them from 1.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Leaderboards {

    private final Map<String, Map<String, Long>> best = new HashMap<String, Map<String, Long>>();

    public static class LoadPlayerScoreResult {
        private final Status status;
        private final LeaderboardScore score;

        LoadPlayerScoreResult(Status status, LeaderboardScore score) {
            this.status = status;
            this.score = score;
        }

        public Status getStatus() {
            return status;
        }

        public LeaderboardScore getScore() {
            return score;
        }
    }

    public static class LoadScoresResult {
        private final LeaderboardScoreBuffer scores;

        LoadScoresResult(LeaderboardScoreBuffer scores) {
            this.scores = scores;
        }

        public LeaderboardScoreBuffer getScores() {
            return scores;
        }
    }

    public synchronized void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        Map<String, Long> board = best.get(leaderboardId);
        if (board == null) {
            board = new HashMap<String, Long>();
            best.put(leaderboardId, board);
        }
        Long old = board.get(client.getAccountName());
        // Keeps a new score only when it beats the player's stored one, so higher is always better
        // here. The game services also allow leaderboards where lower is better.
        if (old == null || old < score) board.put(client.getAccountName(), score);
    }

    public synchronized PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(
            GoogleApiClient client, String leaderboardId, int timeSpan, int collection) {
        LeaderboardScore mine = null;
        for (LeaderboardScore s : ranked(leaderboardId)) {
            if (s.getScoreHolderDisplayName().equals(client.getAccountName())) mine = s;
        }
        return new PendingResult<LoadPlayerScoreResult>(
                new LoadPlayerScoreResult(status(client), client.isConnected() ? mine : null));
    }

    public synchronized PendingResult<LoadScoresResult> loadTopScores(GoogleApiClient client,
            String leaderboardId, int timeSpan, int collection, int maxResults) {
        // timeSpan and collection are ignored in this stub, unlike the game services, which use
        // them to pick the time window and the set of players whose scores are returned.
        List<LeaderboardScore> all = client.isConnected() ? ranked(leaderboardId)
                : new ArrayList<LeaderboardScore>();
        List<LeaderboardScore> top = new ArrayList<LeaderboardScore>(all.subList(0, Math.min(maxResults, all.size())));
        return new PendingResult<LoadScoresResult>(
                new LoadScoresResult(new LeaderboardScoreBuffer(top)));
    }

    private static Status status(GoogleApiClient client) {
        return new Status(client.isConnected() ? GamesStatusCodes.STATUS_OK
                : GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED);
    }

    private List<LeaderboardScore> ranked(String leaderboardId) {
        List<Map.Entry<String, Long>> entries = new ArrayList<Map.Entry<String, Long>>();
        if (best.containsKey(leaderboardId)) entries.addAll(best.get(leaderboardId).entrySet());
        entries.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        List<LeaderboardScore> scores = new ArrayList<LeaderboardScore>();
        for (int i = 0; i < entries.size(); i++) {
            scores.add(new LeaderboardScore(i + 1, entries.get(i).getValue(), entries.get(i).getKey()));
        }
        return scores;
    }
}
