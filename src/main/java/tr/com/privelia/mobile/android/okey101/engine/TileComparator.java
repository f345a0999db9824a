package tr.com.privelia.mobile.android.okey101.engine;

import java.util.Comparator;

/**
 * Taşları karşılaştırmak için kullanılan class. Bu class karşılaştırma (
 * compare ) işlemini hashcode'lara göre yapıyor.
 * 
 */
public class TileComparator implements Comparator<Tile> {

	/**
	 * Same order as Tile.compareTo: by colour, then by value within a colour.
	 */
	public int compare(Tile t1, Tile t2) {
		return Integer.compare(t1.hashCode(), t2.hashCode());
	}
}
