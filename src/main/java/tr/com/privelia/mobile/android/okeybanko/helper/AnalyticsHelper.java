package tr.com.privelia.mobile.android.okeybanko.helper;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Reports the app's events to the analytics client. Shaped like a Kotlin companion object, so
 * callers write AnalyticsHelper.Companion.reportEvent(event, AnalyticsHelper.Companion.getInstance(context)).
 */
public class AnalyticsHelper {

    public static final Companion Companion = new Companion();

    public static final class Companion {

        private Companion() {
        }

        public FirebaseAnalytics getInstance(Context context) {
            return FirebaseAnalytics.getInstance(context);
        }

        public void reportEvent(String event, FirebaseAnalytics firebaseAnalytics) {
            firebaseAnalytics.logEvent(event, new Bundle());
        }
    }
}
