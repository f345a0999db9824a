// Stand-in for Google Play Games services' Achievement (not served here).
package com.google.android.gms.games.achievement;

import android.net.Uri;

public class Achievement {

    /**
     * Package-private here, unlike the library, where TYPE_STANDARD and STATE_REVEALED are public
     * constants.
     */
    static final int TYPE_STANDARD = 0;
    public static final int TYPE_INCREMENTAL = 1;
    public static final int STATE_UNLOCKED = 0;
    static final int STATE_REVEALED = 1;

    private final int type;
    private final String achievementId;
    private final int state;

    Achievement(int type, String achievementId, int state) {
        this.type = type;
        this.achievementId = achievementId;
        this.state = state;
    }

    public int getType() {
        return type;
    }

    public String getAchievementId() {
        return achievementId;
    }

    public int getState() {
        return state;
    }

    /** There are no achievement images here. */
    public Uri getUnlockedImageUri() {
        return null;
    }
}
