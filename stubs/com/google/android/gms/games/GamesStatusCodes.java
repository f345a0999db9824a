// Stand-in for Google Play Games services' GamesStatusCodes (not served here).
package com.google.android.gms.games;

public final class GamesStatusCodes {

    public static final int STATUS_OK = 0;
}
