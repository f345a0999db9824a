package tr.com.privelia.mobile.android.okey101.engine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Bu class'la bütün oyunlar çalışırken kullanılabilecek, tekrar tekrar yazmak
 * istemediğiniz methodları koyabilirsiniz.
 * 
 */
public class Utility {

	/**
	 * bound must be positive, otherwise Random.nextInt throws. The result lies in 0..bound-1.
	 */
	public static int generateRandomNumber(int bound) {
		Random rand = new Random();
		return rand.nextInt(bound);
	}

	/**
	 * Object.clone gives new Tile objects whose fields match the originals, so changing a copy
	 * leaves the source list untouched.
	 */
	public static List<Tile> cloneList(List<Tile> listToClone) {
		// Listedeki taşların kopyalarından yeni bir liste oluşturur.

		List<Tile> clonedList = new ArrayList<Tile>();

		for (int i = 0; i < listToClone.size(); i++)
			clonedList.add((Tile) (listToClone.get(i).clone()));

		return clonedList;
	}

	/**
	 * Gruptaki okeyleri sahte okeye, sahte okeyleri de okeye çevirir.
	 * 
	 * @param group
	 * @param joker
	 */

	public static void replaceJoker(List<Tile> group, Tile joker) {
		// Swaps in place: a tile equal to joker becomes a false joker, and a false joker becomes
		// joker. Each tile is checked once, so nothing is swapped back.
		Tile fakeJoker = TileSet.createFalseJoker(); 

		for (int i = 0; i < group.size(); i++) {
			Tile temptile = group.get(i);
			if (temptile.equals(joker))
				group.get(i).changeTile(fakeJoker);
			else if (temptile.equals(fakeJoker))
				group.get(i).changeTile(joker);
		}
	}

	public static void replaceJoker(Tile temptile, Tile joker) {
		Tile fakeJoker = TileSet.createFalseJoker();

		if (temptile.equals(joker))
			temptile.changeTile(fakeJoker);
		else if (temptile.equals(fakeJoker))
			temptile.changeTile(joker);
	}

	/**
	 * Parametresi verilen grubun içinden okeyleri ayıklayan method.
	 * 
	 * @param list
	 * @return jokerList
	 */
	public static List<Tile> getJokerList(List<Tile> list, Tile jokerTile) {
		 // Indices are collected first and removed afterwards; intValue() makes this remove by
		 // index, not by object.
		 List<Tile> jokerList = new ArrayList<Tile>();
		 List<Integer> jokerIndexList = new ArrayList<Integer>();

		for (int i = 0; i < list.size(); i++) {			
			if (list.get(i).equals(jokerTile)) {
				jokerIndexList.add(i);
			}
		}
		
		for (int j = 0; j < jokerIndexList.size(); j++) {
			// Önceki silmeler sonraki indeksleri j kadar kaydırır
			jokerList.add(list.remove(jokerIndexList.get(j).intValue() - j));
		}
		
		return jokerList;
	}
	
	/**
	 * Parametresi verilen liste içinden fakejoker taşlarını
	 * listeden uzaklaştıran ve geri dönen metod.
	 * !!! Buradaki işaretçi fakejoker'tir. Jokeri false joker ile değiştirdiğimiz için böyle bir işleme gidiyoruz.
	 * @param list
	 * @return jokerList
	 */
	public static List<Tile> getJokerList(List<Tile> list) {
		Tile fakeJoker = TileSet.createFalseJoker();
		List<Tile> jokerList = new ArrayList<Tile>();
		
		// Removes as many false jokers as it counts. The returned tiles are fresh objects, not the
		// instances taken out of the list.
		int jokercount = Collections.frequency(list, fakeJoker);
		for (int i = 0; i < jokercount; i++) {
			Tile newFakeJoker = TileSet.createFalseJoker();
			list.remove(newFakeJoker);
			jokerList.add(newFakeJoker);
		}			
		
		return jokerList;
	}
	
	
	/**
	 * İkinci listedeki her taşın ilk eşini list1'den siler. Python'daki "remove" komutuna benzer.
	 * @param list1
	 * @param list2
	 */
	public static void removeAllOnce(List<Tile> list1, List<Tile> list2){
		// Removes one match in list1 per entry in list2, so duplicates in list2 remove that many
		// copies. Entries with no match are ignored.
		for(int i=0; i<list2.size(); i++){
			for(int j=0; j<list1.size(); j++){
				if(list2.get(i).equals(list1.get(j))){
					list1.remove(j);
					// break stops after the first match, so one list2 entry never removes two
					// tiles.
					break;
				}
			}
		}
	}
	
	

	
	/**
	 * Belli bir joker değişkenini belli bir gruptan değiştiren method.
	 * !!! Buradaki işaretçi fakejoker'dir. Jokeri false jokerle değiştirdiğimiz için böyle bir işleme gidiyoruz.
	 * @param group
	 * @param joker
	 */
	
	public static void groupReplacer(List<Tile> group, Tile joker) {
		// Same result as replaceJoker(List, Tile), but a new false joker is built for each tile.
		for(int i=0; i<group.size(); i++){
			Utility.replaceJoker(group.get(i), joker);
		}
		
	}
	
	/**
	 * Parametresi verilen liste içindeeki taslardan visible olanları döndürür.
	 * @param list
	 * @return kullanilabilirlist
	 */
	
	public static List<Tile> getVisibleTileList( List<Tile> list){
		// Keeps the original order and leaves the input list unchanged.
		List<Tile> kullanilabilirlist = new ArrayList<Tile>();
		for(Tile tile : list){
			if(!tile.isTransparent()){
				kullanilabilirlist.add(tile);
			}
		}
		return kullanilabilirlist;
	}
	
	
}
