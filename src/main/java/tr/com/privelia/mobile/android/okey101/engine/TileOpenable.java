/*
 * Adds per-tile grouping state to Tile, filled in by the constructor or the setters, while the
 * tile itself comes from the copied colour and value.
 */
package tr.com.privelia.mobile.android.okey101.engine;

/**
 * Aciabilir Tas Sinifi Tile sinifini genisletiyor. Puanlama oyunu için tasarlanmis , ekstra 5 adet önemli property içeriyor.
 * readyForOpen, groupIndex, groupPoint, groupType, groupColorForRun;
 *  
 * */
public class TileOpenable extends Tile {

	/*
	 * groupPoint puanlar göre taslarin gruplanmasidir.
	 * groupIndex hangi grupta oldugunu belirtir. */

	private boolean readyForOpen;
	private int groupIndex;
	private int groupPoint;
	private int groupType;
	private int groupColorForRun;

	/**
	 * The run colour defaults to -1 here, whereas groupType and the other ints start at 0.
	 */
	public TileOpenable() {
		super();
		this.groupColorForRun = -1;
	}

	/**
	 * Rebuilds the tile from the source's colour and value with its image computed, then copies
	 * the type and replace values. groupType is not a parameter, so it stays 0 until setGroupType
	 * is called.
	 */
	public TileOpenable(Tile tile, boolean readyForOpen, int groupIndex, int groupPoint, int groupColorForRun) {
		super(tile.getColour(), tile.getValue(), true);
		this.readyForOpen = readyForOpen;
		this.groupIndex = groupIndex;
		this.groupPoint = groupPoint;
		this.groupColorForRun = groupColorForRun;
		this.setTileType(tile.getTileType());
		this.setReplaceRealValue(tile.getReplaceRealValue());
		this.setReplaceColour(tile.getReplaceColour());
	}

	public boolean isReadyForOpen() {
		return readyForOpen;
	}

	public void setReadyForOpen(boolean readyForOpen) {
		this.readyForOpen = readyForOpen;
	}

	public int getGroupIndex() {
		return groupIndex;
	}

	public void setGroupIndex(int groupIndex) {
		this.groupIndex = groupIndex;
	}

	public int getGroupPoint() {
		return groupPoint;
	}

	public void setGroupPoint(int groupPoint) {
		this.groupPoint = groupPoint;
	}

	public int getGroupType() {
		return groupType;
	}

	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}

	public int getGroupColorForRun() {
		return groupColorForRun;
	}

	public void setGroupColorForRun(int groupColorForRun) {
		this.groupColorForRun = groupColorForRun;
	}
}
