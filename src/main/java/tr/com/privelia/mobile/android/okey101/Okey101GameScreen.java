/*
 * Runs one game of 101 Okey between a human and three other seats. onCreate builds the views and a
 * Game from the engine package, passing this activity to it, and the public setters here show
 * discards, scores, the remaining count and the rack. Touches move tiles by drag and drop between
 * the draw pile, the left discard pile, the 32-slot rack, the discard zone and the table's run,
 * set and pair grids. An opening goes from the rack through checkHandOpened to a preview grid,
 * then onClick lays the chosen groups. When the human finishes by discarding, every seat is scored
 * and achievements and leaderboards are updated.
 */
package tr.com.privelia.mobile.android.okey101;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.squareup.picasso.Picasso;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

import tr.com.privelia.mobile.android.okey101.accelerometer.AccelerometerListener;
import tr.com.privelia.mobile.android.okey101.accelerometer.AccelerometerManager;
import tr.com.privelia.mobile.android.okey101.adapters.ImageAdapterHumanTiles;
import tr.com.privelia.mobile.android.okey101.adapters.ImageAdapterMiddleNormal;
import tr.com.privelia.mobile.android.okey101.adapters.ImageAdapterMiddlePair;
import tr.com.privelia.mobile.android.okey101.adapters.ImageAdapterOpen;
import tr.com.privelia.mobile.android.okey101.adapters.PenaltyAdapter;
import tr.com.privelia.mobile.android.okey101.adapters.TopScoresAdapter;
import tr.com.privelia.mobile.android.okey101.engine.DecisionMaker;
import tr.com.privelia.mobile.android.okey101.engine.Game;
import tr.com.privelia.mobile.android.okey101.engine.HumanPlayer;
import tr.com.privelia.mobile.android.okey101.engine.Player;
import tr.com.privelia.mobile.android.okey101.engine.ScoreBoard101;
import tr.com.privelia.mobile.android.okey101.engine.Tile;
import tr.com.privelia.mobile.android.okey101.engine.TileOpenable;
import tr.com.privelia.mobile.android.okey101.engine.TileSet;
import tr.com.privelia.mobile.android.okey101.engine.Utility;
import tr.com.privelia.mobile.android.okey101.model.AnalyticsEvents;
import tr.com.privelia.mobile.android.okey101.model.AvaliableOneTile;
import tr.com.privelia.mobile.android.okey101.model.OpenHandItem;
import tr.com.privelia.mobile.android.okey101.model.PreferencesModel;
import tr.com.privelia.mobile.android.okey101.model.ScoreItem;
import tr.com.privelia.mobile.android.okey101.model.ScoreItemGameServices;
import tr.com.privelia.mobile.android.okey101.sound.SoundManager;
import tr.com.privelia.mobile.android.okey101.util.GeneralHelper;
import tr.com.privelia.mobile.android.okey101.util.Okey101Constants;
import tr.com.privelia.mobile.android.okey101.view.TileView;
import tr.com.privelia.mobile.android.okey101.view.VerticalTextView;
import tr.com.privelia.mobile.android.okey101.view.ViewUtility;
import tr.com.privelia.mobile.android.okeybanko.helper.AnalyticsHelper;

/**
 * Receives touches from the rack, the draw pile, both discard spots and the finish screen through
 * onTouch, clicks from the hand-opening buttons through onClick, and shake callbacks from the
 * accelerometer through onShake.
 */
public class Okey101GameScreen extends BaseActivity implements View.OnTouchListener, View.OnClickListener,AccelerometerListener {

	/**
	 * Holds a penalty score; only finishScreenOpenable writes it, and only when it is given a
	 * non-zero value.
	 */
	public int score;
	//Simple Some Okey objects
	public ImageView op1Indicator, op2Indicator, op3Indicator, userIndicator;
	/**
	 * Replaced by a fresh Game in restartGame, so humanPlayer has to be read from it again after
	 * each replacement.
	 */
	private Game game;
	/**
	 * Player at game.getHumanPlayerTurn(), read after playRound in onCreate and restartGame; the
	 * draw, discard and left-tile actions go through it.
	 */
	private HumanPlayer humanPlayer;

	//GUI Objects
	public VerticalTextView op1Name, op3Name;
	public TextView op2Name, txtUserName;
	private TextView userScore, op2Score, textViewHandCount, textViewMinPoint, textViewInvalidPoint, textViewBiggerArrow;
	private VerticalTextView op1Score, op3Score;
	public TextView txtUserOpenState, txtOp1OpenState, txtOp2OpenState, txtOp3OpenState;
	private TileView tileFaceUp;
	/**
	 * Drop target for discards: a drag released over its widened hit rect ends the human's turn.
	 */
	public TileView tileUserDiscarded;
	public TileView tileOp1Discarded, tileOp2Discarded, tileOp3Discarded;
	/**
	 * Draw pile; shows the blank piece image with the remaining tile count as its text, and a
	 * press on it starts dragging a tile that is not yet known.
	 */
	public Button tileStackView;
	/**
	 * gridViewMain is the human's rack, gridviewOpened the opening preview, and the two middle
	 * grids hold the table's normal groups and its pairs.
	 */
	private GridView gridViewMain, gridviewOpened, gridViewMiddleNormal, gridViewMiddleTwin ;
	private ProgressDialog proDialog;
	private FrameLayout gamefinish_layout;
	private RelativeLayout handopen_layout, gamescreen_layout;
	private ImageButton buttonOpenHandNormal, buttonOpenHandPair, buttonGameFinishBack, buttonGameFinishOpenHand;
	private TextView textViewGameFinishSelectedGroupInfo,textViewGameFinishMinInfo;
	private Typeface faceRegular, faceBold;
	/**
	 * Preview adapter whose onGroupChanged, defined in createOpenAdapters, recomputes the selected
	 * totals whenever groups in the preview change.
	 */
	public ImageAdapterOpen imageAdapterOpenTransition;
	public ImageAdapterMiddleNormal imageAdapterMiddleNormal;
	public ImageAdapterMiddlePair imageAdapterMiddlePair;
	private ImageAdapterHumanTiles imageAdapterHumanTilesMain;
	private ImageView imageViewActiveAchievement;
	private GestureDetector gestureDetector;
	/**
	 * Decide whether a dotted row separates the top three scores from the scores around the player
	 * in each leaderboard list; set by loadCurrentUserScoreOfLeaderBoardForAllTime and possibly
	 * cleared again in loadTop5Scores.
	 */
	private boolean scoreListDotStateGame, scoreListDotStateHand;

	//Various Objects / Values used by the app
	private int status;
	/**
	 * Private file that finish(true) overwrites.
	 */
	private static final String FILENAME = "OKEY_SAVE";
	private static final int START_DRAGGING = 1;
	private static final int STOP_DRAGGING = 2;
	/**
	 * Hit rects need laid-out views, so they are computed on the first touch after each onResume
	 * rather than in onCreate.
	 */
	private boolean firstRun = true;
	/**
	 * Floating copy of the dragged tile on the game layout; each drag removes the previous copy
	 * and adds a new one, and ACTION_UP or onPause hides it.
	 */
	private TileView dragView;
	/**
	 * Tile taken provisionally from the left discard pile for an opening. While the player's
	 * left-ground flag is set, discarding is refused and any opening must include this tile; a tap
	 * on the pile puts it back.
	 */
	private Tile tileGetFromLeft;
	/**
	 * Source of the current drag: a rack cell, or the left discard pile view when
	 * lastSelectedOutOfGrid is true; null when no valid tile is selected.
	 */
	private TileView lastSelected;
	/**
	 * Remembers whether the pressed rack tile was shown blank by a tap, so the drop takes the path
	 * that keeps that state.
	 */
	private boolean isJokerInverted;
	/**
	 * True when the drag began at the draw pile or the left discard pile; onTouch then tests drops
	 * against the rack's screen-coordinate rect, and the table grids ignore the drop.
	 */
	private boolean lastSelectedOutOfGrid;
	/**
	 * True while the drag came from the draw pile; a drop into an empty rack slot then draws a
	 * tile from the bank into that slot.
	 */
	private boolean tileBankSelected;
	public SoundManager soundManager;
	public PreferencesModel usePrefs;
	/**
	 * Every rect here except gridViewHitRect is in screen coordinates and is tested against raw
	 * touch coordinates.
	 */
	private Rect tileBankHitRect = new Rect();
	private Rect tileUserDiscardedTileHitRect = new Rect();
	private Rect tileOp3DiscardedTileHitRect = new Rect();
	/**
	 * Filled by getHitRect, so it is in the rack's parent coordinates; tested against the event's
	 * local x and y.
	 */
	private Rect gridViewHitRect = new Rect();
	/**
	 * Copy of gridViewHitRect moved by the rack's on-screen location, so drags that start outside
	 * the rack can be tested against raw coordinates.
	 */
	private Rect gridViewHitRectOffSet = new Rect();
	private Rect gridViewNormalHitRect = new Rect();
	private Rect gridViewPairHitRect = new Rect();
	/**
	 * Screen bounds of the floating copy, refreshed on each move and tested against the table
	 * grids' rects.
	 */
	private Rect rectDragView = new Rect();
	/**
	 * Set through setDiscardAllowed; false means the human has not drawn yet this turn, which
	 * blocks discarding, laying tiles and opening, and permits dragging from the draw pile.
	 */
	private boolean discardAllowed = false;
	/**
	 * Cleared while the restart progress dialog is showing and set again by restartGame.
	 */
	public boolean uiUpdateAllowed = true;
	/**
	 * Rack index where the current drag started, or -1 when none; the move handler dims that slot
	 * and discardTile empties it.
	 */
	private int positionLastSelected = -1;
	//GUI Checkbox
	private CheckBox checkBoxSound;
	private SharedPreferences sharedPreferencesDefault;
	/**
	 * Running totals from the preview: group points in normal mode and group count in pair mode;
	 * the preview's confirm button compares them with the game's minimums.
	 */
	private int selectedTotalValue, selecetedPairCount = 0;
	/**
	 * Either NORMAL or PAIR, compared ignoring case; chosen by the open button the player pressed.
	 */
	private String openState = "NORMAL";
	/**
	 * Armed while the drag is over neither table grid; the first move inside a grid computes the
	 * candidate places once and disarms it, and laying a tile re-arms it.
	 */
	private boolean isEnableMove = true;
	/**
	 * Candidate drop places for the dragged tile in the table grid the drag is over; the nearest
	 * visible one is highlighted.
	 */
	private List<AvaliableOneTile> lstAvaliableOneTiles = new ArrayList<>();
	/**
	 * Counts incrementMilitaryRank results; the check runs before the increment, so the 5th, 10th
	 * and later multiples of five reload the achievement badge.
	 */
	public int imageDownloadCount = 1 ;
	/**
	 * Backing list of the hand-result list on the finish screen; emptied when that screen closes.
	 */
	public List<ScoreItem> scoreItemList;
	public PenaltyAdapter penaltyAdapter;
	private ListView listViewHandPenalties;

	//Partial Google Game Services
	private ListView listViewTopScoresGame, listViewTopScoresHand;
	/**
	 * Leaderboard passed to the latest submitScoreToLeaderBoard call; the asynchronous callback
	 * reads this field when its result arrives.
	 */
	private int globalLeaderBoardId;
	/**
	 * Static reference to the live activity for getContext; onDestroy clears it only if no newer
	 * instance has replaced it.
	 */
	private static Context CONTEXT;
	//Google AdMob InterstitialAd
	public InterstitialAd mInterstitialAd;

	/**
	 * Order matters: usePrefs must come from the intent before initializeViews uses it, the grids
	 * looked up there must exist before createOpenAdapters binds them, and humanPlayer is read
	 * only after playRound has started the first round.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.okey101_game_screen);
		CONTEXT = this;
		gestureDetector = new GestureDetector(this, new SingleTapUp());
		Intent i = getIntent();
		// The preferences arrive serialized under prefsList and supply the names, sound and sleep
		// settings; they must be present, since initializeViews dereferences them.
		usePrefs = (PreferencesModel)i.getSerializableExtra("prefsList");
		faceRegular = Typeface.createFromAsset(getBaseContext().getAssets(), "fonts/myriad_pro_regular.otf");
		faceBold = Typeface.createFromAsset(getBaseContext().getAssets(), "fonts/myriad_pro_bold.otf");
		initializeViews(usePrefs);
		initInterstitialAd();
		// Keeps the screen on for this activity when the sleep-mode preference is set.
		if (usePrefs.isSleepMode()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		// The draw pile shows the blank piece image; its number comes from setRemainingTileCount.
		tileStackView.setBackgroundResource(Okey101Constants.CLEAR_PIECE);
		registerOnTouchListeners();
		// SoundManager takes the sound flag when built, which is why the sound checkbox replaces
		// it instead of toggling it.
		soundManager = new SoundManager(this, usePrefs.isSoundEnabled());
		game = new Game(this);
		createOpenAdapters();
		game.playRound();
		changeMinPointText(game.getMinOpenPoint());
		// Assumes the seat at getHumanPlayerTurn holds a HumanPlayer; the cast throws otherwise.
		humanPlayer = (HumanPlayer) game.getPlayers().get(game.getHumanPlayerTurn());
		AnalyticsHelper.Companion.reportEvent(AnalyticsEvents.START_GAME, AnalyticsHelper.Companion.getInstance(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		GeneralHelper.turnOnImmersiveMode(getWindow().getDecorView());
		// Forces calculateHitRects on the next touch, so the rects follow the current layout.
		firstRun = true;
		// Shakes are listened for only while the game reports its first round; the first discard
		// in discardTile ends that.
		if (game.isFirstRound() && AccelerometerManager.isSupported()) {
			AccelerometerManager.startListening(this);
		}
	}

	/**
	 * Creates the interstitial and sets its ad unit; a failure is only logged and leaves
	 * mInterstitialAd without a new object.
	 */
	private void initInterstitialAd(){
		try {
			mInterstitialAd = new InterstitialAd(this);
			mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		} catch (Exception e){
			Log.i("ACME_OKEY101", "InterstitialAd not initialized @okeygamefinished");
		}
	}

	/**
	 * Starts an asynchronous load with a default request; any failure, including a missing ad
	 * object, is only logged.
	 */
	private void requestNewInterstitial() {
		Log.i("ACME_OKEY101","requestNewInterstitial");
		try {
			AdRequest adRequest = new AdRequest.Builder().build();
			mInterstitialAd.loadAd(adRequest);
		} catch (Exception e){
			Log.i("ACME_OKEY101", "InterstitialAd not loaded @okeygamefinished");
		}
	}

	/**
	 * Called after every finished hand. An ad is requested only when the shared counter is a
	 * multiple of four, for example 0, 4 or 8, and the listener shows it once loaded; the counter
	 * grows on every call, so three calls out of four request nothing.
	 */
	public void openAdIfLoaded() {
		Log.i("ACME_OKEY101" ,"openAdIfLoaded");
		if (Okey101Constants.fullScreenAdCounter % 4 == 0){
			Log.i("ACME_OKEY101" ,"fullScreenAdCounter mod X true");
			requestNewInterstitial();
			mInterstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					Log.i("ACME_OKEY101" ,"onAdLoaded");
					if (mInterstitialAd!=null && mInterstitialAd.isLoaded()) {
						Log.i("ACME_OKEY101" ,"onAdLoaded - isLoaded");
						mInterstitialAd.show();
					} else {
						Log.i("ACME_OKEY101", "InterstitialAd not loaded or null @okeygamefinished");
					}
				}
			});
		}
		Okey101Constants.fullScreenAdCounter ++;
	}

	public void changeMinPointText(int minPoint) {
		textViewMinPoint.setText(String.valueOf(minPoint));
	}

	/**
	 * Stops the accelerometer, releases the sound manager and drops the static reference to this
	 * activity before it goes away.
	 */
	@Override
	protected void onDestroy() {
		if(AccelerometerManager.isSupported() && AccelerometerManager.isListening()){
			AccelerometerManager.stopListening();
		}
		soundManager.close();
		if (CONTEXT == this) {
			CONTEXT = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		if(AccelerometerManager.isSupported() && AccelerometerManager.isListening()){
			AccelerometerManager.stopListening();
		}
		// Clears the bitmap and makes the copy fully transparent; the view itself stays in the
		// layout until the next drag replaces it.
		if (dragView != null) {
			dragView.setAlpha(1f);
			dragView.setImageBitmap(null);
			dragView.setAlpha(0f);
		}
		super.onPause();
	}

	/**
	 * Gives each table grid and the preview grid an adapter with empty lists; the table's groups
	 * are then built up inside these adapters' lists.
	 */
	private void createOpenAdapters() {
		imageAdapterMiddleNormal = new ImageAdapterMiddleNormal(this, new ArrayList<Tile>(), new ArrayList<Tile>());
		imageAdapterMiddlePair = new ImageAdapterMiddlePair(this, new ArrayList<Tile>());
		imageAdapterOpenTransition = new ImageAdapterOpen(this, new ArrayList<TileOpenable>()) {
			// Counts each group once: a ready tile adds its group's points only when its group
			// index differs from the last counted group. Example: ready tiles with indices
			// 0,0,0,1,1,1 whose groups are worth 12 and 15 give 27 and two groups; tiles not ready
			// add nothing.
			@Override
			public void onGroupChanged(List<TileOpenable> lstTileOpenables) {
				selectedTotalValue = 0;
				int prePoint = -1;
				int pairCount = 0;
				for (int i = 0; i < lstTileOpenables.size(); i++) {
					if (lstTileOpenables.get(i).isReadyForOpen() && lstTileOpenables.get(i).getGroupIndex() != prePoint) {
						selectedTotalValue += lstTileOpenables.get(i).getGroupPoint();
						prePoint = lstTileOpenables.get(i).getGroupIndex();
						pairCount++;
					}
				}
				// Normal mode compares the point total with the minimum opening point, pair mode
				// the group count with the minimum pair count; the total turns green once it
				// reaches the minimum and dark red otherwise.
				if (openState.equalsIgnoreCase("NORMAL")) {
					textViewGameFinishSelectedGroupInfo.setText(getString(R.string.group_point_total) + selectedTotalValue);
					textViewGameFinishMinInfo.setText(getString(R.string.group_point_required) + game.getMinOpenPoint());

					if (selectedTotalValue >= game.getMinOpenPoint()) {
						textViewGameFinishSelectedGroupInfo.setTextColor(getResources().getColor(R.color.green));
					} else {
						textViewGameFinishSelectedGroupInfo.setTextColor(getResources().getColor(R.color.redDark));
					}
				} else {
					selecetedPairCount = pairCount;
					textViewGameFinishSelectedGroupInfo.setText(getString(R.string.group_pair_total) + selecetedPairCount);
					textViewGameFinishMinInfo.setText(getString(R.string.group_pair_required) + game.getMinPairCount());

					if (selecetedPairCount >= game.getMinPairCount()) {
						textViewGameFinishSelectedGroupInfo.setTextColor(getResources().getColor(R.color.green));
					} else {
						textViewGameFinishSelectedGroupInfo.setTextColor(getResources().getColor(R.color.redDark));
					}
				}
			}
		};
		gridViewMiddleNormal.setAdapter(imageAdapterMiddleNormal);
		gridViewMiddleTwin.setAdapter(imageAdapterMiddlePair);
		gridviewOpened.setAdapter(imageAdapterOpenTransition);
	}

	/**
	 * Shows a modal progress dialog, waits on a background thread, then posts restartGame to the
	 * UI thread through a view, since the views and game are rebuilt there; uiUpdateAllowed stays
	 * false until restartGame sets it back.
	 */
	public void restartGameShowProgress() {
		uiUpdateAllowed = false;

		proDialog = ProgressDialog.show(this, getResString(R.string.wait),
				getResString(R.string.game_restarting), true,
				false);
		Thread dialogThread = new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					// Waits three discard delays divided by the turn, with turn 0 counted as 3:
					// turn 0 or 3 waits one delay, turn 1 three delays, turn 2 one and a half,
					// using integer division.
					long toWait = (3 * game.discardSleepDuration) / (game.getTurn() == 0 ? 3 : game.getTurn());
					Thread.sleep(toWait);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				proDialog.dismiss();

				op1Name.post(new Runnable() {
					@Override
					public void run() {
						restartGame();
					}
				});

			}
		});
		dialogThread.start();
	}

	/**
	 * Stores a fixed entry before the superclass saves its state, so the saved bundle is never
	 * empty.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}

	/**
	 * Resets the consecutive-finish counter that finishGameWithDiscardTile raises toward the
	 * three-in-a-row achievement; commit writes it synchronously.
	 */
	public void cleanConsequtiveWinCount() {
		SharedPreferences sp = getSharedPreferences("HS_SHARED_PREF", Context.MODE_PRIVATE);
		SharedPreferences.Editor spe = sp.edit();
		spe.putInt("HS_CONS_FINISH_CNT", 0);
		spe.commit();
	}

	/**
	 * Resets the streak, clears the tile views, builds a new Game and plays its first round;
	 * humanPlayer must be read again because the old one belongs to the discarded game.
	 */
	public void restartGame() {
		cleanConsequtiveWinCount();
		clearAll();
		game = new Game(this);
		uiUpdateAllowed = true;
		game.playRound();
		humanPlayer = (HumanPlayer) game.getPlayers().get(game.getHumanPlayerTurn());
	}

	/**
	 * Turns the provisional take from the left pile into a real draw: the previous player's tile
	 * is drawn, the flag is cleared, discarding is allowed and the remembered tile is forgotten.
	 * Called when that tile is laid on the table or used in an opening.
	 */
	private void openUserHand() {
		drawTileFromPreviousPlayer();
		game.getPlayers().get(game.getHumanPlayerTurn()).setUserGetTileFromLeftGround(false);
		humanPlayer.allowDiscardTile();
		tileGetFromLeft = null;
	}

	/**
	 * Undoes the provisional take: the tile goes back onto the left pile and out of the rack, and
	 * drawing is allowed again.
	 */
	private void setBackLeftTileClick() {
		game.getPlayers().get(game.getHumanPlayerTurn()).setUserGetTileFromLeftGround(false);
		discardLeftBackTileClick(tileOp3Discarded);
		humanPlayer.allowDrawTile();
		tileGetFromLeft = null;
	}

	/**
	 * Takes the left pile's tile provisionally for an opening. It is recorded and added to the
	 * player's list before the pile view is overwritten with the return-tile image, and drawing
	 * from the bank stays locked until the take is confirmed or undone.
	 */
	private void getLeftTileForOpenHand() {
		game.getPlayers().get(game.getHumanPlayerTurn()).setUserGetTileFromLeftGround(true);
		tileGetFromLeft = tileOp3Discarded.getTile();
		game.getPlayers().get(game.getHumanPlayerTurn()).addTile2List(tileGetFromLeft);
		Tile returnTile = new Tile();
		returnTile.setImage(R.drawable.returntile);
		tileOp3Discarded.setTile(returnTile);
		humanPlayer.lockDrawTile();
	}

	/**
	 * Treats every touch on the registered views as one drag and drop machine: ACTION_DOWN picks
	 * the source and creates the floating copy, ACTION_MOVE moves it and highlights table targets,
	 * and ACTION_UP decides by hit rect whether it was a discard, a rack move, a draw or a lay on
	 * the table. The rect branches are tested in order, so the first match wins.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Any touch while the finish screen is up closes it, which also finishes the round in the
		// game.
		if (gamefinish_layout.getVisibility() == View.VISIBLE) {
			closeGameFinishView();
			return true;
		}
		if (firstRun) {
			calculateHitRects();
			firstRun = false;
		}
		// Single taps go to SingleTapUp; when the detector reports the event handled, no drag
		// logic runs.
		if(gestureDetector.onTouchEvent(event))
		{
			return true;
		}

		try {
			// Local coordinates are relative to the touched view and are used only for the rack's
			// own rect; raw screen coordinates are used for every other rect.
			int px = (int) event.getX();
			int py = (int) event.getY();

			int rawX=(int) event.getRawX();
			int rawY=(int) event.getRawY();

			// Hides the floating copy on release before any branch decides where it landed.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (dragView != null) {
					dragView.setAlpha(1f);
					dragView.setImageBitmap(null);
					dragView.setAlpha(0f);
				}
			}

			// While dragging, the copy is centred horizontally on the finger with its bottom edge
			// at the finger, and the source rack slot is dimmed to 0.3; every move event returns
			// from this branch.
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				if (status == START_DRAGGING && dragView != null) {
					dragView.setX(rawX - (dragView.getWidth() / 2));
					dragView.setY(rawY - dragView.getHeight());
					dragView.getGlobalVisibleRect(rectDragView);
					dragView.setAlpha(1f);
					dragView.invalidate();
					if (!lastSelectedOutOfGrid && positionLastSelected != -1 && ViewUtility.getSelectedView(gridViewMain, positionLastSelected) != null) {
						ViewUtility.getSelectedView(gridViewMain, positionLastSelected).setAlpha(0.3f);
					}
				}
				// Table targets are shown only on the human's turn, once that player has opened,
				// and only for a tile dragged out of the rack.
				if (!lastSelectedOutOfGrid && lastSelected != null && game.getTurn() == game.getHumanPlayerTurn() && (humanPlayer.isNormalOpened() || humanPlayer.isPairOpened())) {
					if (GeneralHelper.containsAnyEndPoint(gridViewNormalHitRect, rectDragView)) {
						// Run and set candidates share one list; set indices are offset by the run
						// list size, so one index space covers the whole normal grid.
						if (isEnableMove) {
							lstAvaliableOneTiles.clear();
							lstAvaliableOneTiles.addAll(getAvaliableOneTileRunIndexToWrite(lastSelected.getTile()));
							lstAvaliableOneTiles.addAll(getAvaliableOneTileSetIndexToWrite(lastSelected.getTile()));
							Log.i("ACME_OKEY101", "Move: Tek Tas Surukleme - Normal");
							isEnableMove = false;
						}
						if (lstAvaliableOneTiles != null && !lstAvaliableOneTiles.isEmpty()) {
							// The vertical position passed is the copy's top edge, not the finger.
							AvaliableOneTile closestNew = getClosestMiddleTileIndex(gridViewMiddleNormal, lstAvaliableOneTiles, rawX, (int) dragView.getY());
							imageAdapterMiddleNormal.setClosestAvaliableOneTile(closestNew);
							imageAdapterMiddleNormal.notifyDataSetChanged();
						}
					} else if (GeneralHelper.containsAnyEndPoint(gridViewPairHitRect, rectDragView)) {
						if (isEnableMove) {
							lstAvaliableOneTiles.clear();
							lstAvaliableOneTiles.addAll(getAvaliableOneTilePairIndexToWrite(lastSelected.getTile()));
							Log.i("ACME_OKEY101", "Move: Tek Tas Surukleme - Pair");
							isEnableMove = false;
						}
						if (lstAvaliableOneTiles != null && !lstAvaliableOneTiles.isEmpty()) {
							AvaliableOneTile closestNew = getClosestMiddleTileIndex(gridViewMiddleTwin, lstAvaliableOneTiles, rawX, (int) dragView.getY());
							imageAdapterMiddlePair.setClosestAvaliableOneTile(closestNew);
							imageAdapterMiddlePair.notifyDataSetChanged();
						}
					} else {
						// Outside both grids: re-arms candidate computation and clears the
						// highlights in both adapters.
						isEnableMove = true;

						imageAdapterMiddleNormal.setClosestAvaliableOneTile(null);
						imageAdapterMiddleNormal.setBeforeClosestAvaliableOneTileIndex(-1);
						imageAdapterMiddleNormal.notifyDataSetChanged();

						imageAdapterMiddlePair.setClosestAvaliableOneTile(null);
						imageAdapterMiddlePair.setBeforeClosestAvaliableOneTileIndex(-1);
						imageAdapterMiddlePair.notifyDataSetChanged();
					}
				}
				return true;
			}

			// Any event other than a move restores the dimmed rack slot.
			if (positionLastSelected != -1 && ViewUtility.getSelectedView(gridViewMain, positionLastSelected) != null) {
				ViewUtility.getSelectedView(gridViewMain, positionLastSelected).setAlpha(1f);
			}

			// Discard zone, only during a drag. With a provisional left tile the discard is
			// refused, since that tile has to be used first; otherwise, on release during turn 0,
			// a tile dragged from the rack is discarded once the player has drawn.
			if (tileUserDiscardedTileHitRect.contains(rawX, rawY) && status == START_DRAGGING) {
				if (game.getPlayers().get(game.getHumanPlayerTurn()).isUserGetTileFromLeftGround()) {
					GeneralHelper.showRedToast(getApplicationContext(), getResources().getString(R.string.cantdiscardtile));
					YoYo.with(Techniques.Shake).playOn(tileOp3Discarded);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (game.getTurn() == 0) {
						status = STOP_DRAGGING;
						if (!discardAllowed) {
							GeneralHelper.showRedToast(getApplicationContext(), getResources().getString(R.string.draw_tile));
							YoYo.with(Techniques.Shake).playOn(tileStackView);
							YoYo.with(Techniques.Shake).playOn(tileOp3Discarded);
						}

						if (lastSelected != null && !lastSelectedOutOfGrid && !tileBankSelected && discardAllowed) {
							discardTile();
							// The leaderboard lists are hidden from the first discard on.
							listViewTopScoresGame.setVisibility(View.GONE);
							listViewTopScoresHand.setVisibility(View.GONE);
						}
					}
				}
			} else if (tileOp3DiscardedTileHitRect.contains(rawX, rawY)) {
				Log.i("ACME_OKEY101", "opsLastDiscardedTileHitRect.contains(rawX, rawY)");
				if (!game.getPlayers().get(game.getHumanPlayerTurn()).isUserGetTileFromLeftGround()) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						status = START_DRAGGING;
						deselectLastSelected();
						lastSelected = tileOp3Discarded;
						lastSelectedOutOfGrid = true;
						addDragView(tileOp3Discarded, 0f);
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						tileOp3Discarded.setAlpha(1f);
					}
				}
			} else if (tileBankHitRect.contains(rawX, rawY) && game.getTurn() == 0) {
				if (!game.getPlayers().get(game.getHumanPlayerTurn()).isUserGetTileFromLeftGround()) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (!discardAllowed) {
							status = START_DRAGGING;
							deselectLastSelected();
							lastSelectedOutOfGrid = true;
							tileBankSelected = true;
							addDragViewRes(0f);
						}
					}
				}
			} else if (gridViewHitRectOffSet.contains(rawX, rawY) && lastSelectedOutOfGrid) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					positionLastSelected = ViewUtility.getSelectedPositionOffset(gridViewMain, rawX, rawY);
					TileView tv = ViewUtility.getSelectedView(gridViewMain, positionLastSelected);
					if (tv != null) {
						if (!tv.getTile().isTransparent()) {
							status = START_DRAGGING;
							lastSelected = tv;
							lastSelectedOutOfGrid = false;
							tileBankSelected = false;
							addDragView(tv, 0f);
						} else lastSelected = null;
					} else lastSelected = null;
				}

				// Release on an empty slot during turn 0 either draws from the bank into it or
				// places the left pile's tile there and takes it provisionally; an occupied slot
				// drops the selection. Left-tile drops empty no rack slot, since that tile was not
				// in the rack.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (game.getTurn() == 0 && !game.getPlayers().get(game.getHumanPlayerTurn()).isUserGetTileFromLeftGround()) {
						status = STOP_DRAGGING;
						int position = ViewUtility.getSelectedPositionOffset(gridViewMain, rawX, rawY);
						TileView tv = ViewUtility.getSelectedView(gridViewMain, position);
						if (tv != null) {
							if (tv.getTile().isTransparent()) {
								if (tileBankSelected) {
									grabTileFromTileBank(position, tv);
								} else if (lastSelected != null) {
									addTileViewToGridView(position, positionLastSelected, false);
									getLeftTileForOpenHand();
								}
							} else lastSelected = null;
						}
					}
				}
			} else if (gridViewHitRect.contains(px, py) && !lastSelectedOutOfGrid) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					positionLastSelected = ViewUtility.getSelectedPosition(gridViewMain, px, py);
					TileView tv = ViewUtility.getSelectedView(gridViewMain, positionLastSelected);
					if (tv != null) {
						Tile tile = tv.getTile();
						if (!tile.isTransparent()) {
							if (tile.isInverted()) {
								isJokerInverted = true;
							} else {
								isJokerInverted = false;
							}
							status = START_DRAGGING;
							lastSelected = tv;
							lastSelectedOutOfGrid = false;
							tileBankSelected = false;
							addDragView(tv, 0f);
						} else lastSelected = null;
					} else lastSelected = null;
				}

				if (event.getAction() == MotionEvent.ACTION_UP) {
					status = STOP_DRAGGING;
					int position = ViewUtility.getSelectedPosition(gridViewMain, px, py);

					TileView tv = ViewUtility.getSelectedView(gridViewMain, position);
					if (tv != null) {
						// Releasing onto an occupied slot leaves the rack unchanged.
						if (tv.getTile().isTransparent() && lastSelected != null) {
							if (isJokerInverted) {
								addTileViewToGridViewWithInverted(position, positionLastSelected);
								isJokerInverted = false;
							} else {
								addTileViewToGridView(position, positionLastSelected, true);
							}
						}
					} else lastSelected = null;
				}
			} else if (GeneralHelper.containsAnyEndPoint(gridViewNormalHitRect, rectDragView) && !lastSelectedOutOfGrid && lastSelected != null) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					status = STOP_DRAGGING;
					if (!discardAllowed) {
						GeneralHelper.showRedToast(getApplicationContext(), getResources().getString(R.string.draw_tile));
						YoYo.with(Techniques.Shake).playOn(tileStackView);
						YoYo.with(Techniques.Shake).playOn(tileOp3Discarded);
					} else {
						if (game.getPlayers().get(game.getHumanPlayerTurn()).isUserGetTileFromLeftGround() && game.getPlayers().get(game.getHumanPlayerTurn()).getOpenTileCount() == 20 && !lastSelected.getTile().equals(tileGetFromLeft)) {
							GeneralHelper.showRedToast(getApplicationContext(), getResources().getString(R.string.not_suitable_tofinish_left));
						} else {
							AvaliableOneTile avaliableOneTileForCombinationNormal = imageAdapterMiddleNormal.getClosestAvaliableOneTile();
							if (avaliableOneTileForCombinationNormal != null) {
								if (game.getPlayers().get(game.getHumanPlayerTurn()).getOpenTileCount() == ScoreBoard101.MAX_OPEN_TILE_COUNT && avaliableOneTileForCombinationNormal.getType() == Okey101Constants.REPLACE_ADD.intValue()) {
									GeneralHelper.showRedToast(getApplicationContext(), getResources().getString(R.string.not_suitable_tofinish_max));
								} else {
									// Laying the provisional left tile confirms the take before
									// the tile is written to the table.
									if (lastSelected.getTile().equals(tileGetFromLeft)) {
										openUserHand();
									}
									// Group type 0 is a set and 1 a run, matching the third value
									// the candidate finders store.
									switch (avaliableOneTileForCombinationNormal.getGroupType()) {
										case 0:
											addSelectedOneSetTileToMiddle(avaliableOneTileForCombinationNormal, lastSelected.getTile());
											break;
										case 1:
											addSelectedOneRunTileToMiddle(avaliableOneTileForCombinationNormal, lastSelected.getTile());
											break;
									}

									// Only an add raises the open tile count; a swap leaves it
									// unchanged.
									if (avaliableOneTileForCombinationNormal.getType() == Okey101Constants.REPLACE_ADD.intValue()) {
										game.getPlayers().get(game.getHumanPlayerTurn()).setOpenTileCount(game.getPlayers().get(game.getHumanPlayerTurn()).getOpenTileCount() + 1);
									}
								}
							}
						}
					}
				}
			} else if (GeneralHelper.containsAnyEndPoint(gridViewPairHitRect, rectDragView) && !lastSelectedOutOfGrid && lastSelected != null) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					status = STOP_DRAGGING;
					if (!discardAllowed) {
						GeneralHelper.showRedToast(getApplicationContext(), getResources().getString(R.string.draw_tile));
						YoYo.with(Techniques.Shake).playOn(tileStackView);
						YoYo.with(Techniques.Shake).playOn(tileOp3Discarded);
					} else {
						if (game.getPlayers().get(game.getHumanPlayerTurn()).getOpenTileCount() < ScoreBoard101.MAX_OPEN_TILE_COUNT) {
							AvaliableOneTile avaliableOneTileForCombinationPair = imageAdapterMiddlePair.getClosestAvaliableOneTile();
							if (avaliableOneTileForCombinationPair != null) {
								if (lastSelected.getTile().equals(tileGetFromLeft)) {
									openUserHand();
								}
								addSelectedOnePairTileToMiddle(avaliableOneTileForCombinationPair, lastSelected.getTile());
							}
						} else {
							GeneralHelper.showRedToast(getApplicationContext(), getResources().getString(R.string.not_suitable_tofinish_max));
						}
					}
				}
			}
		} catch (final Throwable e) {
			Log.e("ACME_OKEY101", e.getMessage(),e);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getResString(R.string.error_dialog_message))
					.setCancelable(false)
					.setTitle(getResString(R.string.error_dialog_title))
					.setPositiveButton(getResString(R.string.error_dialog_yes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									Intent feedbackIntent = getFeedbackMailIntent();
									Bundle bundle = feedbackIntent.getExtras();
									String body = (String) bundle.get(Intent.EXTRA_TEXT);
									body +=  "\nException:\n";
									body += Log.getStackTraceString(e);
									feedbackIntent.putExtra(Intent.EXTRA_TEXT, body);
									startActivity(feedbackIntent);
									finish();
								}

							}).setNegativeButton(getResString(R.string.error_dialog_no),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									finish();
								}

							});
			Dialog dialog = builder.create();
			dialog.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			dialog.show();
		}
		// Every path reports the touch consumed, so the views' own touch handling does not run.
		return true;
	}

	/**
	 * Same as addDragView but shows the blank piece image, since a tile from the bank is unknown
	 * until it is drawn on drop.
	 */
	private void addDragViewRes(float alpha) {
		RelativeLayout rlmain = (RelativeLayout) findViewById(R.id.gamescreen_layout);
		rlmain.removeView(dragView);
		dragView = new TileView(this);

		int height = (int) GeneralHelper.convertDpToPixel(42f, this);
		int width = (int) GeneralHelper.convertDpToPixel(33f, this);

		dragView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
		dragView.setImageResource(Okey101Constants.CLEAR_PIECE);
		dragView.setAlpha(alpha);
		rlmain.addView(dragView);
	}

	/**
	 * Draws from the bank only now, puts the tile into both the slot view and the adapter list at
	 * the drop position, and then permits discarding.
	 */
	private void grabTileFromTileBank(int position, TileView tv) {
		Tile tile = humanPlayer.drawTileFromBank();
		tv.setTile(tile);
		lastSelected = null;
		imageAdapterHumanTilesMain.getLstTiles().set(position, tile);
		imageAdapterHumanTilesMain.notifyDataSetChanged();
		tileBankSelected = false;
		humanPlayer.allowDiscardTile();
		soundManager.playSound(R.raw.addtogrid);
	}

	/**
	 * Puts the dragged tile at position; the start slot is emptied only when removePrevious is set
	 * and a start slot is known, so a drop from the left pile empties nothing.
	 */
	private void addTileViewToGridView(int position, int positionLastSelected, boolean removePrevious) {
		Tile tile = lastSelected.getTile();
		lastSelected.setAlpha(1f);
		imageAdapterHumanTilesMain.getLstTiles().set(position, tile);
		if (removePrevious && positionLastSelected != -1) {
			imageAdapterHumanTilesMain.getLstTiles().set(positionLastSelected, TileSet.createTransparentTile());
		}
		imageAdapterHumanTilesMain.notifyDataSetChanged();
		soundManager.playSound(R.raw.addtogrid);
	}

	/**
	 * Same move for a tile shown blank after a tap; the start slot is emptied whenever it is
	 * known.
	 */
	private void addTileViewToGridViewWithInverted(int position, int positionLastSelected) {
		Tile tile = lastSelected.getTile();
		lastSelected.setAlpha(1f);
		imageAdapterHumanTilesMain.getLstTiles().set(position, tile);
		if (positionLastSelected != -1) {
			imageAdapterHumanTilesMain.getLstTiles().set(positionLastSelected, TileSet.createTransparentTile());
		}
		imageAdapterHumanTilesMain.notifyDataSetChanged();
		soundManager.playSound(R.raw.addtogrid);
	}

	/**
	 * Restores the previous selection's opacity and selected flag before a new drag starts;
	 * lastSelected itself is left for the caller to replace.
	 */
	private void deselectLastSelected() {
		if (lastSelected != null) {
			lastSelected.setAlpha(1f);
			lastSelected.getTile().setSelected(false);
		}
		tileBankSelected = false;
	}

	/**
	 * Creates the floating copy at rack tile size, 33 × 42 dp, on the game layout, in place of the
	 * previous drag's copy. It starts at the given alpha and becomes visible on the first move.
	 */
	private void addDragView(TileView tv, float alpha) {
		RelativeLayout rlmain = (RelativeLayout) findViewById(R.id.gamescreen_layout);
		rlmain.removeView(dragView);
		dragView = new TileView(this);
		int height = (int) GeneralHelper.convertDpToPixel(42f, this);
		int width = (int) GeneralHelper.convertDpToPixel(33f, this);

		dragView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
		dragView.setTile(tv.getTile());
		dragView.setAlpha(alpha);
		rlmain.addView(dragView);
	}

	/**
	 * Discards the dragged rack tile. If the player has opened and is not finishing, discarding a
	 * tile that could have been laid on the table costs WORKABLE_TILE_PENALTY and refreshes the
	 * scores. Having MAX_OPEN_TILE_COUNT tiles open makes this discard finish the hand; otherwise
	 * the turn passes.
	 */
	private void discardTile() {
		Tile tile = lastSelected.getTile();
		HumanPlayer player = ((HumanPlayer) (game.getPlayers().get(game.getHumanPlayerTurn())));
		if (player.getOpenTileCount() < ScoreBoard101.MAX_OPEN_TILE_COUNT && isTileWorkable(tile) && player.isHandOpened()) {
			YoYo.with(Techniques.RubberBand).duration(200).playOn(tileUserDiscarded);
			player.removeScore101(ScoreBoard101.WORKABLE_TILE_PENALTY);
			GeneralHelper.showRedToast(getApplicationContext(), getResources().getString(R.string.workableTilePenalty));
			game.setScores101();
		}
		tileUserDiscarded.setTile(tile);
		// positionLastSelected must still point at the dragged slot here, since that slot is
		// emptied.
		imageAdapterHumanTilesMain.getLstTiles().set(positionLastSelected, TileSet.createTransparentTile());
		imageAdapterHumanTilesMain.notifyDataSetChanged();
		lastSelected = null;
		if (player.getOpenTileCount() == ScoreBoard101.MAX_OPEN_TILE_COUNT) {
			finishGameWithDiscardTile(tile);
		} else {
			notifyDiscardTile(tile);
		}
		// Any human discard ends the first round, so later onResume calls stop listening for
		// shakes.
		game.setFirstRound(false);
		soundManager.playSound(R.raw.discard);
	}

	/**
	 * True when the tile has any place on the table: an empty run or set slot it fits, or a joker
	 * it could replace.
	 */
	public boolean isTileWorkable(Tile tile) {
		List<AvaliableOneTile> runPlaces = getAvaliableOneTileRunIndexToWrite(tile);
		List<AvaliableOneTile> setPlaces = getAvaliableOneTileSetIndexToWrite(tile);
		List<AvaliableOneTile> pairPlaces = getAvaliableOneTilePairIndexToWrite(tile);
		return !runPlaces.isEmpty() || !setPlaces.isEmpty() || !pairPlaces.isEmpty();
	}


	/**
	 * Puts the remembered tile back on the left pile view, empties the first rack slot holding an
	 * equal tile and reports the return to the player.
	 */
	private void discardLeftBackTileClick(TileView tv) {
		tv.setTile(tileGetFromLeft);
		List<Tile> tileList = imageAdapterHumanTilesMain.getLstTiles();
		int leftTileSlot = 0;
		for (int i = 0; i < tileList.size(); i++) {
			if (tileList.get(i).equals(tileGetFromLeft)) {
				leftTileSlot = i;
				break;
			}
		}
		imageAdapterHumanTilesMain.getLstTiles().set(leftTileSlot, TileSet.createTransparentTile());
		imageAdapterHumanTilesMain.notifyDataSetChanged();
		lastSelected = null;
		notifyDiscardTileForLeft(tileGetFromLeft);
		soundManager.playSound(R.raw.discard);
	}

	/**
	 * Looks up every view, fills the seat names from the preferences in seat order, wires the
	 * sound checkbox and prepares the hand-result and leaderboard lists; fonts and click listeners
	 * come last because they use the looked-up views.
	 */
	private void initializeViews(PreferencesModel usePrefs) {
		txtUserName = (TextView) findViewById(R.id.txtUserName);
		op1Name = (VerticalTextView) findViewById(R.id.txtOp1Name);
		op2Name = (TextView) findViewById(R.id.txtOp2Name);
		op3Name = (VerticalTextView) findViewById(R.id.txtOp3Name);
		if (txtUserName != null) {
			txtUserName.setText(usePrefs.getPlayer1Name());
		}
		if (op1Name != null) {
			op1Name.setText(usePrefs.getPlayer2Name());
		}
		if (op2Name != null) {
			op2Name.setText(usePrefs.getPlayer3Name());
		}
		if (op3Name != null) {
			op3Name.setText(usePrefs.getPlayer4Name());
		}

		userScore = (TextView) findViewById(R.id.txtUserScore);
		op1Score = (VerticalTextView) findViewById(R.id.txtOp1Score);
		op2Score = (TextView) findViewById(R.id.txtOp2Score);
		op3Score = (VerticalTextView) findViewById(R.id.txtOp3Score);

		tileFaceUp = (TileView) findViewById(R.id.tileFaceUp);
		tileUserDiscarded = (TileView) findViewById(R.id.tileUserDiscarded);
		tileUserDiscarded.setEnabled(false);
		tileOp1Discarded = (TileView) findViewById(R.id.tileOp1Discarded);
		tileOp2Discarded = (TileView) findViewById(R.id.tileOp2Discarded);
		tileOp3Discarded = (TileView) findViewById(R.id.tileOp3Discarded);
		tileOp1Discarded.setEnabled(false);
		tileOp2Discarded.setEnabled(false);
		tileOp3Discarded.setEnabled(false);
		tileStackView = (Button) findViewById(R.id.tileStack);
		tileStackView.setEnabled(false);
		gridViewMain = (GridView) findViewById(R.id.gridviewMain);

		userIndicator = (ImageView) findViewById(R.id.indicatorUser);
		op1Indicator = (ImageView) findViewById(R.id.indicator1);
		op2Indicator = (ImageView) findViewById(R.id.indicator2);
		op3Indicator = (ImageView) findViewById(R.id.indicator3);
		checkBoxSound = (CheckBox) findViewById(R.id.checkBoxSound);
		checkBoxSound.setChecked(usePrefs.isSoundEnabled());
		sharedPreferencesDefault = PreferenceManager.getDefaultSharedPreferences(this);
		sharedPreferencesDefault.getBoolean("SoundEffects", true);
		// Saves the sound choice to the default preferences and replaces the SoundManager, which
		// reads the flag only when built.
		checkBoxSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
				usePrefs.setSoundEnabled(isChecked);
				SharedPreferences.Editor editor = sharedPreferencesDefault.edit();
				editor.putBoolean("SoundEffects", isChecked);
				editor.commit();
				soundManager.close();
				soundManager = new SoundManager(Okey101GameScreen.this, usePrefs.isSoundEnabled());
			}
		});
		textViewHandCount = (TextView) findViewById(R.id.textViewHandCount);
		buttonOpenHandNormal = (ImageButton) findViewById(R.id.buttonOpenHandNormal);
		buttonOpenHandPair = (ImageButton) findViewById(R.id.buttonOpenHandPair);
		handopen_layout = (RelativeLayout) findViewById(R.id.handopen_layout);
		gamescreen_layout = (RelativeLayout) findViewById(R.id.gamescreen_layout);
		gamefinish_layout = (FrameLayout) findViewById(R.id.gamefinish_layout);
		buttonGameFinishOpenHand = (ImageButton) findViewById(R.id.buttonGameFinishOpenHand);
		buttonGameFinishBack = (ImageButton) findViewById(R.id.buttonGameFinishBack);
		textViewGameFinishSelectedGroupInfo = (TextView) findViewById(R.id.textViewGameFinishSelectedGroupInfo);
		textViewGameFinishMinInfo = (TextView) findViewById(R.id.textViewGameFinishMinInfo);
		gridviewOpened = (GridView) findViewById(R.id.gridviewOpened);

		gridViewMiddleNormal = (GridView) findViewById(R.id.gridViewMiddleNormal);
		gridViewMiddleTwin = (GridView) findViewById(R.id.gridViewMiddleTwin);

		textViewMinPoint = (TextView) findViewById(R.id.textViewMinPoint);
		textViewInvalidPoint = (TextView) findViewById(R.id.textViewInvalidPoint);
		textViewBiggerArrow = (TextView)findViewById(R.id.textViewBiggerArrow);

		txtUserOpenState = (TextView) findViewById(R.id.txtUserOpenState);
		txtOp1OpenState = (TextView) findViewById(R.id.txtOp1OpenState);
		txtOp2OpenState = (TextView) findViewById(R.id.txtOp2OpenState);
		txtOp3OpenState = (TextView) findViewById(R.id.txtOp3OpenState);

		imageViewActiveAchievement = (ImageView) findViewById(R.id.imageViewActiveAchievement);

		listViewHandPenalties = (ListView) findViewById(R.id.listViewHandPenalties);

		listViewTopScoresGame = (ListView) findViewById(R.id.listViewTopScoresGame);
		listViewTopScoresHand = (ListView) findViewById(R.id.listViewTopScoresHand);

		// The penalty adapter shares scoreItemList, so addScoreToPenaltyList and
		// closeGameFinishView only change the list and notify it.
		scoreItemList = new ArrayList<>();
		penaltyAdapter = new PenaltyAdapter(this, scoreItemList, 0);
		listViewHandPenalties.setAdapter(penaltyAdapter);

		// Headers are added before any adapter is set on the leaderboard lists.
		addHeaderViewToScoreList(R.string.leaderboard_top_game_winners);
		addHeaderViewToScoreList(R.string.leaderboard_top_hand_winners);

		setFonts();
		setClickListeners();
	}

	private void setFonts() {
		op1Name.setTypeface(faceBold);
		op1Score.setTypeface(faceRegular);
		op2Name.setTypeface(faceBold);
		op2Score.setTypeface(faceRegular);
		op3Name.setTypeface(faceBold);
		op3Score.setTypeface(faceRegular);
		txtUserName.setTypeface(faceBold);
		userScore.setTypeface(faceRegular);
		textViewGameFinishSelectedGroupInfo.setTypeface(faceBold);
		textViewGameFinishMinInfo.setTypeface(faceBold);
		textViewMinPoint.setTypeface(faceBold);
		textViewInvalidPoint.setTypeface(faceBold);
		textViewBiggerArrow.setTypeface(faceBold);
		txtUserOpenState.setTypeface(faceRegular);
		txtOp1OpenState.setTypeface(faceRegular);
		txtOp2OpenState.setTypeface(faceRegular);
		txtOp3OpenState.setTypeface(faceRegular);
		textViewHandCount.setTypeface(faceBold);
	}

	private void setClickListeners() {
		buttonOpenHandPair.setOnClickListener(this);
		buttonOpenHandNormal.setOnClickListener(this);
		buttonGameFinishOpenHand.setOnClickListener(this);
		buttonGameFinishBack.setOnClickListener(this);
	}

	/**
	 * All touch-driven views share onTouch, which tells them apart by hit rect rather than by
	 * view; the finish grid is registered later in openGameFinishView.
	 */
	private void registerOnTouchListeners() {
		gridViewMain.setOnTouchListener(this);
		tileOp3Discarded.setOnTouchListener(this);
		tileUserDiscarded.setOnTouchListener(this);
		tileStackView.setOnTouchListener(this);
		gamefinish_layout.setOnTouchListener(this);
	}

	/**
	 * Screen rects are widened by fixed pixel amounts: the discard zone by 40 above and below and
	 * 15 on each side, the draw pile by 15 above and 40 below.
	 */
	private void calculateHitRects() {
		tileUserDiscarded.getGlobalVisibleRect(tileUserDiscardedTileHitRect);
		tileUserDiscardedTileHitRect.bottom += 40;
		tileUserDiscardedTileHitRect.top -= 40;
		tileUserDiscardedTileHitRect.left -= 15;
		tileUserDiscardedTileHitRect.right += 15;

		tileOp3Discarded.getGlobalVisibleRect(tileOp3DiscardedTileHitRect);

		tileStackView.getGlobalVisibleRect(tileBankHitRect);
		tileBankHitRect.bottom += 40;
		tileBankHitRect.top -= 15;

		gridViewMain.getHitRect(gridViewHitRect);

		gridViewMiddleNormal.getGlobalVisibleRect(gridViewNormalHitRect);
		gridViewMiddleTwin.getGlobalVisibleRect(gridViewPairHitRect);

		// The offset copy adds the rack's on-screen position to its hit rect so raw coordinates
		// can be tested against it.
		gridViewHitRectOffSet = new Rect(gridViewHitRect.left, gridViewHitRect.top, gridViewHitRect.right, gridViewHitRect.bottom);
		int[] gridViewOffsets = new int[2];
		gridViewMain.getLocationOnScreen(gridViewOffsets);
		gridViewHitRectOffSet.offset(gridViewOffsets[0], gridViewOffsets[1]);
	}

	/**
	 * Empties the hand results, returns to the table and tells the game to finish the round.
	 */
	private void closeGameFinishView() {
		scoreItemList.clear();
		penaltyAdapter.notifyDataSetChanged();
		gamescreen_layout.setVisibility(View.VISIBLE);
		gamefinish_layout.setVisibility(View.GONE);
		game.finishRound();
	}

	/**
	 * Shows the human's remaining tiles on the finish screen, where any touch closes it. When
	 * signed in, loads achievements with INCREMENT so one locked rank achievement advances by a
	 * step.
	 */
	public void openGameFinishView() {
			gamefinish_layout.setVisibility(View.VISIBLE);
			gamescreen_layout.setVisibility(View.GONE);
			GridView gvHumanPlayerTiles = (GridView) findViewById(R.id.gridviewFinished);
			gvHumanPlayerTiles.setOnTouchListener(this);
			ImageAdapterHumanTiles ref = new ImageAdapterHumanTiles(getApplicationContext(), game.getPlayers().get(game.getHumanPlayerTurn()).getTileList());
			gvHumanPlayerTiles.setAdapter(ref);
			if (getApiClient() != null && getApiClient().isConnected()) {
				Games.Achievements.load(getApiClient(), false).setResultCallback(new AchievementLoad(PROCESS_TYPE.INCREMENT));
			}
	}

	public void setScoreListViewsVisibility(boolean visible){
		if (visible){
			listViewTopScoresGame.setVisibility(View.VISIBLE);
			listViewTopScoresHand.setVisibility(View.VISIBLE);
		} else {
			listViewTopScoresGame.setVisibility(View.GONE);
			listViewTopScoresHand.setVisibility(View.GONE);
		}
	}

	/**
	 * scoreType is the sign of score: -1, 0 or 1. openType is -1 when the player has not opened, 0
	 * for a normal opening and 1 for pairs; a normal opening wins if both flags are set.
	 */
	public void addScoreToPenaltyList(Player player, int score){
		int scoreType = 0;
		if (score < 0) {
			scoreType = -1;
		} else if (score == 0) {
			scoreType = 0;
		} else {
			scoreType = 1;
		}
		int openType = -1;
		if (player.isNormalOpened()) {
			openType = 0;
		} else if (player.isPairOpened()) {
			openType = 1;
		}
		ScoreItem scoreItem = new ScoreItem(player.getName(), score, scoreType, openType);
		scoreItemList.add(scoreItem);
		penaltyAdapter.notifyDataSetChanged();
	}

	public void clearTile(ImageView tileToClear) {
		try {
			// Resource id 0 clears the image.
			tileToClear.setImageResource(0);
		} catch (final Throwable ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Expects four scores in seat order: the human first, then op1 to op3.
	 */
	public void setScores101(int[] scores) {
		userScore.setText(Integer.toString(scores[0]));
		op1Score.setText(Integer.toString(scores[1]));
		op2Score.setText(Integer.toString(scores[2]));
		op3Score.setText(Integer.toString(scores[3]));
	}

	public void setHandCountText(int handCount) {
		// Shows the hand number over a fixed total of one.
		textViewHandCount.setText(getString(R.string.gameStateLabel) + handCount + "/1");
	}

	public void setFaceUpTile(Tile tile) {
		tileFaceUp.setImageResource(tile.getImage());
	}

	public void clearAll() {
		try {
			clearTile(tileFaceUp);
			clearTile(tileOp1Discarded);
			clearTile(tileOp2Discarded);
			clearTile(tileOp3Discarded);
			clearTile(tileUserDiscarded);
			lastSelected = null;
		} catch (final Throwable ex) {
			throw new RuntimeException(ex);
		}
	}

	public void setRemainingTileCount(int remainingTiles) {
		tileStackView.setText(Integer.toString(remainingTiles));
	}

	/**
	 * Pads the list in place to 32 slots with transparent tiles, two rows of 16, and makes it the
	 * rack adapter's list, so later rack edits change this same list.
	 */
	public void setUserBoard(List<Tile> tiles) {
		while (tiles.size() < 32) {
			tiles.add(TileSet.createTransparentTile());
		}
		imageAdapterHumanTilesMain = new ImageAdapterHumanTiles(getApplicationContext(), tiles);
		gridViewMain.setAdapter(imageAdapterHumanTilesMain);
		gridViewMain.startLayoutAnimation();
	}

	public void setTileOp1Discarded(Tile tile) {
		tileOp1Discarded.setTile(tile);
	}

	public void setTileOp2Discarded(Tile tile) {
		tileOp2Discarded.setTile(tile);
	}

	public void setTileOp3Discarded(Tile tile) {
		tileOp3Discarded.setTile(tile);
	}

	public void setUserDiscarded(Tile tile) {
		tileUserDiscarded.setTile(tile);
	}

	/**
	 * Records the discard with the player and passes the turn.
	 */
	public void notifyDiscardTile(Tile tile) {
		humanPlayer.discardedTile(tile, false);
		game.nextTurn();
	}

	/**
	 * Finishes the hand for the human: raises the consecutive-finish count, unlocks one-time
	 * achievements guarded by flags in private preferences, adds 1 to the hand-winner leaderboard,
	 * then scores. The human gains coefficient times FINISHING_BONUS, every other seat is charged,
	 * and each entry goes to the results list before the finish screen opens.
	 */
	public void finishGameWithDiscardTile(Tile tile) {
		humanPlayer.discardedTile(tile, false);
		HumanPlayer player = ((HumanPlayer) (game.getPlayers().get(game.getHumanPlayerTurn())));
		SharedPreferences sp = getSharedPreferences("HS_SHARED_PREF", Context.MODE_PRIVATE);
		int consFinishCnt = sp.getInt("HS_CONS_FINISH_CNT", 0) + 1;
		// Only a count of exactly 3 unlocks; restartGame resets the count to 0.
		if (consFinishCnt == 3) {
			unlockAchievements(getResources().getString(R.string.achievement_win_3_hands_in_a_row));
		}
		SharedPreferences.Editor spe = sp.edit();
		spe.putInt("HS_CONS_FINISH_CNT", consFinishCnt);
		spe.commit();

		// Each flag is written after its unlock is attempted, so that unlock is not attempted
		// again.
		boolean cJoker = sp.getBoolean("HS_CONS_JOKER", false);
		boolean cWinner = sp.getBoolean("HS_CONS_HAND_WINNER", false);
		boolean cPair = sp.getBoolean("HS_CONS_SEVEN_PAIRS", false);
		boolean cPairJoker = sp.getBoolean("HS_CONS_SEVEN_PAIRS_JOKER", false);
		if (!cWinner){
			unlockAchievements(getResources().getString(R.string.achievement_hand_winner));
			spe.putBoolean("HS_CONS_HAND_WINNER", true);
			spe.commit();
		}
		if (!cPair && player.isPairOpened()){
			unlockAchievements(getResources().getString(R.string.achievement_seven_pairs));
			spe.putBoolean("HS_CONS_SEVEN_PAIRS", true);
			spe.commit();
		}

		// Finishing by discarding a tile equal to the joker shows its own message and may unlock
		// the joker achievements.
		if (tile.equals(game.getJoker())) {
			GeneralHelper.showRedToast(getApplicationContext(), getResources().getString(R.string.hand_finished_okey_human));
			if (!cJoker) {
				unlockAchievements(getResources().getString(R.string.achievement_joker));
				spe.putBoolean("HS_CONS_JOKER", true);
				spe.commit();
			}
			if (!cPairJoker && player.isPairOpened()){
				unlockAchievements(getResources().getString(R.string.achievement_seven_pairs_with_joker));
				spe.putBoolean("HS_CONS_SEVEN_PAIRS_JOKER", true);
				spe.commit();
			}
		} else {
			GeneralHelper.showRedToast(getApplicationContext(), getResources().getString(R.string.hand_finished_human));
		}
		submitScoreToLeaderBoard(R.string.leaderboard_top_hand_winners, 1);
		//ROUND CALCULATION
		int coefficient = game.calculateCoefficient(tile, player.isOneShotFinished(), player.isPairOpened());
		// The coefficient comes from the game, using the finishing tile, whether the hand was
		// finished in one shot and whether pairs were opened.
		int handPoint = coefficient * ScoreBoard101.FINISHING_BONUS;
		player.addScore101(handPoint);
		addScoreToPenaltyList(player, handPoint);
		for (int i = 0; i < game.getPlayers().size(); i++) {
			if (game.getHumanPlayerTurn() != i) {
				int point = 0;
				// Sums the seat's tile values, counting a false joker as the value of the current
				// joker.
				for (int j = 0; j < game.getPlayers().get(i).getTileList().size(); j++) {
					point += game.getPlayers().get(i).getTileList().get(j)
							.equals(TileSet.createFalseJoker()) ? game.getJoker().getRealValue() : game.getPlayers().get(i).getTileList().get(j).getRealValue();
				}
				int punishment = 0;
				// A seat that never opened loses coefficient times NOT_OPENED_PENALTY; an opened
				// seat loses its tile sum times the coefficient, doubled if it opened pairs.
				// Example: tiles worth 3, 5 and 7 with coefficient 2 cost 30 after a normal
				// opening and 60 after pairs.
				if (!game.getPlayers().get(i).isNormalOpened() && !game.getPlayers().get(i).isPairOpened()) {
					punishment = coefficient * ScoreBoard101.NOT_OPENED_PENALTY;
				} else {
					punishment = (game.getPlayers().get(i).isPairOpened() ? 2 : 1) * (point * coefficient);
				}
				game.getPlayers().get(i).removeScore101(punishment);
				// Charges are listed as negative values.
				addScoreToPenaltyList(game.getPlayers().get(i), punishment * -1);
			}
		}
		openGameFinishView();
		// Called for every finished hand, so the ad counter advances here.
		openAdIfLoaded();
	}

	public void notifyDiscardTileForLeft(Tile tile) {
		humanPlayer.discardedTileForLeft(tile);
	}

	/**
	 * Completes the draw from the previous player and shows the next tile beneath it on the left
	 * pile, or clears the pile when none is left.
	 */
	public void drawTileFromPreviousPlayer() {
		try {
			humanPlayer.drawTileFromPreviousPlayer();
			if (null == humanPlayer.previousPlayerDiscardedTile()) {
				clearTile(tileOp3Discarded);
			} else {
				tileOp3Discarded.setTile(humanPlayer.previousPlayerDiscardedTile());
			}
			humanPlayer.allowDiscardTile();
		} catch (final Throwable ex) {
			throw new RuntimeException(ex);
		}
	}

	public void setDiscardAllowed(boolean discardAllowed) {
		this.discardAllowed = discardAllowed;
	}

	public boolean isDiscardAllowed() {
		return discardAllowed;
	}

	public void manageDrawingTileFromPrevious(boolean enable) {
		tileOp3Discarded.setEnabled(enable);
	}

	public void manageDrawingTileFromBank(boolean enable) {
		tileStackView.setEnabled(enable);
	}

	/**
	 * Validates the rack as an opening and, if it qualifies, opens the preview. Groups are runs of
	 * consecutive non-empty slots, broken by an empty slot and by the boundary between the two
	 * rack rows; tileList keeps the tiles in rack order so the counts index into it.
	 */
	public void checkHandOpened(boolean isOpenedHand, boolean isPair) {
		List<Integer> groupList = new ArrayList<>();
		List<Tile> tileList = new ArrayList<>();
		int count = 0;
		for (int i = 0; i < imageAdapterHumanTilesMain.getLstTiles().size(); i++) {
			// Example with 32 slots: slots 14 to 17 filled form two groups of 2, since slot 16
			// starts the second row; slots 0 to 2 filled and slot 3 empty give a group of 3.
			if (count != 0 && i == imageAdapterHumanTilesMain.getLstTiles().size() / 2) {
				groupList.add(count);
				count = 0;
			}
			if (!imageAdapterHumanTilesMain.getLstTiles().get(i).isTransparent()) {
				count++;
				tileList.add(imageAdapterHumanTilesMain.getLstTiles().get(i));
			} else if (imageAdapterHumanTilesMain.getLstTiles().get(i).isTransparent() && count != 0) {
				groupList.add(count);
				count = 0;
			}
			if (count != 0 && i == imageAdapterHumanTilesMain.getLstTiles().size() - 1) {
				groupList.add(count);
				count = 0;
			}
		}
		// Pairs: no valid pair is an error, a provisional left tile must sit in one of the pairs,
		// and an unopened player needs at least five pairs while an opened one may lay any number.
		if (isPair) {
			List<OpenHandItem> groupResult = DecisionMaker.isHandOpenedPair(tileList, groupList, game.getJoker());
			if (groupResult.size() == 0) {
				GeneralHelper.showRedToast(getApplicationContext(), getResources().getString(R.string.not_suitable_tofinish_invalid_pair));
			} else {
				boolean isFound = false;
				for (OpenHandItem group : groupResult) {
					if (game.getPlayers().get(game.getHumanPlayerTurn()).isUserGetTileFromLeftGround()) {
						for (Tile groupTile : group.getGroupList()) {
							if (groupTile.equals(tileGetFromLeft)) {
								isFound = true;
								break;
							}
						}
					}
				}
				if (game.getPlayers().get(game.getHumanPlayerTurn()).isUserGetTileFromLeftGround() && !isFound) {
					GeneralHelper.showRedToast(getApplicationContext(), getResources().getString(R.string.not_suitable_tofinish_left));
				} else {
					if (!groupResult.isEmpty()) {
						selecetedPairCount = groupResult.size();
						textViewGameFinishSelectedGroupInfo.setText(getString(R.string.group_pair_total) + selecetedPairCount);
						textViewGameFinishMinInfo.setText(getString(R.string.group_pair_required) + game.getMinPairCount());
						textViewGameFinishSelectedGroupInfo.setTextColor(getResources().getColor(R.color.green));

						if (!isOpenedHand && groupResult.size() >= 5) {
							textViewGameFinishMinInfo.setVisibility(View.VISIBLE);
							finishScreenOpenable(handOpenProcess(groupResult), 0);
						} else if (isOpenedHand) {
							textViewGameFinishMinInfo.setVisibility(View.GONE);
							finishScreenOpenable(handOpenProcess(groupResult), 0);
						} else {
							GeneralHelper.showRedToast(getApplicationContext(), getResources().getString(R.string.not_suitable_tofinish_pair));
						}
					} else {
						GeneralHelper.showRedToast(getApplicationContext(), getResources().getString(R.string.not_suitable_tofinish_pair));
					}
				}
			}
		} else {
			// Normal: sums the points and tiles of every valid group and checks the left tile the
			// same way; the tiles must not exceed MAX_OPEN_TILE_COUNT alone or together with those
			// already open.
			List<OpenHandItem> groupResult = DecisionMaker.isHandOpenedNonePair(tileList, groupList, game.getJoker(), true);
			if (groupResult.size() == 0) {
				GeneralHelper.showRedToast(getApplicationContext(), getResources().getString(R.string.not_suitable_tofinish_invalid_normal));
			} else {
				int groupValue	  = 0;
				int tileCount  = 0;
				boolean isFound = false;
				for (OpenHandItem group : groupResult) {
					groupValue += group.getGroupPoint();
					tileCount += group.getGroupList().size();
					if (game.getPlayers().get(game.getHumanPlayerTurn()).isUserGetTileFromLeftGround()) {
						for (Tile groupTile : group.getGroupList()) {
							if (groupTile.equals(tileGetFromLeft)) {
								isFound = true;
								break;
							}
						}
					}
				}
				if(tileCount > ScoreBoard101.MAX_OPEN_TILE_COUNT || (game.getPlayers().get(game.getHumanPlayerTurn()).getOpenTileCount() + tileCount) > ScoreBoard101.MAX_OPEN_TILE_COUNT){
					GeneralHelper.showRedToast(getApplicationContext(), getResources().getString(R.string.not_suitable_tofinish_max));
				} else {
					if (game.getPlayers().get(game.getHumanPlayerTurn()).isUserGetTileFromLeftGround() && !isFound) {
						GeneralHelper.showRedToast(getApplicationContext(), getResources().getString(R.string.not_suitable_tofinish_left));
					} else {
						textViewGameFinishSelectedGroupInfo.setText(getString(R.string.group_point_total) + groupValue);
						textViewGameFinishMinInfo.setText(getString(R.string.group_point_required) + game.getMinOpenPoint());
						textViewGameFinishSelectedGroupInfo.setTextColor(getResources().getColor(R.color.green));
						// If nobody has opened yet and these groups use exactly
						// MAX_OPEN_TILE_COUNT tiles, the opening is allowed whatever the points;
						// otherwise an unopened player needs the minimum opening point and an
						// opened player needs nothing more.
						if (!game.anyPlayerOpenedHand() && tileCount == ScoreBoard101.MAX_OPEN_TILE_COUNT) {
							textViewGameFinishMinInfo.setVisibility(View.GONE);
							finishScreenOpenable(handOpenProcess(groupResult), 0);
						} else if (!isOpenedHand && groupValue >= game.getMinOpenPoint()) {
							textViewGameFinishMinInfo.setVisibility(View.VISIBLE);
							selectedTotalValue = groupValue;
							finishScreenOpenable(handOpenProcess(groupResult), 0);
						} else if (isOpenedHand) {
							textViewGameFinishMinInfo.setVisibility(View.GONE);
							finishScreenOpenable(handOpenProcess(groupResult), 0);
						} else {
							// Too few points: the total is shown next to the minimum with an arrow
							// for 1.5 seconds.
							GeneralHelper.showRedToast(getApplicationContext(), getResources().getString(R.string.not_suitable_tofinish));
							YoYo.with(Techniques.Shake).playOn(textViewMinPoint);
							textViewInvalidPoint.setText(String.valueOf(groupValue));
							textViewInvalidPoint.setVisibility(View.VISIBLE);
							textViewBiggerArrow.setVisibility(View.VISIBLE);
							Handler handler = new Handler();
							final Runnable invalidManageReadyTimer = new Runnable() {
								@Override
								public void run() {
									textViewInvalidPoint.setText("");
									textViewInvalidPoint.setVisibility(View.GONE);
									textViewBiggerArrow.setVisibility(View.GONE);
								}
							};
							handler.postDelayed(invalidManageReadyTimer, 1500);
						}
					}
				}
			}
		}
	}

	/**
	 * Flattens the groups into preview cells for two rows of 16: each tile carries its group
	 * index, points, run colour and type, and a blank cell follows each group unless exactly 16
	 * cells are filled. If the next group plus a separator would not fit in the first row, that
	 * row is padded to 16; the list is finally padded to 32.
	 */
	private List<TileOpenable> handOpenProcess(List<OpenHandItem> groupResult) {
		List<TileOpenable> tileOpenables = new ArrayList<>();
		for (int i = 0; i < groupResult.size(); i++) {
			for (int j = 0; j < groupResult.get(i).getGroupList().size(); j++) {
				TileOpenable tileTmp = new TileOpenable(groupResult.get(i).getGroupList().get(j), true, i, groupResult.get(i).getGroupPoint(), groupResult.get(i).getGroupColorForRun());
				tileTmp.setGroupType(groupResult.get(i).getGroupType());
				tileOpenables.add(tileTmp);
			}
			if (tileOpenables.size() != 16) {
				// Example: groups of 6, 6 and 5 give cells 0 to 5, a blank, cells 7 to 12, blanks
				// 13 to 15 since 13 plus 1 plus 5 exceeds 16, the last group at 16 to 20, a blank
				// at 21, and blanks up to 31.
				if(i != groupResult.size()-1 && tileOpenables.size()<16 && (tileOpenables.size() + 1 + groupResult.get(i+1).getGroupList().size() > 16)){
					int placed = tileOpenables.size();
					for (int z=0; z < (16-placed); z++){
						tileOpenables.add(createEmptyTileOpenable());
					}
				} else {
					tileOpenables.add(createEmptyTileOpenable());
				}
			}
		}
		int count = 32 - tileOpenables.size();
		for (int i = 0; i < count; i++) {
			tileOpenables.add(createEmptyTileOpenable());
		}
		return tileOpenables;
	}

	/**
	 * A blank preview cell: transparent, not ready and -1 for every group field, so the totals and
	 * grouping skip it.
	 */
	private TileOpenable createEmptyTileOpenable() {
		TileOpenable tileTmp = new TileOpenable();
		tileTmp.setTransparent(true);
		tileTmp.setReadyForOpen(false);
		tileTmp.setGroupIndex(-1);
		tileTmp.setGroupPoint(-1);
		tileTmp.setGroupType(-1);
		tileTmp.setGroupColorForRun(-1);
		return tileTmp;
	}

	/**
	 * The calls in this class pass 0, which leaves score unchanged.
	 */
	public void finishScreenOpenable(List<TileOpenable> tileOpenables, int penaltyScore) {
		if (penaltyScore != 0) {
			score = penaltyScore;
		}
		openGameFinishViewOpenable(tileOpenables);
	}

	/**
	 * Swaps the table for the preview and loads the given cells into its adapter.
	 */
	private void openGameFinishViewOpenable(List<TileOpenable> tileOpenables) {
		handopen_layout.setVisibility(View.VISIBLE);
		gamescreen_layout.setVisibility(View.GONE);

		imageAdapterOpenTransition.setLstTileOpenables(tileOpenables);
		imageAdapterOpenTransition.notifyDataSetChanged();
	}

	private void closeOpenableView() {
		gamescreen_layout.setVisibility(View.VISIBLE);
		handopen_layout.setVisibility(View.GONE);
	}

	/**
	 * For each ready preview tile, finds the first equal tile in the rack list, removes it from
	 * the game and calls destroyTile on that rack entry; it must run before
	 * addSelectedTilesToMiddle, which clears the preview list.
	 */
	private void removeSelectedTilesFromMainGrid() {
		List<TileOpenable> lstTileOpenables = imageAdapterOpenTransition.getLstTileOpenables();
		List<Tile> lstHumanPlayerTiles = imageAdapterHumanTilesMain.getLstTiles();

		for (TileOpenable tileOpenable : lstTileOpenables) {
			if (!tileOpenable.isTransparent() && tileOpenable.isReadyForOpen()) {
				for (Tile tile : lstHumanPlayerTiles) {
					if (tileOpenable.equals(tile)) {
						Log.i("ACME_OKEY101", "Removed from Player - RealValue: " + tile.getRealValue());
						game.removeTile(tile);
						tile.destroyTile();
						break;
					}
				}
			}
		}

		imageAdapterHumanTilesMain.notifyDataSetChanged();
	}

	/**
	 * Rebuilds the groups from the flattened preview: ready tiles are copied into new Tile objects
	 * with their replacement value, colour and type, and a group closes when the next cell's group
	 * index differs. Groups are keyed 0, 1, 2 in preview order.
	 */
	private SparseArray<OpenHandItem> getGroupList(List<TileOpenable> lstTileOpenables) {
		SparseArray<OpenHandItem> sparseArray = new SparseArray<>();
		List<Tile> groupList = new ArrayList<>();
		int currentGroupIndex = 0;
		for (int i = 0; i < lstTileOpenables.size(); i++) {
			if (!lstTileOpenables.get(i).isTransparent() && lstTileOpenables.get(i).isReadyForOpen()) {
				int groupIndex = lstTileOpenables.get(i).getGroupIndex();
				Tile tile = new Tile(lstTileOpenables.get(i).getColour(), lstTileOpenables.get(i).getValue());
				tile.setReplaceRealValue(lstTileOpenables.get(i).getReplaceRealValue());
				tile.setReplaceColour(lstTileOpenables.get(i).getReplaceColour());
				tile.setTileType(lstTileOpenables.get(i).getTileType());
				groupList.add(tile);
				if (groupIndex != lstTileOpenables.get(i + 1).getGroupIndex()) {
					int groupPoint = lstTileOpenables.get(i).getGroupPoint();
					int groupType = lstTileOpenables.get(i).getGroupType();
					int colorGroup = lstTileOpenables.get(i).getGroupColorForRun();
					OpenHandItem openHandItem = new OpenHandItem();
					openHandItem.setGroupColorForRun(colorGroup);
					openHandItem.setGroupList(Utility.cloneList(groupList));
					openHandItem.setGroupType(groupType);
					openHandItem.setGroupPoint(groupPoint);
					sparseArray.put(currentGroupIndex, openHandItem);
					currentGroupIndex += 1;
					groupList.clear();
				}
			}
		}
		return sparseArray;
	}

	/**
	 * Appends count blank tiles in place and returns the same list.
	 */
	private List<Tile> addOneMiddlePerToList(List<Tile> tileList, int count) {
		for (int i = 0; i < count; i++) {
			tileList.add(TileSet.createTransparentTile());
		}
		return tileList;
	}

	// Runs are laid out in rows of 14 slots; moves to the next row when a slot is taken or the row holds another colour.
	private int getAvaliableRunIndexToWrite(List<Tile> tileList, List<Tile> groupList) {
		int i = 0;
		int startIndex = 0;
		int writeIndex = 0;
		int rowStart = 0;
		int groupColour = 0;
		l1:
		while (true) {
			int rowColour = -1;
			for (; i < groupList.size(); i++) {
				Tile tile = groupList.get(i);
				if (i == 0) {
					// The first tile picks the column, value minus 1 within the current row, with
					// a joker counted as the value it stands for. Example: a red group starting at
					// 5 tried in row 0 starts at 4; if row 0 holds blue tiles it moves to the next
					// row and starts at 18.
					startIndex = GeneralHelper.getRealValueForTile(tile, game.getJoker()) + rowStart - 1;
					groupColour = GeneralHelper.getColourForTile(tile, game.getJoker());
					writeIndex = startIndex;
				} else {
					writeIndex++;
				}
				// Past the last row, a new blank row of 14 is appended; it has no colour yet.
				if (rowStart >= tileList.size()) {
					addOneMiddlePerToList(tileList, 14);
					rowColour = -1;
				} else if (i == 0) {
					for (int q = 0; q < 14; q++) {
						Tile tileTmp = tileList.get(rowStart + q);
						if (!tileTmp.isTransparent()) {
							rowColour = GeneralHelper.getColourForTile(tileTmp, game.getJoker());
							break;
						}
					}
				}
				// Any occupied slot in the group's span, or a row of another colour, restarts the
				// search one row lower from the first tile.
				if (!tileList.get(writeIndex).isTransparent() || (rowColour != -1 && rowColour != groupColour)) {
					rowStart += 14;
					i = 0;
					continue l1;
				}
			}
			return startIndex;
		}
	}

	// Finds the first set block with enough empty slots for the group, growing the list when needed.
	private int getAvaliableSetIndexToWrite(List<Tile> tileList, List<Tile> groupList) {
		// Blocks are four slots with one blank between them, three per 14-slot row: 0 to 3, 5 to
		// 8, 10 to 13, then 14 onward. Example: with one set at 0 to 2, a new set skips to 5 and
		// the list grows from 4 to 9 slots.
		int setPlace = 0;
		for (int i = 0; i < groupList.size(); ) {
			if (setPlace >= tileList.size()) {
				int growBy;
				// Growth keeps the gaps: at a row start only the four block slots are added,
				// elsewhere the leading blank as well.
				if ((setPlace % 14) == 0) {
					growBy = 4;
				} else {
					growBy = 5;
				}
				addOneMiddlePerToList(tileList, growBy);
			}
			if (tileList.get(setPlace + i).isTransparent()) {
				i++;
			} else {
				int setShift;
				if (((setPlace + 4) % 14) == 0) {
					setShift = 4;
				} else {
					setShift = 5;
				}
				setPlace += setShift;
				i = 0;
			}
		}
		return setPlace;
	}

	/**
	 * Lists run places for one tile. An empty slot with a neighbour of the tile's colour, or any
	 * neighbour for a joker, is an add; a joker of the same colour there is a swap for a normal
	 * tile.
	 */
	public List<AvaliableOneTile> getAvaliableOneTileRunIndexToWrite(Tile tile) {
		List<Tile> tileList = imageAdapterMiddleNormal.getLstRunTiles();
		List<AvaliableOneTile> placeList = new ArrayList<>();
		int i, startIndex = tile.getTileType() == TileSet.TYPE_JOKER ? 0 : GeneralHelper.getRealValueForTile(tile, game.getJoker()) - 1;
		int colour = GeneralHelper.getColourForTile(tile, game.getJoker());
		// A normal tile is checked only in its own column of every row; a joker is checked in
		// every slot except the last of each row. Example: a 5 visits 4, 18, 32; a joker visits 0
		// to 12, then 14 to 26, and so on.
		for (i = startIndex; i < tileList.size(); i += tile.getTileType() == TileSet.TYPE_JOKER ? (i + 2) % 14 == 0 ? 2 : 1 : 14) {
			int before = i - 1;
			int after = i + 1;
			Tile beforeTile;
			Tile currentTile = tileList.get(i);
			if (before > 0) {
				beforeTile = tileList.get(before);
			} else {
				beforeTile = TileSet.createTransparentTile();
			}

			Tile afterTile;
			if (after < tileList.size()) {
				afterTile = tileList.get(after);
			} else {
				afterTile = TileSet.createTransparentTile();
			}
			if (currentTile.isTransparent() && ((!beforeTile.isTransparent() && (colour == GeneralHelper.getColourForTile(beforeTile, game.getJoker()) || tile.getTileType() == TileSet.TYPE_JOKER)) || (!afterTile.isTransparent() && (colour == GeneralHelper.getColourForTile(afterTile, game.getJoker()) || tile.getTileType() == TileSet.TYPE_JOKER)))) {
				placeList.add(new AvaliableOneTile(i, Okey101Constants.REPLACE_ADD.intValue(), 1, -1));
			} else {
				if ((currentTile.getTileType() == TileSet.TYPE_JOKER) && (tile.getTileType() != TileSet.TYPE_JOKER) && colour == GeneralHelper.getColourForTile(currentTile, game.getJoker())) {
					placeList.add(new AvaliableOneTile(i, Okey101Constants.REPLACE_CHANGE.intValue(), 1, -1));
				}
			}

		}
		return placeList;
	}

	/**
	 * Lists set places block by block, with the same stride as getAvaliableSetIndexToWrite. A
	 * block fits a normal tile while each non-joker tile there has its value and another colour;
	 * empty slots become adds and, for a normal tile, jokers become swaps, at indices offset by
	 * the run list size. A mismatch drops the places gathered so far and stops reading that block.
	 */
	public List<AvaliableOneTile> getAvaliableOneTileSetIndexToWrite(Tile tile) {
		List<AvaliableOneTile> placeList = new ArrayList<>();
		List<AvaliableOneTile> blockPlaces = new ArrayList<>();
		List<Tile> tileList = imageAdapterMiddleNormal.getLstSetTiles();
		int value = GeneralHelper.getRealValueForTile(tile, game.getJoker());
		int colour = GeneralHelper.getColourForTile(tile, game.getJoker());
		int shift = 0;
		for (int i = 0; i < tileList.size(); ) {
			for (int slot = i; slot <= i + 3; slot++) {
				Tile currentTile = tileList.get(slot);
				if (!currentTile.isTransparent() && tile.getTileType() != TileSet.TYPE_JOKER && currentTile.getTileType() != TileSet.TYPE_JOKER && (value != GeneralHelper.getRealValueForTile(currentTile, game.getJoker()) || (colour == GeneralHelper.getColourForTile(currentTile, game.getJoker())))) {
					blockPlaces.clear();
					break;
				}
				if (tile.getTileType() != TileSet.TYPE_JOKER && currentTile.getTileType() == TileSet.TYPE_JOKER) {
					blockPlaces.add(new AvaliableOneTile(slot + imageAdapterMiddleNormal.getLstRunTiles().size(), Okey101Constants.REPLACE_CHANGE.intValue(), 0, -1));
				} else if (currentTile.isTransparent()) {
					blockPlaces.add(new AvaliableOneTile(slot + imageAdapterMiddleNormal.getLstRunTiles().size(), Okey101Constants.REPLACE_ADD.intValue(), 0, -1));
				}
			}
			placeList.addAll(blockPlaces);
			if (((i + 4) % 14) == 0) {
				shift = 4;
			} else {
				shift = 5;
			}
			i += shift;
		}
		return placeList;
	}

	/**
	 * Lists pair places in blocks of two. Reading a block stops at a slot that is empty or holds
	 * another tile, and at once for a dragged joker; an equal joker there becomes a swap and an
	 * equal real tile lets the next slot be read, so only swaps are produced.
	 */
	public List<AvaliableOneTile> getAvaliableOneTilePairIndexToWrite(Tile tile) {
		List<AvaliableOneTile> placeList = new ArrayList<>();
		List<Tile> tileList = imageAdapterMiddlePair.getLstTiles();
		int value = GeneralHelper.getRealValueForTile(tile, game.getJoker());
		int colour = GeneralHelper.getColourForTile(tile, game.getJoker());
		int shift = 0;
		for (int i = 0; i < tileList.size(); ) {
			for (int slot = i; slot <= i + 1; slot++) {
				Tile currentTile = tileList.get(slot);
				if (!currentTile.isTransparent() && tile.getTileType() != TileSet.TYPE_JOKER && ((value == GeneralHelper.getRealValueForTile(currentTile, game.getJoker())) && (colour == GeneralHelper.getColourForTile(currentTile, game.getJoker())))) {
					if (currentTile.getTileType() == TileSet.TYPE_JOKER)
						placeList.add(new AvaliableOneTile(slot, Okey101Constants.REPLACE_CHANGE.intValue(), 0, -1));
					else
						continue;
				} else
					break;
			}
			// Stride is 3 from a row's first pair to its second and 2 to the next row, matching
			// rows of pair, blank, pair. Example: 0, 3, 5, 8, 10.
			if (((i + 2) % 5) == 0) {
				shift = 2;
			} else {
				shift = 3;
			}
			i += shift;
		}
		return placeList;
	}

	/**
	 * Lays one tile in a run slot by calling changeTile on the table's existing tile object, so
	 * the adapter list keeps the same entries. A joker takes the value of its column, index mod 14
	 * plus 1, and the colour of its left neighbour or, if that is blank, its right one. Example: a
	 * joker at index 18 stands for 5.
	 */
	public void addSelectedOneRunTileToMiddle(AvaliableOneTile avaliableOneTile, Tile tile) {
		int position = avaliableOneTile.getGridIndex();
		List<Tile> tileList = imageAdapterMiddleNormal.getLstRunTiles();
		Tile changeTile = tileList.get(position);
		changeTile.changeTile(tile);
		changeTile.setTransparent(false);

		if (tile.getTileType() == TileSet.TYPE_JOKER) {
			int before = position - 1,
					after = position + 1;
			Tile tBefore, tAfter;
			if (before > 0) {
				tBefore = tileList.get(before);
			} else {
				tBefore = TileSet.createTransparentTile();
			}

			if (after < tileList.size()) {
				tAfter = tileList.get(after);
			} else {
				tAfter = TileSet.createTransparentTile();
			}

			changeTile.setReplaceRealValue((avaliableOneTile.getGridIndex() % 14) + 1);
			changeTile.setReplaceColour(tBefore.isTransparent() ? GeneralHelper.getColourForTile(tAfter, game.getJoker()) : GeneralHelper.getColourForTile(tBefore, game.getJoker()));
		}
		// Removed from the game while it still holds the laid tile's data; the branch below then
		// rewrites it.
		game.removeTile(tile);
		// On a swap, the human's rack tile turns into the table's joker in place and a joker joins
		// the human's tile list, while for a computer a new joker tile is added to the game. On an
		// add, the human's rack slot is emptied.
		if (avaliableOneTile.getType() == Okey101Constants.REPLACE_CHANGE.intValue()) {
			if (game.getTurn() == game.getHumanPlayerTurn()) {
				tile.changeTile(game.getJoker());
				game.addTile(new Tile(game.getJoker().getColour(), game.getJoker().getValue()));
				imageAdapterHumanTilesMain.notifyDataSetChanged();
			} else {
				Tile realJoker = new Tile(game.getJoker().getColour(), game.getJoker().getValue());
				realJoker.setTileType(TileSet.TYPE_JOKER);
				Utility.replaceJoker(realJoker, game.getJoker());
				game.addTile(realJoker);
			}
		} else if (avaliableOneTile.getType() == Okey101Constants.REPLACE_ADD.intValue()) {
			if (game.getTurn() == game.getHumanPlayerTurn()) {
				tile.changeTile(TileSet.createTransparentTile());
				imageAdapterHumanTilesMain.notifyDataSetChanged();
			}
		}
		// Marks the table tile for its change animation, re-arms candidate search and clears the
		// highlight.
		changeTile.setIsChangedAnimation(true);
		isEnableMove = true;
		imageAdapterMiddleNormal.setClosestAvaliableOneTile(null);
		imageAdapterMiddleNormal.setBeforeClosestAvaliableOneTileIndex(-1);
		imageAdapterMiddleNormal.notifyDataSetChanged();
	}

	/**
	 * Set counterpart of the run version; the index arrives offset by the run list size and is
	 * converted back. A joker takes the value of its left neighbour or, if that is blank, its
	 * right one.
	 */
	public void addSelectedOneSetTileToMiddle(AvaliableOneTile avaliableOneTile, Tile tile) {
		int position = avaliableOneTile.getGridIndex() - imageAdapterMiddleNormal.getLstRunTiles().size();
		List<Tile> tileList = imageAdapterMiddleNormal.getLstSetTiles();
		Tile changeTile = tileList.get(position);
		changeTile.changeTile(tile);
		changeTile.setTransparent(false);
		if (tile.getTileType() == TileSet.TYPE_JOKER) {
			int before = position - 1,
					after = position + 1;
			Tile tBefore;
			if (before > 0) {
				tBefore = tileList.get(before);
			} else {
				tBefore = TileSet.createTransparentTile();
			}
			Tile tAfter;
			if (after < tileList.size()) {
				tAfter = tileList.get(after);
			} else {
				tAfter = TileSet.createTransparentTile();
			}
			changeTile.setReplaceRealValue(tBefore.isTransparent() ? GeneralHelper.getRealValueForTile(tAfter, game.getJoker()) : GeneralHelper.getRealValueForTile(tBefore, game.getJoker()));
			// Walks back up to three slots and drops each colour found there, in any order. Example:
			// colour 0 just before the slot and colour 1 before that leaves colour 2.
			int[] possibleColour = {TileSet.RED, TileSet.GREEN, TileSet.ORANGE, TileSet.BLACK};
			for (int i = before; i >= position - 3; i--) {
				possibleColour = ArrayUtils.removeElement(possibleColour, GeneralHelper.getColourForTile(tileList.get(i), game.getJoker()));
			}
			changeTile.setReplaceColour(possibleColour[0]);
		}
		game.removeTile(tile);
		if (avaliableOneTile.getType() == Okey101Constants.REPLACE_CHANGE.intValue()) {
			if (game.getTurn() == game.getHumanPlayerTurn()) {
				tile.changeTile(game.getJoker());
				game.addTile(new Tile(game.getJoker().getColour(), game.getJoker().getValue()));
				imageAdapterHumanTilesMain.notifyDataSetChanged();
			} else {
				Tile realJoker = new Tile(game.getJoker().getColour(), game.getJoker().getValue());
				realJoker.setTileType(TileSet.TYPE_JOKER);
				Utility.replaceJoker(realJoker, game.getJoker());
				game.addTile(realJoker);
			}
		} else if (avaliableOneTile.getType() == Okey101Constants.REPLACE_ADD.intValue()) {
			if (game.getTurn() == game.getHumanPlayerTurn()) {
				tile.changeTile(TileSet.createTransparentTile());
				imageAdapterHumanTilesMain.notifyDataSetChanged();
			}
		}

		changeTile.setIsChangedAnimation(true);
		isEnableMove = true;
		imageAdapterMiddleNormal.setClosestAvaliableOneTile(null);
		imageAdapterMiddleNormal.setBeforeClosestAvaliableOneTileIndex(-1);
		imageAdapterMiddleNormal.notifyDataSetChanged();
	}

	/**
	 * Lays a tile in a pair slot; only a swap rewrites the rack entry, since the pair finder
	 * offers no adds.
	 */
	public void addSelectedOnePairTileToMiddle(AvaliableOneTile avaliableOneTile, Tile tile) {
		int position = avaliableOneTile.getGridIndex();
		Tile changeTile = imageAdapterMiddlePair.getLstTiles().get(position);
		changeTile.changeTile(tile);
		changeTile.setTransparent(false);
		game.removeTile(tile);

		if (avaliableOneTile.getType() == Okey101Constants.REPLACE_CHANGE.intValue()) {
			if (game.getTurn() == game.getHumanPlayerTurn()) {
				tile.changeTile(game.getJoker());
				game.addTile(new Tile(game.getJoker().getColour(), game.getJoker().getValue()));
				imageAdapterHumanTilesMain.notifyDataSetChanged();
			} else {
				Tile realJoker = new Tile(game.getJoker().getColour(), game.getJoker().getValue());
				realJoker.setTileType(TileSet.TYPE_JOKER);
				Utility.replaceJoker(realJoker, game.getJoker());
				game.addTile(realJoker);
			}
		}

		changeTile.setIsChangedAnimation(true);
		imageAdapterMiddlePair.setClosestAvaliableOneTile(null);
		imageAdapterMiddlePair.setBeforeClosestAvaliableOneTileIndex(-1);
		imageAdapterMiddlePair.notifyDataSetChanged();
	}

	/**
	 * Picks the nearest candidate whose cell is on screen, measuring from the given point to the
	 * cell's horizontal centre and bottom edge, and stores each distance on its candidate.
	 * Example: point 300,900 and a 40 by 60 cell at 280,800 give dx 0 and dy 40, distance 40.
	 * Returns null when no candidate cell is visible.
	 */
	private AvaliableOneTile getClosestMiddleTileIndex(GridView gridView, List<AvaliableOneTile> avaliableOneTileList, int rawX, int rawY) {
		int[] pointXy = new int[2];
		double hypotenuse = -1;
		AvaliableOneTile closestNew = null;
		for (int i = 0; i < avaliableOneTileList.size(); i++) {
			AvaliableOneTile avaliableOneTile = avaliableOneTileList.get(i);
			if (avaliableOneTile.getGridIndex() >= gridView.getFirstVisiblePosition() && avaliableOneTile.getGridIndex() <= gridView.getLastVisiblePosition()) {
				View cellView = gridView.getChildAt(avaliableOneTile.getGridIndex() - gridView.getFirstVisiblePosition());
				if (cellView != null) {
					cellView.getLocationOnScreen(pointXy);
					int x = pointXy[0];
					int y = pointXy[1];
					double distance = Math.hypot(rawX - x - (cellView.getWidth() / 2), rawY - y - (cellView.getHeight()));
					avaliableOneTile.setHypotenuse(distance);
					if ((closestNew == null) || (hypotenuse > avaliableOneTile.getHypotenuse())) {
						hypotenuse = avaliableOneTile.getHypotenuse();
						closestNew = avaliableOneTile;
					}
				}
			}
		}
		return closestNew;
	}

	/**
	 * Lays the confirmed preview on the table and returns how many tiles it placed, which onClick
	 * uses as the open tile count. Normal groups go to the free set block or run row found by the
	 * placement helpers; pairs are appended to the pair list. The preview is emptied afterwards.
	 */
	private int addSelectedTilesToMiddle(boolean isPair) {
		SparseArray<OpenHandItem> groupList = getGroupList(imageAdapterOpenTransition.getLstTileOpenables());
		int count = 0;
		if (!isPair) {
			List<Tile> runTiles = imageAdapterMiddleNormal.getLstRunTiles();
			List<Tile> setTiles = imageAdapterMiddleNormal.getLstSetTiles();
			for (int i = 0; i < groupList.size(); i++) {
				// Keys run 0 to size minus 1 in order, so get(i) works as an index.
				OpenHandItem group = groupList.get(i);
				List<Tile> groupListTile = group.getGroupList();
				List<Tile> targetList = new ArrayList<>();
				int pos = 0;
				int type = group.getGroupType();
				switch (type) {
					case 0:
						pos = getAvaliableSetIndexToWrite(setTiles, groupListTile);
						targetList = setTiles;
						break;
					case 1:
						pos = getAvaliableRunIndexToWrite(runTiles, groupListTile);
						targetList = runTiles;
						break;
				}
				for (int y = 0; y < groupListTile.size(); y++) {
					Tile tile = groupListTile.get(y);
					tile.setIsChangedAnimation(true);
					// Writes the group's own tile objects into consecutive slots from pos; the
					// helper has grown the list to cover them.
					targetList.set(pos + y, tile);
				}
			}
			imageAdapterMiddleNormal.notifyDataSetChanged();
		} else {
			List<Tile> tileList = imageAdapterMiddlePair.getLstTiles();
			for (int i = 0; i < groupList.size(); i++) {
				for (int j = 0; j < groupList.get(i).getGroupList().size(); j++) {
					tileList.add(groupList.get(i).getGroupList().get(j));
				}
				// Adds the gap after the first pair of each row, whatever the table held before. From an
				// empty table the size goes 2 → 3, then 5, then 7 → 8, then 10, which keeps rows of pair,
				// gap, pair.
				if (tileList.size() % 5 == 2) {
					tileList.add(TileSet.createTransparentTile());
				}
			}
			imageAdapterMiddlePair.notifyDataSetChanged();
		}
		imageAdapterOpenTransition.getLstTileOpenables().clear();
		imageAdapterOpenTransition.notifyDataSetChanged();
		for (int i = 0; i < groupList.size(); i++) {
			count += groupList.get(groupList.keyAt(i)).getGroupList().size();
		}
		return count;
	}

	/**
	 * Moves selected to dest's screen position over five seconds while scaling it to dest's size;
	 * pivot 0,0 makes the scale grow from the same corner that x and y place.
	 */
	public void animateTile(View selected, View dest) {
		int[] pos = new int[2];
		dest.getLocationOnScreen(pos);
		selected.setPivotX(0);
		selected.setPivotY(0);
		selected.animate().x(pos[0]).y(pos[1]).scaleX((float) dest.getMeasuredWidth() / selected.getMeasuredWidth()).scaleY((float) dest.getMeasuredHeight() / selected.getMeasuredHeight()).setDuration(5000).start();
	}

	/**
	 * Same placement as addSelectedTilesToMiddle for groups chosen by another seat and passed in
	 * rather than read from the preview; it also empties the preview list and returns the tile
	 * count.
	 */
	public int addTilesToMiddleComputer(boolean isPair, SparseArray<OpenHandItem> groupList) {
		int count = 0;
		if (!isPair) {
			List<Tile> runTiles = imageAdapterMiddleNormal.getLstRunTiles();
			List<Tile> setTiles = imageAdapterMiddleNormal.getLstSetTiles();
			for (int i = 0; i < groupList.size(); i++) {
				OpenHandItem group = groupList.get(i);
				List<Tile> groupListTile = group.getGroupList();
				List<Tile> targetList = new ArrayList<>();
				int pos = 0;
				int type = group.getGroupType();
				switch (type) {
					case 0:
						pos = getAvaliableSetIndexToWrite(setTiles, groupListTile);
						targetList = setTiles;
						break;
					case 1:
						pos = getAvaliableRunIndexToWrite(runTiles, groupListTile);
						targetList = runTiles;
						break;
				}
				for (int y = 0; y < groupListTile.size(); y++) {
					Tile tile = groupListTile.get(y);
					tile.setIsChangedAnimation(true);
					targetList.set(pos + y, tile);
				}
			}
			imageAdapterMiddleNormal.notifyDataSetChanged();
		} else {
			List<Tile> tileList = imageAdapterMiddlePair.getLstTiles();
			for (int i = 0; i < groupList.size(); i++) {
				OpenHandItem group = groupList.get(i);
				for (int j = 0; j < group.getGroupList().size(); j++) {
					tileList.add(groupList.get(i).getGroupList().get(j));
				}
				if (tileList.size() % 5 == 2) {
					tileList.add(TileSet.createTransparentTile());
				}
			}
			imageAdapterMiddlePair.notifyDataSetChanged();
		}
		imageAdapterOpenTransition.getLstTileOpenables().clear();
		imageAdapterOpenTransition.notifyDataSetChanged();
		for (int i = 0; i < groupList.size(); i++) {
			count += groupList.get(groupList.keyAt(i)).getGroupList().size();
		}
		return count;
	}

	/**
	 * Builds a send intent for feedback: address and subject from resources, a body of the stock
	 * text and version details, then the human's tiles and the joker. If that last part fails, the
	 * body goes out without it; the error dialog appends the stack trace.
	 */
	public Intent getFeedbackMailIntent() {
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.putExtra(Intent.EXTRA_EMAIL,
				new String[] { getResString(R.string.mail_to) });
		emailIntent.putExtra(Intent.EXTRA_SUBJECT,
				getResString(R.string.mail_subject));
		StringBuilder body = new StringBuilder();
		body.append(getResString(R.string.mail_body));
		String verName = "";
		try {
			verName = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		body.append(GeneralHelper.generateMailBody(verName));
		try {
			body.append("\nHP => " + humanPlayer.getTileList().toString());
			body.append("\nJ => " + game.getJoker().toString());
		} catch (Exception e){

		}
		emailIntent.putExtra(Intent.EXTRA_TEXT, body.toString());
		emailIntent.setType("message/rfc822");
		return emailIntent;
	}

	private String getResString(int id) {
		Resources res = getResources();
		return res.getString(id);
	}

	/**
	 * A tap on a rack tile toggles it between the joker image and the blank piece, marking it
	 * inverted; a tap on the left pile with a provisional tile undoes the take.
	 */
	private class SingleTapUp extends GestureDetector.SimpleOnGestureListener
	{
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			Log.i("ACME_OKEY101", "onSingleTapUp");
			int px = (int) e.getX();
			int py = (int) e.getY();
			int rawX=(int) e.getRawX();
			int rawY=(int) e.getRawY();
			if (gridViewHitRectOffSet.contains(rawX, rawY) && !lastSelectedOutOfGrid) {
				Log.i("ACME_OKEY101", "gridViewHitRect.contains(px, py) && !lastSelectedOutOfGrid - SingleTapUp");
				int position = ViewUtility.getSelectedPosition(gridViewMain, px, py);
				if (ViewUtility.getSelectedView(gridViewMain, position) != null) {
					if (!ViewUtility.getSelectedView(gridViewMain, position).getTile().isTransparent()) {
						if (ViewUtility.getSelectedView(gridViewMain, position).getTile().isInverted()) {
							ViewUtility.getSelectedView(gridViewMain, position).setImageResource(game.getJoker().getImage());
							ViewUtility.getSelectedView(gridViewMain, position).getTile().setImage(game.getJoker().getImage());
							ViewUtility.getSelectedView(gridViewMain, position).getTile().setInverted(false);
						} else {
							// Only a tile whose image equals the joker's is turned blank; a blank
							// one is restored from the joker's image.
							if (game.getJoker().getImage() == ViewUtility.getSelectedView(gridViewMain, position).getTile().getImage()) {
								ViewUtility.getSelectedView(gridViewMain, position).setImageResource(Okey101Constants.CLEAR_PIECE);
								ViewUtility.getSelectedView(gridViewMain, position).getTile().setImage(Okey101Constants.CLEAR_PIECE);
								ViewUtility.getSelectedView(gridViewMain, position).getTile().setInverted(true);
							}
						}
						imageAdapterHumanTilesMain.notifyDataSetChanged();
					} else lastSelected = null;
				} else lastSelected = null;
			} else if (tileOp3DiscardedTileHitRect.contains(rawX, rawY)) {
				if (game.getPlayers().get(game.getHumanPlayerTurn()).isUserGetTileFromLeftGround()) {
					Log.i("ACME_OKEY101", "Keep calm down and move left back dude");
					setBackLeftTileClick();
				}
			}
			return super.onSingleTapUp(e);
		}
	}

	/**
	 * Volume keys change the SoundManager's volume and are consumed; other keys take the default
	 * path.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			soundManager.increaseVolume();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			soundManager.decreaseVolume();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onShake() {
		Log.i("ACME_OKEY101", "-------------------- onShake() -------------------");
	}

	/**
	 * Returns null once the activity that set it has been destroyed.
	 */
	public static Context getContext() {
		return CONTEXT;
	}

	/**
	 * When asked, overwrites the save file with CLEAR before finishing; write failures are
	 * ignored.
	 */
	public void finish(boolean isSave){
		if (isSave) {
			try {
				FileOutputStream fos = openFileOutput(FILENAME,
						Context.MODE_PRIVATE);
				fos.write("CLEAR".getBytes());
				fos.close();
			} catch (Exception e) {
			}
		}
		finish();
	}

    /**
     * Backs out one layer at a time: the finish screen closes and finishes the round, the opening
     * preview returns to the table without laying anything, and only from the table does a
     * confirmation dialog appear. Yes leaves through the default back handling unless the activity
     * is already finishing.
     */
    @Override
    public void onBackPressed() {
        if (gamefinish_layout.getVisibility() == View.VISIBLE){
            closeGameFinishView();
        }
        else if (handopen_layout.getVisibility() == View.VISIBLE) {
            handopen_layout.setVisibility(View.GONE);
			gamescreen_layout.setVisibility(View.VISIBLE);
        } else {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_exit);
            Button btnYes = (Button) (dialog.findViewById(R.id.exit_positive));
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (!Okey101GameScreen.this.isFinishing()) {
                        Okey101GameScreen.super.onBackPressed();
                    }
                }
            });
            Button btnNo = (Button) (dialog.findViewById(R.id.exit_negative));
            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.show();
        }
    }

	/**
	 * Handles the two open buttons, which validate and call checkHandOpened, the preview's confirm
	 * button, which lays the groups, and the preview's back button.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		int countTile = 0;
		boolean isFound = false;
		List<TileOpenable> tileOpenables;
		if (id == buttonOpenHandNormal.getId()) {
			// The confirm button's image follows the chosen mode.
			buttonGameFinishOpenHand.setImageResource(R.drawable.button_open_hand_normal_pressed);
			HumanPlayer player = ((HumanPlayer) (game.getPlayers().get(game.getHumanPlayerTurn())));
			if (game.getTurn() == game.getHumanPlayerTurn()) {
				boolean isError = false;
				String message = "";
				if (!discardAllowed) {
					message = getResources().getString(R.string.draw_tile);
					YoYo.with(Techniques.Shake).playOn(tileStackView);
					YoYo.with(Techniques.Shake).playOn(tileOp3Discarded);
					isError = true;
				} else if (player.isPairOpened()) {
					message = getResources().getString(R.string.not_suitable_tofinish_pair_after_normal);
					isError = true;
				}
				if (isError) {
					GeneralHelper.showRedToast(getApplicationContext(), message);
				} else {
					openState = "NORMAL";
					checkHandOpened(player.isHandOpened(), false);
				}
			}
		} else if (id == buttonOpenHandPair.getId()) {
			buttonGameFinishOpenHand.setImageResource(R.drawable.button_open_hand_twin_pressed);
			HumanPlayer player = ((HumanPlayer) (game.getPlayers().get(game.getHumanPlayerTurn())));
			if (game.getTurn() == game.getHumanPlayerTurn()) {
				boolean isError = false;
				String message = "";
				boolean otherPlayerOpenedPairHand = false;
				for (Player p : game.getPlayers()) {
					if (p.isPairOpened()) {
						otherPlayerOpenedPairHand = true;
						break;
					}
				}
				if (!discardAllowed) {
					message = getResources().getString(R.string.draw_tile);
					YoYo.with(Techniques.Shake).playOn(tileStackView);
					YoYo.with(Techniques.Shake).playOn(tileOp3Discarded);
					isError = true;
				} else if (player.isNormalOpened() && !otherPlayerOpenedPairHand) {
					message = getResources().getString(R.string.not_suitable_tofinish_normal_after_pair);
					isError = true;
				}
				if (isError) {
					GeneralHelper.showRedToast(getApplicationContext(), message);
				} else {
					openState = "PAIR";
					checkHandOpened(player.isHandOpened(), true);
				}
			}
		} else if (id == buttonGameFinishOpenHand.getId()) {
			HumanPlayer player = ((HumanPlayer) (game.getPlayers().get(game.getHumanPlayerTurn())));
			tileOpenables = imageAdapterOpenTransition.getLstTileOpenables();
			for (TileOpenable tileOpenable : tileOpenables) {
				if (!tileOpenable.isTransparent() && tileOpenable.isReadyForOpen()) {
					if (player.isUserGetTileFromLeftGround()) {
						if (!isFound) {
							if (tileOpenable.equals(tileGetFromLeft)) {
								isFound = true;
							}
						}
					}
					countTile++;
				}
			}
			if (player.isUserGetTileFromLeftGround() && !isFound) {
				GeneralHelper.showRedToast(Okey101GameScreen.this, getResources().getString(R.string.not_suitable_tofinish_left));
			} else {
				int minPointTmp = (openState.equalsIgnoreCase("NORMAL") ? game.getMinOpenPoint() : game.getMinPairCount());
				int valueTmp = (openState.equalsIgnoreCase("NORMAL") ? selectedTotalValue : selecetedPairCount);
				boolean isNormalTmp = openState.equalsIgnoreCase("NORMAL");
				if (!game.anyPlayerOpenedHand() && countTile == ScoreBoard101.MAX_OPEN_TILE_COUNT) {
					setScoreListViewsVisibility(false);
					if (player.isUserGetTileFromLeftGround()) {
						openUserHand();
					}
					closeOpenableView();
					// The rack removal must come before addSelectedTilesToMiddle, which empties
					// the preview list both of them read.
					removeSelectedTilesFromMainGrid();
					int laidTileCount = addSelectedTilesToMiddle(!isNormalTmp);
					player.setOpenTileCount(laidTileCount);
					player.setOneShotFinished(true);
					player.setNormalOpened(isNormalTmp);
					player.setPairOpened(!isNormalTmp);
					setOpenState(game.getHumanPlayerTurn(), !isNormalTmp);
				} else if (player.isHandOpened() || valueTmp >= minPointTmp) {
					setScoreListViewsVisibility(false);
					if (player.isUserGetTileFromLeftGround()) {
						openUserHand();
					}
					closeOpenableView();
					removeSelectedTilesFromMainGrid();
					int laidTileCount = addSelectedTilesToMiddle(!isNormalTmp);
					// An opened player adds to the open count; a first opening sets it and records
					// the mode and label.
					if (player.isHandOpened()) {
						player.setOpenTileCount(player.getOpenTileCount() + laidTileCount);
					} else if (!player.isHandOpened() && valueTmp >= minPointTmp) {
						player.setOpenTileCount(laidTileCount);
						player.setNormalOpened(isNormalTmp);
						player.setPairOpened(!isNormalTmp);
						setOpenState(game.getHumanPlayerTurn(), !isNormalTmp);
					}
				} else {
					GeneralHelper.showRedToast(getApplicationContext(), getResources().getString((openState.equalsIgnoreCase("NORMAL") ? R.string.not_suitable_tofinish : R.string.not_suitable_tofinish_pair)));
				}
			}
		} else if (id == buttonGameFinishBack.getId()) {
			onBackPressed();
		}
	}

	public void clearOpenStates() {
		txtUserOpenState.setText("");
		txtOp1OpenState.setText("");
		txtOp2OpenState.setText("");
		txtOp3OpenState.setText("");
	}

	/**
	 * Labels the seat's open state with the pairs or sets acronym; seats outside 0 to 3 are
	 * ignored.
	 */
	public void setOpenState(int playerTurn, boolean isPair) {
		String result = isPair ? getString(R.string.acronymPair) : getString(R.string.acronymSets);
		switch (playerTurn) {
			case 0:
				txtUserOpenState.setText(result);
				break;
			case 1:
				txtOp1OpenState.setText(result);
				break;
			case 2:
				txtOp2OpenState.setText(result);
				break;
			case 3:
				txtOp3OpenState.setText(result);
				break;
		}
	}

	/**
	 * When signed in: shows the player's first name, loads the rank for both leaderboards, which
	 * chains into loading their top scores, shows the badge of an unlocked rank achievement, and
	 * sets where Play Games popups appear.
	 */
	@Override
	public void onConnected(Bundle connectionHint) {
		super.onConnected(connectionHint);

		if (getApiClient() != null && getApiClient().isConnected()) {
			String currentPlayerName = getUserName();
			if(currentPlayerName!=null){
				txtUserName.setText(currentPlayerName);
			}
			loadCurrentUserScoreOfLeaderBoardForAllTime(R.string.leaderboard_top_game_winners);
			loadCurrentUserScoreOfLeaderBoardForAllTime(R.string.leaderboard_top_hand_winners);
			Games.Achievements.load(getApiClient(), false).setResultCallback(new AchievementLoad(PROCESS_TYPE.LOAD_IMAGE));
			Games.setViewForPopups(getApiClient(), findViewById(R.id.gps_popup_up));
		}
	}

	/**
	 * Returns the display name up to the first space, the whole name when it has none, or null
	 * when there is no current player.
	 */
	public String getUserName() {
		if (Games.Players.getCurrentPlayer(getApiClient()) != null) {
			int indexSpace = Games.Players.getCurrentPlayer(getApiClient()).getDisplayName().indexOf(" ");
			if (indexSpace != -1 && Games.Players.getCurrentPlayer(getApiClient()).getDisplayName().length() >= indexSpace) {
				return Games.Players.getCurrentPlayer(getApiClient()).getDisplayName().substring(0, indexSpace);
			} else {
				return Games.Players.getCurrentPlayer(getApiClient()).getDisplayName();
			}
		} else {
			return null;
		}
	}

	/**
	 * Adds a non-selectable header to the matching leaderboard list.
	 */
	private void addHeaderViewToScoreList(int leaderboardId) {
		LayoutInflater inflater = getLayoutInflater();
		TextView headerView = null;
		if (leaderboardId == R.string.leaderboard_top_game_winners) {
			headerView = (TextView) inflater.inflate(R.layout.score_list_header, listViewTopScoresGame, false);
			headerView.setText(getResources().getString(R.string.score_header_game));
			listViewTopScoresGame.addHeaderView(headerView, null, false);
		} else if (leaderboardId == R.string.leaderboard_top_hand_winners){
			headerView = (TextView) inflater.inflate(R.layout.score_list_header, listViewTopScoresHand, false);
			headerView.setText(getResources().getString(R.string.score_header_hand));
			listViewTopScoresHand.addHeaderView(headerView, null, false);
		}
		headerView.setTypeface(faceBold);
	}

	/**
	 * Fills a leaderboard list in two steps: the top three all-time public scores, then the scores
	 * around the player with ranks 1 to 3 skipped. A dotted row goes between them while this
	 * board's flag is set; it is cleared when fewer than three top scores exist or rank 4 is among
	 * the centred scores. The list is shown only while nobody has opened.
	 */
	private void loadTop5Scores(final int leaderBoardId) {
		final ArrayList<ScoreItemGameServices> arrayListScoresAll = new ArrayList<>();
		final ArrayList<ScoreItemGameServices> arrayListScoresCenter = new ArrayList<>();
		try {
			if (isSignedIn()) {
				PendingResult<Leaderboards.LoadScoresResult> pendingResultTS = Games.Leaderboards.loadTopScores(getApiClient(), getString(leaderBoardId), LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC, 3);
				pendingResultTS.setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
					@Override
					public void onResult(Leaderboards.LoadScoresResult loadScoresResult) {
						for (LeaderboardScore score : loadScoresResult.getScores()) {
							Log.i("ACME_OKEY101","TS - Name: " + score.getScoreHolderDisplayName() + " Score: " + score.getRank());
							ScoreItemGameServices scoreItem = new ScoreItemGameServices();
							scoreItem.setRank(score.getRank());
							scoreItem.setName(score.getScoreHolderDisplayName());
							scoreItem.setScore(score.getRawScore());
							scoreItem.setDotState(false);
							arrayListScoresAll.add(scoreItem);
						}
						if (loadScoresResult.getScores().getCount() < 3) {
							if (leaderBoardId == R.string.leaderboard_top_game_winners) {
								scoreListDotStateGame = false;
							} else if (leaderBoardId == R.string.leaderboard_top_hand_winners) {
								scoreListDotStateHand = false;
							}
						}
						if (isSignedIn()) {
							try {
								PendingResult<Leaderboards.LoadScoresResult> pendingResultPCS = Games.Leaderboards.loadPlayerCenteredScores(getApiClient(), getString(leaderBoardId), LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC, 3, true);
								pendingResultPCS.setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
									@Override
									public void onResult(Leaderboards.LoadScoresResult loadScoresResult) {
										for (LeaderboardScore score : loadScoresResult.getScores()) {
											Log.i("ACME_OKEY101","PCS - Name: " + score.getScoreHolderDisplayName() + " Score: " + score.getRank());
											// Example: a player ranked 10 sees ranks 1 to 3, the
											// dots, then the centred ranks; if rank 4 is among the
											// centred scores, as it may be for a player ranked 5,
											// the dots are dropped.
											if (score.getRank() == 1 || score.getRank() == 2 || score.getRank() == 3) {
												continue;
											} else if (score.getRank() == 4) {
												if (leaderBoardId == R.string.leaderboard_top_game_winners) {
													scoreListDotStateGame = false;
												} else if (leaderBoardId == R.string.leaderboard_top_hand_winners) {
													scoreListDotStateHand = false;
												}
											}
											ScoreItemGameServices scoreItem = new ScoreItemGameServices();
											scoreItem.setRank(score.getRank());
											scoreItem.setName(score.getScoreHolderDisplayName());
											scoreItem.setScore(score.getRawScore());
											scoreItem.setDotState(false);
											arrayListScoresCenter.add(scoreItem);
										}
										if (leaderBoardId == R.string.leaderboard_top_game_winners) {
											if (scoreListDotStateGame) {
												ScoreItemGameServices scoreItem = new ScoreItemGameServices();
												scoreItem.setDotState(true);
												arrayListScoresAll.add(scoreItem);
											}
										} else if (leaderBoardId == R.string.leaderboard_top_hand_winners) {
											if (scoreListDotStateHand) {
												ScoreItemGameServices scoreItem = new ScoreItemGameServices();
												scoreItem.setDotState(true);
												arrayListScoresAll.add(scoreItem);
											}
										}
										if (arrayListScoresCenter.size() > 0) {
											arrayListScoresAll.addAll(arrayListScoresCenter);
										}
										// Each result's score buffer is closed after it has been
										// read.
										loadScoresResult.getScores().close();
										if (arrayListScoresAll.size() > 0) {
											TopScoresAdapter topScoresAdapter = new TopScoresAdapter(Okey101GameScreen.this, arrayListScoresAll);
											if (leaderBoardId == R.string.leaderboard_top_game_winners && !game.anyPlayerOpenedHand()) {
												listViewTopScoresGame.setAdapter(topScoresAdapter);
												listViewTopScoresGame.setVisibility(View.VISIBLE);
											} else if (leaderBoardId == R.string.leaderboard_top_hand_winners && !game.anyPlayerOpenedHand()){
												listViewTopScoresHand.setAdapter(topScoresAdapter);
												listViewTopScoresHand.setVisibility(View.VISIBLE);
											}
										}
									}
								});
							} catch (SecurityException e2) {
								e2.printStackTrace();
							}
						}
						loadScoresResult.getScores().close();
					}
				});
			} else {
				// Not signed in: the list stays hidden.
				if (leaderBoardId == R.string.leaderboard_top_game_winners) {
					listViewTopScoresGame.setVisibility(View.GONE);
				} else if (leaderBoardId == R.string.leaderboard_top_hand_winners) {
					listViewTopScoresHand.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			// Any failure hides the list.
			Log.e("ACME_OKEY101", "loadTop5Scores Exception: " + e.toString());
			if (leaderBoardId == R.string.leaderboard_top_game_winners){
				listViewTopScoresGame.setVisibility(View.GONE);
			} else if (leaderBoardId == R.string.leaderboard_top_hand_winners) {
				listViewTopScoresHand.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Sets the dotted-row flag from the player's all-time rank: ranks 1 and 2 clear it, any other
	 * rank sets it, and a missing or failed result clears it. It then loads the top scores, so the
	 * flag is decided before they are built.
	 */
	public void loadCurrentUserScoreOfLeaderBoardForAllTime(final int leaderBoardId) {
		Log.i("ACME_OKEY101", "loadCurrentUserScoreOfLeaderBoardForAllTime");
		try {
			if (getApiClient() != null && getApiClient().isConnected()) {
				PendingResult<Leaderboards.LoadPlayerScoreResult> pr = Games.Leaderboards
						.loadCurrentPlayerLeaderboardScore(getApiClient(), getString(leaderBoardId), LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC);
				pr.setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
					@Override
					public void onResult(Leaderboards.LoadPlayerScoreResult loadPlayerScoreResult) {
						Log.i("ACME_OKEY101", "loadCurrentUserScoreOfLeaderBoardForAllTime - onResult");
						if (isScoreNotNull(loadPlayerScoreResult)) {
							if (isScoreResultValid(loadPlayerScoreResult)) {
								Log.i("ACME_OKEY101", "loadCurrentUserScoreOfLeaderBoardForAllTime - onResult: score is valid");
								long rank = loadPlayerScoreResult.getScore().getRank();
								Log.i("ACME_OKEY101", "loadCurrentUserScoreOfLeaderBoardForAllTime: getRank is " + rank);
								if (rank != 1 && rank != 2) {
									if (leaderBoardId == R.string.leaderboard_top_game_winners) {
										scoreListDotStateGame = true;
									} else if (leaderBoardId == R.string.leaderboard_top_hand_winners) {
										scoreListDotStateHand = true;
									}
								} else {
									if (leaderBoardId == R.string.leaderboard_top_game_winners) {
										scoreListDotStateGame = false;
									} else if (leaderBoardId == R.string.leaderboard_top_hand_winners) {
										scoreListDotStateHand = false;
									}
								}
							} else {
								if (leaderBoardId == R.string.leaderboard_top_game_winners) {
									scoreListDotStateGame = false;
								} else if (leaderBoardId == R.string.leaderboard_top_hand_winners) {
									scoreListDotStateHand = false;
								}
							}
						} else {
							if (leaderBoardId == R.string.leaderboard_top_game_winners) {
								scoreListDotStateGame = false;
							} else if (leaderBoardId == R.string.leaderboard_top_hand_winners) {
								scoreListDotStateHand = false;
							}
						}
						loadTop5Scores(leaderBoardId);
					}
				});
			}
		} catch (Exception e) {
			Log.e("ACME_OKEY101", "loadCurrentUserScoreOfLeaderBoardForToday Exception: " + e.toString());
		}
	}

	/**
	 * Adds scoreSend to the player's all-time leaderboard total by reading the current score and
	 * submitting the sum; with no score yet and a network, it submits scoreSend alone.
	 * Non-positive amounts and a disconnected client do nothing. Example: a total of 7 plus 1
	 * submits 8.
	 */
	public void submitScoreToLeaderBoard(final int leaderBoardId, final int scoreSend) {
		Log.i("ACME_OKEY101", "loadScoreOfLeaderBoard");
		globalLeaderBoardId = leaderBoardId;
		try {
			if (getApiClient() != null && getApiClient().isConnected() && scoreSend > 0) {
				PendingResult<Leaderboards.LoadPlayerScoreResult> pr = Games.Leaderboards
						.loadCurrentPlayerLeaderboardScore(getApiClient(), getString(leaderBoardId), LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC);
				pr.setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
					@Override
					public void onResult(Leaderboards.LoadPlayerScoreResult loadPlayerScoreResult) {
						Log.i("ACME_OKEY101", "loadCurrentPlayerLeaderboardScore - onResult");
						if (isScoreNotNull(loadPlayerScoreResult)) {
							Log.i("ACME_OKEY101", "loadCurrentPlayerLeaderboardScore - onResult: score is not null");
							if(isScoreResultValid(loadPlayerScoreResult)){
								Log.i("ACME_OKEY101", "loadCurrentPlayerLeaderboardScore - onResult: score is valid");
								long score = loadPlayerScoreResult.getScore().getRawScore();
								Log.i("ACME_OKEY101", "loadCurrentPlayerLeaderboardScore: score is " + score);
								Games.Leaderboards.submitScoreImmediate(getApiClient(), getString(globalLeaderBoardId), (score + scoreSend));
							} else {
								Log.i("ACME_OKEY101", "loadCurrentPlayerLeaderboardScore - onResult: score is not valid");
							}
						}else {
							Log.i("ACME_OKEY101", "loadCurrentPlayerLeaderboardScore - onResult: score is null");
							if (GeneralHelper.isNetworkAvailable(Okey101GameScreen.this)){
								Games.Leaderboards.submitScoreImmediate(getApiClient(), getString(globalLeaderBoardId), (scoreSend));
							} else {
								Log.i("ACME_OKEY101", "loadCurrentPlayerLeaderboardScore - onResult: score is null & no internet connection");
							}
						}
					}
				});
			}
		} catch (Exception e) {
			Log.e("ACME_OKEY101", "loadScoreOfLeaderBoard Exception: " + e.toString());
		}
	}

	/**
	 * True only when both the result and its score exist.
	 */
	private boolean isScoreNotNull(Leaderboards.LoadPlayerScoreResult loadPlayerScoreResult){
		if (loadPlayerScoreResult != null && loadPlayerScoreResult.getScore() != null){
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True when the result's status is STATUS_OK.
	 */
	private boolean isScoreResultValid(Leaderboards.LoadPlayerScoreResult loadPlayerScoreResult){
		if (loadPlayerScoreResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK){
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Unlocks the achievement only when connected; failures are logged.
	 */
	public void unlockAchievements(String achievementID){
		try {
			if(getApiClient()!=null && getApiClient().isConnected()){
				Games.Achievements.unlock(getApiClient(), achievementID);
			} else {
				Log.i("ACME_OKEY101", "getApiClient() return null or not connected");
			}
		} catch (Exception e){
			Log.e("ACME_OKEY101", "unlockAchievements Exception: " + e.toString());
		}
	}

	/**
	 * Adds one step to a rank achievement; for every fifth result whose status is 3003 or
	 * STATUS_OK, achievements are reloaded to refresh the badge.
	 */
	public void incrementMilitaryRank(final String achievementID){
		try {
			if(getApiClient()!=null && getApiClient().isConnected()){
				Log.i("ACME_OKEY101", "Achievement is icremenented. ID is " + achievementID);
				Games.Achievements.incrementImmediate(getApiClient(), achievementID,1).setResultCallback(new ResultCallback<Achievements.UpdateAchievementResult>() {
					@Override
					public void onResult(Achievements.UpdateAchievementResult updateAchievementResult) {
						Log.i("ACME_OKEY101","Status Code: " + updateAchievementResult.getStatus().getStatusCode());
						if (imageDownloadCount % 5 == 0) {
							if (updateAchievementResult.getStatus().getStatusCode() == 3003 || updateAchievementResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
								Games.Achievements.load(getApiClient(), false).setResultCallback(new AchievementLoad(PROCESS_TYPE.LOAD_IMAGE));
							}
						}
						imageDownloadCount++;
					}
				});
				Log.i("ACME_OKEY101", "getApiClient() return null or not connected");
			}
		} catch (Exception e){
			Log.e("ACME_OKEY101", "incrementMilitaryRank Exception: " + e.toString());
		}
	}

	/**
	 * INCREMENT advances a locked rank achievement; LOAD_IMAGE shows the badge of an unlocked one.
	 */
	public enum PROCESS_TYPE {
		INCREMENT, LOAD_IMAGE
	}

	/**
	 * Achievement load callback that runs the process chosen at construction.
	 */
	class AchievementLoad implements ResultCallback<Achievements.LoadAchievementsResult> {

		public PROCESS_TYPE processType;

		public AchievementLoad(PROCESS_TYPE processType) {
			this.processType = processType;
		}

		@Override
		public void onResult(final Achievements.LoadAchievementsResult achievementsResult) {
			Log.i("ACME_OKEY101", "AchievementLoad - onResult");
			if (processType.equals(PROCESS_TYPE.INCREMENT)) {
				sendActiveIncrementValue(achievementsResult);
			} else if (processType.equals(PROCESS_TYPE.LOAD_IMAGE)) {
				setAchievementImage(achievementsResult);
			}
		}

		/**
		 * Walks the incremental achievements in buffer order and increments the first of the 22
		 * rank achievements that is not unlocked, at most one per call; the buffer is closed
		 * afterwards.
		 */
		public void sendActiveIncrementValue(final Achievements.LoadAchievementsResult achievementsResult) {
			final AchievementBuffer buffer = achievementsResult.getAchievements();
			for (final Achievement a : buffer) {
				if (a.getType() == Achievement.TYPE_INCREMENTAL) {
					Log.i("ACME_OKEY101","AchievementLoad - TYPE_INCREMENTAL");

					boolean isMilitaryRank = false;

					if (a.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_private)) ||
							a.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_private_first_class)) ||
							a.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_corporal)) ||
							a.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_sergeant)) ||
							a.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_staff_sergeant)) ||
							a.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_sergeant_first_class)) ||
							a.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_master_sergeant)) ||
							a.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_first_sergeant)) ||
							a.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_sergeant_major)) ||
							a.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_command_sergeant_major)) ||
							a.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_sergeant_major_of_the_army)) ||
							a.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_second_lieutenant)) ||
							a.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_first_lieutenant)) ||
							a.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_captain)) ||
							a.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_major)) ||
							a.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_lieutenant_colonel)) ||
							a.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_colonel)) ||
							a.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_brigadier_general)) ||
							a.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_major_general)) ||
							a.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_lieutenant_general)) ||
							a.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_general)) ||
							a.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_general_of_the_army))
							){
						isMilitaryRank = true;
					}

					if (isMilitaryRank && a.getState() != Achievement.STATE_UNLOCKED) {
						Log.i("ACME_OKEY101","AchievementLoad - STATE_UNLOCKED");
						incrementMilitaryRank(a.getAchievementId());
						break;
					}
				}
			}
			buffer.close();
		}

		/**
		 * Walks the incremental achievements in buffer order and loads the unlocked image of the
		 * first unlocked rank achievement into the badge view; buffer order, not the order the ids
		 * are listed in, decides which one is shown.
		 */
		public void setAchievementImage(final Achievements.LoadAchievementsResult achievementsResult) {
			final AchievementBuffer buffer = achievementsResult.getAchievements();
			for (final Achievement a : buffer) {
				if (a.getType() == Achievement.TYPE_INCREMENTAL) {
					Log.i("ACME_OKEY101","AchievementLoad - TYPE_INCREMENTAL");
					boolean isMilitaryRank = false;
					if (a.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_general_of_the_army)) ||
							a.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_general)) ||
							a.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_lieutenant_general)) ||
							a.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_major_general)) ||
							a.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_brigadier_general)) ||
							a.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_colonel)) ||
							a.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_lieutenant_colonel)) ||
							a.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_major)) ||
							a.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_captain)) ||
							a.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_first_lieutenant)) ||
							a.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_second_lieutenant)) ||
							a.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_sergeant_major_of_the_army)) ||
							a.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_command_sergeant_major)) ||
							a.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_sergeant_major)) ||
							a.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_first_sergeant)) ||
							a.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_master_sergeant)) ||
							a.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_sergeant_first_class)) ||
							a.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_staff_sergeant)) ||
							a.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_sergeant)) ||
							a.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_corporal)) ||
							a.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_private_first_class)) ||
							a.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_private))
							) {
						isMilitaryRank = true;
					}
					if (isMilitaryRank && a.getState() == Achievement.STATE_UNLOCKED) {
						Log.i("ACME_OKEY101", "AchievementLoad - STATE_UNLOCKED");
						Picasso.get().load(a.getUnlockedImageUri()).into(imageViewActiveAchievement);
						break;
					}
				}
			}
			buffer.close();
		}

	}
}
