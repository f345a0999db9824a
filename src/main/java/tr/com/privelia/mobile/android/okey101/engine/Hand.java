package tr.com.privelia.mobile.android.okey101.engine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * A computer player's hand analysed for melds. The wildcards (Tile(4, 0)) leave the caller's list
 * for the joker list; analyzeHand then splits the other tiles into the groups worth the most
 * points, the partial combinations among the tiles left over, and the discard candidates.
 */
public class Hand {

    private List<Tile> tileList;
    private List<Tile> jokerList;
    private List<Group> groupList = new ArrayList<Group>();
    private List<Matrix> matrixList = new ArrayList<Matrix>();
    private List<Tile> leftoverList = new ArrayList<Tile>();
    private List<Tile> discardTileList = new ArrayList<Tile>();
    private Matrix leftoverMatrix = new Matrix(leftoverList);

    public Hand() {
        this(new ArrayList<Tile>(), null);
    }

    /**
     * The joker itself is not needed: inside the engine a tile equal to it is an ordinary tile.
     */
    public Hand(List<Tile> tileList, Tile joker) {
        this.tileList = tileList;
        this.jokerList = Utility.getJokerList(tileList);
    }

    /**
     * Fills the groups, the leftover matrix, the partial combinations and the discard candidates.
     */
    public void analyzeHand() {
        int[][] counts = new int[4][13];
        for (Tile tile : tileList)
            counts[tile.getColour()][tile.getValue()]++;

        leftoverList.addAll(tileList);
        Plan plan = search(counts, jokerList.size(), new HashMap<String, Plan>());
        for (; plan.group != null; plan = plan.next) {
            groupList.add(plan.group);
            Utility.removeAllOnce(leftoverList, plan.group.getTileList());
        }
        if (leftoverList.isEmpty() && !groupList.isEmpty())
            spareTile();

        leftoverMatrix = new Matrix(leftoverList);
        findMatrixList();
        determineDiscardTile(Game.discardedTileList);
    }

    /**
     * The best grouping of the tiles counted in counts ([colour][value]) with the given number of
     * jokers. The lowest tile left is either kept out or is the first tile of a run or a set;
     * results are remembered by the tiles and jokers left.
     */
    private static Plan search(int[][] counts, int jokers, Map<String, Plan> plans) {
        StringBuilder key = new StringBuilder().append(jokers);
        for (int[] colourCounts : counts)
            for (int count : colourCounts)
                key.append(count);
        Plan best = plans.get(key.toString());
        if (best != null)
            return best;

        int c = 0, v = 0;
        while (c < 4 && counts[c][v] == 0) {
            if (++v == 13) {
                v = 0;
                c++;
            }
        }
        best = new Plan(null, null);
        if (c < 4) {
            counts[c][v]--;
            best = search(counts, jokers, plans);
            counts[c][v]++;

            // Runs: jokers can only follow the last tile, and a tile with two jokers is read as a set.
            for (int last = v + 1; last <= TileSet.MAX_NUMBER && counts[c][last] > 0; last++) {
                for (int j = last - v > 1 ? 0 : 1; j <= jokers && last + j <= TileSet.MAX_NUMBER; j++) {
                    Group group = new Group(Group.RUN);
                    for (int value = v; value <= last; value++)
                        group.addTile(new Tile(c, value));
                    for (int value = last + 1; value <= last + j; value++)
                        group.addJoker(new Tile(c, value));
                    best = tryGroup(best, group, counts, jokers, plans);
                }
            }

            // Sets: the tile with tiles of the same value in higher colours, jokers in the colours missing.
            for (int colours = 0; colours < 16; colours++) {
                if ((colours & ((2 << c) - 1)) != 1 << c)
                    continue;
                List<Tile> tiles = new ArrayList<Tile>();
                List<Tile> missing = new ArrayList<Tile>();
                for (int colour = TileSet.RED; colour <= TileSet.BLACK; colour++) {
                    if ((colours & 1 << colour) == 0)
                        missing.add(new Tile(colour, v));
                    else if (counts[colour][v] > 0)
                        tiles.add(new Tile(colour, v));
                }
                if (tiles.size() != Integer.bitCount(colours))
                    continue;
                for (int j = Math.max(0, 3 - tiles.size()); j <= jokers && j <= missing.size(); j++) {
                    Group group = new Group(Group.SET);
                    group.getTileList().addAll(tiles);
                    for (int k = 0; k < j; k++)
                        group.addJoker(missing.get(k));
                    best = tryGroup(best, group, counts, jokers, plans);
                }
            }
        }
        plans.put(key.toString(), best);
        return best;
    }

    private static Plan tryGroup(Plan best, Group group, int[][] counts, int jokers,
                                 Map<String, Plan> plans) {
        for (Tile tile : group.getTileList())
            counts[tile.getColour()][tile.getValue()]--;
        Plan plan = new Plan(group, search(counts, jokers - group.getJokerList().size(), plans));
        for (Tile tile : group.getTileList())
            counts[tile.getColour()][tile.getValue()]++;
        return plan.isBetterThan(best) ? plan : best;
    }

    /**
     * A tile must stay out to be discarded: the lowest tile a group of four or more can spare, else
     * the tiles of the group worth least.
     */
    private void spareTile() {
        Group spareGroup = null;
        for (Group group : groupList) {
            if (group.groupMemberCount() > 3 && (spareGroup == null
                    || group.getTileList().get(0).getValue() < spareGroup.getTileList().get(0).getValue()))
                spareGroup = group;
        }
        if (spareGroup != null) {
            leftoverList.add(spareGroup.getTileList().remove(0));
        } else {
            for (Group group : groupList) {
                if (spareGroup == null || group.getPoint() < spareGroup.getPoint())
                    spareGroup = group;
            }
            groupList.remove(spareGroup);
            leftoverList.addAll(spareGroup.getTileList());
        }
    }

    /**
     * Partial combinations among the leftover tiles: two tiles of one colour one or two apart, or
     * two tiles of one value, each with the tiles that would make it a meld.
     */
    private void findMatrixList() {
        List<Tile> tiles = new ArrayList<Tile>(new TreeSet<Tile>(leftoverList));
        for (int i = 0; i < tiles.size(); i++) {
            for (int j = i + 1; j < tiles.size(); j++) {
                Tile t1 = tiles.get(i);
                Tile t2 = tiles.get(j);
                List<Tile> pair = new ArrayList<Tile>();
                pair.add(t1);
                pair.add(t2);
                Matrix matrix = new Matrix(pair);
                int gap = t2.getValue() - t1.getValue();
                if (t1.getColour() == t2.getColour() && gap == 2) {
                    matrix.getNeendedTileList().add(new Tile(t1.getColour(), t1.getValue() + 1));
                } else if (t1.getColour() == t2.getColour() && gap == 1) {
                    if (t1.getValue() > TileSet.MIN_NUMBER)
                        matrix.getNeendedTileList().add(new Tile(t1.getColour(), t1.getValue() - 1));
                    if (t2.getValue() < TileSet.MAX_NUMBER)
                        matrix.getNeendedTileList().add(new Tile(t1.getColour(), t2.getValue() + 1));
                } else if (gap == 0) {
                    for (int colour = TileSet.RED; colour <= TileSet.BLACK; colour++) {
                        if (colour != t1.getColour() && colour != t2.getColour())
                            matrix.getNeendedTileList().add(new Tile(colour, t1.getValue()));
                    }
                }
                if (!matrix.getNeendedTileList().isEmpty())
                    matrixList.add(matrix);
            }
        }
    }

    /**
     * The candidates are the leftover tiles, the higher first: DecisionMaker takes the first of
     * equally scored tiles, and a higher tile costs more when the hand ends. The tiles discarded so
     * far do not change the candidates; DecisionMaker weighs them when it scores the candidates.
     */
    public void determineDiscardTile(List<Tile> discardedTiles) {
        discardTileList = new ArrayList<Tile>(leftoverList);
        Collections.sort(discardTileList, new Comparator<Tile>() {
            public int compare(Tile t1, Tile t2) {
                return t2.getValue() - t1.getValue();
            }
        });
    }

    public List<Group> getGroupList() {
        return groupList;
    }

    public List<Tile> getJokerList() {
        return jokerList;
    }

    public List<Matrix> getMatrixList() {
        return matrixList;
    }

    public Matrix getLeftoverMatrix() {
        return leftoverMatrix;
    }

    /**
     * Only candidates still in the hand: tiles laid on the table since the analysis drop out, and
     * the leftover matrix is then built again over the tiles left.
     */
    public List<Tile> getDiscardTileList() {
        if (discardTileList.retainAll(tileList)) {
            leftoverList.retainAll(tileList);
            leftoverMatrix = new Matrix(leftoverList);
        }
        return discardTileList;
    }

    /**
     * A grouping: its first group and the best grouping of the tiles after it, worth point in all
     * over tileCount tiles and jokers. An empty grouping has no group.
     */
    private static class Plan {

        final Group group;
        final Plan next;
        final int point;
        final int tileCount;

        Plan(Group group, Plan next) {
            this.group = group;
            this.next = next;
            point = group == null ? 0 : group.getPoint() + next.point;
            tileCount = group == null ? 0 : group.groupMemberCount() + next.tileCount;
        }

        boolean isBetterThan(Plan plan) {
            return point > plan.point || (point == plan.point && tileCount > plan.tileCount);
        }
    }
}
