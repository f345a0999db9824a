/*
 * Main menu screen built on BaseActivity's games client. It wires the menu buttons, loads a banner
 * ad, prepares the player settings passed to a new game and runs the forced-update check. Taps on
 * start, settings, help and game services play a press animation, and the matching screen opens
 * only when that animation ends and the fullscreen layout is hidden. The sign-in and sign-out
 * buttons write the shared auto-login flag and connect or sign out the client, while onConnected
 * and onResume swap which of the two buttons is shown. Player settings are rebuilt in onCreate and
 * onRestart, and the update check runs in onCreate and on every onResume.
 */
package tr.com.privelia.mobile.android.okey101;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.games.Games;

import java.util.ArrayList;
import java.util.Random;

import tr.com.privelia.mobile.android.okey101.model.PreferencesModel;

public class Okey101Menu extends BaseActivity implements View.OnClickListener, ForceUpdateChecker.OnUpdateNeededListener {

    private ImageView imageViewMenu;
    private ImageButton btnStart;
    private ImageButton btnSettings;
    private ImageButton btnHelp;

    private SignInButton sign_in_button;
    private Button sign_out_button;

    private ImageButton show_gameservices;

    /**
     * Settings handed to the game screen as the "prefsList" extra; loadPreferences rebuilds them.
     */
    private PreferencesModel prefs;
    /**
     * Names from the gameNames array, used as default names for the other three players.
     */
    private String[] gameNames;

    /**
     * While this layout is visible, menu actions and the back key are ignored.
     */
    private RelativeLayout fullscreenLinearLayout;

    private Typeface faceBold;

    private AdView mAdView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.okey101_menu);

        initViews();
        initAdViews();
        getArrays();
        // Must come after getArrays, because loadPreferences indexes gameNames.
        onResumeOkeyDroid();
        ForceUpdateChecker.with(this)
                .onUpdateNeeded(this::onUpdateNeeded)
                .check();
    }

    private void initViews() {
        imageViewMenu = findViewById(R.id.imageViewMenu);
        btnStart = findViewById(R.id.btnStart);
        btnSettings = findViewById(R.id.btnSettings);
        btnHelp = findViewById(R.id.btnHelp);

        sign_in_button = findViewById(R.id.sign_in_button);
        sign_out_button = findViewById(R.id.sign_out_button);
        show_gameservices = findViewById(R.id.show_gameservices);


        fullscreenLinearLayout = findViewById(R.id.fullscreenLinearLayout);
        setTypeFace();
        setClickListeners();
    }

    private void initAdViews() {
        mAdView = findViewById(R.id.adView);

        // A failure while building or loading the ad request is logged, and the menu still works
        // without the ad.
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } catch (Exception e) {
            Log.i("OBSS_OKEY101", "Ad not loaded");
        }
    }

    private void getArrays() {
        gameNames = getResources().getStringArray(R.array.gameNames);
    }

    private void setTypeFace() {
        faceBold = Typeface.createFromAsset(getBaseContext().getAssets(), "fonts/myriad_pro_bold.otf");
        sign_out_button.setTypeface(faceBold);
    }

    private void setClickListeners() {
        imageViewMenu.setOnClickListener(this);
        btnStart.setOnClickListener(this);
        btnSettings.setOnClickListener(this);
        btnHelp.setOnClickListener(this);
        sign_in_button.setOnClickListener(this);
        sign_out_button.setOnClickListener(this);
        show_gameservices.setOnClickListener(this);

    }

    public void onResumeOkeyDroid() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        loadPreferences(sharedPref);
    }

    /**
     * Reads the speed, sleep mode, sound and first player's name from the default preferences,
     * using the defaults shown. The other three names are drawn at random rather than read from
     * preferences, so they change on each call.
     */
    public void loadPreferences(SharedPreferences sharedPref) {
        prefs = new PreferencesModel();
        prefs.setGameSpeed(sharedPref.getString("GameSpeed", "750"));
        prefs.setSleepMode(sharedPref.getBoolean("ToStartSleepMode", true));
        prefs.setSoundEnabled(sharedPref.getBoolean("SoundEffects", true));
        prefs.setPlayer1Name(sharedPref.getString("player1", getString(R.string.defaultPlayerNameOne)));

        // Indices already taken, which keeps the three names distinct. Example: with five names,
        // the picks are 3 and then 3 again, so the second call retries until it gets another index
        // such as 1.
        ArrayList<Integer> randomNumbers = new ArrayList<Integer>();

        randomNumbers.add(getRandomNumberIfNotExist(randomNumbers));
        String defaultPlayer2 = gameNames[randomNumbers.get(0)];

        randomNumbers.add(getRandomNumberIfNotExist(randomNumbers));
        String defaultPlayer3 = gameNames[randomNumbers.get(1)];


        randomNumbers.add(getRandomNumberIfNotExist(randomNumbers));
        String defaultPlayer4 = gameNames[randomNumbers.get(2)];


        prefs.setPlayer2Name(defaultPlayer2);
        prefs.setPlayer3Name(defaultPlayer3);
        prefs.setPlayer4Name(defaultPlayer4);

    }

    /**
     * Draws an index from 0 to gameNames.length - 1 and calls itself again on a clash.
     * Precondition: gameNames has more entries than randomNumbers, or no free index exists to
     * return; three picks need at least three names.
     */
    private int getRandomNumberIfNotExist(ArrayList<Integer> randomNumbers) {
        Random rand = new Random();
        int randomNumber = rand.nextInt(gameNames.length);

        for (int i = 0; i < randomNumbers.size(); i++) {
            if (randomNumber == randomNumbers.get(i)) {
                return getRandomNumberIfNotExist(randomNumbers);
            }
        }

        return randomNumber;
    }


    @Override
    public void onClick(View view) {
        // Final so that the anonymous listener below can read it when the animation ends.
        final int id = view.getId();
        // imageButtonCloseHeader is in this group, but none of the branches run when the animation
        // ends opens anything for it.
        if (id == R.id.btnStart
                || id == R.id.btnHelp
                || id == R.id.btnSettings
                || id == R.id.show_gameservices
                || id == R.id.imageButtonCloseHeader
                ) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.onclick);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // Menu actions are ignored while the fullscreen layout is shown
                    if (fullscreenLinearLayout.getVisibility() != View.VISIBLE) {
                        if (id == btnStart.getId()) {
                            Intent intentStart = new Intent(Okey101Menu.this, Okey101GameScreen.class);
                            intentStart.putExtra("prefsList", prefs);
                            startActivity(intentStart);
                        } else if (id == btnSettings.getId()) {
                            Intent intentSettings = new Intent(Okey101Menu.this, Okey101Preferences.class);
                            startActivity(intentSettings);

                        } else if (id == btnHelp.getId()) {
                            Intent intentHelp = new Intent(Okey101Menu.this, Okey101Help.class);
                            startActivity(intentHelp);
                        } else if (id == R.id.show_gameservices) {
                            Intent intentGameServices = new Intent(Okey101Menu.this, ShowGameServices.class);
                            startActivity(intentGameServices);
                        }
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            view.startAnimation(animation);
        } else if (id == R.id.sign_in_button) {
            Log.i("OBSS_OKEY101", "GoogleApiClient - connect");
            // Marks the attempt as started by the user, so onConnectionFailed opens the sign-in
            // resolution even after the automatic attempt is used up. It also stores auto-login as
            // on, so that later onStart and onResume calls keep the client connected.
            mSignInClicked = true;

            SharedPreferences sh = getSharedPreferences("HS_SHARED_PREF", MODE_PRIVATE);
            SharedPreferences.Editor editor = sh.edit();
            editor.putBoolean(SH_AUTO_LOGIN_STATE, true);
            editor.apply();

            getApiClient().connect();

        } else if (id == R.id.sign_out_button) {

            // Auto-login is stored as off before signing out, so BaseActivity's onResume and
            // onStart leave the client disconnected from then on.
            SharedPreferences sh = getSharedPreferences("HS_SHARED_PREF", MODE_PRIVATE);
            SharedPreferences.Editor editor = sh.edit();
            editor.putBoolean(SH_AUTO_LOGIN_STATE, false);
            editor.apply();

            mSignInClicked = false;
            mExplicitSignOut = true;
            // user explicitly signed out, so turn off auto sign in
            if (getApiClient() != null && getApiClient().isConnected()) {
                Log.i("OBSS_OKEY101", "GoogleApiClient - signOut & disconnect");
                Games.signOut(getApiClient());
                getApiClient().disconnect();

            }
            // The buttons are swapped whether or not a connected client was signed out.
            sign_in_button.setVisibility(View.VISIBLE);
            sign_out_button.setVisibility(View.GONE);
        } else if (id == R.id.imageViewMenu) {
            YoYo.with(Techniques.Tada)
                    .playOn(imageViewMenu);

        }

    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Called after a successful connect; the sign-out button takes the place of the sign-in
        // button.
        super.onConnected(connectionHint);
        sign_in_button.setVisibility(View.GONE);
        sign_out_button.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onPause() {
        // Ad work is paused while the menu is not in front and resumed in onResume.
        mAdView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mAdView.resume();
        // super.onResume may disconnect when auto-login is off, and the check below then shows the
        // sign-in button.
        super.onResume();
        if (getApiClient() != null && !getApiClient().isConnected()) {
            sign_in_button.setVisibility(View.VISIBLE);
            sign_out_button.setVisibility(View.GONE);
        }
        // Running on each resume lets the check pick up Remote Config values that changed while
        // another screen was in front.
        ForceUpdateChecker.with(this)
                .onUpdateNeeded(this::onUpdateNeeded)
                .check();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Rebuilds prefs on return from another screen, so settings changed there reach the next
        // game and the three opponent names are drawn anew.
        onResumeOkeyDroid();
    }

    @Override
    protected void onDestroy() {
        mAdView.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (fullscreenLinearLayout.getVisibility() != View.VISIBLE) {
            super.onBackPressed();
        }
    }

    @Override
    public void onUpdateNeeded(String updateUrl) {
        // The positive button opens the store URL and the negative button closes the menu with
        // finish.
        new AlertDialog.Builder(Okey101Menu.this)
                .setTitle(R.string.force_update_title)
                .setMessage(R.string.force_update_message)
                .setPositiveButton(R.string.force_update_ok_button,
                        (dialog, which) -> redirectStore(updateUrl))
                .setNegativeButton(R.string.force_update_cancel_button,
                        (dialog, which) -> finish()).create().show();
    }

    private void redirectStore(String updateUrl) {
        // The URL comes straight from Remote Config and opens in whichever app handles ACTION_VIEW
        // for it.
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(intent);
    }

}
