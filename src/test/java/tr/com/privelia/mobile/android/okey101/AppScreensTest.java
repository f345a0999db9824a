/*
 * Drives the app's screens outside the game under Robolectric at a fixed landscape size, checking
 * what each screen starts, shows and stores. The helpers read results back from the framework's
 * shadows: the next started intent, the default and sign-in SharedPreferences, analytics calls as
 * log lines under the "FirebaseAnalytics" tag, and the latest toast. remoteConfig seeds Remote
 * Config defaults before a screen reads them. A typical test builds an activity, acts on its
 * views, runs the main looper so posted work and animations finish, then asserts on intents,
 * preferences, dialogs or the static counters in Okey101Constants. Those counters outlive a test,
 * so the tests that depend on them set them first.
 */
package tr.com.privelia.mobile.android.okey101;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import tr.com.privelia.mobile.android.okey101.model.PreferencesModel;
import tr.com.privelia.mobile.android.okey101.util.Okey101Constants;

/** Launch, menu, sign-in, force update, settings, help, game services. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class AppScreensTest {

    /**
     * Runs the tasks queued on the main looper that are due now, without moving its clock forward,
     * so posted UI work runs but delayed tasks keep waiting.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each call removes and returns the oldest recorded started intent, so one intent can be read
     * only once, and null means nothing more was started.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * The sign-in state, including BaseActivity.SH_AUTO_LOGIN_STATE, is kept in this private
     * preference file rather than in the default one.
     */
    private static SharedPreferences signInPrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("HS_SHARED_PREF", Context.MODE_PRIVATE);
    }

    /**
     * Matches the event name followed by a space, so that for example "enter_rules" does not match
     * a longer event name that starts with the same letters.
     */
    private static boolean reported(String event) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            if (item.msg.startsWith(event + " ")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes keys and values in turn, so ("a", "1", "b", "2") becomes {a=1, b=2}; an odd count of
     * arguments makes the last key read past the array and throw. With no arguments the map is
     * empty.
     */
    private static void remoteConfig(String... keyValues) {
        Map<String, Object> defaults = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            defaults.put(keyValues[i], keyValues[i + 1]);
        }
        FirebaseRemoteConfig.getInstance().setDefaults(defaults);
    }

    /** Clicks a menu button and lets its press animation end. */
    private static Intent clickMenu(Activity menu, int id) {
        menu.findViewById(id).performClick();
        // Moves the looper's clock on by 400 ms, so that work posted with a delay after the click
        // runs before the intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // Null when the click started nothing, which the full-screen layout checks rely on.
        return next();
    }

    /**
     * The cast expects the toast to carry a TextView as its view; that is also how the red-text
     * check reads the colour.
     */
    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    @Test
    public void splashSetsUpAndOpensMenuOnlyWhenStillOpen() throws Exception {
        // The test gives no defaults of its own, so the "100" read below can only come from the
        // splash's own setup.
        remoteConfig();
        // Set to a value other than zero so the check below shows that the splash resets it.
        Okey101Constants.fullScreenAdCounter = 3;
        long start = System.currentTimeMillis();
        ActivityController<Okey101Splash> shown = Robolectric.buildActivity(Okey101Splash.class).setup();
        // This second splash is taken through its whole lifecycle at once; whatever it scheduled
        // must not open the menu, which the last assertion checks.
        Robolectric.buildActivity(Okey101Splash.class).setup().pause().stop().destroy();

        AlarmManager alarms = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
        // Ten reminders; the third is set only when three days on is a weekend day.
        assertEquals(ReminderRateTest.thirdReminderIsSet() ? 10 : 9, shadowOf(alarms).getScheduledAlarms().size());
        assertEquals("100", FirebaseRemoteConfig.getInstance().getString("game_number_for_rate"));
        assertEquals(0, Okey101Constants.fullScreenAdCounter);
        assertTrue(reported("open_app"));
        // Nothing is started during setup, because the menu opens only after a delay.
        assertNull(next());

        Intent menu = null;
        // The splash's wait is measured in real time, as the check of at least 3000 ms below
        // shows, so the test sleeps and idles in 20 ms steps. It keeps the first intent it sees,
        // stops once the shown splash is finishing, and gives up after 6000 ms.
        while ((menu == null || !shown.get().isFinishing()) && System.currentTimeMillis() - start < 6000) {
            Thread.sleep(20);
            idle();
            menu = menu != null ? menu : next();
        }
        assertTrue(System.currentTimeMillis() - start >= 3000);
        assertEquals(Okey101Menu.class.getName(), menu.getComponent().getClassName());
        assertTrue(shown.get().isFinishing());
        // Waits a little longer so that the destroyed splash would have had time to open the menu
        // as well.
        Thread.sleep(300);
        idle();
        // The splash closed first opens nothing.
        assertNull(next());
    }

    @Test
    public void menuStartsGameWithSettingsAndOpensScreens() {
        remoteConfig("game_number_for_rate", "100");
        prefs().edit().putString("player1", "Deniz").putString("GameSpeed", "1").commit();
        Okey101Menu menu = Robolectric.buildActivity(Okey101Menu.class).setup().get();
        List<String> names = Arrays.asList(menu.getResources().getStringArray(R.array.gameNames));
        // The computer names are chosen at random, so the draw is repeated 30 times to make one
        // lucky draw unlikely to hide repeated or unknown names.
        for (int i = 0; i < 30; i++) {
            Intent start = clickMenu(menu, R.id.btnStart);
            assertEquals(Okey101GameScreen.class.getName(), start.getComponent().getClassName());
            PreferencesModel model = (PreferencesModel) start.getSerializableExtra("prefsList");
            assertEquals("Deniz", model.getPlayer1Name());
            assertEquals("1", model.getGameSpeed());
            // Three different computer names from gameNames.
            HashSet<String> computers = new HashSet<>(Arrays.asList(model.getPlayer2Name(), model.getPlayer3Name(), model.getPlayer4Name()));
            // A set of size 3 proves that no name was drawn twice.
            assertEquals(3, computers.size());
            assertTrue(names.containsAll(computers));
        }
        assertEquals(Okey101Preferences.class.getName(), clickMenu(menu, R.id.btnSettings).getComponent().getClassName());
        assertEquals(Okey101Help.class.getName(), clickMenu(menu, R.id.btnHelp).getComponent().getClassName());
        assertEquals(ShowGameServices.class.getName(), clickMenu(menu, R.id.show_gameservices).getComponent().getClassName());

        // A played YoYo technique starts from (and ends at) the view's rest state.
        View logo = menu.findViewById(R.id.imageViewMenu);
        logo.setRotation(30f);
        logo.performClick();
        // Two seconds of looper time lets the technique finish; the 30 degrees set before are not
        // kept once it ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0f, logo.getRotation(), 0.001f);

        // Nothing opens, and back is swallowed, while the full-screen layout shows.
        menu.findViewById(R.id.fullscreenLinearLayout).setVisibility(View.VISIBLE);
        // Both clicks return null, so neither button started an activity.
        assertNull(clickMenu(menu, R.id.btnStart));
        assertNull(clickMenu(menu, R.id.btnSettings));
        menu.onBackPressed();
        assertFalse(menu.isFinishing());
    }

    @Test
    public void signInFollowsStoredStateAndButtons() {
        remoteConfig("game_number_for_rate", "100");
        // With the flag cleared there is no stored choice, and the menu signs in on its own at
        // start, as the next checks show.
        signInPrefs().edit().clear().commit();
        ActivityController<Okey101Menu> controller = Robolectric.buildActivity(Okey101Menu.class).setup();
        Okey101Menu menu = controller.get();
        idle();
        View signIn = menu.findViewById(R.id.sign_in_button);
        View signOut = menu.findViewById(R.id.sign_out_button);
        assertTrue(menu.isSignedIn());
        assertEquals(View.GONE, signIn.getVisibility());
        assertEquals(View.VISIBLE, signOut.getVisibility());

        // Out of sight the menu lets the games service go; back in sight it signs in again.
        controller.pause().stop();
        assertFalse(menu.isSignedIn());
        controller.restart().resume();
        idle();
        assertTrue(menu.isSignedIn());
        assertEquals(View.VISIBLE, signOut.getVisibility());

        signOut.performClick();
        assertFalse(menu.isSignedIn());
        // The read defaults to true, so false here can only be a value that was stored.
        assertFalse(signInPrefs().getBoolean(BaseActivity.SH_AUTO_LOGIN_STATE, true));
        assertEquals(View.VISIBLE, signIn.getVisibility());
        assertEquals(View.GONE, signOut.getVisibility());

        // Signed out: the next start does not sign in by itself.
        Okey101Menu again = Robolectric.buildActivity(Okey101Menu.class).setup().get();
        idle();
        assertFalse(again.isSignedIn());
        again.findViewById(R.id.sign_in_button).performClick();
        idle();
        assertTrue(again.isSignedIn());
        // The read defaults to false, so true shows that pressing the button stored the flag.
        assertTrue(signInPrefs().getBoolean(BaseActivity.SH_AUTO_LOGIN_STATE, false));
        assertEquals(View.VISIBLE, again.findViewById(R.id.sign_out_button).getVisibility());

        // A resolved sign-in connects; a failed one turns auto sign-in off.
        shadowOf(menu).callOnActivityResult(menu.RC_SIGN_IN, Activity.RESULT_OK, null);
        assertTrue(menu.isSignedIn());
        // The failure is delivered to the second menu, and it turns the flag in the shared file
        // back to false.
        shadowOf(again).callOnActivityResult(again.RC_SIGN_IN, Activity.RESULT_CANCELED, null);
        assertFalse(signInPrefs().getBoolean(BaseActivity.SH_AUTO_LOGIN_STATE, true));
    }

    @Test
    public void forceUpdateAsksAndSetsRateThreshold() {
        // The required version 9.0.0 is above the installed 1.2.0 that the settings test reads, so
        // an update is asked for as soon as the menu starts.
        remoteConfig("android_force_update", "true", "android_force_update_current_version", "9.0.0",
                "android_force_update_store_url", "https://store.example/okey", "game_number_for_rate", "7");
        Okey101Menu menu = Robolectric.buildActivity(Okey101Menu.class).setup().get();
        // The rate threshold is read from the same Remote Config values as the update check and
        // parsed to an int.
        assertEquals(7, Okey101Constants.gameNumberForRate);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Positive opens the store address in a new task and leaves the menu open; after that the
        // negative button is taken from the latest dialog, and pressing it finishes the menu.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = next();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://store.example/okey", store.getDataString());
        assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertFalse(menu.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void forceUpdateComparesVersions() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> asked = new ArrayList<>();
        // The required 1.2.0 equals the installed version, so this first check asks nothing.
        remoteConfig("android_force_update", "true", "android_force_update_current_version", "1.2.0",
                "android_force_update_store_url", "u1", "game_number_for_rate", "5");
        ForceUpdateChecker.with(context).onUpdateNeeded(asked::add).check();
        // Letters and hyphens of the installed version are left out of the comparison.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionName = "1.2.0-rc";
        // "1.2.0-rc" compares as 1.2.0, still equal, so the list stays empty.
        ForceUpdateChecker.with(context).onUpdateNeeded(asked::add).check();
        assertTrue(asked.isEmpty());
        remoteConfig("android_force_update", "true", "android_force_update_current_version", "1.1.9",
                "android_force_update_store_url", "u2", "game_number_for_rate", "5");
        // A required 1.1.9 differs from the installed 1.2.0 and the callback receives "u2"; with
        // the flag false on the next call, the same versions ask nothing, which leaves the single
        // entry checked below.
        ForceUpdateChecker.with(context).onUpdateNeeded(asked::add).check();
        remoteConfig("android_force_update", "false", "android_force_update_current_version", "1.1.9",
                "android_force_update_store_url", "u3", "game_number_for_rate", "5");
        ForceUpdateChecker.with(context).onUpdateNeeded(asked::add).check();
        assertEquals(Arrays.asList("u2"), asked);
        // The last check stores the threshold 5 even though the update flag is off.
        assertEquals(5, Okey101Constants.gameNumberForRate);
    }

    @Test
    public void settingsShowNameVersionAndFeedEachGame() {
        prefs().edit().clear().putString("player1", "Deniz").commit();
        Okey101Preferences settings = Robolectric.buildActivity(Okey101Preferences.class).setup().get();
        assertTrue(reported("enter_settings"));
        Preference name = settings.findPreference("player1");
        assertEquals("Deniz", name.getTitle().toString());
        // The "justOneTime" preference is removed from the screen when it is built.
        assertNull(settings.findPreference("justOneTime"));
        assertEquals("1.2.0", settings.findPreference("versionInfo").getSummary().toString());

        // A new name reloads the screen.
        assertTrue(name.getOnPreferenceChangeListener().onPreferenceChange(name, "Ali"));
        assertEquals(Okey101Preferences.class.getName(), next().getComponent().getClassName());
        assertTrue(settings.isFinishing());

        Preference studio = settings.findPreference("obssPref");
        studio.getOnPreferenceClickListener().onPreferenceClick(studio);
        assertEquals("http://www.studio.example", next().getDataString());
        Preference feedback = settings.findPreference("feedback");
        feedback.getOnPreferenceClickListener().onPreferenceClick(feedback);
        Intent mail = next();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("feedback@studio.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // No mail app: a red toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        feedback.getOnPreferenceClickListener().onPreferenceClick(feedback);
        assertEquals(settings.getString(R.string.mail_client_error), toastText());
        assertEquals(Color.RED, ((TextView) ShadowToast.getLatestToast().getView()).getCurrentTextColor());

        // Speed, screen-on and sound set here are what the menu starts the game with.
        ((ListPreference) settings.findPreference("GameSpeed")).setValue("1");
        ((CheckBoxPreference) settings.findPreference("ToStartSleepMode")).setChecked(false);
        ((CheckBoxPreference) settings.findPreference("SoundEffects")).setChecked(false);
        // Switched back off so that the menu's start intent is recorded even though no activity
        // handles it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        remoteConfig("game_number_for_rate", "100");
        Okey101Menu menu = Robolectric.buildActivity(Okey101Menu.class).setup().get();
        PreferencesModel model = (PreferencesModel) clickMenu(menu, R.id.btnStart).getSerializableExtra("prefsList");
        assertEquals("1", model.getGameSpeed());
        assertFalse(model.isSleepMode());
        assertFalse(model.isSoundEnabled());
    }

    @Test
    public void helpShowsRulesInTwoFonts() {
        Okey101Help help = Robolectric.buildActivity(Okey101Help.class).setup().get();
        assertTrue(reported("enter_rules"));
        TextView header = help.findViewById(R.id.textViewHeaderScoring);
        TextView content = help.findViewById(R.id.textViewContentScoring);
        assertTrue(content.getText().length() > 0);
        // The header and the content of the scoring section are given different typefaces.
        assertNotEquals(header.getTypeface(), content.getTypeface());
    }

    @Test
    public void gameServicesOpenScreensWhenSignedInAndAdEveryFourthBack() {
        remoteConfig("game_number_for_rate", "100");
        // Cleared so the screen signs in on its own, as the menu does.
        signInPrefs().edit().clear().commit();
        ShowGameServices services = Robolectric.buildActivity(ShowGameServices.class).setup().get();
        idle();
        assertTrue(reported("enter_leader_board"));
        services.findViewById(R.id.btnAchievements).performClick();
        // 9500 and 9501 are the request codes that the achievements and leaderboard buttons use
        // for the screens they open.
        assertEquals(9500, shadowOf(services).getNextStartedActivityForResult().requestCode);
        services.findViewById(R.id.btnLeaderboard).performClick();
        assertEquals(9501, shadowOf(services).getNextStartedActivityForResult().requestCode);
        // A lost session reported by those screens counts as a sign-out.
        shadowOf(services).callOnActivityResult(9501, GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED, null);
        assertFalse(services.isSignedIn());
        assertFalse(signInPrefs().getBoolean(BaseActivity.SH_AUTO_LOGIN_STATE, true));

        View cup = services.findViewById(R.id.imageViewShowCup);
        View medallion = services.findViewById(R.id.imageViewShowMedallion);
        cup.setRotation(30f);
        medallion.setRotation(30f);
        cup.performClick();
        medallion.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0f, cup.getRotation(), 0.001f);
        assertEquals(0f, medallion.getRotation(), 0.001f);

        // The lost session stored auto sign-in as false, so this new screen stays signed out and
        // its button only shows a toast.
        ShowGameServices signedOut = Robolectric.buildActivity(ShowGameServices.class).setup().get();
        idle();
        signedOut.findViewById(R.id.btnAchievements).performClick();
        assertNull(shadowOf(signedOut).getNextStartedActivityForResult());
        assertEquals(signedOut.getString(R.string.gameServiceNotLogin), toastText());

        // Leaving by back requests an interstitial every fourth time, counting from the splash's reset.
        Okey101Constants.fullScreenAdCounter = 0;
        StringBuilder requests = new StringBuilder();
        for (int i = 0; i < 9; i++) {
            // A request for an interstitial shows up as a new line under the "OKEY101_APP" tag, so
            // comparing the count before and after each back gives 'x' for a request and '.' for
            // none.
            int before = ShadowLog.getLogsForTag("OKEY101_APP").size();
            Robolectric.buildActivity(ShowGameServices.class).setup().get().onBackPressed();
            idle();
            requests.append(ShadowLog.getLogsForTag("OKEY101_APP").size() > before ? 'x' : '.');
        }
        // With the counter at 0, the backs that request are the first, the fifth and the ninth of
        // the nine.
        assertEquals("x...x...x", requests.toString());
    }
}
