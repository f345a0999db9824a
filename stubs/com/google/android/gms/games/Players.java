// Stand-in for Google Play Games services' Players (not served here): the one local account.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public class Players {

    private final Player player = new Player("Player");

    /** The local player while the client is connected, else null. */
    public Player getCurrentPlayer(GoogleApiClient client) {
        return client.isConnected() ? player : null;
    }
}
