/*
 * Reads Firebase Remote Config values to decide whether the installed app must be updated and how
 * many games pass before a rating prompt. Callers chain with(context), onUpdateNeeded(listener)
 * and check(), and the builder makes a checker and runs check at once. check calls the listener
 * with the store URL only when the forced-update switch is on and the remote version text differs
 * from the installed version name. It also stores the rate-prompt number in
 * Okey101Constants.gameNumberForRate on every call. It uses whatever values the Remote Config
 * instance holds at that moment; no fetch happens here.
 */
package tr.com.privelia.mobile.android.okey101;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import tr.com.privelia.mobile.android.okey101.util.Okey101Constants;

public class ForceUpdateChecker {


    private static final String TAG = ForceUpdateChecker.class.getSimpleName();
    public static final String KEY_UPDATE_REQUIRED = "android_force_update";
    public static final String KEY_CURRENT_VERSION = "android_force_update_current_version";
    public static final String KEY_UPDATE_URL = "android_force_update_store_url";
    public static final String KEY_RATE_APP = "game_number_for_rate";

    public interface OnUpdateNeededListener {
        void onUpdateNeeded(String updateUrl);
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    private Context context;
    private OnUpdateNeededListener onUpdateNeededListener;

    public static class Builder {
        private Context context;
        private OnUpdateNeededListener onUpdateNeededListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder onUpdateNeeded(OnUpdateNeededListener onUpdateNeededListener) {
            this.onUpdateNeededListener = onUpdateNeededListener;
            return this;
        }

        public ForceUpdateChecker build() {
            return new ForceUpdateChecker(context, onUpdateNeededListener);
        }

        /**
         * The listener may be null, in which case check only updates the rate number.
         */
        public ForceUpdateChecker check() {
            ForceUpdateChecker forceUpdateChecker = build();
            forceUpdateChecker.check();

            return forceUpdateChecker;
        }
    }


    public ForceUpdateChecker(Context context, OnUpdateNeededListener onUpdateNeededListener) {
        this.context = context;
        this.onUpdateNeededListener = onUpdateNeededListener;
    }

    public void check() {
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        if (firebaseRemoteConfig.getBoolean(KEY_UPDATE_REQUIRED)) {
            String currentVersion = firebaseRemoteConfig.getString(KEY_CURRENT_VERSION);
            String appVersion = getAppVersion(context);
            String updateUrl = firebaseRemoteConfig.getString(KEY_UPDATE_URL);

            // The comparison is exact text: a remote "1.3.0" against an installed "1.2.0" calls
            // the listener, and so would a remote "1.1.0", since no version ordering is applied.
            if (!TextUtils.equals(currentVersion, appVersion) && onUpdateNeededListener != null) {
                onUpdateNeededListener.onUpdateNeeded(updateUrl);
            }
        }
        // Runs whether or not an update is required; Integer.parseInt throws NumberFormatException
        // if the remote value is not a plain integer.
        Okey101Constants.gameNumberForRate = Integer.parseInt(firebaseRemoteConfig.getString(KEY_RATE_APP));

    }

    private String getAppVersion(Context context) {
        String result = "";

        try {
            result = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            // Strips letters and hyphens, so a name like "1.2.0-beta" becomes "1.2.0" before the
            // comparison.
            result = result.replaceAll("[a-zA-Z]|-", "");
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the result stays the empty string it started as.
            Log.e(TAG, e.getMessage());
        }

        return result;
    }
}
