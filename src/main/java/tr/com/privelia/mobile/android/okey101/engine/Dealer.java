package tr.com.privelia.mobile.android.okey101.engine;

import java.util.ArrayList;
import java.util.List;

public class Dealer
{

	/**
	 * Removes tileCount random tiles from tileList and returns them.
	 * 
	 * @param tileList
	 * @param tileCount
	 * @return
	 */
	public static List<Tile> dealTiles(List<Tile> tileList, int tileCount)
	{
		List<Tile> tempTileList = new ArrayList<Tile>();
		
		for (int i = 0; i < tileCount; i++)
		{
			// Each pick removes a random index from the caller's list, so tiles are dealt without
			// replacement and tileList shrinks by tileCount.
			tempTileList.add(tileList.remove(Utility.generateRandomNumber(tileList.size())));
		}

		return tempTileList;
	}
	public static Tile dealTile(List<Tile> tileList)
	{
		// Removes and returns one random tile from tileList.
		return tileList.remove(Utility.generateRandomNumber(tileList.size()));
	}
	
	public static void main(String[] args) { }
}
