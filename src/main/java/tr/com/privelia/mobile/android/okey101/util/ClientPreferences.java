/*
 * Reads and writes one integer counter in a private SharedPreferences file; a missing key reads as
 * 0.
 */
package tr.com.privelia.mobile.android.okey101.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the number of finished games in the SharedPreferences.
 */
public class ClientPreferences {

    private static final String CLIENT_SHARED_PREFS = "Okey101_Client";
    private SharedPreferences clientSharedPrefs;

    public ClientPreferences(Context context) {
        clientSharedPrefs = context.getSharedPreferences(CLIENT_SHARED_PREFS, Context.MODE_PRIVATE);
    }

    public int getTotalGameCount() {
        return clientSharedPrefs.getInt("totalGameCount", 0);
    }

    public void setUserTotalGameCount(int totalGameCount) {
        // commit() writes before it returns, on the calling thread, unlike apply(), so the count
        // is stored at once.
        clientSharedPrefs.edit().putInt("totalGameCount", totalGameCount).commit();
    }
}
