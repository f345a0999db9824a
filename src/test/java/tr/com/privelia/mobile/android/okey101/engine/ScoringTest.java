/*
 * Tests how a hand ends and is scored, driving a real Game through ComputerPlayerTest's screen
 * helpers under Robolectric. One test calls calculateCoefficient directly with the joker set. The
 * other two set up seats' racks, opened flags and the bank, then trigger the last turn and check
 * the finish layout, each seat's score101 and the score rows. Tile values are zero-based, so (RED,
 * 5) is red 6.
 */
package tr.com.privelia.mobile.android.okey101.engine;

import static org.junit.Assert.assertEquals;
import static tr.com.privelia.mobile.android.okey101.engine.ComputerPlayerTest.game;
import static tr.com.privelia.mobile.android.okey101.engine.ComputerPlayerTest.humanDrawsAndDiscards;
import static tr.com.privelia.mobile.android.okey101.engine.ComputerPlayerTest.joker;
import static tr.com.privelia.mobile.android.okey101.engine.ComputerPlayerTest.rig;
import static tr.com.privelia.mobile.android.okey101.engine.ComputerPlayerTest.startScreen;
import static tr.com.privelia.mobile.android.okey101.engine.ComputerPlayerTest.tiles;
import static tr.com.privelia.mobile.android.okey101.engine.TileSet.BLACK;
import static tr.com.privelia.mobile.android.okey101.engine.TileSet.GREEN;
import static tr.com.privelia.mobile.android.okey101.engine.TileSet.ORANGE;
import static tr.com.privelia.mobile.android.okey101.engine.TileSet.RED;

import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import tr.com.privelia.mobile.android.okey101.Okey101GameScreen;
import tr.com.privelia.mobile.android.okey101.R;

/** The end of a hand: the coefficient, a computer's finish, and the empty bank. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class ScoringTest {

    @After
    public void stopTheGame() throws Exception {
        // Ends the game each test starts, so none carries into the next test.
        ComputerPlayerTest.stopGame();
    }

    @Test
    public void coefficientDoublesForAJokerFinishAOneShotFinishAndPairs() throws Exception {
        Game game = game(startScreen());
        game.setJoker(joker());
        Tile plain = new Tile(RED, 4);
        assertEquals(1, game.calculateCoefficient(plain, false, false));
        // A false joker scores like a plain tile; only the real joker (black 2 here) doubles.
        assertEquals(1, game.calculateCoefficient(TileSet.createFalseJoker(), false, false));
        assertEquals(2, game.calculateCoefficient(joker(), false, false));
        assertEquals(2, game.calculateCoefficient(plain, true, false));
        assertEquals(2, game.calculateCoefficient(plain, false, true));
        // The factors multiply: the joker with both flags set gives 2 × 2 × 2 = 8.
        assertEquals(8, game.calculateCoefficient(joker(), true, true));
    }

    @Test
    public void computerFinishingInOneShotWinsTwiceAndEachUnopenedSeatPays404() throws Exception {
        Okey101GameScreen screen = startScreen();
        Game game = game(screen);
        // Nobody has opened and seat 1 holds three runs of seven (84 points): all 21 go down at
        // once, and the bank's black 9 is its discard.
        ComputerPlayer player = rig(game, 1, tiles(RED, 0, RED, 1, RED, 2, RED, 3, RED, 4, RED, 5, RED, 6,
                GREEN, 0, GREEN, 1, GREEN, 2, GREEN, 3, GREEN, 4, GREEN, 5, GREEN, 6,
                ORANGE, 0, ORANGE, 1, ORANGE, 2, ORANGE, 3, ORANGE, 4, ORANGE, 5, ORANGE, 6));
        // The human's draw takes one black 9 and seat 1 draws the other as its 22nd tile, keeping
        // it as the discard after laying 21.
        game.getTileSet().setTileList(tiles(BLACK, 8, BLACK, 8));

        humanDrawsAndDiscards(screen, game);

        assertEquals(View.VISIBLE, screen.findViewById(R.id.gamefinish_layout).getVisibility());
        assertEquals(21, player.getOpenTileCount());
        assertEquals(0, player.getTileList().size());
        // The one-shot coefficient of 2 doubles both sides: the winner gets 101 × 2 = 202 and each
        // unopened seat pays 202 × 2 = 404.
        assertEquals(202, player.getScore101());
        for (int seat : new int[]{0, 2, 3}) {
            assertEquals(-404, game.getPlayers().get(seat).getScore101());
        }
        // One score row per seat.
        assertEquals(4, screen.scoreItemList.size());
    }

    @Test
    public void emptyBankEndsTheHandWith202ForEachUnopenedSeatAndDoubleForPairs() throws Exception {
        Okey101GameScreen screen = startScreen();
        Game game = game(screen);
        // Seat 1 keeps red 1 and green 2 (3 points), doubled to -6 because it opened with pairs.
        rig(game, 1, tiles(RED, 0, GREEN, 1));
        game.getPlayers().get(1).setPairOpened(true);
        // Orange 3 for a normal opener costs plain -3.
        game.getPlayers().get(2).setTileList(tiles(ORANGE, 2));
        game.getPlayers().get(2).setNormalOpened(true);
        // The human opened and keeps a false joker (the joker's 2) and a red 6 after discarding.
        Player human = game.getPlayers().get(0);
        human.setTileList(tiles(4, 0, RED, 5, GREEN, 9));
        human.setNormalOpened(true);
        // With the bank empty, this discard is the hand's last move.
        game.getTileSet().setTileList(new ArrayList<Tile>());

        // Index 2 is green 10, leaving the false joker (worth the joker's 2) and red 6: 2 + 6 = 8.
        screen.notifyDiscardTile(human.getTileList().get(2));

        assertEquals(View.VISIBLE, screen.findViewById(R.id.gamefinish_layout).getVisibility());
        assertEquals(-8, human.getScore101());
        assertEquals(-6, game.getPlayers().get(1).getScore101());
        assertEquals(-3, game.getPlayers().get(2).getScore101());
        // Seat 3 never opened, so it pays the flat 202.
        assertEquals(-202, game.getPlayers().get(3).getScore101());
        assertEquals(4, screen.scoreItemList.size());
    }
}
