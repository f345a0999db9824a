// Stand-in for Google's BaseGameUtils sample helper (not served here).
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class BaseGameUtils {

    /**
     * Starts the result's resolution for requestCode and returns true when it has one; otherwise
     * shows the error text in a dialog and returns false.
     */
    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client, ConnectionResult result, int requestCode, int errorResId) {
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(activity, requestCode);
                return true;
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
        showError(activity, errorResId);
        return false;
    }

    public static void showActivityResultError(Activity activity, int request, int response, int errorResId) {
        showError(activity, errorResId);
    }

    private static void showError(Activity activity, int errorResId) {
        new AlertDialog.Builder(activity).setMessage(errorResId).setNeutralButton(android.R.string.ok, null).show();
    }
}
