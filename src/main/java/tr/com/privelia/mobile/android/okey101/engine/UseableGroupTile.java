/*
 * Pairs a copy of a tile, made with Tile(Tile) so only colour, value and real value carry over,
 * with a group id.
 */
package tr.com.privelia.mobile.android.okey101.engine;

/**
 * Grouplandırma için kullanılabilir taşları tutar.
 * 
 * 
 */
public class UseableGroupTile extends Tile {
	
	private int groupId;
	
	public UseableGroupTile(Tile tile, int groupId) {
		super(tile);
		this.setGroupId(groupId);
	}
	
	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}
	
	public int getGroupId() {
		return this.groupId;
	}
}
