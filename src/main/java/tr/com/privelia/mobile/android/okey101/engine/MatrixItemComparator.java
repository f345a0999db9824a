package tr.com.privelia.mobile.android.okey101.engine;

import java.util.Comparator;

/**
 * Orders matrix items by point, so Collections.min gives the tile least worth keeping.
 */
public class MatrixItemComparator implements Comparator<MatrixItem> {

    public int compare(MatrixItem m1, MatrixItem m2) {
        return Integer.compare(m1.getPoint(), m2.getPoint());
    }
}
