/*
 * Plays a computer-controlled seat in an okey 101 game. play() decides whether to take the
 * previous player's discard or draw from the bank, rebuilds and analyzes the hand, then hands off
 * to discardTile(). discardTile() holds a discard candidate out of the tile list, lays down the
 * melds DecisionMaker finds, lays single tiles and a joker onto table groups, and discards. When
 * the open tile count reaches the maximum it scores the round; otherwise a background thread shows
 * the discard after a delay and advances the turn. The hand, the tileDraw flag, oneTileState and
 * discardCandidate are set in play() and read in discardTile(), and any exception in play() falls
 * back to dummyPlay().
 */
package tr.com.privelia.mobile.android.okey101.engine;

import android.util.Log;
import android.util.SparseArray;

import java.util.List;

import tr.com.privelia.mobile.android.okey101.Okey101GameScreen;
import tr.com.privelia.mobile.android.okey101.R;
import tr.com.privelia.mobile.android.okey101.model.AvaliableOneTile;
import tr.com.privelia.mobile.android.okey101.model.OpenHandItem;
import tr.com.privelia.mobile.android.okey101.util.GeneralHelper;
import tr.com.privelia.mobile.android.okey101.util.Okey101Constants;

public class ComputerPlayer extends Player {

	/**
	 * Rebuilt from the tile list after every change; any tiles left in its joker list are put back
	 * into the tile list before each rebuild.
	 */
	private Hand hand;
	/**
	 * Kept out of the tile list while melds are searched so it is never laid down; null when the
	 * tile held out is the returned left tile.
	 */
	private Tile discardCandidate;
	/**
	 * Built in play() from the tile list, the joker and the drawn tile.
	 */
	private String log;
	/**
	 * Once true, the log string is no longer printed.
	 */
	private boolean wrongHandLogged;
	private boolean oneTileState; // soldaki tas yalnizca yere islemek icin alindiysa true

	public ComputerPlayer(Game game, Okey101GameScreen gameView, int score101, String name, int id) {
		super(game, gameView, score101, name, id);
		hand = new Hand();
		// With tileDraw false, the first of play() or discardTile() to run builds the hand from
		// the current tiles.
		tileDraw = false;
	}

	@Override
	public void allowDiscardTile() {
		this.discardTile();
	}

	@Override
	public void discardTile() {

		// Covers a call that does not come through play(): the hand is built from the current
		// tiles and marked as drawn.
		if (!tileDraw) {
			setHand(new Hand(getTileList(), getGame().getJoker()));
			getHand().analyzeHand();
			tileDraw = true;
		}

		// The chosen discard is copied by colour and value and removed before the meld search, so
		// no meld can include it; the removal relies on Tile equality.
		Tile tile = DecisionMaker.discardTile(getHand(), gameView, game.getJoker(), getTileList());
		discardCandidate = new Tile(tile.getColour(), tile.getValue());

		getTileList().remove(discardCandidate);

		List<OpenHandItem> openHandItemList;

		// meldPoint sums the points of the groups to lay down and openTileCount sums their sizes.
		openHandItemList = DecisionMaker.isHandReallyFinished(getGame().getJoker(), getHand().getGroupList());

		int meldPoint = 0;
		int openTileCount = 0;
		boolean isUserGetTileFromLeftGroundInThisTurn = false;
		for (OpenHandItem openHandItem : openHandItemList) {
			meldPoint += openHandItem.getGroupPoint();
			Tile previousTile = previousPlayerDiscardedTile();

			for (Tile tile1 : openHandItem.getGroupList()) {
				// Records whether the left tile taken this turn appears in any group about to be
				// laid; it is checked only when the tile came from the left.
				if (isUserGetTileFromLeftGround()) {
					if (tile1.equals(previousTile)) {
						isUserGetTileFromLeftGroundInThisTurn = true;
						break;
					}
				}
			}

			openTileCount += openHandItem.getGroupList().size();
		}

		// A left tile taken only to lay off (opened hand and oneTileState) is confirmed without a
		// meld; any other left tile must sit in a meld.
		if (isUserGetTileFromLeftGround()) {
			if (isHandOpened() && isOneTileState()) {
				getGame().drawTileFromPreviousPlayer();
			} else {
				// Keeps the left tile only if no more than 18 tiles are open, it is in a meld, and
				// the hand is open or the melds reach the minimum opening points. For example, an
				// unopened hand whose melds total 95 against a minimum of 101 gives the tile back.
				if ((getOpenTileCount() <= 18 && isUserGetTileFromLeftGroundInThisTurn && (isHandOpened() || meldPoint >= game.getMinOpenPoint()))) {
					getGame().drawTileFromPreviousPlayer();
				} else {
					// Soldan alinan tas kullanilmiyor; geri birakilip bankadan cekilir.
					// Nothing to remove means the held-out discard is the left tile itself: it goes back, not into the hand.
					if (!removeTileFromList(previousPlayerDiscardedTile(),game.getJoker(), getHand().getJokerList())) {
						discardCandidate = null;
					}
					// From here the turn counts as a bank draw.
					setUserGetTileFromLeftGround(false);
					Tile newDrawTile = getGame().drawTileFromBank();
					// The bank tile gets the same joker replacement as a drawn tile in play()
					// before it joins the list.
					Utility.replaceJoker(newDrawTile,
							getGame().getJoker());
					addTile2List(newDrawTile);

					// Jokers held in the hand's joker list go back into the tile list before the
					// rebuild, so the new Hand analyzes every tile.
					for (int i = 0; i < getHand().getJokerList().size(); i++) {
						addTile2List(getHand().getJokerList().get(i));
					}
					getHand().getJokerList().clear();

					setHand(new Hand(getTileList(), getGame().getJoker()));
					getHand().analyzeHand();

					// Melds and their totals are recomputed for the hand that now holds the bank
					// tile instead of the left tile.
					openHandItemList = DecisionMaker
							.isHandReallyFinished(getGame().getJoker(),
									getHand().getGroupList());

					meldPoint = 0;
					openTileCount = 0;

					for (OpenHandItem openHandItem : openHandItemList) {
						meldPoint += openHandItem.getGroupPoint();
						openTileCount += openHandItem.getGroupList().size();
					}
				}
			}
		}

		// A positive total means at least one group scored, so there is something to lay down.
		if (meldPoint > 0) {
			SparseArray<OpenHandItem> openHandItemSparseArray = new SparseArray<>();

			// Kimse acmadan tum el tek seferde aciliyor.
			if (!game.anyPlayerOpenedHand() && openTileCount == ScoreBoard101.MAX_OPEN_TILE_COUNT) {
				// Only this first branch also sets one-shot finished; both first-opening branches
				// hide the score lists and mark the seat as opened.
				gameView.setScoreListViewsVisibility(false);

				// Groups are keyed 0..n-1 in list order for the view.
				for (int i = 0; i < openHandItemList.size(); i++) {
					openHandItemSparseArray.put(i, openHandItemList.get(i));
				}

				// Tiles are taken out of the hand before the view shows them on the table.
				removeTilesFromList(openHandItemList, game.getJoker(), getHand().getJokerList());

				int laidCount = gameView.addTilesToMiddleComputer(false, openHandItemSparseArray);

				// The count comes from what the view actually laid, not from openTileCount.
				setOpenTileCount(laidCount);
				setOneShotFinished(true);
				gameView.setOpenState(getGame().getTurn(), false);
				setNormalOpened(true);
			} else if (isHandOpened() && getOpenTileCount() < 19) {
				// Daha once acmis; yeni perler yere eklenir.

				for (int i = 0; i < openHandItemList.size(); i++) {
					// Opened earlier with fewer than 19 tiles out: the new groups are added and
					// the count accumulates.
					openHandItemSparseArray.put(i, openHandItemList.get(i));
				}

				removeTilesFromList(openHandItemList, game.getJoker(), getHand().getJokerList());

				int laidCount = gameView.addTilesToMiddleComputer(false, openHandItemSparseArray);

				setOpenTileCount(getOpenTileCount() + laidCount);
			} else if (!isHandOpened() && meldPoint >= game.getMinOpenPoint()) {
				// Daha acmamis ve puan acma limiti kadar veya daha yuksek
				gameView.setScoreListViewsVisibility(false);

				for (int i = 0; i < openHandItemList.size(); i++) {
					openHandItemSparseArray.put(i, openHandItemList.get(i));
				}

				// openHandItemList'deki taslar artik tile listesinden silinmeli.
				removeTilesFromList(openHandItemList, game.getJoker(), getHand().getJokerList());

				int laidCount = gameView.addTilesToMiddleComputer(false, openHandItemSparseArray);

				// A first opening starts the open count at the number of tiles laid.
				setOpenTileCount(laidCount);
				gameView.setOpenState(getGame().getTurn(), false);
				setNormalOpened(true);
			}
		}

		// The held-out tile returns to the list so the lay-off and discard steps see it; when it
		// is null the left tile is not put back.
		if (discardCandidate != null) {
			getTileList().add(discardCandidate);
		}
		// Lay-offs happen only on an opened hand that still has tiles left to lay out.
		if (isHandOpened() && getOpenTileCount() < ScoreBoard101.MAX_OPEN_TILE_COUNT ) {

			boolean tileSwapped = false;
			// Jokers and false jokers are skipped. Only the first non-empty target kind (run, then
			// set, then pair) is searched for a REPLACE_CHANGE entry, so a run list without one
			// means sets and pairs are not tried for that tile.
			for (int i = getTileList().size() - 1; i >= 0; i--) {
				Tile tile1 = getTileList().get(i);

				if (!tile1.equals(getGame().getJoker()) && (!tile1.equals(TileSet.createFalseJoker()))) {
					List<AvaliableOneTile> avaliableOneTileRunIndexToWrite = getGameView().getAvaliableOneTileRunIndexToWrite(tile1);

					List<AvaliableOneTile> avaliableOneTileSetIndexToWrite = getGameView().getAvaliableOneTileSetIndexToWrite(tile1);

					List<AvaliableOneTile> avaliableOneTilePairIndexToWrite = getGameView().getAvaliableOneTilePairIndexToWrite(tile1);


					if (!avaliableOneTileRunIndexToWrite.isEmpty()) {
						for ( AvaliableOneTile aOT : avaliableOneTileRunIndexToWrite ) {
							if (aOT.getType() == Okey101Constants.REPLACE_CHANGE.intValue()) {
								getGameView().addSelectedOneRunTileToMiddle(aOT, tile1);
								tileSwapped = true;
								break;
							}
						}
					} else if (!avaliableOneTileSetIndexToWrite.isEmpty()) {

						for ( AvaliableOneTile aOT : avaliableOneTileSetIndexToWrite ) {
							if (aOT.getType() == Okey101Constants.REPLACE_CHANGE.intValue()) {
								getGameView().addSelectedOneSetTileToMiddle(aOT, tile1);
								tileSwapped = true;
								break;
							}
						}
					} else if (!avaliableOneTilePairIndexToWrite.isEmpty()) {
						for ( AvaliableOneTile aOT : avaliableOneTilePairIndexToWrite ) {
							if (aOT.getType() == Okey101Constants.REPLACE_CHANGE.intValue()) {
								getGameView().addSelectedOnePairTileToMiddle(aOT, tile1);
								tileSwapped = true;
								break;
							}
						}
					}
				}
			}

			// A swap changes the hand, so the whole cycle repeats: hold out a discard, rebuild,
			// search melds, lay them, add to the count and return the candidate.
			if (tileSwapped) {

				tile = DecisionMaker.discardTile(getHand(), gameView, game.getJoker(), getTileList());
				discardCandidate = new Tile(tile.getColour(), tile.getValue());

				getTileList().remove(discardCandidate);

				for (int i = 0; i < getHand().getJokerList().size(); i++) {
					addTile2List(getHand().getJokerList().get(i));
				}
				getHand().getJokerList().clear();

				setHand(new Hand(getTileList(), getGame().getJoker()));
				getHand().analyzeHand();

				openHandItemList = DecisionMaker.isHandReallyFinished(getGame().getJoker(), getHand().getGroupList());

				meldPoint = 0;
				for (OpenHandItem openHandItem : openHandItemList) {
					meldPoint += openHandItem.getGroupPoint();
				}

				if (meldPoint > 0) {
					SparseArray<OpenHandItem> openHandItemSparseArray = new SparseArray<>();

					for (int i = 0; i < openHandItemList.size(); i++) {
						openHandItemSparseArray.put(i, openHandItemList.get(i));
					}

					removeTilesFromList(openHandItemList, game.getJoker(), getHand().getJokerList());

					int laidCount = gameView.addTilesToMiddleComputer(false, openHandItemSparseArray);

					setOpenTileCount(getOpenTileCount() + laidCount);
				}
				getTileList().add(discardCandidate);
			}

			// REPLACE_ADD lay-offs look only at the first entry of the run list, or of the set
			// list when there are no runs, and each tile laid adds one to the open count.
			if (getOpenTileCount() < ScoreBoard101.MAX_OPEN_TILE_COUNT) {
				Utility.replaceJoker(getTileList(), game.getJoker());

				for (int i = getTileList().size() - 1; i >= 0; i--) {
					Tile tile1 = getTileList().get(i);

					List<AvaliableOneTile> avaliableOneTileRunIndexToWrite = getGameView().getAvaliableOneTileRunIndexToWrite(tile1);

					List<AvaliableOneTile> avaliableOneTileSetIndexToWrite = getGameView().getAvaliableOneTileSetIndexToWrite(tile1);

					if (!avaliableOneTileRunIndexToWrite.isEmpty()) {
						AvaliableOneTile aOT = avaliableOneTileRunIndexToWrite.get(0);

						if (aOT.getType() == Okey101Constants.REPLACE_ADD.intValue()) {
							getGameView().addSelectedOneRunTileToMiddle(aOT, tile1);
							int newOpenTileCount = getOpenTileCount();
							// The pre-increment leaves the new count in the local, so one tile
							// short of the maximum becomes equal and the scan stops.
							setOpenTileCount(++newOpenTileCount);

							if (newOpenTileCount == ScoreBoard101.MAX_OPEN_TILE_COUNT) {
								break;
							}
						}
					} else if (!avaliableOneTileSetIndexToWrite.isEmpty()) {
						AvaliableOneTile aOT = avaliableOneTileSetIndexToWrite.get(0);

						if (aOT.getType() == Okey101Constants.REPLACE_ADD.intValue()) {
							getGameView().addSelectedOneSetTileToMiddle(aOT, tile1);
							int newOpenTileCount = getOpenTileCount();
							setOpenTileCount(++newOpenTileCount);

							if (newOpenTileCount == ScoreBoard101.MAX_OPEN_TILE_COUNT) {
								break;
							}
						}
					}
				}
				Utility.replaceJoker(getTileList(), game.getJoker());
			}

			// At most one joker from the joker list is laid per turn, as the table tile for the
			// game's joker value, into the first run or set the view offers.
			if (getOpenTileCount() < ScoreBoard101.MAX_OPEN_TILE_COUNT) {

				// Jokersa
				if (getHand().getJokerList().size() > 0) {
					// As for the lay-offs above, so that laying the joker takes no false joker out of the hand.
					Utility.replaceJoker(getTileList(), game.getJoker());

					List<AvaliableOneTile> avaliableOneTileRunIndexToWrite = getGameView().getAvaliableOneTileRunIndexToWrite(getGame().getJoker());

					List<AvaliableOneTile> avaliableOneTileSetIndexToWrite = getGameView().getAvaliableOneTileSetIndexToWrite(getGame().getJoker());


					if (!avaliableOneTileRunIndexToWrite.isEmpty()) {
						AvaliableOneTile aOT = avaliableOneTileRunIndexToWrite.get(0);

						if (aOT.getType() == Okey101Constants.REPLACE_ADD.intValue()) {
							getGameView().addSelectedOneRunTileToMiddle(aOT,
									getGame().getJoker());

							// The laid joker leaves the joker list and counts as one more open
							// tile.
							getHand().getJokerList().remove(0);
							setOpenTileCount(getOpenTileCount() + 1);
						}
					} else if (!avaliableOneTileSetIndexToWrite.isEmpty()) {
						AvaliableOneTile aOT = avaliableOneTileSetIndexToWrite.get(0);

						if (aOT.getType() == Okey101Constants.REPLACE_ADD.intValue()) {
							getGameView().addSelectedOneSetTileToMiddle(aOT,
									getGame().getJoker());

							getHand().getJokerList().remove(0);
							setOpenTileCount(getOpenTileCount() + 1);
						}
					}
					Utility.replaceJoker(getTileList(), game.getJoker());
				}
			}

			// The final discard is chosen after all lay-offs, and its tile type is copied along
			// with colour and value.
			tile = DecisionMaker.discardTile(getHand(), gameView, game.getJoker(), getTileList());
			discardCandidate = new Tile(tile.getColour(), tile.getValue());
			this.discardCandidate.setTileType(tile.getTileType());

			discardedTile(discardCandidate, true);

		} else {
			// Taken when the hand is not opened or every tile is already laid out: the hand is
			// discarded from directly.
			tile = DecisionMaker.discardTile(getHand(), gameView, game.getJoker(), getTileList());
			discardCandidate = new Tile(tile.getColour(), tile.getValue());
			this.discardCandidate.setTileType(tile.getTileType());

			discardedTile(discardCandidate, true);
		}

		// Every tile laid out finishes the round for this seat.
		if (getOpenTileCount() == ScoreBoard101.MAX_OPEN_TILE_COUNT)
		{
			gameView.cleanConsequtiveWinCount();
			// The finishing turn is saved so the loop below skips the winner.
			final int turnAtFinish = getGame().getTurn();

			// The coefficient depends on the last tile, a one-shot finish and a pair opening.
			int coefficient = game.calculateCoefficient(discardCandidate, isOneShotFinished(), isPairOpened());

			String jokerNote = "";
			// Finishing on the joker shows the okey message. The same tile is passed to
			// calculateCoefficient above.
			if (discardCandidate.equals(getGame().getJoker())) {
				GeneralHelper.showRedToast(
						getGameView(),
						getName()
								+ getGameView().getResources().getString(
										R.string.hand_finished_okey));
				jokerNote = "Son atilan tas joker.";
			} else {
				GeneralHelper.showRedToast(getGameView(), getName()+ getGameView().getResources().getString(R.string.hand_finished));
			}

			Log.i("OBSS_OKEY101", "Oyunu kazand\u0131."	+ jokerNote);

			// The winner gains coefficient times FINISHING_BONUS, recorded as a positive entry.
			int winScore = (coefficient * ScoreBoard101.FINISHING_BONUS);
			addScore101(winScore);

			gameView.addScoreToPenaltyList(this, winScore);

			// Each other player's penalty sums the real values of their non-transparent tiles,
			// counting a false joker at the joker's real value.
			for (int j = 0; j < game.getPlayers().size(); j++) {
				if (turnAtFinish == j)
					continue;

				int penaltyPoint = 0;
				String playerName = game.getPlayers().get(j).getName();
				for (int i = 0; i < game.getPlayers().get(j).getTileList().size(); i++) {
					if (!(game.getPlayers().get(j).getTileList().get(i)).isTransparent())
						penaltyPoint += (game.getPlayers().get(j).getTileList().get(i)).equals(TileSet.createFalseJoker())
						? game.getJoker().getRealValue()
										: (game.getPlayers().get(j).getTileList().get(i)).getRealValue();
				}

				Log.i("OBSS_OKEY101", playerName + ": " + penaltyPoint);

				// An opened player pays the sum times the coefficient, doubled after a pair
				// opening; for example 30 with coefficient 2 and a pair opening costs 120.
				if (game.getPlayers().get(j).isHandOpened())
				{
					penaltyPoint = (penaltyPoint * coefficient * (game.getPlayers().get(j).isPairOpened() ? 2 : 1));
				} else {
					// Eli acmamis oyuncuya sabit ceza
					penaltyPoint = (coefficient * ScoreBoard101.NOT_OPENED_PENALTY);
				}

				// The penalty is taken from the score and listed as a negative entry.
				game.getPlayers().get(j).removeScore101(penaltyPoint);
				gameView.addScoreToPenaltyList(
						game.getPlayers().get(j), (penaltyPoint * -1));
			}

			gameView.openGameFinishView();

			getGameView().openAdIfLoaded();
		} else {
			// Scores are set before the turn passes.
			game.setScores101();

			// The turn is saved now and picks which opponent's discard pile shows the tile; turns
			// 1 to 3 animate, any other turn only advances.
			final int turnAtDiscard = getGame().getTurn();

			// The delay runs off the UI thread, and the view update is posted through op1Name so
			// it runs on the UI thread. When UI updates are not allowed, nextTurn() is not called
			// here.
			Thread discardThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(getGame().discardSleepDuration);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (getGameView().uiUpdateAllowed) {
						getGameView().op1Name.post(new Runnable() {
							@Override
							public void run() {
								if (turnAtDiscard == 1) {
									getGameView().tileOp1Discarded.startAnimation(Game.anim);
									getGameView().setTileOp1Discarded(discardCandidate);
								} else if (turnAtDiscard == 2) {
									getGameView().tileOp2Discarded.startAnimation(Game.anim);
									getGameView().setTileOp2Discarded(discardCandidate);
								} else if (turnAtDiscard == 3) {
									getGameView().tileOp3Discarded.startAnimation(Game.anim);
									getGameView().setTileOp3Discarded(discardCandidate);
								}
								getGame().nextTurn();
							}
						});
					}
				}
			});
			discardThread.start();
		}
	}

	/**
	 * Maps the left tile to what stands for it in the hand: a false joker removes the joker tile
	 * from the list, the joker removes a false joker from the joker list, and any other tile
	 * removes itself. Returns false when nothing matched.
	 */
	private boolean removeTileFromList(Tile previousPlayerDiscardedTile, Tile joker, List<Tile> jokerList) {
		boolean removed = false;
		Tile falseJoker = TileSet.createFalseJoker();
		if (previousPlayerDiscardedTile.equals(falseJoker)) {
			removed = getTileList().remove(joker);
		} else if (previousPlayerDiscardedTile.equals(joker)) {
			removed = jokerList.remove(falseJoker);
		} else {
			removed = getTileList().remove(previousPlayerDiscardedTile);
		}
		return removed;
	}

	/**
	 * Applies the same mapping to every tile of every group; since List.remove drops one
	 * occurrence per call, two equal tiles in the groups remove two copies.
	 */
	public void removeTilesFromList(List<OpenHandItem> openHandItemList, Tile joker, List<Tile> jokerList) {
		Tile falseJoker = TileSet.createFalseJoker();

		for (OpenHandItem openHandItem : openHandItemList) {

			for (Tile tile1 : openHandItem.getGroupList()) {
				if (tile1.equals(falseJoker)) {
					getTileList().remove(joker);
				} else if (tile1.equals(joker)) {
					jokerList.remove(falseJoker);
				} else
					getTileList().remove(tile1);
			}
		}
	}

	/**
	 * Yields "(colour,value)," for each tile with a trailing comma, or an empty string for an
	 * empty list; used for logging in play().
	 */
	public String getTileString() {
		String s = "";
		for (Tile tile : getTileList()) {
			s += "(" + tile.getColour() + ","
					+ tile.getValue() + "),";
		}
		return s;
	}

	/**
	 * Same format over the hand's joker list.
	 */
	public String getJokerString() {
		String s = "";
		for (Tile tile : getHand().getJokerList()) {
			s += "(" + tile.getColour() + ","
					+ tile.getValue() + "),";
		}
		return s;
	}

	@Override
	public void play() {
		Log.i("OBSS_OKEY101", "*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*");
		Log.i("OBSS_OKEY101", "Player Name: " + getName());
		Log.i("OBSS_OKEY101", "play()");
		Log.i("OBSS_OKEY101", "Tile     Size: " + getTileList().size());
		Log.i("OBSS_OKEY101", "Joker    Size: " + getHand().getJokerList().size());
		Log.i("OBSS_OKEY101", "OpenTile Size: " + getOpenTileCount());
		Log.i("OBSS_OKEY101", "Tile     List: " + getTileString());
		Log.i("OBSS_OKEY101", "Joker    List: " + getJokerString());

		try {
			Tile drawTile, previousPlayerDiscardedTile;
			log = getTileList().toString() + "(J):" + getGame().getJoker().toString() + " ";

			// The hand is built here only when tileDraw is false.
			if (!tileDraw) {
				setHand(new Hand(getTileList(), getGame().getJoker()));
				getHand().analyzeHand();
			}

			previousPlayerDiscardedTile = previousPlayerDiscardedTile();

			// First choice: take the left tile when DecisionMaker finds it useful to the hand.
			boolean previousPlayerTileIsNeeded = DecisionMaker.previousPlayerTileIsNeeded(getHand(), previousPlayerDiscardedTile, getGame().getJoker());

			// Reset each turn so it is true only when the lay-off branch below takes the left
			// tile.
			setOneTileState(false);

			if (previousPlayerTileIsNeeded) {
				Log.i("OBSS_OKEY101", "Tas soldan alindi. Bu tasla per yapilir gibi duruyor.");
				drawTile = previousPlayerDiscardedTile();
				setUserGetTileFromLeftGround(true);
			} else {
				// Otherwise the left tile is taken only by a hand already opened, normally or in
				// pairs, and only when it fits a table run or set.
				Tile previousTile = previousPlayerDiscardedTile();
				List<AvaliableOneTile> avaliableOneTileRunIndexToWrite = getGameView().getAvaliableOneTileRunIndexToWrite(previousTile);
				List<AvaliableOneTile> avaliableOneTileSetIndexToWrite = getGameView().getAvaliableOneTileSetIndexToWrite(previousTile);

				boolean canLayOffPreviousTile = false;

				if (avaliableOneTileRunIndexToWrite.isEmpty() && avaliableOneTileSetIndexToWrite.isEmpty()) {
					Log.i("OBSS_OKEY101", "Tas yere isler degil, yerden almaya gerek yok: "	+ "(" + previousTile.getColour() + "," + previousTile.getValue() + ")");
				} else {
					canLayOffPreviousTile = true;
				}

				if ((isNormalOpened() || isPairOpened()) && canLayOffPreviousTile) {
					drawTile = previousPlayerDiscardedTile();
					setUserGetTileFromLeftGround(true);
					setOneTileState(true);
				} else {
					Log.i("OBSS_OKEY101", "Tas ortadan alindi.");
					drawTile = getGame().drawTileFromBank();
					setUserGetTileFromLeftGround(false);
				}
			}


			log += " Draw:" + drawTile;

			// A copy, so that the left tile stays as it is on its pile if it is given back.
			drawTile = (Tile) drawTile.clone();
			// The drawn tile and any held jokers join the list, and the hand is rebuilt so
			// discardTile() sees the full hand.
			Utility.replaceJoker(drawTile, getGame().getJoker());
			addTile2List(drawTile);

			for (int i = 0; i < getHand().getJokerList().size(); i++) {
				addTile2List(getHand().getJokerList().get(i));
			}
			getHand().getJokerList().clear();

			setHand(new Hand(getTileList(), getGame().getJoker()));
			getHand().analyzeHand();

			// Set so discardTile() keeps this hand instead of rebuilding it.
			tileDraw = true;

			discardTile();

			// The log string is printed only on the first call.
			if (!wrongHandLogged) {
				System.out.println(log);
				wrongHandLogged = true;
			}

		} catch (Exception e) {
			// Any exception during the turn is logged and the turn falls back to dummyPlay().
			e.printStackTrace();
			Log.e("OBSS_OKEY101", "Exception: " + e.toString());
			dummyPlay();
		}
	}

	/**
	 * Fallback turn: with tiles left in the bank, draws one if the hand has fewer than 22 tiles,
	 * discards the first tile that is neither joker nor false joker, and shows it through the same
	 * delayed UI post; with an empty bank it only advances the turn.
	 */
	private void dummyPlay() {
		Log.i("OBSS_OKEY101","*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*");
		Log.i("OBSS_OKEY101", "Player Name: " + getName());
		Log.i("OBSS_OKEY101", "dummyPlay()");

		final int turn = getGame().getTurn();
		Tile discardedTile = null;

		if (getGame().getTileSet().getTileList().size() > 0) {
			if (getTileList().size() < 22) {
				discardedTile = getGame().drawTileFromBank();
				// A fresh tile with just the drawn colour and value is added.
				addTile2List(new Tile(discardedTile.getColour(), discardedTile.getValue()));
			}
			for (Tile tile : getTileList()) {
				if (!tile.equals(getGame().getJoker())
						&& !tile.equals(new Tile(TileSet.FALSE_JOKER, 0))) {
					discardedTile(tile, true);
					discardedTile = tile;
					break;
				}
			}


			final Tile dt = discardedTile;
			Thread discardThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(getGame().discardSleepDuration);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (getGameView().uiUpdateAllowed) {
						getGameView().op1Name.post(new Runnable() {
							@Override
							public void run() {
								if (turn == 1) {
									getGameView().tileOp1Discarded
									.startAnimation(Game.anim);
									getGameView().setTileOp1Discarded(dt);
								} else if (turn == 2) {
									getGameView().tileOp2Discarded
									.startAnimation(Game.anim);
									getGameView().setTileOp2Discarded(dt);
								} else if (turn == 3) {
									getGameView().tileOp3Discarded
									.startAnimation(Game.anim);
									getGameView().setTileOp3Discarded(dt);
								}
								getGame().nextTurn();
							}
						});
					}
				}
			});
			discardThread.start();
		} else {
			getGame().nextTurn();
		}

		Log.i("OBSS_OKEY101",getName()+ " ------------------------------DummyPlay End------------------------------ " + getName());
	}

	public void setHand(Hand hand) {
		this.hand = hand;
	}

	public Hand getHand() {
		return hand;
	}

	public void setWrongHandLogged(boolean wrongHandLogged) {
		this.wrongHandLogged = wrongHandLogged;
	}

	public boolean isWrongHandLogged() {
		return wrongHandLogged;
	}

	public boolean isOneTileState() {
		return oneTileState;
	}

	public void setOneTileState(boolean oneTileState) {
		this.oneTileState = oneTileState;
	}

}
