/*
 * Shows run tiles followed by set tiles as one sequence of TileView cells, each drawn with its
 * tile image as the background. One position, given by the closest AvaliableOneTile's grid index,
 * gets an overlay image from its type and a blinking alpha animation. Every other cell has its
 * overlay and animation cleared, which also resets recycled views. Tiles flagged for a changed
 * animation play a one-off zoom-in.
 */
package tr.com.privelia.mobile.android.okey101.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.List;

import tr.com.privelia.mobile.android.okey101.engine.Tile;
import tr.com.privelia.mobile.android.okey101.model.AvaliableOneTile;
import tr.com.privelia.mobile.android.okey101.view.TileView;

public class ImageAdapterMiddleNormal extends BaseAdapter {

    private Context mContext;
    private List<Tile> lstRunTiles;
    private List<Tile> lstSetTiles;

    /**
     * Holds the position to highlight; null turns the highlight off on the next redraw.
     */
    private AvaliableOneTile closestAvaliableOneTile;
    /**
     * Remembers which position the blink was last started on, so redraws of that same cell don't
     * restart it; -1 means none.
     */
    private int beforeClosestAvaliableOneTileIndex = -1;

    /**
     * Fades from full opacity to 0.2; repeat and duration are set each time it is started.
     */
    private AlphaAnimation alphaReplaceAnimation = new AlphaAnimation(1.0f, 0.2f);

    public ImageAdapterMiddleNormal(Context c, List<Tile> lstRunTiles, List<Tile> lstSetTiles) {
        mContext = c;
        this.lstRunTiles = lstRunTiles;
        this.lstSetTiles = lstSetTiles;
    }

    @Override
    public int getCount() {
        return lstRunTiles.size() + lstSetTiles.size();
    }

    @Override
    public Tile getItem(int i) {
        List<Tile> tmpLst;
        // Positions below the run count map into the run list, the rest into the set list shifted
        // down by that count: with 4 runs and 3 sets, position 5 reads set index 1.
        if (i < lstRunTiles.size()) {
            tmpLst = lstRunTiles;
        } else {
            tmpLst = lstSetTiles;
            i = i - lstRunTiles.size();
        }
        return tmpLst.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TileViewHolder holder;
        if (view == null) {
            view = new TileView(mContext);
            holder = new TileViewHolder((TileView) view);
            view.setTag(holder);
        } else {
            holder = (TileViewHolder) view.getTag();
        }
        Tile tile = getItem(i);
        holder.tileView.setTile(tile);
        holder.tileView.setBackgroundResource(tile.getImage());
        // The grid index is compared with the combined position used by getItem, so it counts run
        // tiles before set tiles.
        if (closestAvaliableOneTile != null && i == closestAvaliableOneTile.getGridIndex()) {
            holder.tileView.setImageResource(closestAvaliableOneTile.getType());
            // The blink restarts when the highlighted position changes or its view carries no blink,
            // as a recycled view may not; a caller can reset the remembered index to -1 to force a
            // restart.
            if (i != beforeClosestAvaliableOneTileIndex || holder.tileView.getAnimation() == null) {
                // One AlphaAnimation instance is shared by all cells.
                alphaReplaceAnimation.setRepeatCount(Animation.INFINITE);
                alphaReplaceAnimation.setDuration(500);
                holder.tileView.startAnimation(alphaReplaceAnimation);
                beforeClosestAvaliableOneTileIndex = i;
            }
        } else {
            holder.tileView.setImageResource(0);
            holder.tileView.clearAnimation();
        }
        // The flag is cleared once the zoom-in starts, so the effect plays once per change rather
        // than on every redraw of the cell.
        if (tile.isChangedAnimation()) {
            YoYo.with(Techniques.ZoomIn).duration(500).playOn(holder.tileView);
            tile.setIsChangedAnimation(false);
        }
        return view;
    }

    public List<Tile> getLstRunTiles() {
        return lstRunTiles;
    }

    public void setLstRunTiles(List<Tile> lstRunTiles) {
        this.lstRunTiles = lstRunTiles;
    }

    public List<Tile> getLstSetTiles() {
        return lstSetTiles;
    }

    public void setLstSetTiles(List<Tile> lstSetTiles) {
        this.lstSetTiles = lstSetTiles;
    }

    public AvaliableOneTile getClosestAvaliableOneTile() {
        return closestAvaliableOneTile;
    }

    public void setClosestAvaliableOneTile(AvaliableOneTile closestAvaliableOneTile) {
        this.closestAvaliableOneTile = closestAvaliableOneTile;
    }

    static class TileViewHolder {
        TileView tileView;

        private TileViewHolder(TileView tileView) {
            this.tileView = tileView;
        }
    }

    public void setBeforeClosestAvaliableOneTileIndex(int beforeClosestAvaliableOneTileIndex) {
        this.beforeClosestAvaliableOneTileIndex = beforeClosestAvaliableOneTileIndex;
    }

}
