package tr.com.privelia.mobile.android.okey101.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import tr.com.privelia.mobile.android.okey101.engine.Tile;

/**
 * An image of a tile that also keeps the tile it shows.
 */
public class TileView extends ImageView {

    private Tile tile;

    public TileView(Context context) {
        super(context);
    }

    public TileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A slot whose height the layout leaves open keeps a tile's shape, so that an empty slot can
     * still be hit and a tile dropped on it.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth() * 42 / 33);
        }
    }

    public Tile getTile() {
        return tile;
    }

    public void setTile(Tile tile) {
        this.tile = tile;
        setImageResource(tile.getImage());
    }
}
