/*
 * Turns groups of tiles into a flat rack layout of two 16-slot rows, placing each group's tiles,
 * then its jokers, then one transparent gap tile. requlerTileList cuts a flat list into groups by
 * the given sizes, and tileList2Board takes ready groups; both start at slot 0 and draw jokers as
 * the indicated joker tile. shakeYourBody lets Hand find groups, keeps the ungrouped tiles sorted
 * at the front, and lays the groups out after them with jokers shown as FALSE_JOKER tiles.
 */
package tr.com.privelia.mobile.android.okey101.engine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Board {

	public static List<Tile> requlerTileList(List<Tile> tileList, List<Integer> boardGroupInfo, Tile jokerTile) {

		int start = 0;
		ArrayList<Tile> boardTileList = new ArrayList<Tile>();
		List<Group> boardGroups = new ArrayList<Group>();
		// Tiles are taken in order: sizes [3,4] put tiles 0-2 in the first group and 3-6 in the
		// second, so the sizes must not sum past the list length.
		for (int i = 0; i < boardGroupInfo.size(); i++) {
			Group group = new Group(-1);
			for (int j = 0; j < boardGroupInfo.get(i); j++) {
				group.addTile(tileList.get(start++));
			}
			boardGroups.add(group);
		}

		groupedTile(boardGroups, jokerTile, boardTileList, 0);

		return boardTileList;

	}

	public static List<Tile> tileList2Board(List<Group> boardGroups, Tile jokerTile) {
		List<Tile> boardTileList = new ArrayList<Tile>();
		groupedTile(boardGroups, jokerTile, boardTileList, 0);
		return boardTileList;
	}

	// Lays groups out over two rows: slots up to 16 form the first row, the rest fill up to 32.
	private static void groupedTile(List<Group> boardGroups, Tile jokerTile, List<Tile> boardTileList, int offset) {

		int k = 0;
		for (k = 0; k < boardGroups.size(); k++) {

			// A group stays in the first row only if it and its trailing gap end by slot 16: at
			// offset 10 a count of 5 reaches 16 and fits, while a count of 6 reaches 17 and ends
			// the row. The first group that misses goes to the second row along with every later
			// group, even smaller ones.
			if (boardGroups.get(k).groupMemberCount() + offset + 1 > 16) {
				break;
			}

			for (int j = 0; j < boardGroups.get(k).getTileList().size(); j++) {
				Tile tile = boardGroups.get(k).getTileList().get(j);
				boardTileList.add(new Tile(tile.getColour(), tile.getValue()));
			}
			for (int j = 0; j < boardGroups.get(k).getJokerList().size(); j++) {
				boardTileList.add(new Tile(jokerTile.getColour(), jokerTile.getValue()));
			}
			addEmptyTile2List(boardTileList);
			offset = offset + boardGroups.get(k).groupMemberCount() + 1;
		}

		// Pads the first row so the second row starts at slot 16.
		for (; offset < 16; offset++) {
			addEmptyTile2List(boardTileList);
		}

		for (; k < boardGroups.size(); k++) {

			for (int j = 0; j < boardGroups.get(k).getTileList().size(); j++) {
				Tile tile = boardGroups.get(k).getTileList().get(j);
				boardTileList.add(new Tile(tile.getColour(), tile.getValue()));
			}

			for (int j = 0; j < boardGroups.get(k).getJokerList().size(); j++) {
				boardTileList.add(new Tile(jokerTile.getColour(), jokerTile.getValue()));
			}

			addEmptyTile2List(boardTileList);
			offset = offset + boardGroups.get(k).groupMemberCount() + 1;

		}

		// Fills up to 32 slots; second-row groups are not checked against this limit, so nothing
		// is padded once offset reaches 32.
		for (int i = offset; i < 32; i++) {
			addEmptyTile2List(boardTileList);
		}

	}

	/**
	 * Same layout as groupedTile, except each joker slot holds a FALSE_JOKER tile of value 0
	 * instead of the indicated joker.
	 */
	private static void groupedTile2(List<Group> boardGroups, Tile jokerTile, List<Tile> boardTileList, int offset) {

		int k = 0;
		for (k = 0; k < boardGroups.size(); k++) {

			if (boardGroups.get(k).groupMemberCount() + offset + 1 > 16) {
				break;
			}

			for (int j = 0; j < boardGroups.get(k).getTileList().size(); j++) {
				Tile tile = boardGroups.get(k).getTileList().get(j);
				boardTileList.add(new Tile(tile.getColour(), tile.getValue()));
			}
			for (int j = 0; j < boardGroups.get(k).getJokerList().size(); j++) {
				boardTileList.add(new Tile(TileSet.FALSE_JOKER, 0));
			}
			addEmptyTile2List(boardTileList);
			offset = offset + boardGroups.get(k).groupMemberCount() + 1;
		}

		for (; offset < 16; offset++) {
			addEmptyTile2List(boardTileList);
		}

		for (; k < boardGroups.size(); k++) {

			for (int j = 0; j < boardGroups.get(k).getTileList().size(); j++) {
				Tile tile = boardGroups.get(k).getTileList().get(j);
				boardTileList.add(new Tile(tile.getColour(), tile.getValue()));
			}

			for (int j = 0; j < boardGroups.get(k).getJokerList().size(); j++) {
				boardTileList.add(new Tile(TileSet.FALSE_JOKER, 0));
			}

			addEmptyTile2List(boardTileList);
			offset = offset + boardGroups.get(k).groupMemberCount() + 1;

		}

		for (int i = offset; i < 32; i++) {
			addEmptyTile2List(boardTileList);
		}

	}

	public static List<Tile> shakeYourBody(List<Tile> tileList, Tile jokerTile) {

		Hand hand = new Hand(tileList, jokerTile);

		hand.analyzeHand();
		// The hand took the jokers out of the list; those that no group uses stay on the rack.
		tileList.addAll(hand.getJokerList());

		List<Group> groupList = hand.getGroupList();

		for (int i = 0; i < groupList.size(); i++) {

			Group group = groupList.get(i);
			for (int j = 0; j < group.getTileList().size(); j++) {
				tileList.remove(group.getTileList().get(j));
			}
			for (int j = 0; j < group.getJokerList().size(); j++) {
				tileList.remove(new Tile(TileSet.FALSE_JOKER, 0));

			}

		}

		Collections.sort(tileList, new TileComparator());

		addEmptyTile2List(tileList);

		// The leftover tiles are sorted and closed by a gap, and their count becomes the starting
		// offset, so a long leftover list pushes the groups into the second row.
		groupedTile2(groupList,jokerTile,tileList,tileList.size());

		return tileList;
	}

	private static void addEmptyTile2List(List<Tile> tileList) {
		tileList.add(TileSet.createTransparentTile());
	}
}
