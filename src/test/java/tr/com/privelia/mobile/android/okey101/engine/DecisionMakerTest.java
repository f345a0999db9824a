package tr.com.privelia.mobile.android.okey101.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static tr.com.privelia.mobile.android.okey101.engine.ComputerPlayerTest.group;
import static tr.com.privelia.mobile.android.okey101.engine.ComputerPlayerTest.joker;
import static tr.com.privelia.mobile.android.okey101.engine.ComputerPlayerTest.layOnTable;
import static tr.com.privelia.mobile.android.okey101.engine.ComputerPlayerTest.tiles;
import static tr.com.privelia.mobile.android.okey101.engine.TileSet.BLACK;
import static tr.com.privelia.mobile.android.okey101.engine.TileSet.GREEN;
import static tr.com.privelia.mobile.android.okey101.engine.TileSet.ORANGE;
import static tr.com.privelia.mobile.android.okey101.engine.TileSet.RED;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tr.com.privelia.mobile.android.okey101.Okey101GameScreen;
import tr.com.privelia.mobile.android.okey101.model.OpenHandItem;

/** The rules the computer players and the opening checks rest on; the joker is black 2 throughout. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class DecisionMakerTest {

    @After
    public void stopTheGame() throws Exception {
        ComputerPlayerTest.stopGame();
    }

    private static final int J = 99;

    @Test
    public void runsAndSetsWithAndWithoutJokers() {
        // Rack chunks as the human lays them; J is the joker, 4,0 a false joker (standing for black 2).
        String accepted = open(
                chunk(RED, 2, RED, 3, RED, 4),           // run 3-4-5: 12
                chunk(GREEN, 4, GREEN, 3, GREEN, 2),     // descending: refused
                chunk(RED, 2, RED, 4, RED, 5),           // a hole: refused
                chunk(RED, 2, GREEN, 3, RED, 4),         // two colours: refused
                chunk(ORANGE, 5, J, 0, ORANGE, 7),       // the joker fills the hole: 6+7+8
                chunk(ORANGE, 10, ORANGE, 11, ORANGE, 12, J, 0), // no 14: refused
                chunk(ORANGE, 3, J, 0, ORANGE, 4),       // a joker inside a run with no hole: refused
                chunk(GREEN, 2, J, 0, J, 0, GREEN, 5),   // two jokers: 3+4+5+6
                chunk(J, 0, RED, 3, J, 0, GREEN, 5),     // two jokers apart, two colours: refused
                chunk(GREEN, 5, ORANGE, 5, BLACK, 5),    // set of 6s: 18
                chunk(GREEN, 5, GREEN, 5, ORANGE, 5),    // one colour twice: refused
                chunk(RED, 7, J, 0, ORANGE, 7),          // set with a joker: 24
                chunk(RED, 9, GREEN, 9, ORANGE, 9, BLACK, 9, RED, 9), // five tiles: refused
                chunk(4, 0, BLACK, 2, BLACK, 3),         // the false joker is black 2: 2+3+4
                chunk(RED, 0, RED, 1));                  // two tiles: not a group
        assertEquals("[run 12, run 21, run 18, set 18, set 24, run 9]", accepted);
    }

    @Test
    public void pairsAreTwoEqualTilesOrATileAndTheJokerStandingForIt() {
        List<Tile> tiles = new ArrayList<>();
        List<Integer> sizes = new ArrayList<>();
        for (List<Tile> chunk : Arrays.asList(chunk(RED, 4, RED, 4), chunk(GREEN, 3, J, 0), chunk(GREEN, 3, ORANGE, 3),
                chunk(RED, 6, RED, 6, RED, 6))) {
            tiles.addAll(chunk);
            sizes.add(chunk.size());
        }
        List<OpenHandItem> pairs = DecisionMaker.isHandOpenedPair(tiles, sizes, joker());
        assertEquals(2, pairs.size());
        assertEquals(tiles(RED, 4, RED, 4), pairs.get(0).getGroupList());
        Tile jokerOfPair = pairs.get(1).getGroupList().get(1);
        assertEquals(joker(), jokerOfPair);
        assertEquals(4, jokerOfPair.getReplaceRealValue());
        assertEquals(GREEN, jokerOfPair.getReplaceColour());
    }

    @Test
    public void handGroupsWithJokersAreAcceptedAndScored() {
        // A computer's groups: tiles, then the jokers that continue them; black 2 itself is a false joker.
        Group run = group(Group.RUN, RED, 9, RED, 10);
        run.addJoker(new Tile(RED, 11));
        Group set = group(Group.SET, GREEN, 6, ORANGE, 6);
        set.addJoker(new Tile(RED, 6));
        Group withFalseJoker = group(Group.RUN, BLACK, 0, BLACK, 1, BLACK, 2);
        Group pastThirteen = group(Group.RUN, GREEN, 11, GREEN, 12);
        pastThirteen.addJoker(new Tile(GREEN, 13));
        List<OpenHandItem> items = DecisionMaker.isHandReallyFinished(joker(),
                Arrays.asList(run, set, withFalseJoker, pastThirteen));
        assertEquals(3, items.size());
        assertEquals(10 + 11 + 12, items.get(0).getGroupPoint());
        assertEquals(21, items.get(1).getGroupPoint());
        assertEquals(6, items.get(2).getGroupPoint());
    }

    @Test
    public void leftTileIsNeededForTheJokerAGroupOrAPartialMeld() {
        Hand hand = new Hand(tiles(RED, 3, RED, 4, RED, 5, GREEN, 7, GREEN, 9, ORANGE, 0), joker());
        hand.analyzeHand();
        assertFalse(DecisionMaker.previousPlayerTileIsNeeded(hand, null, joker()));
        for (Tile needed : tiles(BLACK, 1, RED, 2, RED, 6, GREEN, 8)) {
            assertTrue(needed.toString(), DecisionMaker.previousPlayerTileIsNeeded(hand, needed, joker()));
        }
        for (Tile unneeded : tiles(ORANGE, 1, RED, 7, GREEN, 10, BLACK, 12)) {
            assertFalse(unneeded.toString(), DecisionMaker.previousPlayerTileIsNeeded(hand, unneeded, joker()));
        }
    }

    @Test
    public void discardIsTheLeftoverLeastLikelyToJoinAMeldAndNotOneTheTableTakes() throws Exception {
        Okey101GameScreen screen = ComputerPlayerTest.startScreen();
        Game game = ComputerPlayerTest.game(screen);
        game.setJoker(joker());
        layOnTable(screen, game);
        // Leftovers black 13, orange 10 (both alone) and orange 8 (next to orange 10).
        List<Tile> tiles = tiles(GREEN, 3, GREEN, 4, GREEN, 5, BLACK, 12, ORANGE, 9, ORANGE, 7);
        assertEquals(new Tile(BLACK, 12), discard(screen, tiles));
        // Once the table can take black 13, orange 10 goes.
        layOnTable(screen, game, group(Group.RUN, BLACK, 9, BLACK, 10, BLACK, 11));
        assertEquals(new Tile(ORANGE, 9), discard(screen, tiles));
        // A single candidate is taken out of the candidates; with none left, the first tile the
        // table cannot take goes.
        Hand hand = new Hand(tiles(RED, 0, RED, 1, RED, 2, GREEN, 8), joker());
        hand.analyzeHand();
        assertEquals(new Tile(GREEN, 8), DecisionMaker.discardTile(hand, screen, joker(), tiles));
        assertEquals(new Tile(ORANGE, 9), DecisionMaker.discardTile(hand, screen, joker(), tiles(BLACK, 12, ORANGE, 9)));
        // With neither candidates nor tiles, the hand's joker goes, out of its joker list.
        hand = new Hand(tiles(4, 0), joker());
        hand.analyzeHand();
        assertEquals(new Tile(4, 0), DecisionMaker.discardTile(hand, screen, joker(), new ArrayList<Tile>()));
        assertTrue(hand.getJokerList().isEmpty());
    }

    private static Tile discard(Okey101GameScreen screen, List<Tile> tiles) {
        Hand hand = new Hand(new ArrayList<>(tiles), joker());
        hand.analyzeHand();
        return DecisionMaker.discardTile(hand, screen, joker(), tiles);
    }

    /** A rack chunk from (colour, value) pairs; colour J gives the joker. */
    private static List<Tile> chunk(int... colourValues) {
        List<Tile> chunk = tiles(colourValues);
        for (int i = 0; i < chunk.size(); i++) {
            if (colourValues[2 * i] == J) {
                chunk.set(i, joker());
            }
        }
        return chunk;
    }

    /** The chunks isHandOpenedNonePair accepts, as "run points" or "set points". */
    @SafeVarargs
    private static String open(List<Tile>... chunks) {
        List<Tile> tiles = new ArrayList<>();
        List<Integer> sizes = new ArrayList<>();
        for (List<Tile> chunk : chunks) {
            tiles.addAll(chunk);
            sizes.add(chunk.size());
        }
        List<String> accepted = new ArrayList<>();
        for (OpenHandItem item : DecisionMaker.isHandOpenedNonePair(tiles, sizes, joker(), true)) {
            accepted.add((item.getGroupType() == 1 ? "run " : "set ") + item.getGroupPoint());
        }
        return accepted.toString();
    }
}
