/*
 * Screen with buttons for the achievements and leaderboard lists of the game services, plus two
 * decorative images that bounce when tapped. Views, a banner ad and an interstitial ad are set up
 * in onCreate, and the banner follows the activity lifecycle through pause, resume and destroy.
 * The game service buttons only open their lists when the inherited API client exists and is
 * connected; otherwise a red toast explains why. Leaving with the back button may request an
 * interstitial, depending on a full-screen ad counter that is shared with other screens and reset
 * on the splash.
 */
package tr.com.privelia.mobile.android.okey101;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.games.Games;

import tr.com.privelia.mobile.android.okey101.model.AnalyticsEvents;
import tr.com.privelia.mobile.android.okey101.util.GeneralHelper;
import tr.com.privelia.mobile.android.okey101.util.Okey101Constants;
import tr.com.privelia.mobile.android.okeybanko.helper.AnalyticsHelper;

public class ShowGameServices extends BaseActivity implements View.OnClickListener {
    //buttons
    private ImageButton btnAchievements;
    private ImageButton btnLeaderboard;
    private ImageView imageViewShowCup;
    private ImageView imageViewShowMedallion;
    //ads
    private AdView adViewShowGameServices;
    /**
     * Created without loading; an ad is only requested when the user leaves through the back
     * button.
     */
    private InterstitialAd mInterstitialAdShowGameServices;
    //local constants
    private static final String LOG_TAG = "OKEY101_APP";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //init UI
        setContentView(R.layout.show_game_services);
        initViews();
        //analytics
        AnalyticsHelper.Companion.reportEvent(AnalyticsEvents.ENTER_LEADER_BOARD,AnalyticsHelper.Companion.getInstance(this));
    }

    /**
     * Looks up the views and so must run after setContentView. The banner and the interstitial are
     * prepared before click listeners are attached.
     */
    private void initViews(){
        btnAchievements = (ImageButton) findViewById(R.id.btnAchievements);
        btnLeaderboard = (ImageButton) findViewById(R.id.btnLeaderboard);
        imageViewShowCup = (ImageView) findViewById(R.id.imageViewShowCup);
        imageViewShowMedallion = (ImageView) findViewById(R.id.imageViewShowMedallion);
        //init interstitial ads
        initInterstitialAd();
        //init ad views
        initAdViews();
        //listen clicks
        setClickListeners();
    }
    private void initInterstitialAd(){
        try {
            // A failure here is only logged, and the screen carries on without an interstitial.
            mInterstitialAdShowGameServices = new InterstitialAd(this);
            mInterstitialAdShowGameServices.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        }catch (Exception e){
            Log.i(LOG_TAG,"InterstitialAd not initialized @showgameservices");

        }
    }
    private void requestNewInterstitial() {
        try {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mInterstitialAdShowGameServices.loadAd(adRequest);
        } catch (Exception e) {
            Log.i(LOG_TAG,"InterstitialAd not loaded @showgameservices");
        }
    }
    /**
     * Only every fourth call requests an interstitial. With the counter reset to 0 at launch,
     * calls that see 0, 4 or 8 load an ad, while 1, 2 and 3 do not. The counter is static and is
     * incremented on every call, so its count carries across screens.
     */
    private void openAdIfLoaded(){
        //to exit with ads, use static variable of constants file
        if(Okey101Constants.fullScreenAdCounter%4==0) {
            requestNewInterstitial();

            // The ad is shown from the load callback, not here. isLoaded is checked again before
            // show is called.
            mInterstitialAdShowGameServices.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.i(LOG_TAG, "onAdLoaded");
                    if (mInterstitialAdShowGameServices != null && mInterstitialAdShowGameServices.isLoaded()) {
                        Log.i(LOG_TAG, "onAdLoaded - isLoaded");
                        mInterstitialAdShowGameServices.show();

                    } else {
                        Log.i(LOG_TAG, "InterstitialAd not loaded or null @showgameservices");
                    }
                }
            });
        }
        Okey101Constants.fullScreenAdCounter++;
    }

    /**
     * The banner request is sent as soon as the screen is built. A failure is only logged, and the
     * screen works without the banner.
     */
    private void initAdViews(){
        //init ad view
        adViewShowGameServices = (AdView) findViewById(R.id.adViewShowGameServices);
        try {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adViewShowGameServices.loadAd(adRequest);
        } catch (Exception e){
            Log.i(LOG_TAG,"Ad not loaded @showgameservices");
        }
    }
    private void setClickListeners(){

        btnAchievements.setOnClickListener(this);
        btnLeaderboard.setOnClickListener(this);
        imageViewShowCup.setOnClickListener(this);
        imageViewShowMedallion.setOnClickListener(this);

    }


    /**
     * Dispatches on the view id. Only the two game service buttons get the press animation; the
     * images get their own bounce effects from the animation library.
     */
    @Override
    public void onClick(View view) {
        //handle clicks here
        int viewId = view.getId();
        //animations
        if(viewId==R.id.btnAchievements || viewId==R.id.btnLeaderboard){
            view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.onclick));
        }
        if(viewId==R.id.btnAchievements){
            try {
                // Opening the list needs a connected client. Without one, a not-logged-in toast is
                // shown, and any exception from the games API becomes a generic failure toast.
                if(getApiClient() != null && getApiClient().isConnected()) {
                    // The request codes tell the achievements and leaderboards results apart.
                    startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()), REQUEST_ACHIEVEMENTS);
                } else {
                    GeneralHelper.showRedToast(getApplicationContext(),getResources().getString(R.string.gameServiceNotLogin));

                }
            }catch (Exception e){
                GeneralHelper.showRedToast(getApplicationContext(),getResources().getString(R.string.gameServiceFailure));

            }
        }else if(viewId==R.id.btnLeaderboard){
            try {
                if(getApiClient() != null && getApiClient().isConnected()) {
                    // Same checks as for achievements, but with the leaderboard request code so
                    // the two results can be told apart.
                    startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(getApiClient()), REQUEST_LEADERBOARD);
                } else  {
                    GeneralHelper.showRedToast(getApplicationContext(),getResources().getString(R.string.gameServiceNotLogin));

                }
            }catch (Exception e){
                GeneralHelper.showRedToast(getApplicationContext(),getResources().getString(R.string.gameServiceFailure));

            }
        }else if (viewId==R.id.imageViewShowCup){
            YoYo.with(Techniques.Bounce).playOn(imageViewShowCup);
        }else if (viewId==R.id.imageViewShowMedallion){
            YoYo.with(Techniques.BounceIn).playOn(imageViewShowMedallion);

        }
    }

    //app lifecycle events
    @Override
    protected void onPause() {
        // The banner is paused, resumed and destroyed alongside the activity, so its refreshing
        // follows the screen's lifecycle.
        adViewShowGameServices.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        adViewShowGameServices.resume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        adViewShowGameServices.destroy();
        super.onDestroy();
    }


    //standard android back button
    @Override
    public void onBackPressed() {
        // The ad decision is made before super starts closing the screen.
        openAdIfLoaded();
        super.onBackPressed();
    }
}
