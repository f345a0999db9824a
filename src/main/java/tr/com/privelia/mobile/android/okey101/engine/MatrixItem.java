package tr.com.privelia.mobile.android.okey101.engine;

/**
 * A leftover tile of a Matrix with the point DecisionMaker.calculateMatrixItemPoint gives it: the
 * lower the point, the less the tile is worth keeping.
 */
public class MatrixItem {

    private Tile tile;
    private int point;

    public MatrixItem(Tile tile) {
        this.tile = tile;
    }

    public Tile getTile() {
        return tile;
    }

    public void setTile(Tile tile) {
        this.tile = tile;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }
}
