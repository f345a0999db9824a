package tr.com.privelia.mobile.android.okey101.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tr.com.privelia.mobile.android.okey101.engine.TileSet.BLACK;
import static tr.com.privelia.mobile.android.okey101.engine.TileSet.GREEN;
import static tr.com.privelia.mobile.android.okey101.engine.TileSet.ORANGE;
import static tr.com.privelia.mobile.android.okey101.engine.TileSet.RED;

import android.content.Intent;
import android.os.Looper;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tr.com.privelia.mobile.android.okey101.Okey101GameScreen;
import tr.com.privelia.mobile.android.okey101.R;
import tr.com.privelia.mobile.android.okey101.model.OpenHandItem;
import tr.com.privelia.mobile.android.okey101.model.PreferencesModel;
import tr.com.privelia.mobile.android.okey101.util.Okey101Constants;
import tr.com.privelia.mobile.android.okey101.view.TileView;

/**
 * The computer players on the game screen. The human's turns are played by the calls a
 * drag reaches (draw from the bank, discard); the static helpers are shared with ScoringTest and
 * DecisionMakerTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class ComputerPlayerTest {

    @After
    public void stopTheGame() throws Exception {
        stopGame();
    }

    @Test
    public void computersPlayWholeHandsDrawingAndDiscardingOneTileATurn() throws Exception {
        Okey101GameScreen screen = startScreen();
        Okey101Constants.gameNumberForRate = 0; // no rate prompt over the final standings
        ShadowLog.clear();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        View finishView = screen.findViewById(R.id.gamefinish_layout);
        int hands = 0, laidTiles = 0;
        long end = System.currentTimeMillis() + 240000;
        while (hands < 12 && System.currentTimeMillis() < end) {
            Game game = game(screen);
            Thread.sleep(2);
            while (!looper.isIdle()) {
                looper.runOneTask();
                assertDeckIsWhole(screen, game);
            }
            if (finishView.getVisibility() == View.VISIBLE) {
                // A finish (21 tiles down) or an empty bank ends the hand; every seat is scored.
                Player winner = null;
                for (Player player : game.getPlayers()) {
                    if (player.getOpenTileCount() == 21) winner = player;
                }
                assertTrue(winner != null || game.getTileSet().getTileList().isEmpty());
                int coefficient = winner == null ? 1 : winner.getScore101() / 101;
                assertEquals(4, screen.scoreItemList.size());
                for (Player player : game.getPlayers()) {
                    if (player == winner) {
                        assertEquals(101 * coefficient, player.getScore101());
                    } else {
                        assertEquals(player.isHandOpened() ? -penalty(game, player) * coefficient : -202 * coefficient,
                                player.getScore101());
                    }
                }
                laidTiles += visible(screen.imageAdapterMiddleNormal.getLstRunTiles()).size()
                        + visible(screen.imageAdapterMiddleNormal.getLstSetTiles()).size();
                hands++;
                finishView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
                ShadowDialog.getLatestDialog().dismiss();
                looper.idle();
            } else if (game.getTurn() == 0) {
                humanDrawsAndDiscards(screen, game);
            }
        }
        assertEquals(12, hands);
        assertTrue(laidTiles > 0);
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OBSS_OKEY101")) {
            assertFalse(item.msg.equals("dummyPlay()"));
        }
    }

    @Test
    public void computerOpensMeldsOf101LaysOffAndSwapsATableJoker() throws Exception {
        Okey101GameScreen screen = startScreen();
        Game game = game(screen);
        // Seat 1: runs red 10-13, green 8-13, orange 8-13 (172 points), red 6 for the table
        // set's joker, red 7 for the table run, a false joker and two tiles that fit nowhere.
        ComputerPlayer player = rig(game, 1, tiles(RED, 9, RED, 10, RED, 11, RED, 12, GREEN, 7, GREEN, 8, GREEN, 9,
                GREEN, 10, GREEN, 11, GREEN, 12, ORANGE, 7, ORANGE, 8, ORANGE, 9, ORANGE, 10, ORANGE, 11, ORANGE, 12,
                RED, 5, RED, 6, GREEN, 0, ORANGE, 2));
        player.getTileList().add(joker());
        Group set = group(Group.SET, GREEN, 5, ORANGE, 5);
        set.addJoker(new Tile(RED, 5));
        layOnTable(screen, game, group(Group.RUN, RED, 3, RED, 4, RED, 5), set);
        game.getTileSet().setTileList(tiles(BLACK, 3, BLACK, 3));
        int discarded = player.getDiscardedTileList().size();

        humanDrawsAndDiscards(screen, game);

        // It opened, laid red 7 on the run, took the table joker for its red 6 and laid that joker
        // on a run too; one tile discarded, none lost or kept twice.
        assertTrue(player.isNormalOpened());
        List<Tile> runs = screen.imageAdapterMiddleNormal.getLstRunTiles();
        List<Tile> sets = screen.imageAdapterMiddleNormal.getLstSetTiles();
        List<Tile> table = visible(runs);
        table.addAll(visible(sets));
        assertTrue(table.containsAll(tiles(RED, 9, RED, 12, GREEN, 7, GREEN, 12, ORANGE, 7, ORANGE, 12)));
        assertEquals(new Tile(RED, 6), runs.get(6));
        assertEquals(new Tile(RED, 5), sets.get(2));
        assertEquals(TileSet.TYPE_NORMAL, sets.get(2).getTileType());
        assertEquals(TileSet.TYPE_JOKER, runs.get(2).getTileType());
        assertEquals(discarded + 1, player.getDiscardedTileList().size());
        assertEquals(21, handSize(player) + player.getOpenTileCount());
    }

    @Test
    public void computerGivesALeftJokerItCannotUseBackAsItWas() throws Exception {
        Okey101GameScreen screen = startScreen();
        Game game = game(screen);
        // Seat 1 holds pairs that make no meld even with a joker, so it takes the human's joker
        // (a joker is always wanted) and has to give it back; the bank holds the other joker.
        List<Tile> tiles = tiles(ORANGE, 11);
        for (int value = 0; value < 10; value++) {
            tiles.addAll(tiles(value % 2, value, value % 2, value));
        }
        ComputerPlayer player = rig(game, 1, tiles);
        game.getTileSet().setTileList(new ArrayList<>(Arrays.asList(joker(), joker())));
        int discarded = player.getDiscardedTileList().size();

        humanDrawsAndDiscards(screen, game);

        assertEquals(joker(), game.getPlayers().get(0).getDiscardedTileList().peek());
        assertEquals(21, handSize(player));
        assertEquals(discarded + 1, player.getDiscardedTileList().size());
    }

    @Test
    public void computerGivesALeftTileItCannotUseBackWithoutKeepingIt() throws Exception {
        Okey101GameScreen screen = startScreen();
        Game game = game(screen);
        // Seat 1 laid red 4-6 and its hand still lists that run, so it takes the human's red 7,
        // which then fits nothing: red 7 is its discard choice, and goes back to the human's pile
        // instead (the bank gives it the other red 7).
        ComputerPlayer player = rig(game, 1, tiles(GREEN, 0, ORANGE, 5));
        Hand laid = new Hand(tiles(RED, 3, RED, 4, RED, 5), game.getJoker());
        laid.analyzeHand();
        player.setHand(laid);
        player.tileDraw = true;
        player.setNormalOpened(true);
        player.setOpenTileCount(19);
        layOnTable(screen, game);
        game.getTileSet().setTileList(tiles(RED, 6, RED, 6));
        int discarded = player.getDiscardedTileList().size();

        humanDrawsAndDiscards(screen, game);

        assertEquals(new Tile(RED, 6), game.getPlayers().get(0).getDiscardedTileList().peek());
        assertEquals(2, handSize(player));
        assertEquals(discarded + 1, player.getDiscardedTileList().size());
    }

    @Test
    public void aTakenDiscardUncoversTheTileBeneathOnItsOwnSpot() throws Exception {
        Okey101GameScreen screen = startScreen();
        Game game = game(screen);
        TileView[] spots = {screen.tileUserDiscarded, screen.tileOp1Discarded, screen.tileOp2Discarded, screen.tileOp3Discarded};
        for (int turn = 1; turn < 4; turn++) {
            Player left = game.getPlayers().get(turn - 1);
            left.getDiscardedTileList().push(new Tile(GREEN, turn));
            left.getDiscardedTileList().push(new Tile(RED, turn));
            game.setTurn(turn);
            game.drawTileFromPreviousPlayer();
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(new Tile(GREEN, turn), spots[turn - 1].getTile());
        }
    }

    /** Settings as the menu passes them, at game speed "1" ms. */
    public static PreferencesModel prefs() {
        PreferencesModel prefs = new PreferencesModel();
        prefs.setGameSpeed("1");
        prefs.setSoundEnabled(true);
        prefs.setPlayer1Name("Me");
        prefs.setPlayer2Name("Ali");
        prefs.setPlayer3Name("Can");
        prefs.setPlayer4Name("Ece");
        return prefs;
    }

    public static Intent gameIntent(PreferencesModel prefs) {
        return new Intent(RuntimeEnvironment.getApplication(), Okey101GameScreen.class).putExtra("prefsList", prefs);
    }

    /** After a test: computer turns still under way post nothing into the next test. */
    public static void stopGame() throws InterruptedException {
        if (Okey101GameScreen.getContext() != null) {
            ((Okey101GameScreen) Okey101GameScreen.getContext()).uiUpdateAllowed = false;
            // A turn already posted ends here.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The game screen as the menu starts it, at game speed "1" ms, up to the human's turn to draw. */
    static Okey101GameScreen startScreen() throws Exception {
        Intent intent = gameIntent(prefs());
        // A computer may finish at once (the finish view then waits): the game is dealt again.
        for (int attempt = 0; attempt < 3; attempt++) {
            Okey101GameScreen screen = Robolectric.buildActivity(Okey101GameScreen.class, intent).setup().get();
            Game game = game(screen);
            for (int i = 0; i < 5000 && (game.getTurn() != 0 || game.getPlayers().get(0).getTileList().size() != 21); i++) {
                if (game.getTurn() == 0) {
                    humanDrawsAndDiscards(screen, game);
                }
                Thread.sleep(2);
                shadowOf(Looper.getMainLooper()).idle();
            }
            if (game.getTurn() == 0) {
                return screen;
            }
        }
        throw new AssertionError("the human's turn never came");
    }

    static Game game(Okey101GameScreen screen) throws Exception {
        Field field = Okey101GameScreen.class.getDeclaredField("game");
        field.setAccessible(true);
        return (Game) field.get(screen);
    }

    /** The human's turn as its drags play it: a tile from the bank (unless it starts with 22), then that tile discarded. */
    static void humanDrawsAndDiscards(Okey101GameScreen screen, Game game) {
        Player human = game.getPlayers().get(0);
        if (human.getTileList().size() == 21) {
            human.drawTileFromBank();
        }
        screen.notifyDiscardTile(human.getTileList().get(human.getTileList().size() - 1));
    }

    /** Black 2, the joker of the rigged tests. */
    static Tile joker() {
        Tile joker = new Tile(BLACK, 1);
        joker.setTileType(TileSet.TYPE_JOKER);
        return joker;
    }

    /**
     * Makes black 2 the joker and gives a computer seat these tiles, written as Game.dealTiles
     * writes a computer's hand (a tile equal to the joker is a false joker); nobody has opened.
     */
    static ComputerPlayer rig(Game game, int seat, List<Tile> tiles) {
        game.setJoker(joker());
        for (Player player : game.getPlayers()) {
            player.setNormalOpened(false);
            player.setPairOpened(false);
            player.setOpenTileCount(0);
        }
        ComputerPlayer player = (ComputerPlayer) game.getPlayers().get(seat);
        player.setTileList(new ArrayList<>(tiles));
        player.setHand(new Hand());
        return player;
    }

    /** Empties the table and lays these groups on it the way a computer lays its melds. */
    static void layOnTable(Okey101GameScreen screen, Game game, Group... groups) {
        screen.imageAdapterMiddleNormal.getLstRunTiles().clear();
        screen.imageAdapterMiddleNormal.getLstSetTiles().clear();
        SparseArray<OpenHandItem> items = new SparseArray<>();
        List<OpenHandItem> list = DecisionMaker.isHandReallyFinished(game.getJoker(), Arrays.asList(groups));
        for (int i = 0; i < list.size(); i++) {
            items.put(i, list.get(i));
        }
        screen.addTilesToMiddleComputer(false, items);
    }

    /** Tiles from (colour, value) pairs. */
    static List<Tile> tiles(int... colourValues) {
        List<Tile> tiles = new ArrayList<>();
        for (int i = 0; i < colourValues.length; i += 2) {
            tiles.add(new Tile(colourValues[i], colourValues[i + 1]));
        }
        return tiles;
    }

    static Group group(int type, int... colourValues) {
        Group group = new Group(type);
        group.getTileList().addAll(tiles(colourValues));
        return group;
    }

    static List<Tile> visible(List<Tile> tiles) {
        return Utility.getVisibleTileList(tiles);
    }

    static int handSize(Player player) {
        return player.getTileList().size() + ((ComputerPlayer) player).getHand().getJokerList().size();
    }

    /** What a seat that opened pays at the end of a hand: its tiles' faces, a false joker at the joker's, doubled for pairs. */
    static int penalty(Game game, Player player) {
        int sum = 0;
        for (Tile tile : player.getTileList()) {
            sum += tile.equals(TileSet.createFalseJoker()) ? game.getJoker().getRealValue() : tile.getRealValue();
        }
        return sum * (player.isPairOpened() ? 2 : 1);
    }

    /**
     * Checked after each looper task, so after whole turns: every computer holds 21 tiles less those
     * it laid, and each of the 106 tiles (the face-up one aside) is in the bank, a hand, a discard
     * pile or on the table, once, as the deck has it (a computer's hand holds the joker as
     * Tile(4, 0) and a false joker as the joker).
     */
    private static void assertDeckIsWhole(Okey101GameScreen screen, Game game) {
        List<Tile> tiles = new ArrayList<>(game.getTileSet().getTileList());
        tiles.addAll(visible(screen.imageAdapterMiddleNormal.getLstRunTiles()));
        tiles.addAll(visible(screen.imageAdapterMiddleNormal.getLstSetTiles()));
        tiles.addAll(visible(screen.imageAdapterMiddlePair.getLstTiles()));
        for (Player player : game.getPlayers()) {
            tiles.addAll(player.getDiscardedTileList());
            if (player instanceof ComputerPlayer) {
                assertEquals(21, handSize(player) + player.getOpenTileCount());
                List<Tile> hand = new ArrayList<>(player.getTileList());
                hand.addAll(((ComputerPlayer) player).getHand().getJokerList());
                hand = Utility.cloneList(hand);
                Utility.replaceJoker(hand, game.getJoker());
                tiles.addAll(hand);
            } else {
                tiles.addAll(player.getTileList());
            }
        }
        int[] counts = new int[53];
        for (Tile tile : tiles) {
            counts[tile.hashCode()]++;
        }
        Arrays.sort(counts);
        assertEquals("[1, 2, 2]", Arrays.toString(new int[]{counts[0], counts[1], counts[52]}));
    }
}
