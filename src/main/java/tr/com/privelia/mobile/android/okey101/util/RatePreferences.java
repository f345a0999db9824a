/*
 * Keeps a single integer under the key "count" in the private Okey101_Rate preferences file and
 * shows a three-button rating dialog that writes it. Rate and no-thanks both store -1, while
 * remind-me-later writes back the value already stored.
 */
package tr.com.privelia.mobile.android.okey101.util;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import tr.com.privelia.mobile.android.okey101.R;

/**
 * Implementation of the SharedPreferences for counting the game open
 *
 *
 * */

public class RatePreferences {

    private static final String RATE_SHARED_PREFS = "Okey101_Rate";
    private SharedPreferences rateSharedPrefs;
    private SharedPreferences.Editor prefsEditor;
    private Context context;
    /**
     * Holds only the last value a dialog button wrote; getCount always reads from the preferences
     * file instead.
     */
    private int counterForRate = 0;


    public RatePreferences(Context context){

        this.context = context;
        rateSharedPrefs = context.getSharedPreferences(RATE_SHARED_PREFS, Context.MODE_PRIVATE);
        // One editor is kept for the object's whole life, and putCount reuses it.
        prefsEditor = rateSharedPrefs.edit();

    }

    public int getCount(){
        // Returns 0 when nothing has been stored yet.
        return rateSharedPrefs.getInt("count", 0);
    }

    public void putCount(int count){

        prefsEditor.putInt("count", count);
        // commit writes synchronously, so the value is saved before the calling button handler
        // dismisses the dialog.
        prefsEditor.commit();
    }

    /**
     * Builds the dialog and starts the store activity with the Context passed here, not the one
     * given to the constructor.
     */
    public void showRateDialog(final Context context) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_rate_alert);

        Button rateButton = (Button) dialog.findViewById(R.id.btnRate);
        rateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                counterForRate = -1;
                putCount(counterForRate);

                final String appName = context.getPackageName();//application package name
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
                } catch (ActivityNotFoundException anfe) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appName)));
                }
                dialog.dismiss();
            }
        });

        Button remindMeLaterButton = (Button) dialog.findViewById(R.id.btnRemindMeLater);
        remindMeLaterButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Reads the stored value and writes the same value back, so the count stays
                // unchanged.
                counterForRate = getCount();
                putCount(counterForRate);

                dialog.dismiss();
            }
        });

        Button noThnxButton = (Button) dialog.findViewById(R.id.btnNoThanks);
        noThnxButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                counterForRate = -1;
                putCount(counterForRate);

                dialog.dismiss();
            }
        });

        //prevent from keyboard popup
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        dialog.show();
    }



}
