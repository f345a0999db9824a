/*
 * Shows the game rules screen. It inflates the help layout, looks up its header and content text
 * views, gives the headers the bold font and the content the regular font from the app assets, and
 * reports a rules-screen analytics event. The steps in onCreate must run in that order, because
 * setFonts styles the views that initViews finds only after setContentView.
 */
package tr.com.privelia.mobile.android.okey101;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import tr.com.privelia.mobile.android.okey101.model.AnalyticsEvents;
import tr.com.privelia.mobile.android.okeybanko.helper.AnalyticsHelper;

public class Okey101Help extends Activity {
	
	/**
	 * Heading and body views, one group for each rules section: game, distribution, play,
	 * objective and scoring. The headings take faceBold and the bodies take faceRegular.
	 */
	private TextView textViewHeaderGame;
	private TextView textViewContentGame;
	
	private TextView textViewHeaderDistribution;
	private TextView textViewContentDistribution;
	
	private TextView textViewHeaderGamePlay;
	private TextView textViewContentGamePlay;
	private TextView textViewContentGamePlay2;
	
	private TextView textViewHeaderObjective;
	private TextView textViewContentObjective1;
	private TextView textViewContentObjective2;	
	
	private TextView textViewHeaderScoring;
	private TextView textViewContentScoring;	
	
	/**
	 * Kept as fields but used only inside setFonts.
	 */
	private Typeface faceRegular;
	private Typeface faceBold;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.okey101_help);
		initViews();
		setFonts();
		// Reports ENTER_RULES through the helper instance built from this activity, once for each
		// time the screen is created.
		AnalyticsHelper.Companion.reportEvent(AnalyticsEvents.ENTER_RULES, AnalyticsHelper.Companion.getInstance(this));
	}
	
	private void initViews() {		
		// Each id must exist in okey101_help, since setFonts calls setTypeface on every view found
		// here without a null check.
		textViewHeaderGame = (TextView) findViewById(R.id.textViewHeaderGame);
		textViewContentGame = (TextView) findViewById(R.id.textViewContentGame);
		
		textViewHeaderDistribution = (TextView) findViewById(R.id.textViewHeaderDistribution);
		textViewContentDistribution = (TextView) findViewById(R.id.textViewContentDistribution);
		
		textViewHeaderGamePlay = (TextView) findViewById(R.id.textViewHeaderGamePlay);
		textViewContentGamePlay2 = (TextView) findViewById(R.id.textViewContentGamePlay2);		
		textViewContentGamePlay = (TextView) findViewById(R.id.textViewContentGamePlay);
		
		textViewHeaderObjective = (TextView) findViewById(R.id.textViewHeaderObjective);
		textViewContentObjective1 = (TextView) findViewById(R.id.textViewContentObjective1);
		textViewContentObjective2 = (TextView) findViewById(R.id.textViewContentObjective2);		
		
		textViewHeaderScoring = (TextView) findViewById(R.id.textViewHeaderScoring);
		textViewContentScoring = (TextView) findViewById(R.id.textViewContentScoring);		
	}
	
	private void setFonts() {
		// Both fonts are loaded from the assets each time the screen is created; these paths must
		// match files under assets/fonts.
		faceRegular = Typeface.createFromAsset(getBaseContext().getAssets(), "fonts/myriad_pro_regular.otf");
        faceBold = Typeface.createFromAsset(getBaseContext().getAssets(), "fonts/myriad_pro_bold.otf");        

        textViewHeaderGame.setTypeface(faceBold);
        textViewContentGame.setTypeface(faceRegular);
        
        textViewHeaderDistribution.setTypeface(faceBold);
        textViewContentDistribution.setTypeface(faceRegular);
        
        textViewHeaderGamePlay.setTypeface(faceBold);        
        textViewContentGamePlay.setTypeface(faceRegular);
        textViewContentGamePlay2.setTypeface(faceRegular);
        
        textViewHeaderObjective.setTypeface(faceBold);        
        textViewContentObjective1.setTypeface(faceRegular);
        textViewContentObjective2.setTypeface(faceRegular);
        
        textViewHeaderScoring.setTypeface(faceBold);        
        textViewContentScoring.setTypeface(faceRegular);
        
	}
}
