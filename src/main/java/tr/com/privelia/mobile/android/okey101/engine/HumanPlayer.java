package tr.com.privelia.mobile.android.okey101.engine;

import tr.com.privelia.mobile.android.okey101.Okey101GameScreen;

/**
 * The player at the device. Its moves come from the touches on Okey101GameScreen; this class only
 * opens and closes drawing and discarding there.
 */
public class HumanPlayer extends Player {

    public HumanPlayer(Game game, Okey101GameScreen gameView, int score101, String name, int id) {
        super(game, gameView, score101, name, id);
    }

    /**
     * The turn starts: the bank and the left pile may be drawn from, discarding waits.
     */
    @Override
    public void play() {
        allowDrawTile();
    }

    @Override
    public void allowDiscardTile() {
        this.discardTile();
    }

    /**
     * The tile itself is dropped on the discard spot by the player (Okey101GameScreen.discardTile),
     * so drawing is locked and the screen is told to accept a discard.
     */
    @Override
    public void discardTile() {
        getGameView().manageDrawingTileFromPrevious(false);
        getGameView().manageDrawingTileFromBank(false);
        getGameView().setDiscardAllowed(true);
    }

    /**
     * The left tile is held for an opening: the bank locks and the open buttons and table drops
     * work. The left pile stays enabled so that a tap on it gives the tile back; while the tile is
     * held, the screen refuses both a new take from it and a discard.
     */
    public void lockDrawTile() {
        getGameView().manageDrawingTileFromBank(false);
        getGameView().setDiscardAllowed(true);
    }
}
