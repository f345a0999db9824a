/*
 * Shows an animated intro for about three and a quarter seconds, then opens the main menu and
 * closes itself. A background thread does the waiting. The isActive flag, set in onCreate and
 * cleared in onDestroy, keeps a destroyed splash from starting the menu. While the thread sleeps,
 * the main thread schedules daily notifications, creates client preferences, asks remote config
 * for fresh values and reports the app opening. The full-screen ad counter shared with other
 * screens is reset to zero here, so each launch starts counting ads afresh.
 */
package tr.com.privelia.mobile.android.okey101;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

import tr.com.privelia.mobile.android.okey101.model.AnalyticsEvents;
import tr.com.privelia.mobile.android.okey101.util.ClientPreferences;
import tr.com.privelia.mobile.android.okey101.util.DailyNotifications;
import tr.com.privelia.mobile.android.okey101.util.GeneralHelper;
import tr.com.privelia.mobile.android.okey101.util.Okey101Constants;
import tr.com.privelia.mobile.android.okeybanko.helper.AnalyticsHelper;

public class Okey101Splash extends Activity {
    /**
     * Held so onDestroy can interrupt the wait.
     */
    private Thread splashThread;
    /**
     * Read by the splash thread to decide whether to launch the menu; it is true from onCreate
     * until onDestroy.
     */
    private boolean isActive;
    ClientPreferences clientPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.okey101_splash);
        // reset the full screen ad counter
        Okey101Constants.fullScreenAdCounter = 0;

        isActive = true;

        RelativeLayout rl = (RelativeLayout) findViewById(R.id.intro);

        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.intro);
        rl.startAnimation(anim);

        try {
            splashThread = new Thread() {
                public void run() {
                    try {
                        // keep the splash screen visible for a while
                        sleep(3250);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        // The finally block runs both after a full sleep and after an interrupt,
                        // so isActive alone decides whether the menu is opened.
                        if (isActive) {
                            // start menu activity
                            Intent intent = new Intent(
                                    Okey101Splash.this, Okey101Menu.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                }
            };
            // start the above created thread
            splashThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

        setupDailyNotif();
        // init client preferences
        initClientPreferences();
        //forceUpdate
        forceUpdate();
        //report app open event
        AnalyticsHelper.Companion.reportEvent(AnalyticsEvents.OPEN_APP, AnalyticsHelper.Companion.getInstance(this));
    }

    @Override
    protected void onResume() {
        super.onResume();

        GeneralHelper.turnOnImmersiveMode(getWindow().getDecorView());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cleared before the interrupt, so the woken thread sees false in its finally block and
        // skips the menu launch.
        isActive = false;
        splashThread.interrupt();

    }

    private void setupDailyNotif() {
        // sets up daily notification
        DailyNotifications.instance = new DailyNotifications(Okey101Splash.this);
        DailyNotifications.instance.setupAllNotifications();

    }

    public void forceUpdate() {

        final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // defaults
        Map<String, Object> defaults = new HashMap<>();
        // Defaults are registered first, so the four keys have values before any fetch has
        // finished, and also when a fetch fails.
        defaults.put(ForceUpdateChecker.KEY_UPDATE_REQUIRED, false);
        defaults.put(ForceUpdateChecker.KEY_CURRENT_VERSION, "1.2.0");
        defaults.put(ForceUpdateChecker.KEY_UPDATE_URL, "https://play.google.com/store/apps/details?id=tr.com.privelia.mobile.android.okeybanko");
        defaults.put(ForceUpdateChecker.KEY_RATE_APP, "100");

        // to declared object
        firebaseRemoteConfig.setDefaults(defaults);

        // With a 60-second expiration, values fetched less than a minute ago are reused from the
        // cache instead of being requested again.
        firebaseRemoteConfig.fetch(60) // cache expiration in seconds
                .addOnCompleteListener(new OnCompleteListener<Void>() {

                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            Log.d("FirebaseRemoteConfig", "remote config is fetched.");
                            // Fetched values only become visible to readers after activation. On a
                            // failed fetch, the defaults or earlier activated values stay in use.
                            firebaseRemoteConfig.activateFetched();
                        }
                    }
                });
    }

    public void initClientPreferences() {
        clientPreferences = new ClientPreferences(this);

    }
}
