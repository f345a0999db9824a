/*
 * Binds a list of Tile objects to TileView cells, one cell per list entry in list order. Cells are
 * reused through a holder kept in the view's tag, and tiles marked inverted are drawn with the
 * clear piece image.
 */
package tr.com.privelia.mobile.android.okey101.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import tr.com.privelia.mobile.android.okey101.engine.Tile;
import tr.com.privelia.mobile.android.okey101.util.Okey101Constants;
import tr.com.privelia.mobile.android.okey101.view.TileView;

public class ImageAdapterHumanTiles extends BaseAdapter {

    private Context mContext;
    private List<Tile> lstTiles;

    public ImageAdapterHumanTiles(Context c, List<Tile> lstTiles) {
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
        // A new TileView is made only when no recycled view is given, and the holder is built once
        // for it; a recycled view must be one this adapter made, since its tag is cast to
        // TileViewHolder.
        if (view == null) {
            view = new TileView(mContext);
            holder = new TileViewHolder((TileView) view);
            view.setTag(holder);
        } else {
            holder = (TileViewHolder) view.getTag();
        }
        Tile tile = getItem(i);
        // An inverted tile also has its own stored image changed to the clear piece, so later
        // reads of the tile see that image, not only this cell.
        if (tile.isInverted()) {
            holder.tileView.setImageResource(Okey101Constants.CLEAR_PIECE);
            tile.setImage(Okey101Constants.CLEAR_PIECE);
            tile.setInverted(true);
        }
        holder.tileView.setTile(tile);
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

}
