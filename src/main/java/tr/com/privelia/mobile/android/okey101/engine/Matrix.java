package tr.com.privelia.mobile.android.okey101.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * Tiles laid out by colour and value. A Hand keeps one over the tiles outside its groups, which
 * DecisionMaker scores to choose a discard, and one for each partial combination, with the tiles
 * that would complete it.
 */
public class Matrix {

    private List<Tile> tileList;
    private MatrixCell[][] matrix = new MatrixCell[4][13];
    private List<MatrixItem> matrixItemList = new ArrayList<MatrixItem>();
    private List<Tile> neendedTileList = new ArrayList<Tile>();
    private boolean matrixItemPointCalculate;

    /**
     * Puts each tile in the cell of its colour and value; places with no tile stay null.
     */
    public Matrix(List<Tile> tileList) {
        this.tileList = tileList;
        for (Tile tile : tileList) {
            if (matrix[tile.getColour()][tile.getValue()] == null)
                matrix[tile.getColour()][tile.getValue()] = new MatrixCell();
            matrix[tile.getColour()][tile.getValue()].getZone().add(new MatrixItem(tile));
        }
    }

    public List<Tile> getTileList() {
        return tileList;
    }

    /**
     * Changes only the tiles to score; the cells keep every tile the matrix was built with.
     */
    public void setTileList(List<Tile> tileList) {
        this.tileList = tileList;
    }

    public MatrixCell[][] getMatrix() {
        return matrix;
    }

    public List<MatrixItem> getMatrixItemList() {
        return matrixItemList;
    }

    public boolean isMatrixItemPointCalculate() {
        return matrixItemPointCalculate;
    }

    public void setMatrixItemPointCalculate(boolean matrixItemPointCalculate) {
        this.matrixItemPointCalculate = matrixItemPointCalculate;
    }

    public List<Tile> getNeendedTileList() {
        return neendedTileList;
    }
}
