// Stand-in for Google Play Games services' Leaderboards (not served here): submitted scores are kept
// in memory per leaderboard id and are what the loads return.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Leaderboards {

    public static class LoadPlayerScoreResult implements Result {
        private final LeaderboardScore score;

        LoadPlayerScoreResult(LeaderboardScore score) {
            this.score = score;
        }

        /** The signed-in player's score, or null when none was submitted. */
        public LeaderboardScore getScore() {
            return score;
        }

        @Override
        public Status getStatus() {
            return new Status(GamesStatusCodes.STATUS_OK);
        }
    }

    public static class LoadScoresResult implements Result {
        private final LeaderboardScoreBuffer scores;

        LoadScoresResult(LeaderboardScoreBuffer scores) {
            this.scores = scores;
        }

        public LeaderboardScoreBuffer getScores() {
            return scores;
        }

        @Override
        public Status getStatus() {
            return new Status(GamesStatusCodes.STATUS_OK);
        }
    }

    /* The local player's score per leaderboard id; as the only player it holds rank 1. */
    private final Map<String, LeaderboardScore> scores = new HashMap<>();

    public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient client, String leaderboardId, int span, int leaderboardCollection) {
        return new PendingResult<>(new LoadPlayerScoreResult(scores.get(leaderboardId)));
    }

    /** The kept scores of the leaderboard in rank order. */
    public PendingResult<LoadScoresResult> loadTopScores(GoogleApiClient client, String leaderboardId, int span, int leaderboardCollection, int maxResults) {
        List<LeaderboardScore> list = new ArrayList<>();
        if (scores.containsKey(leaderboardId)) {
            list.add(scores.get(leaderboardId));
        }
        return new PendingResult<>(new LoadScoresResult(new LeaderboardScoreBuffer(list)));
    }

    /** With one player, the scores around the player are the top scores. */
    public PendingResult<LoadScoresResult> loadPlayerCenteredScores(GoogleApiClient client, String leaderboardId, int span, int leaderboardCollection, int maxResults, boolean forceReload) {
        return loadTopScores(client, leaderboardId, span, leaderboardCollection, maxResults);
    }

    public void submitScoreImmediate(GoogleApiClient client, String leaderboardId, long score) {
        scores.put(leaderboardId, new LeaderboardScore(1, Games.Players.getCurrentPlayer(client).getDisplayName(), score));
    }

    /** An intent for the leaderboards screen, an activity this machine does not have. */
    public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS");
    }
}
