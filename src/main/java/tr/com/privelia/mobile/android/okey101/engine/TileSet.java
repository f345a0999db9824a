package tr.com.privelia.mobile.android.okey101.engine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Tüm taşlardan oluşan set.
 * Burası Taş üretiliyor...
 * 
 * 
 */
public class TileSet implements Serializable {

	
	
	
	public static final int RED = 0; // Kırmızı Taş
	public static final int GREEN = 1; // Yeşil Taş
	public static final int ORANGE = 2; // Turuncu Taş
	public static final int BLACK = 3; // Siyah Taş
	public static final int FALSE_JOKER = 4; // Sahte Okey Taşı
	public static final String[] colours = { "Kirmizi", "Yesil", "Turuncu", "Siyah", "Sahte Okey" }; // Taş Tipleri Toplamda 5
	/**
	 * Values 0..12 give faces 1..13.
	 */
	public static final int MAX_NUMBER = 12; // Taşın Maksimum Değeri En büyük 12 rakamı, 13 iken taşların value değerinin taşmaması için 12 alındı.
	public static final int MIN_NUMBER = 0; 

	public final static int TYPE_NORMAL = 0;
	public final static int TYPE_JOKER = 1;
	public final static int TYPE_FALSE_JOKER = 2;


	private List<Tile> tileList;

	public List<Tile> getTileList() {
		return tileList;
	}

	public void setTileList(List<Tile> tileList) {
		this.tileList = tileList;
	}

	/**
	 * Oyun TileSet'i üretecek olan metot Toplamda 106 taş döner.
	 */
	public void generateTileSet() {
		// 4 colours × 13 values × 2 copies = 104, plus 2 false jokers = 106 tiles.
		tileList = new ArrayList<Tile>();
		for (int colour = RED; colour <= BLACK; colour++) {

			for (int value = MIN_NUMBER; value <= MAX_NUMBER; value++) {

				Tile tile = new Tile(colour, value);
				// Each tile's replace fields start as its own realValue and colour.
				tile.setReplaceRealValue(tile.getRealValue());
				tile.setReplaceColour(tile.getColour());
				tileList.add(tile);
				
				tile = new Tile(colour, value);
				tile.setReplaceRealValue(tile.getRealValue());
				tile.setReplaceColour(tile.getColour());
				tileList.add(tile);
				
			}
		}
		tileList.add(createFalseJoker());
		tileList.add(createFalseJoker());

	}
	
	/**
	 * Every call gives an equal tile: colour 4, value 0, realValue 0, image FAKE_JOKER. This is
	 * why it can act as a search key in Utility.
	 */
	public static Tile createFalseJoker(){
		Tile falseJoker = new Tile(TileSet.FALSE_JOKER, 0);
		falseJoker.setTileType(TileSet.TYPE_FALSE_JOKER);
		
		return falseJoker;
	 	
	}
	
	public static Tile createTransparentTile(){
		// destroyTile marks the tile as transparent, so getVisibleTileList skips it.
		Tile transtile = new Tile();
		transtile.destroyTile();
		return transtile;		
	}
}
