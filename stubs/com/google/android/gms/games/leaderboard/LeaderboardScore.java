// Stand-in for Google Play Games services' LeaderboardScore (not served here).
package com.google.android.gms.games.leaderboard;

/**
 * A plain class in this stub, unlike Play Games services, where LeaderboardScore is an interface.
 */
public class LeaderboardScore {

    private final long rank;
    private final String scoreHolderDisplayName;
    private final long rawScore;

    LeaderboardScore(long rank, String scoreHolderDisplayName, long rawScore) {
        this.rank = rank;
        this.scoreHolderDisplayName = scoreHolderDisplayName;
        this.rawScore = rawScore;
    }

    public long getRank() {
        return rank;
    }

    public String getScoreHolderDisplayName() {
        return scoreHolderDisplayName;
    }

    public long getRawScore() {
        return rawScore;
    }
}
