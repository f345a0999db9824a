package tr.com.privelia.mobile.android.okey101.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * One [colour][value] place of a Matrix; its zone holds an item for each copy of that tile.
 */
public class MatrixCell {

    private List<MatrixItem> zone = new ArrayList<MatrixItem>();

    public List<MatrixItem> getZone() {
        return zone;
    }
}
