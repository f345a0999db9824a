/*
 * Base activity that owns one Google Play Games API client and the saved auto-login choice, for
 * its subclasses to share. onCreate reads the auto-login flag from the private preference file and
 * builds the client. onStart connects only when that flag is on and no sign-out has been recorded,
 * onStop disconnects, and onResume reads the flag again and disconnects if it was turned off. A
 * failed connection may open the resolution screen under RC_SIGN_IN, and onActivityResult then
 * either connects again or stores the flag as off. Subclasses reach the client through
 * getApiClient and test it with isSignedIn.
 */
package tr.com.privelia.mobile.android.okey101;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.example.games.basegameutils.BaseGameUtils;

public class BaseActivity extends Activity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Key for the auto-login choice in the "HS_SHARED_PREF" file; a missing value reads as on.
     */
    public static final String SH_AUTO_LOGIN_STATE = "SH_AUTO_LOGIN_STATE";


    /**
     * Request codes given to started screens so that onActivityResult can tell which result came
     * back; RC_SIGN_IN is the one passed to the resolution helper.
     */
    public final int RC_SIGN_IN = 9001;
    public final int REQUEST_ACHIEVEMENTS = 9500;
    public final int REQUEST_LEADERBOARD = 9501;

    /**
     * Set while a resolution screen is open so that a further failure callback does not open a
     * second one. It is cleared when the sign-in result arrives or when the helper could not start
     * a resolution.
     */
    public boolean mResolvingConnectionFailure = false;
    /**
     * True only until the first failure that opens the flow; after that a failure opens it only
     * when mSignInClicked is set.
     */
    public boolean mAutoStartSignInFlow = true;
    public boolean mSignInClicked = false;
    /**
     * While this is set, onStart does not connect the client.
     */
    public boolean mExplicitSignOut = false;
    public boolean mInSignInFlow = false;


    private GoogleApiClient mGoogleApiClient;

    /**
     * Copy of the stored flag, filled in onCreate and refreshed in onResume, so onStart sees
     * whichever of those ran last.
     */
    private boolean autoLoginState;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onStart, which reads autoLoginState, and before onResume, which reads
        // sharedPreferences.
        getSharedPref();
        connectGoogleApiClient();
    }

    private void getSharedPref() {
        sharedPreferences = getSharedPreferences("HS_SHARED_PREF", MODE_PRIVATE);
        autoLoginState = sharedPreferences.getBoolean(SH_AUTO_LOGIN_STATE, true);
    }

    private void connectGoogleApiClient() {
        try {
            // Connection and failure callbacks both come back to this activity. If the
            // play-services classes are missing, the NoClassDefFoundError is caught and
            // mGoogleApiClient stays null.
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                    .build();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        Log.i("OBSS_OKEY101", "onStart");
        // Connects only when no sign-in flow is marked as running, no sign-out has been recorded
        // on this instance, and the stored flag is on.
        if (!mInSignInFlow && !mExplicitSignOut) {
            Log.i("OBSS_OKEY101", "onStart - GoogleApiClient - connect");
            if(autoLoginState){
                mGoogleApiClient.connect();
            }
        }
    }

    /**
     * Lets the games service go while the screen is not seen; onStart connects again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        mGoogleApiClient.disconnect();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again because another screen may have changed the flag since onCreate. With the
        // flag off, the client is dropped and mExplicitSignOut stops the next onStart from
        // connecting.
        autoLoginState = sharedPreferences.getBoolean(SH_AUTO_LOGIN_STATE, true);
        if (!autoLoginState) {
            mGoogleApiClient.disconnect();
            mSignInClicked = false;
            mExplicitSignOut = true;
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.i("OBSS_OKEY101", "onConnectionFailed");

        if (mResolvingConnectionFailure) {
            // Already resolving
            return;
        }

        // If the sign in button was clicked or if auto sign-in is enabled,
        // launch the sign-in flow.
        if (mSignInClicked || mAutoStartSignInFlow) {
            mAutoStartSignInFlow = false;
            mSignInClicked = false;
            mResolvingConnectionFailure = true;

            // Attempt to resolve the connection failure using BaseGameUtils.
            if (!isFinishing() && !BaseGameUtils.resolveConnectionFailure(this,
                    mGoogleApiClient, connectionResult, RC_SIGN_IN,
                    R.string.signin_other_error)) {
                mResolvingConnectionFailure = false;
            }
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.i("OBSS_OKEY101", "onConnected");
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.i("OBSS_OKEY101", "onConnectionSuspended");
        // Attempt to reconnect
        mGoogleApiClient.connect();
    }

    /*
     * ACTIVITY CALLBACKS FOR ACTIVITY RESULTS
     */
    @Override
    protected void onActivityResult(int request, int response, Intent data) {
        Log.i("OBSS_OKEY101", "onActivityResult");
        // Both flags are cleared whatever the outcome, which closes the resolution started in
        // onConnectionFailed.
        if (request == RC_SIGN_IN) {
            mSignInClicked = false;
            mResolvingConnectionFailure = false;
            if (response == Activity.RESULT_OK) {
                Log.i("OBSS_OKEY101", "onActivityResult - GoogleApiClient - connect");
                mGoogleApiClient.connect();
            } else {
                // A cancelled or failed sign-in shows an error and stores auto-login as off,
                // written synchronously by commit. The onResume that follows then disconnects, and
                // later onStart calls do not connect.
                BaseGameUtils.showActivityResultError(this, request, response, R.string.signin_failure);

                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean(SH_AUTO_LOGIN_STATE, false);
                editor.commit();
            }
        } else if (response == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED && request == RC_SIGN_IN) {
            // Force disconnect
            mGoogleApiClient.disconnect();
        } else if ((request == REQUEST_ACHIEVEMENTS || request == REQUEST_LEADERBOARD) && response == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {
            // Force disconnect
            mGoogleApiClient.disconnect();
            autoLoginState = false;
            // logout
            SharedPreferences sh = getSharedPreferences("HS_SHARED_PREF", MODE_PRIVATE);
            SharedPreferences.Editor editor = sh.edit();
            editor.putBoolean(SH_AUTO_LOGIN_STATE, false);
            editor.apply();


            mSignInClicked = false;
            mExplicitSignOut = true;
        }
    }


    /*
     * GETTERS
     */
    public GoogleApiClient getApiClient() {
        return mGoogleApiClient;
    }

    public boolean isSignedIn() {
        // The null check covers a client that connectGoogleApiClient could not build.
        return (mGoogleApiClient != null && mGoogleApiClient.isConnected());
    }
}
