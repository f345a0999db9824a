package tr.com.privelia.mobile.android.okey101.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * A meld: its tiles, then its jokers. Run tiles are in ascending order and the jokers continue the
 * run upward, as DecisionMaker.isHandReallyFinished reads them.
 */
public class Group {

    public static final int SET = 0;
    public static final int RUN = 1;

    private int type; // SET, RUN, or -1 when not known
    private List<Tile> tileList = new ArrayList<Tile>();
    private List<Tile> jokerList = new ArrayList<Tile>();

    public Group(int type) {
        this.type = type;
    }

    public void addTile(Tile tile) {
        tileList.add(tile);
    }

    /**
     * Adds a joker (Tile(4, 0)) that stands for replaceTile.
     */
    public void addJoker(Tile replaceTile) {
        UsedWithJokerGroupTile joker = new UsedWithJokerGroupTile(TileSet.FALSE_JOKER, 0);
        joker.setJokerReplaceTile(replaceTile);
        jokerList.add(joker);
    }

    public List<Tile> getTileList() {
        return tileList;
    }

    public List<Tile> getJokerList() {
        return jokerList;
    }

    public int groupMemberCount() {
        return tileList.size() + jokerList.size();
    }

    /**
     * Face values of the tiles, a joker counting as the tile it stands for.
     */
    public int getPoint() {
        int point = 0;
        for (Tile tile : tileList)
            point += tile.getRealValue();
        for (Tile joker : jokerList)
            point += ((UsedWithJokerGroupTile) joker).getJokerReplaceTile().getRealValue();
        return point;
    }

    /**
     * Tiles that would extend the meld: for a run the tile below its first tile and the one above its
     * last tile (its jokers then move up), for a set of three its missing colours.
     */
    public List<Tile> getNeededTileList() {
        List<Tile> neededTileList = new ArrayList<Tile>();
        Tile first = tileList.get(0);
        if (type == RUN) {
            Tile last = tileList.get(tileList.size() - 1);
            if (first.getValue() > TileSet.MIN_NUMBER)
                neededTileList.add(new Tile(first.getColour(), first.getValue() - 1));
            if (last.getValue() < TileSet.MAX_NUMBER)
                neededTileList.add(new Tile(first.getColour(), last.getValue() + 1));
        } else if (type == SET && groupMemberCount() < 4) {
            for (int colour = TileSet.RED; colour <= TileSet.BLACK; colour++) {
                Tile tile = new Tile(colour, first.getValue());
                if (!tileList.contains(tile))
                    neededTileList.add(tile);
            }
        }
        return neededTileList;
    }
}
