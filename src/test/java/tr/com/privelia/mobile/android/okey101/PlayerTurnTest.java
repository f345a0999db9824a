/*
 * Plays the game screen under Robolectric through Table, which builds the activity, reads its
 * private Game and sends touches at screen points into the window. The tests check the deal, a
 * turn's draw, rack moves and discards, taking and returning the left tile, turning a joker face
 * down, and the shake listener. The main looper is driven by hand: every touch and rack change is
 * followed by a 20 ms step. waitFor repeats short sleeps and steps until a condition holds, for at
 * most 5000 rounds. Draws always land in slot 31, so the layouts keep it free, and OpeningTest
 * reuses Table and imageOf.
 */
package tr.com.privelia.mobile.android.okey101;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;
import java.util.function.BooleanSupplier;

import tr.com.privelia.mobile.android.okey101.accelerometer.AccelerometerManager;
import tr.com.privelia.mobile.android.okey101.engine.ComputerPlayerTest;
import tr.com.privelia.mobile.android.okey101.engine.ComputerPlayer;
import tr.com.privelia.mobile.android.okey101.engine.Game;
import tr.com.privelia.mobile.android.okey101.engine.Player;
import tr.com.privelia.mobile.android.okey101.engine.Tile;
import tr.com.privelia.mobile.android.okey101.engine.TileSet;
import tr.com.privelia.mobile.android.okey101.sound.SoundManager;
import tr.com.privelia.mobile.android.okey101.util.Okey101Constants;

/**
 * The deal, the player's draw, rack moves, discards and the left tile, the joker
 * turned face down, and the shake.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class PlayerTurnTest {

    /**
     * Runs after every test, passed or failed, so each test ends by calling stopGame.
     */
    @After
    public void stopTheGame() throws Exception {
        ComputerPlayerTest.stopGame();
    }

    /** The game screen as a player sees it: touches go in at screen points through the window. */
    static class Table {
        /**
         * The activity built and set up in the constructor; every touch goes through its window.
         */
        final Okey101GameScreen screen;
        /**
         * Not final, because readGame assigns it again when the screen's game is replaced.
         */
        Game game;
        /**
         * The rack grid; its child views are the slot cells that slot() aims at.
         */
        final GridView rackGrid;

        Table() throws Exception {
            // setup() takes the activity through its start-up callbacks. The intent comes from
            // ComputerPlayerTest.gameIntent, built with its prefs.
            screen = Robolectric.buildActivity(Okey101GameScreen.class,
                    ComputerPlayerTest.gameIntent(ComputerPlayerTest.prefs())).setup().get();
            rackGrid = screen.findViewById(R.id.gridviewMain);
            readGame();
            // One step lets posted start-up work run before a test looks at the screen.
            step();
        }

        /** The screen keeps its Game private; a new game replaces it. */
        void readGame() throws Exception {
            java.lang.reflect.Field field = Okey101GameScreen.class.getDeclaredField("game");
            field.setAccessible(true);
            // Reads the screen's Game as it is now; after a new game starts, call again or game
            // keeps the old one.
            game = (Game) field.get(screen);
        }

        Player human() {
            // The human is player 0, the seat whose turn shows as game.getTurn() == 0.
            return game.getPlayers().get(0);
        }

        List<Tile> rack() {
            // The slot list bound to the rack grid, with empty slots held as transparent tiles. It
            // is kept apart from getTileList, which holds only tiles, so setHand fills both.
            return human().uiBindedTileList;
        }

        void step() {
            // Runs main-looper tasks due within the next 20 ms of looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }

        void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
            // Each round sleeps 2 ms of real time, which gives any other thread time to run, then
            // moves the looper on by 20 ms. The 5000 rounds cap the wait near 10 s of sleep and
            // 100 s of looper time before the assert fails with the given text.
            for (int i = 0; i < 5000 && !condition.getAsBoolean(); i++) {
                Thread.sleep(2);
                step();
            }
            assertTrue("waited for " + what, condition.getAsBoolean());
        }

        /** Waits for the player's turn and, when the player starts with 22 tiles, discards one first. */
        void turnToDraw() throws InterruptedException {
            waitFor("the player's turn", () -> game.getTurn() == 0);
            // A discard allowed at the first turn means the 22-tile start, so the first rack tile
            // goes to the discard spot. The wait then covers the other seats' turns until the turn
            // is back with discarding off.
            if (screen.isDiscardAllowed()) {
                drag(slot(firstTile()), center(screen.tileUserDiscarded));
                waitFor("the player's turn again", () -> game.getTurn() == 0 && !screen.isDiscardAllowed());
            }
        }

        /** The player's turn at a bare table: a game where a computer player opened first is started again. */
        static Table atBareTable() throws Exception {
            // The loop has no end test: it returns once no player has opened, or on the 20th try
            // whatever the table shows.
            for (int tries = 1; ; tries++) {
                Table t = new Table();
                t.turnToDraw();
                if (!t.game.anyPlayerOpenedHand() || tries == 20) {
                    return t;
                }
            }
        }

        void draw() {
            // Always drops into slot 31, so callers leave that slot empty.
            drag(center(screen.tileStackView), slot(31));
        }

        void click(int id) {
            // A tap at the view's centre, so the touch reaches the button through the window like
            // a finger.
            tap(center(screen.findViewById(id)));
        }

        int tilesOnRack() {
            int count = 0;
            for (Tile tile : rack()) {
                // Transparent tiles stand for empty slots and are not counted.
                count += tile.isTransparent() ? 0 : 1;
            }
            return count;
        }

        int firstTile() {
            for (int i = 0; i < rack().size(); i++) {
                if (!rack().get(i).isTransparent()) {
                    return i;
                }
            }
            // Returns -1 when every slot is empty.
            return -1;
        }

        /**
         * Lays out the rack: one tile or null (an empty slot) per slot from slot 0; the player's
         * hand becomes the same tiles.
         */
        void setHand(Tile... slots) {
            // The hand is cleared first and then refilled only from non-transparent slots, so hand
            // and rack hold the same tiles afterwards. Slots beyond the array become transparent,
            // and entries beyond the rack's size are ignored.
            human().getTileList().clear();
            for (int i = 0; i < rack().size(); i++) {
                // The rack slot and the hand each get their own clone() result from the entry.
                Tile tile = i < slots.length && slots[i] != null ? (Tile) slots[i].clone() : TileSet.createTransparentTile();
                rack().set(i, tile);
                if (!tile.isTransparent()) {
                    human().getTileList().add((Tile) tile.clone());
                }
            }
            ((BaseAdapter) rackGrid.getAdapter()).notifyDataSetChanged();
            // The adapter is told the data changed, and a step lets the grid redraw, so the cell
            // images match the new slots.
            step();
        }

        /** A tile that is not the joker: colour shift 1..3 away from the joker's colour. */
        Tile tile(int shift, int value) {
            // The colour wraps mod 4: with joker colour 3 and shift 2 it is (3 + 2) % 4 = 1. A
            // shift of 0 or 4 gives the joker's own colour.
            return new Tile((game.getJoker().getColour() + shift) % 4, value);
        }

        Point slot(int position) {
            // The rack position minus the first visible position gives the child index; the result
            // is that cell's centre.
            return center(rackGrid.getChildAt(position - rackGrid.getFirstVisiblePosition()));
        }

        static Point center(View view) {
            int[] at = new int[2];
            // getLocationOnScreen gives the top-left corner; half the width and half the height
            // are added to it.
            view.getLocationOnScreen(at);
            return new Point(at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
        }

        void touch(int action, Point at) {
            long now = SystemClock.uptimeMillis();
            // Down time and event time share one uptime, with no meta state; the event is recycled
            // once dispatched.
            MotionEvent event = MotionEvent.obtain(now, now, action, at.x, at.y, 0);
            // Dispatching to the decor view sends the event down the whole view tree, so whichever
            // view lies under the point handles it.
            screen.getWindow().getDecorView().dispatchTouchEvent(event);
            event.recycle();
            // A step after each event lets work posted by the touch run before the next event.
            step();
        }

        void drag(Point from, Point to) {
            touch(MotionEvent.ACTION_DOWN, from);
            // Moves first to the midpoint and then to the target, so the screen sees motion on the
            // way before the release.
            touch(MotionEvent.ACTION_MOVE, new Point((from.x + to.x) / 2, (from.y + to.y) / 2));
            touch(MotionEvent.ACTION_MOVE, to);
            touch(MotionEvent.ACTION_UP, to);
        }

        void tap(Point at) {
            touch(MotionEvent.ACTION_DOWN, at);
            // Down and up at one point, with a 20 ms step between them.
            touch(MotionEvent.ACTION_UP, at);
        }

        static String toast() {
            // Returns null when no toast has been shown; otherwise the text of the latest toast,
            // whose view must be a TextView.
            return ShadowToast.shownToastCount() == 0 ? null
                    : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
        }

        String string(int id) {
            return screen.getString(id);
        }
    }

    /** 106 tiles, the face-up tile and its joker, 21/22 tiles, rack and bank count shown, turns pass. */
    @Test
    public void dealsAndPassesTheTurns() throws Exception {
        // A plain new Table, not atBareTable, because any starting table will do here.
        Table t = new Table();
        Game game = t.game;
        Tile joker = game.getJoker();
        assertEquals(1, joker.getTileType());
        // The image tables are in colour order. The face-up tile is the one below the joker in the
        // same colour, wrapping round: joker value 0 shows image 12, and value 5 shows (5 + 12) %
        // 13 = 4.
        int[][] images = {Okey101Constants.RED_TILES, Okey101Constants.GREEN_TILES,
                Okey101Constants.ORANGE_TILES, Okey101Constants.BLACK_TILES};
        assertEquals(images[joker.getColour()][(joker.getValue() + 12) % 13], imageOf(t.screen.findViewById(R.id.tileFaceUp)));

        t.waitFor("the player's turn", () -> game.getTurn() == 0);
        // The player holds 22 only when a discard is allowed before drawing.
        int handSize = t.screen.isDiscardAllowed() ? 22 : 21;
        assertEquals(handSize, t.human().getTileList().size());
        assertEquals(handSize, t.tilesOnRack());
        for (int i = 0; i < 32; i++) {
            if (!t.rack().get(i).isTransparent()) {
                assertEquals(t.rack().get(i).getImage(), imageOf(t.rackGrid.getChildAt(i)));
            }
        }
        // The 106 tiles are the bank, the face-up tile and everything tilesHeld counts.
        int bank = game.getTileSet().getTileList().size();
        // The count label is updated on the looper, so the test waits for it.
        t.waitFor("the bank count", () -> t.screen.tileStackView.getText().toString().equals(String.valueOf(bank)));
        assertEquals(106, bank + 1 + tilesHeld(t));

        // The player's discard is followed by one from each computer player, and the turn comes back.
        t.turnToDraw();
        // Game.discardedTileList is static, so sizes are compared before and after instead of
        // counted from zero.
        int discards = Game.discardedTileList.size();
        t.draw();
        t.drag(t.slot(31), Table.center(t.screen.tileUserDiscarded));
        t.waitFor("the turn back", () -> game.getTurn() == 0 && !t.screen.isDiscardAllowed());
        // Four new discards: the player's own and one from each of the three other seats.
        assertEquals(discards + 4, Game.discardedTileList.size());
        // Draws move tiles out of the bank, yet the total stays 106.
        assertEquals(106, game.getTileSet().getTileList().size() + 1 + tilesHeld(t));
        t.waitFor("the player's turn shown", () -> t.screen.userIndicator.getVisibility() == View.VISIBLE);
    }

    /** A discard before drawing is refused; draw from the stack, move a tile, discard it. */
    @Test
    public void drawsMovesAndDiscards() throws Exception {
        Table t = new Table();
        t.turnToDraw();
        int first = t.firstTile();
        t.drag(t.slot(first), Table.center(t.screen.tileUserDiscarded));
        // A discard before drawing is refused with draw_tile; the tile stays in its slot and the
        // hand stays at 21.
        assertEquals(t.string(R.string.draw_tile), Table.toast());
        assertFalse(t.rack().get(first).isTransparent());
        assertEquals(21, t.human().getTileList().size());

        int bank = t.game.getTileSet().getTileList().size();
        t.draw();
        Tile drawn = t.rack().get(31);
        assertFalse(drawn.isTransparent());
        assertEquals(drawn.getImage(), imageOf(t.rackGrid.getChildAt(31)));
        assertEquals(22, t.human().getTileList().size());
        // The bank shrinks by one; after that the stack is disabled and a discard is allowed.
        t.waitFor("the bank count", () -> t.screen.tileStackView.getText().toString().equals(String.valueOf(bank - 1)));
        assertFalse(t.screen.tileStackView.isEnabled());
        assertTrue(t.screen.isDiscardAllowed());

        // A move within the rack empties slot 31 and puts the drawn tile in 30.
        t.drag(t.slot(31), t.slot(30));
        assertTrue(t.rack().get(31).isTransparent());
        assertEquals(drawn, t.rack().get(30));

        int discards = Game.discardedTileList.size();
        t.drag(t.slot(30), Table.center(t.screen.tileUserDiscarded));
        assertTrue(t.rack().get(30).isTransparent());
        // The spot shows the discard, unless the next seat has taken it already.
        Stack<Tile> pile = t.human().getDiscardedTileList();
        // The spot is checked only while the tile is still on top of the player's discard pile,
        // because the next seat may already have taken it.
        if (!pile.isEmpty() && drawn.equals(pile.peek())) {
            assertEquals(drawn, t.screen.tileUserDiscarded.getTile());
        }
        // The discard is appended at the index where the global list ended before.
        assertEquals(drawn, Game.discardedTileList.get(discards));
        // A plain discard scores nothing, so the label stays 0.
        assertEquals("0", ((TextView) t.screen.findViewById(R.id.txtUserScore)).getText().toString());

        // With sound on, a tile put on the rack and a discard each play their sound.
        Field pool = SoundManager.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        ShadowSoundPool sounds = shadowOf((SoundPool) pool.get(t.screen.soundManager));
        assertTrue(sounds.wasResourcePlayed(R.raw.addtogrid));
        assertTrue(sounds.wasResourcePlayed(R.raw.discard));
    }

    /** The left discard dragged to the rack is held (no discard meanwhile); a tap gives it back. */
    @Test
    public void takesTheLeftTileAndGivesItBack() throws Exception {
        Table t = new Table();
        t.turnToDraw();
        Tile left = t.screen.tileOp3Discarded.getTile();
        // tileOp3Discarded shows the previous player's discard, the tile the player may take.
        assertEquals(left, t.human().previousPlayerDiscardedTile());
        t.drag(Table.center(t.screen.tileOp3Discarded), t.slot(31));
        assertEquals(left, t.rack().get(31));
        assertEquals(22, t.human().getTileList().size());
        assertTrue(t.human().isUserGetTileFromLeftGround());
        // While the tile is held, the spot shows the returntile image and the stack is disabled.
        assertEquals(R.drawable.returntile, t.screen.tileOp3Discarded.getTile().getImage());
        assertFalse(t.screen.tileStackView.isEnabled());

        // Holding the left tile blocks discarding with cantdiscardtile, and the hand stays at 22.
        t.drag(t.slot(t.firstTile()), Table.center(t.screen.tileUserDiscarded));
        assertEquals(t.string(R.string.cantdiscardtile), Table.toast());
        assertEquals(22, t.human().getTileList().size());

        // A tap on the spot returns the tile: it shows there again, hand and rack are back to 21,
        // the stack is enabled and no discard is allowed.
        t.tap(Table.center(t.screen.tileOp3Discarded));
        assertEquals(left, t.screen.tileOp3Discarded.getTile());
        assertEquals(21, t.tilesOnRack());
        assertEquals(21, t.human().getTileList().size());
        assertFalse(t.human().isUserGetTileFromLeftGround());
        assertTrue(t.screen.tileStackView.isEnabled());
        assertFalse(t.screen.isDiscardAllowed());
    }

    /** A tap turns a joker face down and back; a face-down joker stays so when moved; other tiles do not turn. */
    @Test
    public void turnsAJokerFaceDownByATap() throws Exception {
        Table t = new Table();
        t.turnToDraw();
        // A rack joker: the joker's colour and value with tile type 1.
        Tile joker = new Tile(t.game.getJoker().getColour(), t.game.getJoker().getValue());
        joker.setTileType(1);
        Tile other = t.tile(1, 0);
        // The joker goes in slot 0 and a plain tile in slot 2; every other slot is empty.
        t.setHand(joker, null, other);
        t.tap(t.slot(0));
        // Face down, the joker shows the CLEAR_PIECE image.
        assertTrue(t.rack().get(0).isInverted());
        assertEquals(Okey101Constants.CLEAR_PIECE, imageOf(t.rackGrid.getChildAt(0)));

        // Moving it empties slot 0, and slot 5 still shows it face down.
        t.drag(t.slot(0), t.slot(5));
        assertTrue(t.rack().get(0).isTransparent());
        assertEquals(Okey101Constants.CLEAR_PIECE, imageOf(t.rackGrid.getChildAt(5)));

        t.tap(t.slot(5));
        assertFalse(t.rack().get(5).isInverted());
        assertEquals(t.game.getJoker().getImage(), imageOf(t.rackGrid.getChildAt(5)));

        // A tap does not turn a plain tile over.
        t.tap(t.slot(2));
        assertFalse(t.rack().get(2).isInverted());
        assertEquals(other.getImage(), imageOf(t.rackGrid.getChildAt(2)));
    }

    /** With an accelerometer, a shake is heard during the first round and no more after the first discard. */
    @Test
    public void hearsAShakeInTheFirstRound() throws Exception {
        // supported, a private static in AccelerometerManager, is reset to null before the
        // accelerometer is added and the screen built. Being static, it would otherwise keep
        // whatever an earlier test in the same run left in it.
        java.lang.reflect.Field supported = AccelerometerManager.class.getDeclaredField("supported");
        supported.setAccessible(true);
        supported.set(null, null);
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The sensor exists before the Table is built, so the screen finds an accelerometer when
        // it starts.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Table t = new Table();
        assertTrue(AccelerometerManager.isListening());
        shake(t);
        assertEquals(1, shakes());

        t.turnToDraw();
        t.draw();
        t.drag(t.slot(31), Table.center(t.screen.tileUserDiscarded));
        // After the first discard the listener is off, so the second shake leaves the count at 1.
        assertFalse(AccelerometerManager.isListening());
        shake(t);
        assertEquals(1, shakes());
    }

    /** Sensor time in nanoseconds; it only goes forward. */
    private static long sensorNanos = 1_000_000_000L;

    /**
     * The device held sideways (gravity on x) and still for a second, which is no shake, then moved
     * sharply along y.
     */
    private static void shake(Table t) {
        // Sends three readings with x at 9.8 throughout. y is 0 at the base time and one second
        // later, which the loop checks gives no shake, then 10 twenty milliseconds after that.
        SensorManager sensors = (SensorManager) t.screen.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Offsets in nanoseconds from sensorNanos: 0, 1 s and 1.02 s.
        long[] after = {0, 1_000_000_000L, 1_020_000_000L};
        float[] y = {0f, 0f, 10f};
        int shakes = shakes();
        for (int i = 0; i < 3; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                    .setTimestamp(sensorNanos + after[i]).setValues(new float[] {9.8f, y[i], 0f}).build());
            // Only the third reading may log a shake; the caller checks that it did.
            if (i < 2) {
                assertEquals(shakes, shakes());
            }
        }
        // Moves the base on 2 s, past this shake's last reading at +1.02 s, so the next shake's
        // readings come later in time.
        sensorNanos += 2_000_000_000L;
    }

    private static int shakes() {
        int count = 0;
        // Counts every message under the screen's log tag that contains onShake().
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ACME_OKEY101")) {
            count += item.msg.contains("onShake()") ? 1 : 0;
        }
        return count;
    }

    static int imageOf(View view) {
        // Returns the resource id the cell's drawable was created from; the view must be an
        // ImageView.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /** Tiles in hands, discard piles and on the table. */
    private static int tilesHeld(Table t) {
        // Counts each player's hand and discard pile, plus a computer player's joker list, and
        // every non-transparent tile in the run, set and pair table lists. The bank and the
        // face-up tile are left out, so callers add them.
        int held = 0;
        for (Player player : t.game.getPlayers()) {
            held += player.getTileList().size() + player.getDiscardedTileList().size();
            if (player instanceof ComputerPlayer) {
                held += ((ComputerPlayer) player).getHand().getJokerList().size();
            }
        }
        for (List<Tile> tiles : Arrays.asList(t.screen.imageAdapterMiddleNormal.getLstRunTiles(),
                t.screen.imageAdapterMiddleNormal.getLstSetTiles(), t.screen.imageAdapterMiddlePair.getLstTiles())) {
            for (Tile tile : tiles) {
                held += tile.isTransparent() ? 0 : 1;
            }
        }
        return held;
    }
}
