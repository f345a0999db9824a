package tr.com.privelia.mobile.android.okey101.util;

import tr.com.privelia.mobile.android.okey101.R;

/**
 * Drawables of the tiles and the counters shared by the screens.
 */
public class Okey101Constants {

    /**
     * Indexed by tile value 0..12, so RED_TILES[0] is the red 1.
     */
    public static final int[] RED_TILES = {R.drawable.tile_red_1, R.drawable.tile_red_2, R.drawable.tile_red_3,
            R.drawable.tile_red_4, R.drawable.tile_red_5, R.drawable.tile_red_6, R.drawable.tile_red_7,
            R.drawable.tile_red_8, R.drawable.tile_red_9, R.drawable.tile_red_10, R.drawable.tile_red_11,
            R.drawable.tile_red_12, R.drawable.tile_red_13};
    public static final int[] GREEN_TILES = {R.drawable.tile_green_1, R.drawable.tile_green_2, R.drawable.tile_green_3,
            R.drawable.tile_green_4, R.drawable.tile_green_5, R.drawable.tile_green_6, R.drawable.tile_green_7,
            R.drawable.tile_green_8, R.drawable.tile_green_9, R.drawable.tile_green_10, R.drawable.tile_green_11,
            R.drawable.tile_green_12, R.drawable.tile_green_13};
    public static final int[] ORANGE_TILES = {R.drawable.tile_orange_1, R.drawable.tile_orange_2, R.drawable.tile_orange_3,
            R.drawable.tile_orange_4, R.drawable.tile_orange_5, R.drawable.tile_orange_6, R.drawable.tile_orange_7,
            R.drawable.tile_orange_8, R.drawable.tile_orange_9, R.drawable.tile_orange_10, R.drawable.tile_orange_11,
            R.drawable.tile_orange_12, R.drawable.tile_orange_13};
    public static final int[] BLACK_TILES = {R.drawable.tile_black_1, R.drawable.tile_black_2, R.drawable.tile_black_3,
            R.drawable.tile_black_4, R.drawable.tile_black_5, R.drawable.tile_black_6, R.drawable.tile_black_7,
            R.drawable.tile_black_8, R.drawable.tile_black_9, R.drawable.tile_black_10, R.drawable.tile_black_11,
            R.drawable.tile_black_12, R.drawable.tile_black_13};
    public static final int FAKE_JOKER = R.drawable.tile_fake_joker;
    // Face-down tile: the tile stack, a joker turned over and the tile being drawn.
    public static final int CLEAR_PIECE = R.drawable.tile_clear_piece;

    // Overlays of the table slot a dragged tile would go to; also the type of an AvaliableOneTile.
    public static final Integer REPLACE_ADD = R.drawable.replace_add;
    public static final Integer REPLACE_CHANGE = R.drawable.replace_change;

    // Counts interstitial chances; the splash resets it.
    public static int fullScreenAdCounter = 0;
    // Finished games after which the rate prompt shows, from the remote config.
    public static int gameNumberForRate;
}
