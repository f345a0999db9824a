/*
 * Runs a four-seat game of tile rummy. The constructor seats one human and three computer players,
 * and playRound drives each hand through setupRound (clear the board, build the bank, pick the
 * face-up tile and joker, deal), then startRound and passTurn. Players call back into nextTurn,
 * drawTileFromBank, drawTileFromPreviousPlayer, removeTile and addTile, which all act on whichever
 * seat `turn` names. Game state changes on the caller's thread, while screen updates go to
 * short-lived threads that may sleep and then post to the UI thread through a view. When the bank
 * runs out, penalties are scored; finishRound then either shows the champions dialog or deals the
 * next hand.
 */
package tr.com.privelia.mobile.android.okey101.engine;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import tr.com.privelia.mobile.android.okey101.Okey101GameScreen;
import tr.com.privelia.mobile.android.okey101.R;
import tr.com.privelia.mobile.android.okey101.accelerometer.AccelerometerManager;
import tr.com.privelia.mobile.android.okey101.adapters.PenaltyAdapter;
import tr.com.privelia.mobile.android.okey101.model.AnalyticsEvents;
import tr.com.privelia.mobile.android.okey101.model.ScoreItem;
import tr.com.privelia.mobile.android.okey101.util.ClientPreferences;
import tr.com.privelia.mobile.android.okey101.util.GeneralHelper;
import tr.com.privelia.mobile.android.okey101.util.Okey101Constants;
import tr.com.privelia.mobile.android.okey101.view.CustomizeDialog;
import tr.com.privelia.mobile.android.okeybanko.helper.AnalyticsHelper;


/**
 * Serializable, but gameView is transient, so a deserialized instance has no screen reference
 * until one is assigned again.
 */
public class Game implements Serializable {
    private static final long serialVersionUID = 4945725516071776243L;
    /**
     * The screen that receives every visual update; its usePrefs object supplies player names and
     * game speed in the constructor.
     */
    public transient Okey101GameScreen gameView;
    private ClientPreferences prefs;

    /**
     * Hand number shown on screen, starting at 1; checkGameFinished and checkEndHand both decide
     * by whether it equals 1.
     */
    private int handCount;

    /**
     * Static, so every Game instance shares this one list; clearGame empties it at the start of
     * each round and addDiscardedTile2List appends to it.
     */
    public static List<Tile> discardedTileList = new ArrayList<>();
    /**
     * Seat order: index 0 is the human, indices 1 to 3 are computers; turn, startUpTurn and
     * humanPlayerTurn all index into this list.
     */
    private List<Player> players;

    /* Index of the player whose turn it is (0-3). */
    private int turn;
    public int drawSleepDuration;    // delay before showing a drawn tile
    /**
     * Set to twice drawSleepDuration in the constructor, e.g. a speed of 500 gives 1000.
     */
    public int discardSleepDuration;

    /**
     * Seat that receives 22 tiles and discards first; chosen at random in the constructor, then
     * moved one seat on by passTurn after each playRound.
     */
    private int startUpTurn;
    private TileSet tileSet;
    /**
     * Same colour as faceUpTile with the next value, wrapping modulo 13, and marked TYPE_JOKER.
     */
    private Tile joker;
    /**
     * Indicator tile picked at random each round and taken out of the bank.
     */
    private Tile faceUpTile;
    /**
     * Shared between drawTileFromPreviousPlayer and the runnable it posts: the previous seat's new
     * top discard, or a transparent tile when that pile is now empty.
     */
    private Tile prevTile;
    private int startUpPoint;
    private boolean isFirstRound = true;
    /**
     * Reset to 101 at every clearGame; minPairCount is set to 5 only in the constructor.
     */
    private int minOpenPoint;
    private int minPairCount;
    /**
     * Seat index of the human player, 0 as set in the constructor.
     */
    private int humanPlayerTurn;
    private Context context;

    /**
     * initialize a game
     */
    public Game(Okey101GameScreen gameScreen) {
        // Context and gameView are the same screen object; context serves preferences, analytics
        // and the rating dialog, where it is cast to Activity.
        this.context = gameScreen;
        this.gameView = gameScreen;
        // The static anim is loaded again on every construction, so all instances use the most
        // recently loaded animation.
        Game.anim = AnimationUtils.loadAnimation(gameScreen.getApplicationContext(), R.anim.fadem);
        // Names are listed in seat order, so opponentNames[j - 1] names the computer in seat j.
        String[] opponentNames = new String[]{gameView.usePrefs.getPlayer2Name(), gameView.usePrefs.getPlayer3Name(),
                gameView.usePrefs.getPlayer4Name()};
        startUpPoint = 0;
        handCount = 1;
        // The game-speed preference is parsed as an integer delay in milliseconds; a non-numeric
        // value throws NumberFormatException here.
        drawSleepDuration = Integer.parseInt(gameView.usePrefs.getGameSpeed());
        discardSleepDuration = drawSleepDuration * 2;
        setPlayers(new ArrayList<Player>());

        for (int i = 0; i < getPlayers().size(); i++) {
            getPlayers().get(i).setNormalOpened(false);
            getPlayers().get(i).setPairOpened(false);
            getPlayers().get(i).setUserGetTileFromLeftGround(false);
            getPlayers().get(i).setOpenTileCount(0);
        }
        setMinOpenPoint(101);
        setMinPairCount(5);
        gameScreen.clearOpenStates(); //If any tile is selected on the middle ground, deselect them
        humanPlayerTurn = 0;
        // get a reference to client prefs
        prefs = new ClientPreferences(context);
        // create the human player.
        getPlayers().add(new HumanPlayer(this, gameView, startUpPoint, gameView.usePrefs.getPlayer1Name(), 0));
        // create the computer players.
        for (int j = 1; j < 4; j++) {
            // Computers take seats 1 to 3 and receive their seat index, matching their list
            // positions.
            getPlayers().add(new ComputerPlayer(this, gameView, startUpPoint, opponentNames[j - 1], j));
        }
        // randomly generate which player gains the turn.
        startUpTurn = Utility.generateRandomNumber(getPlayers().size());
        // Needs all four players added first, because setScores101 reads each player's score.
        setScores101();
        gameScreen.setHandCountText(handCount);
    }

    /**
     * Order matters: clearGame installs a fresh TileSet before generateTileSet fills it, and
     * determineJoker must run before dealTiles so jokers are marked and the face-up tile is out of
     * the bank before tiles are handed out.
     */
    public void setupRound() {
        clearGame();
        getTileSet().generateTileSet();
        determineJoker();
        dealTiles();
    }

    private void dealTiles() {
        // With startUpTurn 2 the counts become {21, 21, 22, 21}, so 85 tiles leave the bank.
        int[] tileCount = new int[]{21, 21, 21, 21};
        tileCount[startUpTurn] = 22; // the starting player gets one extra tile
        for (int i = 0; i < getPlayers().size(); i++) {
            // Dealer takes tiles out of the bank list, so the remaining count shrinks after each
            // seat and is pushed to the screen per seat.
            List<Tile> tiles = Dealer.dealTiles(getTileSet().getTileList(), tileCount[i]);
            Collections.sort(tiles, new TileComparator());
            getPlayers().get(i).setTileList(tiles);
            gameView.setRemainingTileCount(getTileSet().getTileList().size());
        }

        // The loop starts at 1, so only the computer seats pass through Utility.replaceJoker with
        // this round's joker.
        for (int i = 1; i < getPlayers().size(); i++) {
            /* Not replacing human players jokers. */
            Utility.replaceJoker(getPlayers().get(i).getTileList(), joker);
        }

        // The board view receives uiBindedTileList, built by Utility.cloneList from the tile list
        // of seat humanPlayerTurn, rather than the game-side list itself.
        players.get(0).uiBindedTileList = Utility.cloneList(getPlayers().get(getHumanPlayerTurn()).getTileList());
        gameView.setUserBoard(players.get(0).uiBindedTileList);
    }

    private void determineJoker() {
        int colour = Utility.generateRandomNumber(4);
        int value = Utility.generateRandomNumber(13);
        faceUpTile = new Tile(colour, value);
        // Wraps with modulo 13: face-up value 5 gives joker value 6, and face-up value 12 gives 0.
        int jokerValue = (value + 1) % 13;
        Tile aJoker = new Tile(colour, jokerValue);
        aJoker.setTileType(TileSet.TYPE_JOKER);

        setJoker(aJoker);
        // Walks the bank once: tiles equal to the joker become TYPE_JOKER, and tiles equal to the
        // false joker take the joker's real value and colour as their replacement.
        for (int i = 0; i < getTileSet().getTileList().size(); i++) {
            if (getTileSet().getTileList().get(i).equals(getJoker())) {
                getTileSet().getTileList().get(i).setTileType(TileSet.TYPE_JOKER);
            } else if (getTileSet().getTileList().get(i).equals(TileSet.createFalseJoker())) {
                getTileSet().getTileList().get(i).setReplaceRealValue(getJoker().getRealValue());
                getTileSet().getTileList().get(i).setReplaceColour(getJoker().getColour());
            }
        }

        /* The face up tile must be removed from the tile set. */
        getTileSet().getTileList().remove(faceUpTile);
        gameView.setFaceUpTile(faceUpTile); //put the face up tile on the middle ground
    }

    /**
     * passTurn runs after startRound, so the next hand starts one seat later, e.g. start-up seat 3
     * is followed by seat 0.
     */
    public void playRound() {
        setupRound();
        startRound();
        passTurn();
    }

    /**
     * starts a hand with the start-up player
     */
    private void startRound() {
        // determineTurn lights the indicator for the start-up seat before that player is allowed
        // to discard.
        turn = startUpTurn;
        determineTurn();
        gameView.op1Name.setTextColor(Color.rgb(120, 64, 18));
        gameView.op2Name.setTextColor(Color.rgb(120, 64, 18));
        gameView.op3Name.setTextColor(Color.rgb(120, 64, 18));
        // The start-up player holds 22 tiles, so the hand opens with a discard instead of a draw.
        getPlayers().get(turn).allowDiscardTile();
        // setFirstRound also stops accelerometer listening.
        setFirstRound(true);
    }

    /**
     * removeTile and addTile act on the seat named by turn, so callers must use them during that
     * seat's turn; removeTile returns false when the tile is not in the hand.
     */
    public boolean removeTile(Tile tile) {
        Player player = getPlayers().get(getTurn());
        return player.getTileList().remove(tile);
    }

    public boolean addTile(Tile tile) {
        return getPlayers().get(getTurn()).getTileList().add(tile);
    }

    public int nextPlayerTurn() {
        // Wraps from the last seat to the first: turn 3 gives 0.
        return (turn + 1) % 4;
    }

    public int previousPlayerTurn() {
        // Adding 3 instead of subtracting 1 keeps the result non-negative: turn 0 gives 3.
        return (turn + 3) % 4;
    }

    /**
     * Pops the previous seat's top discard and returns it at once; the screen update follows later
     * on the UI thread.
     */
    public Tile drawTileFromPreviousPlayer() {
        Player player = players.get(previousPlayerTurn());
        // previousPlayerDiscardedTile returns null exactly when this pile is empty, so it serves
        // as the check before this pop.
        Tile prev = player.getDiscardedTileList().pop();
        prevTile = TileSet.createTransparentTile();
        if (!player.getDiscardedTileList().isEmpty()) {
            prevTile = player.getDiscardedTileList().peek();
            prevTile.setTransparent(false);
        }

        // The worker thread sleeps drawSleepDuration so the draw is visible, then posts to the UI
        // thread through op1Name; the caller is not blocked.
        new Thread(
                new Runnable() {
                    public void run() {
                        try {
                            Thread.sleep(drawSleepDuration);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        gameView.op1Name.post(
                                new Runnable() {
                                    public void run() {
                                        // The pile drawn from belongs to the seat before the
                                        // current one, so turn 1 redraws the user's discard slot,
                                        // turn 2 the first opponent's and turn 3 the second
                                        // opponent's; turn 0 matches no branch here.
                                        if (gameView.uiUpdateAllowed) {
                                            if (turn == 1) {
                                                Tile prevTile2 = new Tile(prevTile.getColour(), prevTile.getValue(), !prevTile.isTransparent());

                                                gameView.tileUserDiscarded.startAnimation(anim);
                                                gameView.setUserDiscarded(prevTile2);

                                            } else if (turn == 2) {
                                                Tile prevTile2 = new Tile(prevTile.getColour(), prevTile.getValue(), !prevTile.isTransparent());

                                                gameView.tileOp1Discarded.startAnimation(anim);
                                                gameView.setTileOp1Discarded(prevTile2);

                                            } else if (turn == 3) {
                                                Tile prevTile2 = new Tile(prevTile.getColour(), prevTile.getValue(), !prevTile.isTransparent());

                                                gameView.tileOp2Discarded.startAnimation(anim);
                                                gameView.setTileOp2Discarded(prevTile2);
                                            }
                                        }
                                    }
                                }
                        );
                    }
                }
        ).start();

        return prev;
    }

    /**
     * the last tile discarded by the previous player, or null if there is none
     */
    public Tile previousPlayerDiscardedTile() {
        // Peek leaves the tile on the pile but clears its transparent flag, so the pile's top tile
        // itself is changed.
        Player player = players.get(previousPlayerTurn());
        Tile prev = null;
        if (!player.getDiscardedTileList().isEmpty()) {
            prev = player.getDiscardedTileList().peek();
            prev.setTransparent(false);
        }
        return prev;
    }

    /**
     * Fade animation shared by all draw and pile updates, loaded in the constructor.
     */
    public static Animation anim;

    /**
     * draws a tile from the bank and updates the remaining tile count
     */
    public Tile drawTileFromBank() {

        // Dealer.dealTile takes the tile out of the bank and it is returned at once; the count
        // label and stack animation are refreshed later on the UI thread.
        final Tile res = Dealer.dealTile(getTileSet().getTileList());
        new Thread(
                new Runnable() {
                    public void run() {
                        // Only computer seats wait drawSleepDuration; the human's own draw updates
                        // the screen without delay.
                        if (turn != 0) {
                            try {
                                Thread.sleep(drawSleepDuration);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        gameView.op1Name.post(
                                new Runnable() {
                                    public void run() {

                                        // The bank size is read when the posted runnable runs, so
                                        // it reflects the bank at that moment.
                                        gameView.setRemainingTileCount(getTileSet().getTileList().size());
                                        gameView.tileStackView.startAnimation(anim);
                                    }
                                }
                        );
                    }
                }
        ).start();
        return res;
    }

    /**
     * passes the turn to the next player
     */
    public void nextTurn() {
        // Delegates to the synchronized thatsYourTurn, so two calls on this Game cannot advance
        // turn at the same time.
        thatsYourTurn();
    }

    private synchronized void thatsYourTurn() {
        // While the bank holds a tile, turn moves one seat on, the indicator updates and that
        // player's play runs.
        if (tileSet.getTileList().size() > 0) {
            turn = (turn + 1) % 4;

            determineTurn();
            getPlayers().get(turn).play();
        } else {
            // The bank is empty: checkEndHand picks the message (hand count 1 or not), then every
            // player is charged a penalty.
            if (checkEndHand()) {
                GeneralHelper.showRedToast(gameView, gameView.getResources().getString(R.string.empty_tilebank_endhand));
            } else {
                GeneralHelper.showRedToast(gameView, gameView.getResources().getString(R.string.empty_tilebank));
            }
            for (int i = 0; i < getPlayers().size(); i++) {
                int penaltyPoint = 0;
                // Sums the values of the non-transparent tiles in the hand; a false joker counts
                // the joker's real value.
                for (int j = 0; j < getPlayers().get(i).getTileList().size(); j++) {
                    if (getPlayers().get(i).getTileList().get(j).isTransparent()) {
                        continue;
                    }

                    penaltyPoint += getPlayers().get(i).getTileList().get(j).equals(TileSet.createFalseJoker()) ? getJoker()
                            .getRealValue() : getPlayers().get(i).getTileList().get(j).getRealValue();
                }
                Log.i("OBSS_OKEY101", getPlayers().get(i).getName() + ": " + penaltyPoint);
                // Worked case: a player who opened neither way gets
                // ScoreBoard101.NOT_OPENED_PENALTY whatever the tiles; 30 points after a normal
                // opening stays 30; 30 after a pair opening becomes 60.
                penaltyPoint = !getPlayers().get(i).isNormalOpened() && !getPlayers().get(i).isPairOpened() ? ScoreBoard101.NOT_OPENED_PENALTY : (getPlayers().get(i)
                        .isPairOpened() ? 2 : 1) * penaltyPoint;

                // The score loses the positive amount, while the penalty list shows it negated,
                // e.g. 60 appears as -60.
                getPlayers().get(i).removeScore101(penaltyPoint);
                gameView.addScoreToPenaltyList(getPlayers().get(i), penaltyPoint * -1);
            }

            gameView.openGameFinishView();
            gameView.openAdIfLoaded();
        }
    }

    /**
     * update user interface according to player's position
     */
    private void determineTurn() {

        // Each branch shows one seat's indicator and hides the other three from a posted runnable
        // on the UI thread; only the human seat waits before switching.
        if (turn == 0) {
            new Thread(
                    new Runnable() {
                        public void run() {
                            try {
                                Thread.sleep(750); //get animation effect.
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            if (gameView.uiUpdateAllowed) {
                                gameView.op1Name.post(
                                        new Runnable() {
                                            public void run() {
                                                gameView.userIndicator.setVisibility(ImageView.VISIBLE);
                                                gameView.op1Indicator.setVisibility(ImageView.INVISIBLE);
                                                gameView.op2Indicator.setVisibility(ImageView.INVISIBLE);
                                                gameView.op3Indicator.setVisibility(ImageView.INVISIBLE);
                                            }
                                        }
                                );
                            }
                        }
                    }
            ).start();
        }

        // Computer seats check uiUpdateAllowed on the worker thread and post without delay.
        if (turn == 1) {
            new Thread(
                    new Runnable() {
                        public void run() {
                            if (gameView.uiUpdateAllowed) {
                                gameView.op1Name.post(
                                        new Runnable() {
                                            public void run() {
                                                gameView.userIndicator.setVisibility(ImageView.INVISIBLE);
                                                gameView.op1Indicator.setVisibility(ImageView.VISIBLE);
                                                gameView.op2Indicator.setVisibility(ImageView.INVISIBLE);
                                                gameView.op3Indicator.setVisibility(ImageView.INVISIBLE);
                                            }
                                        }
                                );
                            }
                        }
                    }
            ).start();
        }
        if (turn == 2) {
            new Thread(
                    new Runnable() {
                        public void run() {
                            if (gameView.uiUpdateAllowed) {
                                gameView.op2Name.post(
                                        new Runnable() {
                                            public void run() {
                                                gameView.userIndicator.setVisibility(ImageView.INVISIBLE);
                                                gameView.op1Indicator.setVisibility(ImageView.INVISIBLE);
                                                gameView.op2Indicator.setVisibility(ImageView.VISIBLE);
                                                gameView.op3Indicator.setVisibility(ImageView.INVISIBLE);
                                            }
                                        }
                                );
                            }
                        }
                    }
            ).start();
        }
        if (turn == 3) {
            new Thread(
                    new Runnable() {
                        public void run() {
                            if (gameView.uiUpdateAllowed) {
                                gameView.op3Name.post(
                                        new Runnable() {
                                            public void run() {
                                                gameView.userIndicator.setVisibility(ImageView.INVISIBLE);
                                                gameView.op1Indicator.setVisibility(ImageView.INVISIBLE);
                                                gameView.op2Indicator.setVisibility(ImageView.INVISIBLE);
                                                gameView.op3Indicator.setVisibility(ImageView.VISIBLE);
                                            }
                                        }
                                );
                            }
                        }
                    }
            ).start();
        }
    }

    private void passTurn() {
        // Moves the start-up seat one place on for the next hand, wrapping 3 to 0.
        startUpTurn = (startUpTurn + 1) % 4;
    }

    /**
     * is the game finished?
     *
     * @return true if the game is finished
     */
    public boolean checkGameFinished() {
        // With handCount 1 the game counts as finished and the count stays 1; any other count is
        // raised and false returned, e.g. 3 becomes 4. The label is refreshed either way.
        boolean gameFinished = true;
        if (handCount == 1) {
            handCount = 1;
            gameFinished = true;
        } else {
            handCount++;
            gameFinished = false;
        }

        gameView.setHandCountText(handCount);

        return gameFinished;
    }

    public boolean checkEndHand() {
        // Same test as checkGameFinished, but handCount is left unchanged.
        boolean handFinished = true;
        if (handCount == 1) {
            handFinished = true;
        } else {
            handFinished = false;
        }

        return handFinished;
    }

    public void finishRound() {
        // Scores are pushed first, then either the end-of-game flow runs or playRound deals
        // another hand.
        setScores101();
        if (checkGameFinished()) {
            // Ties give more than one champion, each listed by seat index.
            List<Integer> champions = determineWhoIsTheChampion();
            String championNames = "";

            // Each champion adds a name and an analytics event: WIN_GAME only when the API client
            // is connected and the champion is the human, otherwise LOSE_GAME; the human's name
            // comes from getUserName when it is non-null.
            for (int i = 0; i < champions.size(); i++) {
                if (gameView.getApiClient() != null && gameView.getApiClient().isConnected()
                        && champions.get(i) == getHumanPlayerTurn()) {
                    AnalyticsHelper.Companion.reportEvent(AnalyticsEvents.WIN_GAME,AnalyticsHelper.Companion.getInstance(context));
                    if (gameView.getUserName() != null) {
                        championNames += (gameView.getUserName() + ", ");
                    } else {
                        championNames += (getPlayers().get(champions.get(i)).getName() + ", ");
                    }
                } else {
                    championNames += (getPlayers().get(champions.get(i)).getName() + ", ");
                    AnalyticsHelper.Companion.reportEvent(AnalyticsEvents.LOSE_GAME,AnalyticsHelper.Companion.getInstance(context));
                }
                SharedPreferences sharedPreferences = gameView.getSharedPreferences("HS_SHARED_PREF",
                        Context.MODE_PRIVATE);

                // Only a sole human winner submits 1 to the winners leaderboard, unlocks the
                // one-time winner achievement (flagged in shared preferences) and advances the
                // ten-wins counter.
                if (champions.get(i) == humanPlayerTurn && champions.size() == 1) {
                    gameView.submitScoreToLeaderBoard(R.string.leaderboard_top_game_winners,1);
                    if (!sharedPreferences.getBoolean("HS_CONS_GAME_WINNER", false)) {
                        gameView.unlockAchievements(gameView.getResources().getString(R.string.achievement_game_winner));
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("HS_CONS_GAME_WINNER", true);
                        editor.commit();
                    }
                    int win10GamesCount = sharedPreferences.getInt("HS_CONS_WIN_10_GAMES", 0);
                    // The counter advances while the stored value is at most 10: stored 10 becomes
                    // 11 with a rank increment, stored 11 is skipped.
                    if (win10GamesCount <= 10) {
                        gameView.incrementMilitaryRank(gameView.getResources().getString(R.string.achievement_win_10_games));
                        win10GamesCount++;
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putInt("HS_CONS_WIN_10_GAMES", win10GamesCount);
                        editor.commit();
                    }

                    AnalyticsHelper.Companion.reportEvent(AnalyticsEvents.WIN_GAME,AnalyticsHelper.Companion.getInstance(context));
                }
            }
            if (championNames.length() > 0) {
                // Drops only the final character of the last ", " separator: "A, B, " becomes "A,
                // B,", the form compared against "Sen," below.
                championNames = championNames.substring(0, championNames.length() - 1);
            }

            CustomizeDialog dialog = new CustomizeDialog(gameView);
            TextView tvHandWinner = (TextView) dialog.findViewById(R.id.textWinnerName);
            ListView listViewPenalties = (ListView) dialog.findViewById(R.id.listViewHandPenaltiesEndGame);
            Button btnOk = (Button) dialog.findViewById(R.id.okey_button);
            Button btnCancel = (Button) dialog.findViewById(R.id.okey_cancel_button);
            Typeface tf = Typeface.createFromAsset(gameView.getAssets(), "fonts/myriad_pro_regular.otf");
            tvHandWinner.setTypeface(tf);
            btnOk.setTypeface(tf);
            btnCancel.setTypeface(tf);
            // When the device display language matches the turkishLanguage string and the names
            // equal "Sen," ignoring case, "n" is appended after the game_finished text.
            if (gameView.getString(R.string.turkishLanguage).equals(
                    Locale.getDefault().getDisplayLanguage())
                    && championNames.equalsIgnoreCase("Sen,")) {
                tvHandWinner.setText(championNames + " " + gameView.getString(R.string.game_finished) + "n");
            } else {
                tvHandWinner.setText(championNames + " " + gameView.getString(R.string.game_finished));
            }

            List<ScoreItem> lstScores = new ArrayList<>();

            // Final table lists every player with the current score, sorted by ScoreItem's natural
            // order.
            for (Player player : getPlayers()) {
                lstScores.add(new ScoreItem(player.getName(), player.getScore101(), 0, -1));
            }
            Collections.sort(lstScores);
            listViewPenalties.setAdapter(new PenaltyAdapter(gameView, lstScores, 1));
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            // The count is raised before the check, so the rate prompt appears on exactly the game
            // where the count reaches gameNumberForRate.
            prefs.setUserTotalGameCount(prefs.getTotalGameCount() + 1);
            // The dialog is shown before the count check, so a rating prompt may appear over it.
            dialog.show();
            if (prefs.getTotalGameCount() == Okey101Constants.gameNumberForRate) {
                appRate();
            }
            // Closing the dialog starts a new game through gameView.restartGame.
            dialog.setOnDismissListener(
                    new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            gameView.restartGame();
                        }
                    }
            );
        } else {
            // The game is not over, so the next hand is dealt.
            playRound();
        }
    }

    /**
     * Two passes: find the highest score, then collect every seat holding it; starting from
     * MIN_VALUE lets negative scores win, e.g. {-20, 15, 15, 3} gives [1, 2].
     */
    private List<Integer> determineWhoIsTheChampion() {
        List<Integer> champions = new ArrayList<Integer>();
        int champion = Integer.MIN_VALUE;
        for (int i = 0; i < players.size(); i++) {
            if (players.get(i).getScore101() > champion) {
                champion = players.get(i).getScore101();
            }
        }

        for (int i = 0; i < players.size(); i++) {
            if (players.get(i).getScore101() == champion) {
                champions.add(i);
            }
        }

        return champions;
    }

    public void setScores101() {
        // Fixed at four entries, one per seat; players beyond four would overflow the array.
        int[] scores = new int[4];
        for (int i = 0; i < players.size(); i++) {
            scores[i] = players.get(i).getScore101();
        }

        gameView.setScores101(scores);
    }

    /**
     * Clear the tiles shown in the middle ground adapters
     */
    private void clearUpdateAdapters() {
        // Empties the middle-ground lists and notifies each adapter so the views redraw empty.
        gameView.imageAdapterOpenTransition.getLstTileOpenables().clear();
        gameView.imageAdapterOpenTransition.notifyDataSetChanged();
        gameView.imageAdapterMiddlePair.getLstTiles().clear();
        gameView.imageAdapterMiddlePair.notifyDataSetChanged();
        gameView.imageAdapterMiddleNormal.getLstRunTiles().clear();
        gameView.imageAdapterMiddleNormal.getLstSetTiles().clear();
        gameView.imageAdapterMiddleNormal.notifyDataSetChanged();
    }

    /**
     * Clear all tiles in the board
     */
    private void clearGame() {
        // Resets the screen, the shared discard list, the bank and every player's hand, discard
        // pile, draw flag and opening state before a new round.
        clearUpdateAdapters();
        gameView.clearAll();
        discardedTileList.clear();
        setTileSet(new TileSet());
        for (int i = 0; i < getPlayers().size(); i++) {
            getPlayers().get(i).setTileList(new ArrayList<Tile>());
            getPlayers().get(i).getDiscardedTileList().clear();
            getPlayers().get(i).tileDraw = false;
            getPlayers().get(i).setOneShotFinished(false);
        }
        List<Player> computerPlayers = new ArrayList<Player>(getPlayers().subList(1, getPlayers().size()));
        Collections.shuffle(computerPlayers);
        for (int i = 0; i < getPlayers().size(); i++) {
            getPlayers().get(i).setNormalOpened(false);
            getPlayers().get(i).setPairOpened(false);
            getPlayers().get(i).setUserGetTileFromLeftGround(false);
            getPlayers().get(i).setOpenTileCount(0);
        }
        setMinOpenPoint(101);
        gameView.clearOpenStates(); //If any tile is selected on the middle ground, deselect them
        // Refreshes the player's all-time standings on both leaderboards at the start of each
        // round.
        gameView.loadCurrentUserScoreOfLeaderBoardForAllTime(R.string.leaderboard_top_game_winners);
        gameView.loadCurrentUserScoreOfLeaderBoardForAllTime(R.string.leaderboard_top_hand_winners);
    }

    public void setTileSet(TileSet tileSet) {
        this.tileSet = tileSet;
    }

    public TileSet getTileSet() {
        return tileSet;
    }

    public int getTurn() {
        return turn;
    }

    public void setTurn(int turn) {
        this.turn = turn;
    }

    public void setPlayers(List<Player> players) {
        this.players = players;
    }

    public List<Player> getPlayers() {
        return players;
    }

    public void setHumanPlayerTurn(int idx) {
        this.humanPlayerTurn = idx;
    }

    public int getHumanPlayerTurn() {
        return humanPlayerTurn;
    }

    public void setJoker(Tile joker) {
        this.joker = joker;
    }

    public Tile getJoker() {
        return joker;
    }

    public void addDiscardedTile2List(Tile tile) {
        discardedTileList.add(tile);
    }

    /**
     * Replaces the static list, so the change is seen by every Game instance.
     */
    public void setDiscardedTileList(List<Tile> discardedTileList) {
        Game.discardedTileList = discardedTileList;
    }

    public List<Tile> getDiscardedTileList() {
        return discardedTileList;
    }

    public void setFirstRound(boolean isFirstRound) {
        // Accelerometer listening stops on every call, whatever value is passed.
        AccelerometerManager.stopListening();
        this.isFirstRound = isFirstRound;
    }

    public boolean isFirstRound() {
        return isFirstRound;
    }

    public int getMinOpenPoint() {
        return minOpenPoint;
    }

    public void setMinOpenPoint(int minPoint) {
        this.minOpenPoint = minPoint;
    }

    public int getMinPairCount() {
        return minPairCount;
    }

    public void setMinPairCount(int minPairCount) {
        this.minPairCount = minPairCount;
    }

    /**
     * Starts at 1, becomes 2 when the tile equals the joker, then doubles for each flag: joker
     * with both flags gives 8, a plain tile with doubled alone gives 2.
     */
    public int calculateCoefficient(Tile tile, boolean doubled, boolean grandDoubled) {
        int mul = 1;
        mul = tile.equals(getJoker()) ? 2 : mul;
        mul *= (doubled) ? 2 : 1;
        mul *= (grandDoubled) ? 2 : 1;
        return mul;
    }

    /**
     * Stops at the first player whose hand is opened; with no players it returns false.
     */
    public boolean anyPlayerOpenedHand() {
        boolean playerHandOpened = false;
        for (Player player : getPlayers()) {
            if (player.isHandOpened()) {
                playerHandOpened = true;
                break;
            }
        }

        return playerHandOpened;
    }

    public int getHandCount() {
        return handCount;
    }

    public void setHandCount(int handCount) {
        this.handCount = handCount;
    }

    /**
     * Zero install days, launch count and remind interval; monitor records the launch, and
     * showRateDialogIfMeetsConditions then decides whether to show the dialog, which requires
     * context to be an Activity for the cast.
     */
    public void appRate() {
        AppRate.with(context)
                .setInstallDays(0)
                .setLaunchTimes(0)
                .setRemindInterval(0)
                .setShowLaterButton(true)
                .setDebug(false)
                .setOnClickButtonListener(
                        new OnClickButtonListener() { // callback listener.
                            @Override
                            public void onClickButton(int which) {
                                // Only logs which rating-dialog button was pressed.
                                Log.d(Game.class.getName(), Integer.toString(which));
                            }
                        }
                )
                .monitor();

        // Show a dialog if meets conditions
        AppRate.showRateDialogIfMeetsConditions((Activity) context);
    }

}
