// Stand-in for Google Play Games services' Games entry point (not served here).
package com.google.android.gms.games;

import android.view.View;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;

public final class Games {

    public static final Object API = new Object();
    public static final Scope SCOPE_GAMES = new Scope("games");

    public static final Achievements Achievements = new Achievements();
    public static final Leaderboards Leaderboards = new Leaderboards();
    public static final Players Players = new Players();

    // The local account stays; GoogleApiClient.disconnect ends the session.
    public static void signOut(GoogleApiClient client) {
    }

    // No popups are shown here.
    public static void setViewForPopups(GoogleApiClient client, View view) {
    }
}
