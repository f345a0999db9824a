package tr.com.privelia.mobile.android.okey101.engine;

/**
 * Okey ile kullanılan grup taşı; okeyin yerine geçtiği taşı tutar.
 * 
 * 
 */
public class UsedWithJokerGroupTile extends Tile {
	
	private static final long serialVersionUID = 5145023781899411164L;
	private Tile JokerReplaceTile;
	
	
	/**
	 * Goes through Tile(c, v), so image and realValue are set.
	 */
	public UsedWithJokerGroupTile(int colour, int value) {
		super(colour, value);
	}
	
	public void setJokerReplaceTile(Tile jokerReplaceTile){
		// Keeps the given reference, so later changes to that tile show through here.
		this.JokerReplaceTile = jokerReplaceTile; //Buranın objecti tutması lazım.
	}
	
	public Tile getJokerReplaceTile(){
		return this.JokerReplaceTile;
	}
}
