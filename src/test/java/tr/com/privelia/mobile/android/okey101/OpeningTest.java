/*
 * Checks opening a hand and play after it by driving the game screen through PlayerTurnTest's
 * Table, the way a player would. Each test starts from atBareTable. That method starts games again
 * until none has an opened hand, giving up after 20 tries, and returns at the player's turn before
 * drawing. Helpers then lay out the rack with setHand, draw into slot 31 and press the open
 * buttons, and the asserts read the player, the rack and the table adapters. find locates a laid
 * group in a table row, and above turns a table slot into the finger point for a drag.
 */
package tr.com.privelia.mobile.android.okey101;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tr.com.privelia.mobile.android.okey101.PlayerTurnTest.Table;
import tr.com.privelia.mobile.android.okey101.engine.ComputerPlayerTest;
import tr.com.privelia.mobile.android.okey101.engine.Tile;
import tr.com.privelia.mobile.android.okey101.engine.Utility;
import tr.com.privelia.mobile.android.okey101.model.AvaliableOneTile;
import tr.com.privelia.mobile.android.okey101.model.OpenHandItem;
import tr.com.privelia.mobile.android.okey101.util.Okey101Constants;

/**
 * Opening with melds and with pairs, each refusal's
 * message, laying off a tile and swapping it for a table joker.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class OpeningTest {

    /**
     * Runs after every test, passed or failed, so each test ends by calling stopGame.
     */
    @After
    public void stopTheGame() throws Exception {
        ComputerPlayerTest.stopGame();
    }

    /**
     * 10-11-12-13 in two colours and three 9s (119 points in 11 tiles), then ten loose tiles, a 9
     * of the first colour among them; slot 31 stays free for the drawn tile.
     */
    private static Tile[] melds(Table t) {
        // Face values are one above the value index, so the melds add up as (10+11+12+13)×2 + 9×3
        // = 92 + 27 = 119. The array fills slots 0..29, and setHand leaves slots 30 and 31 empty.
        return new Tile[] {t.tile(1, 9), t.tile(1, 10), t.tile(1, 11), t.tile(1, 12), null,
                t.tile(2, 9), t.tile(2, 10), t.tile(2, 11), t.tile(2, 12), null,
                t.tile(1, 8), t.tile(2, 8), t.tile(3, 8), null, null, null,
                t.tile(1, 8), t.tile(3, 0), null, t.tile(3, 1), t.tile(3, 2), null, t.tile(3, 3), t.tile(3, 4), null,
                t.tile(3, 5), t.tile(3, 6), null, t.tile(3, 0), t.tile(3, 1)};
    }

    /**
     * setHand must come before draw: draw drops the drawn tile into slot 31, and a later setHand
     * would make that slot transparent again. The second click confirms the preview that the first
     * one opened.
     */
    private static void open(Table t, Tile[] hand) {
        t.setHand(hand);
        t.draw();
        t.click(R.id.buttonOpenHandNormal);
        t.click(R.id.buttonGameFinishOpenHand);
    }

    /** The preview shows the groups and their points, a tap toggles a group, Open lays them down. */
    @Test
    public void opensWithMelds() throws Exception {
        Table t = Table.atBareTable();
        t.setHand(melds(t));
        t.draw();
        t.click(R.id.buttonOpenHandNormal);
        View preview = t.screen.findViewById(R.id.handopen_layout);
        assertEquals(View.VISIBLE, preview.getVisibility());
        TextView points = t.screen.findViewById(R.id.textViewGameFinishSelectedGroupInfo);
        // The label is the group_point_total string followed by the sum, which is 119 with every
        // group selected.
        assertEquals(t.string(R.string.group_point_total) + 119, points.getText().toString());
        GridView groups = t.screen.findViewById(R.id.gridviewOpened);
        assertEquals(t.tile(1, 9).getImage(), PlayerTurnTest.imageOf(groups.getChildAt(0)));
        // Tapping the first cell deselects the first run and takes its 46 off: 119 − 46 = 73. The
        // tap on the next cell brings the total back to 119.
        t.tap(Table.center(groups.getChildAt(0)));
        assertEquals(t.string(R.string.group_point_total) + 73, points.getText().toString());
        t.tap(Table.center(groups.getChildAt(1)));
        assertEquals(t.string(R.string.group_point_total) + 119, points.getText().toString());

        t.click(R.id.buttonGameFinishOpenHand);
        assertEquals(View.GONE, preview.getVisibility());
        // The 21 tiles set on the rack plus the drawn one make 22. Laying the 11 meld tiles down
        // leaves 11 in the hand.
        assertTrue(t.human().isNormalOpened());
        assertEquals(11, t.human().getOpenTileCount());
        assertEquals(11, t.human().getTileList().size());
        assertEquals(t.string(R.string.acronymSets), t.screen.txtUserOpenState.getText().toString());
        // Slots 0 to 12 held the melds and the gaps between them, so every one of them is empty
        // now.
        for (int i = 0; i < 13; i++) {
            assertTrue(t.rack().get(i).isTransparent());
        }
        List<Tile> runs = t.screen.imageAdapterMiddleNormal.getLstRunTiles();
        int first = find(runs, t.tile(1, 9), t.tile(1, 10), t.tile(1, 11), t.tile(1, 12));
        // In rows of 14, both runs start at column 9, the value index of their lowest tile.
        assertEquals(9, first % 14);
        assertEquals(9, find(runs, t.tile(2, 9), t.tile(2, 10), t.tile(2, 11), t.tile(2, 12)) % 14);
        assertTrue(find(t.screen.imageAdapterMiddleNormal.getLstSetTiles(), t.tile(1, 8), t.tile(2, 8), t.tile(3, 8)) >= 0);
        GridView table = t.screen.findViewById(R.id.gridViewMiddleNormal);
        // The grid cell at that position is drawn from the same image resource as the first tile
        // of the run.
        assertEquals(t.tile(1, 9).getImage(), shadowOf(table.getChildAt(first).getBackground()).getCreatedFromResId());
    }

    /**
     * Where the tiles lie in a row of the table (computer players may have laid theirs first), or
     * -1.
     */
    private static int find(List<Tile> table, Tile... tiles) {
        // Scans from the left, so the first full match wins. With no tiles given it returns 0, and
        // a table shorter than the tiles gives -1 without any comparison.
        for (int at = 0; at + tiles.length <= table.size(); at++) {
            int same = 0;
            // Counts the matching tiles in a row from at; the first mismatch stops the count.
            while (same < tiles.length && tiles[same].equals(table.get(at + same))) {
                same++;
            }
            if (same == tiles.length) {
                return at;
            }
        }
        return -1;
    }

    /** After opening, discarding a tile that fits on the table costs 101 points. */
    @Test
    public void discardingAWorkableTileAfterOpeningCosts101() throws Exception {
        Table t = Table.atBareTable();
        open(t, melds(t));
        assertTrue(t.human().isNormalOpened());
        // Slot 16's 9 fits on the table, since the lay-off test adds the same tile ahead of the
        // first run. The discard therefore brings the penalty toast and a score of -101.
        t.drag(t.slot(16), Table.center(t.screen.tileUserDiscarded));
        assertEquals(t.string(R.string.workableTilePenalty), Table.toast());
        assertEquals(-101, t.human().getScore101());
        assertEquals("-101", ((TextView) t.screen.findViewById(R.id.txtUserScore)).getText().toString());
    }

    /** Each refusal shows its message and no preview. */
    @Test
    public void refusesAnOpeningWithItsMessage() throws Exception {
        Table t = Table.atBareTable();
        // Before drawing, both open buttons answer with draw_tile.
        refused(t, R.id.buttonOpenHandNormal, R.string.draw_tile);
        refused(t, R.id.buttonOpenHandPair, R.string.draw_tile);

        Tile left = t.screen.tileOp3Discarded.getTile();
        // Keeps the run out of the left tile's colour so that the tile cannot join it. For
        // example, with joker colour 0 and a left tile of colour 1, the shift is 2 and the run is
        // in colour 2.
        int shift = (t.game.getJoker().getColour() + 1) % 4 == left.getColour() ? 2 : 1;
        t.setHand(t.tile(shift, 9), t.tile(shift, 10), t.tile(shift, 11), t.tile(shift, 12));
        // Holding the left tile without using it brings not_suitable_tofinish_left; the tap that
        // follows gives the tile back before the stack draw.
        t.drag(Table.center(t.screen.tileOp3Discarded), t.slot(31));
        refused(t, R.id.buttonOpenHandNormal, R.string.not_suitable_tofinish_left);
        t.tap(Table.center(t.screen.tileOp3Discarded));

        t.draw();
        // This setHand also clears slot 31. Because the messages below are no longer draw_tile,
        // the draw still counts; these five tiles make neither melds nor pairs.
        t.setHand(t.tile(1, 0), t.tile(1, 1), null, t.tile(2, 5), t.tile(3, 9));
        refused(t, R.id.buttonOpenHandNormal, R.string.not_suitable_tofinish_invalid_normal);
        refused(t, R.id.buttonOpenHandPair, R.string.not_suitable_tofinish_invalid_pair);

        // One run worth 10+11+12+13 = 46 and four pairs: too few points for melds, and one pair
        // short of the five the pair test opens with.
        t.setHand(t.tile(1, 9), t.tile(1, 10), t.tile(1, 11), t.tile(1, 12), null,
                t.tile(2, 0), t.tile(2, 0), null, t.tile(2, 1), t.tile(2, 1), null,
                t.tile(3, 0), t.tile(3, 0), null, t.tile(3, 1), t.tile(3, 1));
        refused(t, R.id.buttonOpenHandNormal, R.string.not_suitable_tofinish);
        TextView invalid = t.screen.findViewById(R.id.textViewInvalidPoint);
        assertEquals(View.VISIBLE, invalid.getVisibility());
        // The label shows the points the melds make, 46.
        assertEquals("46", invalid.getText().toString());
        refused(t, R.id.buttonOpenHandPair, R.string.not_suitable_tofinish_pair);

        // The flags and the tile count are set directly, without playing, to reach the refusals
        // that depend on an earlier opening.
        t.human().setNormalOpened(true);
        t.human().setOpenTileCount(20);
        refused(t, R.id.buttonOpenHandNormal, R.string.not_suitable_tofinish_max);
        refused(t, R.id.buttonOpenHandPair, R.string.not_suitable_tofinish_normal_after_pair);
        t.human().setNormalOpened(false);
        t.human().setPairOpened(true);
        refused(t, R.id.buttonOpenHandNormal, R.string.not_suitable_tofinish_pair_after_normal);
    }

    /**
     * Presses one open button, then checks that the latest toast is the given message and that the
     * preview stayed hidden.
     */
    private static void refused(Table t, int button, int message) {
        t.click(button);
        assertEquals(t.string(message), Table.toast());
        assertEquals(View.GONE, t.screen.findViewById(R.id.handopen_layout).getVisibility());
    }

    /** Five pairs open onto the pairs table. */
    @Test
    public void opensWithPairs() throws Exception {
        Table t = Table.atBareTable();
        // Each pair gives the same Tile twice; setHand places a clone() of each entry in its slot.
        Tile[] pairs = {t.tile(1, 0), t.tile(1, 2), t.tile(2, 4), t.tile(2, 6), t.tile(3, 10)};
        // The pairs take slots 0-1, 3-4, 6-7, 9-10 and 12-13, and eleven more tiles make 21; the
        // draw makes 22.
        t.setHand(pairs[0], pairs[0], null, pairs[1], pairs[1], null, pairs[2], pairs[2], null,
                pairs[3], pairs[3], null, pairs[4], pairs[4], null, t.tile(3, 4),
                t.tile(3, 0), t.tile(3, 1), t.tile(3, 2), null, t.tile(1, 5), t.tile(1, 6), t.tile(1, 7), null,
                t.tile(2, 9), t.tile(2, 10), t.tile(2, 11), null, t.tile(1, 12));
        t.draw();
        t.click(R.id.buttonOpenHandPair);
        TextView count = t.screen.findViewById(R.id.textViewGameFinishSelectedGroupInfo);
        // For pairs the label counts pairs: group_pair_total followed by 5.
        assertEquals(t.string(R.string.group_pair_total) + 5, count.getText().toString());
        t.click(R.id.buttonGameFinishOpenHand);

        assertEquals(View.GONE, t.screen.findViewById(R.id.handopen_layout).getVisibility());
        assertTrue(t.human().isPairOpened());
        assertFalse(t.human().isNormalOpened());
        // Ten tiles go down, so 22 − 10 = 12 stay in the hand.
        assertEquals(10, t.human().getOpenTileCount());
        assertEquals(12, t.human().getTileList().size());
        assertEquals(t.string(R.string.acronymPair), t.screen.txtUserOpenState.getText().toString());
        List<Tile> table = t.screen.imageAdapterMiddlePair.getLstTiles();
        // Each row of five on the pairs table is pair, gap, pair. So the five pairs start at 0, 3,
        // 5, 8 and 10, with gaps at 2, 7 and 12.
        int[] at = {0, 3, 5, 8, 10};
        for (int i = 0; i < 5; i++) {
            assertEquals(pairs[i], table.get(at[i]));
            assertEquals(pairs[i], table.get(at[i] + 1));
            // The first tile of pair i sat in rack slot 3·i.
            assertTrue(t.rack().get(3 * i).isTransparent());
        }

        // Two more pairs after these five keep the rows of pair, gap, pair: they start at 13 and 15.
        SparseArray<OpenHandItem> more = new SparseArray<>();
        for (int i = 0; i < 2; i++) {
            more.put(i, new OpenHandItem(0, 0, 2, Arrays.asList(t.tile(1, 7 + i), t.tile(1, 7 + i))));
        }
        // addTilesToMiddleComputer puts the two new pairs at 13-14 and 15-16 and leaves a gap at
        // 17, so the list grows to 18.
        t.screen.addTilesToMiddleComputer(true, more);
        assertEquals(18, table.size());
        assertEquals(t.tile(1, 8), table.get(15));
        assertTrue(table.get(17).isTransparent());
    }

    /**
     * After opening with a run that holds the joker, a dragged tile shows where it fits and
     * is added to a run, the tile the joker stands for takes the joker back, and the joker laid on
     * a set takes the colour the set lacks.
     */
    @Test
    public void laysOffAndSwapsForATableJoker() throws Exception {
        Table t = Table.atBareTable();
        // A rack joker has the joker's colour and value and tile type 1, the same type the table
        // joker later shows at run + 2.
        Tile joker = new Tile(t.game.getJoker().getColour(), t.game.getJoker().getValue());
        joker.setTileType(1);
        // The set's value avoids the joker's value, so no set tile is the joker; this includes
        // t.tile(0, set) in the joker's colour at slot 22. The set uses 8 (face 9) unless the
        // joker is 8.
        int set = t.game.getJoker().getValue() == 8 ? 7 : 8;
        // The laid melds are 10-11 plus the joker, the 10-13 run and three of a kind: 10 tiles
        // worth 33 + 46 + 27 = 106, or 103 when the set is 7. Slots 16 and 19 keep the first
        // colour's 9 and 12 for laying off.
        open(t, new Tile[] {t.tile(1, 9), t.tile(1, 10), joker, null,
                t.tile(2, 9), t.tile(2, 10), t.tile(2, 11), t.tile(2, 12), null,
                new Tile(0, set), new Tile(1, set), new Tile(2, set), null, null, t.tile(3, 7), null,
                t.tile(1, 8), t.tile(3, 0), null, t.tile(1, 11), t.tile(3, 1), null, t.tile(0, set), t.tile(3, 2), null,
                t.tile(3, 3), t.tile(3, 4), null, t.tile(3, 5), t.tile(3, 6)});
        assertEquals(10, t.human().getOpenTileCount());
        List<Tile> runs = t.screen.imageAdapterMiddleNormal.getLstRunTiles();
        List<Tile> sets = t.screen.imageAdapterMiddleNormal.getLstSetTiles();
        int run = find(runs, t.tile(1, 9), t.tile(1, 10), t.game.getJoker());
        assertEquals(1, runs.get(run + 2).getTileType());
        int block = find(sets, new Tile(0, set), new Tile(1, set), new Tile(2, set));

        GridView table = t.screen.findViewById(R.id.gridViewMiddleNormal);
        // Pressed and moved but not released, the drag shows a candidate: the closest available
        // place is run − 1, and its cell shows the REPLACE_ADD image.
        t.touch(MotionEvent.ACTION_DOWN, t.slot(16));
        t.touch(MotionEvent.ACTION_MOVE, above(table, run - 1));
        assertEquals(run - 1, t.screen.imageAdapterMiddleNormal.getClosestAvaliableOneTile().getGridIndex());
        assertEquals(Okey101Constants.REPLACE_ADD.intValue(), PlayerTurnTest.imageOf(table.getChildAt(run - 1)));
        t.touch(MotionEvent.ACTION_UP, above(table, run - 1));
        // The 9 now heads the run at run − 1, and the count rises from 10 to 11.
        assertEquals(t.tile(1, 8), runs.get(run - 1));
        assertTrue(t.rack().get(16).isTransparent());
        assertEquals(11, t.human().getOpenTileCount());

        // Dropped on the joker's place at run + 2, the 12 takes it. The table tile becomes type 0
        // and the joker goes to slot 19, where the 12 came from; one tile in and one out keeps the
        // count at 11.
        t.drag(t.slot(19), above(table, run + 2));
        assertEquals(t.tile(1, 11), runs.get(run + 2));
        assertEquals(0, runs.get(run + 2).getTileType());
        assertEquals(t.game.getJoker(), t.rack().get(19));
        assertEquals(t.game.getJoker().getImage(), PlayerTurnTest.imageOf(t.rackGrid.getChildAt(19)));
        assertEquals(11, t.human().getOpenTileCount());

        // The joker taken back, laid on the set, stands for the colour the set lacks.
        t.drag(t.slot(19), above(table, runs.size() + block + 3));
        // The drag above aims at runs.size() + block + 3 because the grid lists runs first and
        // sets after them. The joker lands after the three-tile set, keeps type 1 and stands for
        // colour 3, the colour that 0, 1 and 2 leave out, raising the count to 12.
        assertEquals(1, sets.get(block + 3).getTileType());
        assertEquals(3, sets.get(block + 3).getReplaceColour());
        assertEquals(12, t.human().getOpenTileCount());

        // A candidate scrolled out of view is passed over for the nearest one in view.
        Method closest = Okey101GameScreen.class.getDeclaredMethod("getClosestMiddleTileIndex", GridView.class, List.class, int.class, int.class);
        closest.setAccessible(true);
        // One past the last visible position, this candidate has no child view on screen.
        AvaliableOneTile hidden = new AvaliableOneTile(table.getLastVisiblePosition() + 1, Okey101Constants.REPLACE_ADD.intValue(), 1, -1);
        AvaliableOneTile shown = new AvaliableOneTile(run - 1, Okey101Constants.REPLACE_ADD.intValue(), 1, -1);
        Point at = above(table, run - 1);
        assertEquals(shown, closest.invoke(t.screen, table, Arrays.asList(hidden, shown), at.x, at.y));

        // The player's tile list follows the rack: laid tiles leave it, the joker taken back joins it.
        List<Tile> hand = new ArrayList<>(t.human().getTileList());
        for (Tile tile : Utility.getVisibleTileList(t.rack())) {
            // Removing one match for each rack tile checks counts as well as membership; anything
            // left means the list holds a tile the rack does not show.
            assertTrue(hand.remove(tile));
        }
        assertTrue(hand.isEmpty());
    }

    /** Where the finger goes so that the tile dragged above it sits on the given table slot. */
    private static Point above(GridView table, int position) {
        // The adapter position minus the first visible position gives the child index; a position
        // scrolled out of view has no child here.
        View cell = table.getChildAt(position - table.getFirstVisiblePosition());
        Point center = Table.center(cell);
        // The finger goes 42 pixels below the cell's bottom edge. A cell centred at y 300 and 60
        // high gives y = 300 + 30 + 42 = 372.
        return new Point(center.x, center.y + cell.getHeight() / 2 + 42);
    }
}
