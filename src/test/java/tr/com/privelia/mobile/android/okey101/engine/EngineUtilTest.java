package tr.com.privelia.mobile.android.okey101.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static tr.com.privelia.mobile.android.okey101.engine.ComputerPlayerTest.joker;
import static tr.com.privelia.mobile.android.okey101.engine.ComputerPlayerTest.tiles;
import static tr.com.privelia.mobile.android.okey101.engine.ComputerPlayerTest.visible;
import static tr.com.privelia.mobile.android.okey101.engine.TileSet.BLACK;
import static tr.com.privelia.mobile.android.okey101.engine.TileSet.GREEN;
import static tr.com.privelia.mobile.android.okey101.engine.TileSet.ORANGE;
import static tr.com.privelia.mobile.android.okey101.engine.TileSet.RED;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import tr.com.privelia.mobile.android.okey101.model.OpenHandItem;

/** Utility, TileSet, Dealer, Board, the computer players' Hand and the round comments; the joker is black 2. */
@RunWith(RobolectricTestRunner.class)
public class EngineUtilTest {

    @Test
    public void utilitySwapsJokersAndTakesThemOutOfLists() {
        // In a computer's hand the joker is written as a false joker and a false joker as the joker.
        List<Tile> hand = tiles(BLACK, 1, 4, 0, RED, 5);
        Utility.replaceJoker(hand, joker());
        assertEquals(tiles(4, 0, BLACK, 1, RED, 5), hand);
        Tile tile = new Tile(BLACK, 1);
        Utility.replaceJoker(tile, joker());
        assertEquals(TileSet.createFalseJoker(), tile);
        Utility.groupReplacer(hand, joker());
        assertEquals(tiles(BLACK, 1, 4, 0, RED, 5), hand);

        List<Tile> list = tiles(4, 0, RED, 1, 4, 0);
        assertEquals(tiles(4, 0, 4, 0), Utility.getJokerList(list));
        assertEquals(tiles(RED, 1), list);
        list = tiles(BLACK, 1, RED, 1, BLACK, 1, RED, 2);
        assertEquals(tiles(BLACK, 1, BLACK, 1), Utility.getJokerList(list, joker()));
        assertEquals(tiles(RED, 1, RED, 2), list);

        list = tiles(RED, 1, RED, 1, GREEN, 2);
        Utility.removeAllOnce(list, tiles(RED, 1, ORANGE, 3));
        assertEquals(tiles(RED, 1, GREEN, 2), list);
        List<Tile> copy = Utility.cloneList(list);
        copy.get(0).changeTile(joker());
        assertEquals(new Tile(RED, 1), list.get(0));
        list.add(TileSet.createTransparentTile());
        assertEquals(tiles(RED, 1, GREEN, 2), Utility.getVisibleTileList(list));
    }

    @Test
    public void tileSetHas106TilesAndTheDealerDealsWithoutPuttingBack() {
        TileSet tileSet = new TileSet();
        tileSet.generateTileSet();
        List<Tile> all = tileSet.getTileList();
        assertEquals(106, all.size());
        for (int colour = RED; colour <= BLACK; colour++) {
            for (int value = 0; value <= 12; value++) {
                assertEquals(2, Collections.frequency(all, new Tile(colour, value)));
            }
        }
        assertEquals(2, Collections.frequency(all, TileSet.createFalseJoker()));
        assertEquals(TileSet.TYPE_FALSE_JOKER, all.get(105).getTileType());

        List<Tile> bank = new ArrayList<>(all);
        List<Tile> dealt = Dealer.dealTiles(bank, 22);
        assertEquals(22, dealt.size());
        assertEquals(84, bank.size());
        Tile drawn = Dealer.dealTile(bank);
        assertEquals(83, bank.size());
        bank.addAll(dealt);
        bank.add(drawn);
        for (Tile each : all) {
            assertEquals(Collections.frequency(all, each), Collections.frequency(bank, each));
        }
    }

    @Test
    public void handTakesWildcardsOutAndFindsTheGroupsWorthMost() {
        // Red 11-12-13, green 13, orange 13, black 1 and a wildcard: the best is a run red 11-13
        // (36) and a set of 13s (39), the wildcard in one of them; black 1 is left to discard.
        List<Tile> tiles = tiles(RED, 10, RED, 11, RED, 12, GREEN, 12, ORANGE, 12, BLACK, 0, 4, 0);
        Hand hand = new Hand(tiles, joker());
        assertEquals(6, tiles.size());
        assertEquals(tiles(4, 0), hand.getJokerList());
        hand.analyzeHand();
        assertEquals(75, points(hand));
        assertEquals(2, DecisionMaker.isHandReallyFinished(joker(), hand.getGroupList()).size());
        assertEquals(tiles(BLACK, 0), hand.getDiscardTileList());

        // A wildcard never fills a hole: red 4 and red 6 stay apart, wanting red 5.
        hand = new Hand(tiles(RED, 3, RED, 5, GREEN, 9, 4, 0), joker());
        hand.analyzeHand();
        assertEquals(0, hand.getGroupList().size());
        assertEquals(tiles(GREEN, 9, RED, 5, RED, 3), hand.getDiscardTileList());
        assertEquals(tiles(RED, 4), hand.getMatrixList().get(0).getNeendedTileList());

        // With every tile in a group, one stays out to be discarded: the lowest of a run of four.
        hand = new Hand(tiles(RED, 0, RED, 1, RED, 2, RED, 3, GREEN, 5, ORANGE, 5, BLACK, 5), joker());
        hand.analyzeHand();
        assertEquals(tiles(RED, 0), hand.getDiscardTileList());
        assertEquals(2 + 3 + 4 + 18, points(hand));
    }

    @Test
    public void boardLaysAHandOutOnThe32SlotRackInGroups() {
        // Groups of 3, 4 and 7 tiles: the third would end the first row of 16 with no gap after
        // it, so it starts the second row.
        List<Tile> tiles = new ArrayList<>();
        for (int value = 0; value < 14; value++) {
            tiles.add(new Tile(value / 7, value % 7));
        }
        List<Tile> rack = Board.requlerTileList(tiles, Arrays.asList(3, 4, 7), joker());
        assertEquals(32, rack.size());
        assertEquals(tiles.subList(0, 3), rack.subList(0, 3));
        assertEquals(tiles.subList(3, 7), rack.subList(4, 8));
        assertEquals(tiles.subList(7, 14), rack.subList(16, 23));
        assertEquals(14, visible(rack).size());

        // A dealt computer hand: the tiles in no group come first, sorted, then each group with its
        // wildcard; every tile stays on the rack.
        rack = Board.shakeYourBody(tiles(GREEN, 5, RED, 0, BLACK, 9, RED, 1, 4, 0, ORANGE, 8, RED, 2), joker());
        assertEquals(32, rack.size());
        assertEquals(tiles(GREEN, 5, ORANGE, 8, BLACK, 9), rack.subList(0, 3));
        assertEquals(tiles(RED, 0, RED, 1, RED, 2, 4, 0), rack.subList(4, 8));
        assertEquals(7, visible(rack).size());
        rack = Board.shakeYourBody(tiles(RED, 0, 4, 0, GREEN, 5), joker());
        assertEquals(tiles(RED, 0, GREEN, 5, 4, 0), visible(rack));
    }

    private static int points(Hand hand) {
        int points = 0;
        for (OpenHandItem item : DecisionMaker.isHandReallyFinished(joker(), hand.getGroupList())) {
            points += item.getGroupPoint();
        }
        return points;
    }

    @Test
    public void roundCommentsTakeTheValueTheyAreFormattedWith() {
        RoundCommenter commenter = new RoundCommenter();
        assertTrue(String.format(commenter.w_stillLosingWithBigDif[0], 45).startsWith("45 "));
        assertTrue(String.format(commenter.l_whatAboutYourHand_MoreTile[0], 3).startsWith("3 "));
    }
}
