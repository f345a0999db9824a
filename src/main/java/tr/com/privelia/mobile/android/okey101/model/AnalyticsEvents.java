/*
 * Holds fixed lowercase event names in one place, so each report of an action uses the same
 * string.
 */
package tr.com.privelia.mobile.android.okey101.model;

/**
 * Names of the events reported through AnalyticsHelper.
 */
public class AnalyticsEvents {
    public static final String OPEN_APP = "open_app";
    public static final String START_GAME = "start_game";
    public static final String WIN_GAME = "win_game";
    public static final String LOSE_GAME = "lose_game";
    /**
     * The ENTER_ names mark screens being opened.
     */
    public static final String ENTER_RULES = "enter_rules";
    public static final String ENTER_SETTINGS = "enter_settings";
    public static final String ENTER_LEADER_BOARD = "enter_leader_board";
}
