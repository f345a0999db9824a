/*
 * Shows openable tiles as clickable TileView cells and lets the user mark whole groups for
 * opening. A click flips the ready-for-open state of every tile sharing the clicked tile's group
 * index, passes the whole list to the subclass through onGroupChanged, then redraws. Ready tiles
 * get a border background. Inverted tiles are shown, and stored, with the clear piece image.
 */
package tr.com.privelia.mobile.android.okey101.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import tr.com.privelia.mobile.android.okey101.R;
import tr.com.privelia.mobile.android.okey101.engine.Tile;
import tr.com.privelia.mobile.android.okey101.engine.TileOpenable;
import tr.com.privelia.mobile.android.okey101.util.Okey101Constants;
import tr.com.privelia.mobile.android.okey101.view.TileView;

public abstract class ImageAdapterOpen extends BaseAdapter {

    private Context mContext;
    private List<TileOpenable> lstTileOpenables;

    public ImageAdapterOpen(Context c, List<TileOpenable> lstTileOpenables) {
        mContext = c;
        this.lstTileOpenables = lstTileOpenables;
    }

    @Override
    public int getCount() {
        return lstTileOpenables.size();
    }

    @Override
    public TileOpenable getItem(int i) {
        return lstTileOpenables.get(i);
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
            // The click listener is attached once, when the view is made; it reads the tile from
            // the view at click time, so a recycled view acts on whatever tile it shows now.
            setOnClickListener(holder.tileView);
            view.setTag(holder);
        } else {
            holder = (TileViewHolder) view.getTag();
        }
        TileOpenable tile = getItem(i);
        if (tile.isInverted()) {
            holder.tileView.setImageResource(Okey101Constants.CLEAR_PIECE);
            tile.setImage(Okey101Constants.CLEAR_PIECE);
            tile.setInverted(true);
        }
        holder.tileView.setTile(tile);
        // Both branches set the background, so a recycled view never keeps the border of a tile it
        // used to show.
        if (tile.isReadyForOpen()) {
            holder.tileView.setBackgroundResource(R.drawable.border_tile);
        } else {
            holder.tileView.setBackgroundResource(0);
        }
        return view;
    }

    private void setOnClickListener(final TileView tileView) {
        tileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tile tile = tileView.getTile();
                // Empty or transparent cells ignore clicks.
                if (tile != null && !tile.isTransparent()) {
                    if (tile instanceof TileOpenable) {
                        int groupIndex = ((TileOpenable) tileView.getTile()).getGroupIndex();
                        // Each tile in the group is flipped on its own: a group of three all
                        // unready becomes all ready, but a group with one ready and two unready
                        // becomes two ready and one unready.
                        for (TileOpenable tileOpenable : lstTileOpenables) {
                            if (tileOpenable.getGroupIndex() == groupIndex) {
                                tileOpenable.setReadyForOpen(!tileOpenable.isReadyForOpen());
                            }
                        }
                        onGroupChanged(lstTileOpenables);
                        notifyDataSetChanged();
                    }
                }
            }
        });
    }

    public abstract void onGroupChanged(List<TileOpenable> lstTileOpenables);

    public List<TileOpenable> getLstTileOpenables() {
        return lstTileOpenables;
    }

    public void setLstTileOpenables(List<TileOpenable> lstTileOpenables) {
        this.lstTileOpenables = lstTileOpenables;
    }

    static class TileViewHolder {
        TileView tileView;

        private TileViewHolder(TileView tileView) {
            this.tileView = tileView;
        }
    }

}
