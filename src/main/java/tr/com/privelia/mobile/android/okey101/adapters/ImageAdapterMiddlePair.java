/*
 * Shows a single list of tiles as TileView cells in list order, each with its tile image as the
 * background. The cell whose position equals the closest AvaliableOneTile's grid index gets that
 * tile's type as an overlay image and a repeating fade. Other cells lose overlay and animation,
 * which also clears state left on recycled views. A tile flagged as changed gets a one-off
 * zoom-in, after which the flag is reset.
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

public class ImageAdapterMiddlePair extends BaseAdapter {

    private Context mContext;
    private List<Tile> lstTiles;

    private AvaliableOneTile closestAvaliableOneTile;
    /**
     * Last position the blink was started on; redraws of that same cell leave the running blink
     * alone, and -1 means no blink has been started.
     */
    private int beforeClosestAvaliableOneTileIndex = -1;

    /**
     * Fades between full and 0.2 opacity; duration and infinite repeat are set each time it is
     * started.
     */
    private AlphaAnimation alphaReplaceAnimation = new AlphaAnimation(1.0f, 0.2f);

    public ImageAdapterMiddlePair(Context c, List<Tile> lstTiles) {
        mContext = c;
        this.lstTiles = lstTiles;
    }

    @Override
    public int getCount() {
        return lstTiles.size();
    }

    @Override
    public Tile getItem(int i) {
        return lstTiles.get(i);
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
        // With no closest tile set, or a grid index outside the list, no cell matches and every
        // visible cell is drawn plain.
        if (closestAvaliableOneTile != null && i == closestAvaliableOneTile.getGridIndex()) {
            holder.tileView.setImageResource(closestAvaliableOneTile.getType());
            // Restarts the blink for a new highlighted position or a view that carries no blink, as
            // a recycled view may not; resetting the remembered index to -1 forces a restart.
            if (i != beforeClosestAvaliableOneTileIndex || holder.tileView.getAnimation() == null) {
                // One AlphaAnimation instance is shared by all cells.
                alphaReplaceAnimation.setRepeatCount(Animation.INFINITE);
                alphaReplaceAnimation.setDuration(500);
                holder.tileView.startAnimation(alphaReplaceAnimation);
                beforeClosestAvaliableOneTileIndex = i;
            }
        } else {
            // Resource 0 removes the overlay image, leaving only the tile background.
            holder.tileView.setImageResource(0);
            holder.tileView.clearAnimation();
        }
        if (tile.isChangedAnimation()) {
            YoYo.with(Techniques.ZoomIn).duration(500).playOn(holder.tileView);
            tile.setIsChangedAnimation(false);
        }
        return view;
    }

    public List<Tile> getLstTiles() {
        return lstTiles;
    }

    public void setLstTiles(List<Tile> lstTiles) {
        this.lstTiles = lstTiles;
    }

    static class TileViewHolder {
        TileView tileView;

        private TileViewHolder(TileView tileView) {
            this.tileView = tileView;
        }
    }

    public AvaliableOneTile getClosestAvaliableOneTile() {
        return closestAvaliableOneTile;
    }

    /**
     * Takes effect on the next getView calls; the adapter does not redraw on its own.
     */
    public void setClosestAvaliableOneTile(AvaliableOneTile closestAvaliableOneTile) {
        this.closestAvaliableOneTile = closestAvaliableOneTile;
    }

    public int getBeforeClosestAvaliableOneTileIndex() {
        return beforeClosestAvaliableOneTileIndex;
    }

    public void setBeforeClosestAvaliableOneTileIndex(int beforeClosestAvaliableOneTileIndex) {
        this.beforeClosestAvaliableOneTileIndex = beforeClosestAvaliableOneTileIndex;
    }

}
