package tr.com.privelia.mobile.android.okey101;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Point;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tr.com.privelia.mobile.android.okey101.PlayerTurnTest.Table;
import tr.com.privelia.mobile.android.okey101.adapters.TopScoresAdapter;
import tr.com.privelia.mobile.android.okey101.engine.ComputerPlayerTest;
import tr.com.privelia.mobile.android.okey101.engine.Game;
import tr.com.privelia.mobile.android.okey101.engine.Tile;
import tr.com.privelia.mobile.android.okey101.model.ScoreItem;
import tr.com.privelia.mobile.android.okey101.model.ScoreItemGameServices;
import tr.com.privelia.mobile.android.okey101.util.ClientPreferences;
import tr.com.privelia.mobile.android.okey101.util.Okey101Constants;
import tr.com.privelia.mobile.android.okey101.view.CustomizeDialog;

/**
 * The player finishes a hand, the finish view and the final standings, a
 * new game, the scores on the game services and the table, and the back key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class HandEndTest {

    @After
    public void stopTheGame() throws Exception {
        ComputerPlayerTest.stopGame();
    }

    /** 21 tiles in three runs and two sets, worth only 84 points, and the given tile in slot 31. */
    private static Tile[] hand(Table t, Tile last) {
        Tile[] hand = new Tile[32];
        for (int value = 0; value < 5; value++) {
            hand[value] = t.tile(1, value);
            hand[value + 6] = t.tile(2, value);
            hand[value + 16] = t.tile(3, value);
        }
        for (int shift = 1; shift < 4; shift++) {
            hand[11 + shift] = t.tile(shift, 5);
            hand[21 + shift] = t.tile(shift, 6);
        }
        hand[31] = last;
        return hand;
    }

    /**
     * At a bare table the player draws, holds those 21 tiles and the given last tile, lays all 21
     * down at once (allowed below 101 points while nobody has opened) and discards the last one.
     * Returns the hand's coefficient: 2 for the one-shot finish, doubled again for the joker.
     */
    private static int finish(Table t, Tile last) {
        t.draw();
        t.setHand(hand(t, last));
        t.click(R.id.buttonOpenHandNormal);
        t.click(R.id.buttonGameFinishOpenHand);
        assertEquals(21, t.human().getOpenTileCount());
        assertTrue(t.human().isOneShotFinished());
        t.drag(t.slot(31), Table.center(t.screen.tileUserDiscarded));
        return last.equals(t.game.getJoker()) ? 4 : 2;
    }

    /** Every seat's points for the hand: the player wins 101 times the coefficient, an unopened seat pays 202 times it. */
    private static void assertScored(Table t, int coefficient) {
        assertEquals(View.VISIBLE, t.screen.findViewById(R.id.gamefinish_layout).getVisibility());
        assertEquals(View.GONE, t.screen.findViewById(R.id.gamescreen_layout).getVisibility());
        assertEquals(4, t.screen.scoreItemList.size());
        assertEquals(101 * coefficient, t.screen.scoreItemList.get(0).getScore());
        assertEquals(101 * coefficient, t.human().getScore101());
        for (int seat = 1; seat < 4; seat++) {
            ScoreItem item = t.screen.scoreItemList.get(seat);
            assertEquals(t.game.getPlayers().get(seat).getName(), item.getName());
            assertTrue(item.getScore() <= 0);
            if (!t.game.getPlayers().get(seat).isHandOpened()) {
                assertEquals(-202 * coefficient, item.getScore());
            }
        }
        assertEquals(4, ((ListView) t.screen.findViewById(R.id.listViewHandPenalties)).getAdapter().getCount());
    }

    /** The player's score in a top-score list on the table, or 0 while the list is not shown. */
    private static long listedScore(Table t, int listId) {
        ListView list = t.screen.findViewById(listId);
        long score = 0;
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ScoreItemGameServices && !((ScoreItemGameServices) item).isDotState()) {
                score = ((ScoreItemGameServices) item).getScore();
            }
        }
        return score;
    }

    /** The player's score on a leaderboard as the game services return it, 0 before any. */
    private static long leaderboardScore(Table t, int leaderboardId) {
        long[] score = {0};
        Games.Leaderboards.loadCurrentPlayerLeaderboardScore(t.screen.getApiClient(), t.string(leaderboardId),
                LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC).setResultCallback(result -> {
                    score[0] = result.getScore() == null ? 0 : result.getScore().getRawScore();
                });
        t.step();
        return score[0];
    }

    /**
     * Signed in, the hand and the game the player wins raise both leaderboards by one, and
     * the top-score lists on the table of the next game show it until someone opens.
     */
    @Test
    public void aWonGameReachesTheLeaderboardsAndTheTable() throws Exception {
        Table t = Table.atBareTable();
        assertTrue(t.screen.isSignedIn());
        Okey101Constants.gameNumberForRate = -1;
        long hands = leaderboardScore(t, R.string.leaderboard_top_hand_winners);
        long games = leaderboardScore(t, R.string.leaderboard_top_game_winners);
        finish(t, t.tile(3, 0));
        t.tap(new Point(780, 20));
        finalStandings().findViewById(R.id.okey_button).performClick();
        t.waitFor("the new scores", () -> leaderboardScore(t, R.string.leaderboard_top_hand_winners) == hands + 1
                && leaderboardScore(t, R.string.leaderboard_top_game_winners) == games + 1);
        t.readGame();
        t.waitFor("the new scores on the table", () -> t.game.anyPlayerOpenedHand()
                || listedScore(t, R.id.listViewTopScoresHand) == hands + 1 && listedScore(t, R.id.listViewTopScoresGame) == games + 1);

        // The first won hand and game are achievements.
        List<String> unlocked = new ArrayList<>();
        Games.Achievements.load(t.screen.getApiClient(), false).setResultCallback(result -> {
            for (Achievement achievement : result.getAchievements()) {
                if (achievement.getState() == Achievement.STATE_UNLOCKED) {
                    unlocked.add(achievement.getAchievementId());
                }
            }
        });
        t.step();
        assertTrue(unlocked.contains(t.string(R.string.achievement_hand_winner)));
        assertTrue(unlocked.contains(t.string(R.string.achievement_game_winner)));
    }

    /** The dot row between the top scores and the player's shows no name or score, in a recycled row too. */
    @Test
    public void theDotRowOfAScoreListShowsNoNameOrScore() {
        ScoreItemGameServices top = new ScoreItemGameServices();
        top.setRank(1);
        top.setName("Ayse");
        top.setScore(40);
        ScoreItemGameServices dots = new ScoreItemGameServices();
        dots.setDotState(true);
        TopScoresAdapter adapter = new TopScoresAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList(top, dots)));
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        View row = adapter.getView(0, null, list);
        assertEquals("Ayse", ((TextView) row.findViewById(R.id.textViewName)).getText().toString());
        assertEquals(row, adapter.getView(1, row, list));
        assertEquals("...", ((TextView) row.findViewById(R.id.textViewRank)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.textViewName)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.textViewScore)).getText().toString());
    }

    private static CustomizeDialog finalStandings() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof CustomizeDialog && dialog.isShowing()) {
                return (CustomizeDialog) dialog;
            }
        }
        return null;
    }

    private static int events(String name) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            count += item.msg.startsWith(name) ? 1 : 0;
        }
        return count;
    }

    /**
     * The player lays 21 tiles down and discards the 22nd; the finish view shows
     * every seat's points, a touch goes on to the final standings (WIN reported, finished games
     * counted, the rate prompt at the configured count), and closing them starts a new game.
     */
    @Test
    public void finishesTheHandAndTheGame() throws Exception {
        Table t = Table.atBareTable();
        int games = new ClientPreferences(t.screen).getTotalGameCount();
        Okey101Constants.gameNumberForRate = games + 1;
        int coefficient = finish(t, t.tile(3, 0));
        assertEquals(t.string(R.string.hand_finished_human), Table.toast());
        assertScored(t, coefficient);
        assertNull(finalStandings());

        t.tap(new Point(780, 20));
        assertEquals(View.GONE, t.screen.findViewById(R.id.gamefinish_layout).getVisibility());
        CustomizeDialog standings = finalStandings();
        assertEquals(t.screen.txtUserName.getText() + ", " + t.string(R.string.game_finished),
                ((TextView) standings.findViewById(R.id.textWinnerName)).getText().toString());
        ListView list = standings.findViewById(R.id.listViewHandPenaltiesEndGame);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals(101 * coefficient, ((ScoreItem) list.getAdapter().getItem(0)).getScore());
        assertEquals(String.valueOf(101 * coefficient), ((TextView) t.screen.findViewById(R.id.txtUserScore)).getText().toString());
        assertEquals(games + 1, new ClientPreferences(t.screen).getTotalGameCount());
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing());
        assertEquals(t.screen.getString(hotchemi.android.rate.R.string.rate_dialog_message), shadowOf(rate).getMessage().toString());
        assertTrue(events("win_game") > 0);
        assertEquals(0, events("lose_game"));

        Game finished = t.game;
        standings.findViewById(R.id.okey_button).performClick();
        t.step();
        assertFalse(standings.isShowing());
        t.readGame();
        assertNotSame(finished, t.game);
        assertEquals("0", ((TextView) t.screen.findViewById(R.id.txtUserScore)).getText().toString());
        assertEquals(View.VISIBLE, t.screen.findViewById(R.id.gamescreen_layout).getVisibility());
        t.waitFor("the new game's turn", () -> t.game.getTurn() == 0);
        assertTrue(t.human().getTileList().size() >= 21);
    }

    /**
     * A finish with the joker doubles and says so; back on the finish view goes
     * on; a computer player ahead wins the game (LOSE reported, no rate prompt off its count).
     */
    @Test
    public void jokerFinishDoublesAndAComputerAheadWins() throws Exception {
        Table t = Table.atBareTable();
        Okey101Constants.gameNumberForRate = -1;
        Tile joker = new Tile(t.game.getJoker().getColour(), t.game.getJoker().getValue());
        joker.setTileType(1);
        int coefficient = finish(t, joker);
        assertEquals(t.string(R.string.hand_finished_okey_human), Table.toast());
        assertScored(t, coefficient);

        t.game.getPlayers().get(2).setScore101(5000);
        t.screen.onBackPressed();
        t.step();
        assertEquals(View.GONE, t.screen.findViewById(R.id.gamefinish_layout).getVisibility());
        assertEquals(t.game.getPlayers().get(2).getName() + ", " + t.string(R.string.game_finished),
                ((TextView) finalStandings().findViewById(R.id.textWinnerName)).getText().toString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(events("lose_game") > 0);
        assertEquals(0, events("win_game"));
    }

    /** Back closes the open preview, and otherwise asks before leaving. */
    @Test
    public void backClosesThePreviewThenAsksBeforeLeaving() throws Exception {
        Table t = Table.atBareTable();
        t.screen.onBackPressed();
        t.step();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.exit_negative).performClick();
        t.step();
        assertFalse(ask.isShowing());
        assertFalse(t.screen.isFinishing());

        t.draw();
        t.setHand(hand(t, null));
        t.click(R.id.buttonOpenHandNormal);
        View preview = t.screen.findViewById(R.id.handopen_layout);
        assertEquals(View.VISIBLE, preview.getVisibility());
        t.screen.onBackPressed();
        t.step();
        assertEquals(View.GONE, preview.getVisibility());
        assertEquals(View.VISIBLE, t.screen.findViewById(R.id.gamescreen_layout).getVisibility());
        assertFalse(t.human().isHandOpened());

        t.screen.onBackPressed();
        t.step();
        ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.exit_positive).performClick();
        t.step();
        assertTrue(t.screen.isFinishing());
    }
}
