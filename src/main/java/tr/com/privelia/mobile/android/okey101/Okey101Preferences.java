/*
 * Builds the settings screen from an XML preference resource and wires its entries to actions. The
 * player name entry shows the stored name as its title. Whenever that name changes, the entry
 * restarts the screen through reload, so the title is rebuilt from the new value. Other entries
 * show the installed version, open a web page or start a feedback mail, and a failed launch ends
 * in a short toast instead of a crash. Entering the screen is reported as an analytics event.
 */
package tr.com.privelia.mobile.android.okey101;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.widget.Toast;

import tr.com.privelia.mobile.android.okey101.model.AnalyticsEvents;
import tr.com.privelia.mobile.android.okey101.util.GeneralHelper;
import tr.com.privelia.mobile.android.okeybanko.helper.AnalyticsHelper;

/**
 *  Settings and Preferences for Okey101
 */


public class Okey101Preferences extends PreferenceActivity {

    public static final String prefParams1 = "player1";

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // This is the default store that preference entries save into, so the title below reads
        // the same value the name entry edits.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        addPreferencesFromResource(R.layout.okey101_preferences);
        PreferenceCategory ctg1 = (PreferenceCategory) findPreference("cat1");
        // The justOneTime entry is declared in the resource but taken out of category cat1 here,
        // so it is never displayed on this screen.
        ctg1.removePreference(getPreferenceScreen().findPreference("justOneTime"));


        final Preference player1Pref = findPreference(prefParams1);
        final Preference groupNamePreference = findPreference("obssPref");
        final Preference versionInfoPref = findPreference("versionInfo");
        final Preference feedbackPref = findPreference("feedback");
        // Falls back to the default player name when nothing has been stored under player1 yet.
        player1Pref.setTitle(sharedPreferences.getString(prefParams1,
                this.getString(R.string.defaultPlayerNameOne)));
        player1Pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // restart the screen so the new name is shown
                Okey101Preferences.this.reload();
                // Returning true lets the new value be stored, and the restarted screen then reads
                // it for the title.
                return true;
            }
        });
        String versionInfo;

        try {
            versionInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the package lookup fails, the version summary is left blank.
            versionInfo = "";
        }  // android manifest versionName entry

        versionInfoPref.setSummary(versionInfo);

        groupNamePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                //open web page
                try {
                    Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.studio.example"));
                    startActivity(web);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), R.string.unknown_error, Toast.LENGTH_SHORT).show();
                }
                // Returning false marks the click as not consumed by this listener.
                return false;
            }
        });

        feedbackPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {

                try {
                    // GeneralHelper builds the mail intent. If no app can handle it,
                    // ActivityNotFoundException is caught and a red toast explains the error.
                    startActivity(GeneralHelper.getFeedbackMailIntent(Okey101Preferences.this));
                } catch (ActivityNotFoundException e) {

                    GeneralHelper.showRedToast(getApplicationContext(),getResources().getString(R.string.mail_client_error));



                }


                return false;
            }
        });
        //analytics
        AnalyticsHelper.Companion.reportEvent(AnalyticsEvents.ENTER_SETTINGS,AnalyticsHelper.Companion.getInstance(this));
    }




    /**
     * Starts a fresh copy of this screen from the same intent, so titles are rebuilt from the
     * stored values, and finishes this one.
     */
    public void reload() {
        finish();
        startActivity(getIntent());
    }
}
