package tr.com.privelia.mobile.android.okey101.view;

import android.widget.GridView;

/**
 * Finds the tile slot of a grid under a touch point.
 */
public class ViewUtility {

    /**
     * x and y are relative to the grid. Returns AdapterView.INVALID_POSITION when no slot is there.
     */
    public static int getSelectedPosition(GridView gridView, int x, int y) {
        return gridView.pointToPosition(x, y);
    }

    /**
     * rawX and rawY are screen coordinates.
     */
    public static int getSelectedPositionOffset(GridView gridView, int rawX, int rawY) {
        int[] location = new int[2];
        gridView.getLocationOnScreen(location);
        return gridView.pointToPosition(rawX - location[0], rawY - location[1]);
    }

    /**
     * The TileView shown for the adapter position, or null when that position is not on screen.
     */
    public static TileView getSelectedView(GridView gridView, int position) {
        return (TileView) gridView.getChildAt(position - gridView.getFirstVisiblePosition());
    }
}
