// Stand-in for Google Play Games services' Achievements (not served here): unlocked and incremented
// achievements are kept in memory and are what load returns.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class Achievements {

    public static class LoadAchievementsResult implements Result {
        private final AchievementBuffer achievements;

        LoadAchievementsResult(AchievementBuffer achievements) {
            this.achievements = achievements;
        }

        public AchievementBuffer getAchievements() {
            return achievements;
        }

        @Override
        public Status getStatus() {
            return new Status(GamesStatusCodes.STATUS_OK);
        }
    }

    public static class UpdateAchievementResult implements Result {
        @Override
        public Status getStatus() {
            return new Status(GamesStatusCodes.STATUS_OK);
        }
    }

    /* Achievements the game has sent, by id, in the order first sent. */
    private final Map<String, Achievement> achievements = new LinkedHashMap<>();

    public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
        return new PendingResult<>(new LoadAchievementsResult(new AchievementBuffer(new ArrayList<>(achievements.values()))));
    }

    public void unlock(GoogleApiClient client, String id) {
        achievements.put(id, new Achievement(Achievement.TYPE_STANDARD, id, Achievement.STATE_UNLOCKED));
    }

    /** Keeps the achievement as a revealed incremental one; no step total is known here. */
    public PendingResult<UpdateAchievementResult> incrementImmediate(GoogleApiClient client, String id, int numSteps) {
        achievements.putIfAbsent(id, new Achievement(Achievement.TYPE_INCREMENTAL, id, Achievement.STATE_REVEALED));
        return new PendingResult<>(new UpdateAchievementResult());
    }

    /** An intent for the achievements screen, an activity this machine does not have. */
    public Intent getAchievementsIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
    }
}
