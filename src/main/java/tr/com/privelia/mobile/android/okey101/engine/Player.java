/*
 * Abstract base for a game participant, holding the hand (tileList), its own discard stack, the
 * 101 score and the opening flags. Draws go through the shared Game, either from the bank or from
 * the previous player, and add the tile to the hand. Discards remove a tile from the hand and push
 * it onto both this player's stack and the static Game.discardedTileList. The constructor does not
 * create the hand list, so setTileList must run before any draw, discard or toString.
 */
package tr.com.privelia.mobile.android.okey101.engine;

import android.util.Log;

import java.io.Serializable;
import java.util.List;
import java.util.Stack;

import tr.com.privelia.mobile.android.okey101.Okey101GameScreen;
import tr.com.privelia.mobile.android.okey101.R;

public abstract class Player implements Serializable {

	/**
	 * Marked transient, as is game below, so Java serialization skips both and they are null in a
	 * deserialized player until reassigned.
	 */
	public transient Okey101GameScreen gameView;
	public transient Game game;
	private int score101;


	private int id;
	private String name;

	private int turn; // 101 in kim atacagini belirleyen degisken
	private List<Tile> tileList; // Oyuncunun elindeki taslar
	private Stack<Tile> discardedTileList; //Oyuncu yere attiği taşları tutan stack

	private boolean userGetTileFromLeftGround;
	private boolean oneShotFinished;
	

	private boolean normalOpened;
	private boolean pairOpened;
	private int openTileCount;

	public boolean tileDraw;

	
	public List<Tile> uiBindedTileList; //UI de durmasını, UI de kullanmarı için bind edilmiş liste

	public Player(Game game, Okey101GameScreen okey101GameScreen, int score101, String name, int id) {
		this.game = game;
		this.gameView = okey101GameScreen;
		this.score101 = score101;
		setName(name);
		this.id = id;

		setDiscardedTileList(new Stack<Tile>());
	}

	
	public List<Tile> getTileList() {
		return tileList;
	}

	public void setTileList(List<Tile> tileList) {
		this.tileList = tileList;
	}

	/**
	 * The tile leaves the hand before replaceJoker runs, because replaceJoker may rewrite its
	 * colour and value via changeTile, and List.remove matches by Tile.equals, so afterwards the
	 * tile would no longer be found.
	 */
	public void discardedTile(Tile tile, boolean isAtJoker) {
		getTileList().remove(tile);
		if (isAtJoker)
			Utility.replaceJoker(tile, getGame().getJoker());

		getDiscardedTileList().push(tile);
		Game.discardedTileList.add(tile);
	}

	/**
	 * Only takes the tile out of the hand and logs whether it was found; neither discard stack
	 * receives it.
	 */
	public void discardedTileForLeft(Tile tile) {
		boolean isDiscarded = getTileList().remove(tile);
		Log.i("OBSS_OKEY101", "Remove State: " + isDiscarded);
	}

	/**
	 * Turns on both draw sources on the screen, turns discarding off and switches the turn
	 * indicator image.
	 */
	public void allowDrawTile() {
		// Sağdaki yerden yada ortadan taş çekmeye izin ver.
		this.getGameView().manageDrawingTileFromPrevious(true);
		this.getGameView().manageDrawingTileFromBank(true);

		this.getGameView().setDiscardAllowed(false);
		this.getGameView().userIndicator.setImageResource(R.drawable.indicator_right);
	}

	@Override
	public String toString() {
		// Each tile is followed by " - ", so a hand of (0,3) and (1,5) prints "(0,3) - (1,5) - ";
		// an empty hand gives an empty string.
		String s = "";
		for (int i = 0; i < tileList.size(); i++) {
			s += tileList.get(i) + " - ";
		}
		return s;
	}

	public abstract void play();

	public abstract void discardTile();

	public abstract void allowDiscardTile();

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Okey101GameScreen getGameView() {
		return gameView;
	}

	public Game getGame() {
		return this.game;
	}

	public void setTurn(int turn) {
		this.turn = turn;
	}

	public int getTurn() {
		return this.turn;
	}

	public void addTile2List(Tile tile) {
		tileList.add(tile);
	}

	/**
	 * During the human player's turn the drawn tile is returned without being added to tileList;
	 * on any other turn it is appended to the hand.
	 */
	public Tile drawTileFromPreviousPlayer() {
		Tile drawnTile = game.drawTileFromPreviousPlayer();
		if ( game.getTurn() != game.getHumanPlayerTurn() ) // bu tile alan uset playerdan dolayı eklemiyorruz
			tileList.add(drawnTile);
		return drawnTile;
	}

	public Tile previousPlayerDiscardedTile() {
		return game.previousPlayerDiscardedTile();
	}

	public Tile drawTileFromBank() {
		Tile tile = game.drawTileFromBank();
		tileList.add(tile);
		return tile;
	}

	public void setDiscardedTileList(Stack<Tile> discardedTileList) {
		this.discardedTileList = discardedTileList;
	}

	public Stack<Tile> getDiscardedTileList() {
		return discardedTileList;
	}

	public boolean isUserGetTileFromLeftGround() {
		return userGetTileFromLeftGround;
	}

	public void setUserGetTileFromLeftGround(boolean userGetTileFromLeftGround) {
		this.userGetTileFromLeftGround = userGetTileFromLeftGround;
	}

	public boolean isNormalOpened() {
		return normalOpened;
	}

	public void setNormalOpened(boolean normalOpened) {
		this.normalOpened = normalOpened;
	}

	public boolean isPairOpened() {
		return pairOpened;
	}

	public void setPairOpened(boolean pairOpened) {
		this.pairOpened = pairOpened;
	}

	public int getOpenTileCount() {
		return openTileCount;
	}

	public void setOpenTileCount(int openTileCount) {
		this.openTileCount = openTileCount;
	}

	public int getScore101() {
		return score101;
	}

	public void setScore101(int score101) {
		this.score101 = score101;
	}

	/**
	 * Returns the new total, e.g. 50 plus 101 gives 151; removeScore101 subtracts the same way and
	 * can go below zero.
	 */
	public int addScore101(int score101) {
		this.score101 += score101;
		return this.getScore101();
	}

	public int removeScore101(int score101) {
		this.score101 -= score101;
		return this.getScore101();
	}

	public boolean isOneShotFinished() {
		return oneShotFinished;
	}

	public void setOneShotFinished(boolean oneShotFinished) {
		this.oneShotFinished = oneShotFinished;
	}

	public boolean isHandOpened() {
		return this.isNormalOpened() || this.isPairOpened();
	}

}
