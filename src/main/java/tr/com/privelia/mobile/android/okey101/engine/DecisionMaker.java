/*
 * Picks a tile for a hand to discard, tells whether a given tile is needed by the hand, and checks
 * chunks of laid-out tiles as pairs, sets or runs while scoring them. Chunks arrive as one flat
 * tile list plus a list of chunk lengths. isHandReallyFinished builds that form from groups and
 * passes it to isHandOpenedNonePair, which strips jokers with getJokerQueue, tries isSets and then
 * isRuns, and fills in the value and colour each joker stands for. discardTile relies on
 * calculateMatrixItemPoint to score leftover tiles by how many copies of the tiles that would
 * extend them have not yet appeared in Game.discardedTileList. The joker-filling steps write
 * replace values onto the chunk's own Tile objects, so callers see those changes on the tiles they
 * passed in.
 */
package tr.com.privelia.mobile.android.okey101.engine;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import tr.com.privelia.mobile.android.okey101.Okey101GameScreen;
import tr.com.privelia.mobile.android.okey101.model.OpenHandItem;

public class DecisionMaker {

    /**
     * calculateMatrixItemPoint uses this as the count each needed tile starts from: it adds SINGLE
     * minus that tile's copies in the discard pile, never below zero.
     */
    public static final int SINGLE = 2;
    public static final int DOUBLE = 4;

    /**
     * Returns the tile to discard, choosing by how many candidates the hand already holds in its
     * discard list: none, exactly one, or several. With several, the candidates are narrowed to
     * those the screen reports as not workable, or all of them if none qualify. They are then
     * loaded into the hand's leftover matrix and scored, and the item that MatrixItemComparator
     * ranks lowest gives the tile.
     */
    public static Tile discardTile(Hand hand, Okey101GameScreen screen, Tile joker,
                                   List<Tile> tileList) {


        Tile tile = null;

        // With no candidates, the hand picks them from Game.discardedTileList. The scan below
        // reads the tileList argument instead and returns its first tile that the screen
        // reports as not workable.
        if (hand.getDiscardTileList().size() == 0) {
            hand.determineDiscardTile(Game.discardedTileList);
            for (int i = 0; i < tileList.size(); i++) {

                if (!screen.isTileWorkable(tileList.get(i))) {

                    tile = tileList.get(i);
                    break;
                }
            }
            // The fallback is the list's first entry, or the hand's first joker, taken out of its
            // joker list, when the list is empty; if the joker list is empty too, this throws.
            if (tile == null) {
                if (tileList.size() > 0)
                    tile = tileList.get(0);
                else {

                    tile = hand.getJokerList().remove(0);
                }
            }

        } else {
            if (hand.getDiscardTileList().size() == 1) {

                // A single candidate is taken out of the hand's discard list, which leaves that
                // list empty.
                tile = hand.getDiscardTileList().remove(0);
            } else {
                // Tiles the screen reports as not workable are preferred; workable candidates are
                // kept only when no other candidate remains.
                List<Tile> notWorkableList = new ArrayList<Tile>();

                for (int i = 0; i < hand.getDiscardTileList().size(); i++) {
                    Tile t = hand.getDiscardTileList().get(i);
                    if (!screen.isTileWorkable(t)) {
                        notWorkableList.add(hand.getDiscardTileList().get(i));
                    }
                }

                if (notWorkableList.size() > 0) {

                    Log.i("OBSS_OKEY101", "Discarded Size: "
                            + hand.getDiscardTileList().size());
                    Log.i("OBSS_OKEY101", "NotWorkableList Size: "
                            + notWorkableList.size());

                    // The narrowed list replaces the matrix's tile list, and
                    // calculateMatrixItemPoint reads that list.
                    hand.getLeftoverMatrix().setTileList(notWorkableList);
                } else {
                    Log.i("OBSS_OKEY101",
                            "Tum atma ihtimalim olan taslar isler, herhangi birini atacagim");

                    hand.getLeftoverMatrix().setTileList(hand.getDiscardTileList());

                }


                // Scoring is skipped if the leftover matrix was already scored, and Collections.min
                // throws on an empty item list.
                calculateMatrixItemPoint(hand.getLeftoverMatrix(),
                        Game.discardedTileList);

                MatrixItemComparator comparator = new MatrixItemComparator();
                // Unlike the one-candidate branch, this one leaves the chosen tile in the hand's
                // discard list.
                MatrixItem matrixItem = Collections.min(hand.getLeftoverMatrix().getMatrixItemList(), comparator);
                tile = matrixItem.getTile();
            }

        }

        return tile;
    }


    /**
     * Returns true when tile matches the joker or any tile in a group's or a matrix's needed list.
     * Groups are searched before matrices, and the first match ends the search. A null tile
     * returns false before any list is read.
     */
    public static boolean previousPlayerTileIsNeeded(Hand hand, Tile tile, Tile joker) {

        if (tile == null) {
            return false;
        }


        // A tile equal to the joker counts as needed before any group or matrix is checked.
        if (tile.equals(joker)) {

            return true;
        }

        for (Group group : hand.getGroupList()) {

            for (Tile t : group.getNeededTileList()) {

                if (tile.equals(t)) {
                    return true;
                }
            }
        }
        for (Matrix matrix : hand.getMatrixList()) {

            for (Tile t : matrix.getNeendedTileList()) {

                if (tile.equals(t)) {
                    return true;
                }
            }
        }

        return false;

    }


    /**
     * Delegates to doubleCheck, so only two-tile chunks can produce items, each with point 0 and
     * type 2.
     */
    public static List<OpenHandItem> isHandOpenedPair(List<Tile> allTiles, List<Integer> sizes, Tile okey) {

        return doubleCheck(allTiles, sizes, okey);

    }


    /**
     * Walks allTiles in consecutive chunks whose lengths come from sizes. Each chunk of three or
     * more tiles that forms a valid set adds an OpenHandItem with colour -1 and type 0, and each
     * valid run adds one with type 1; each item carries the chunk's point total. Short chunks and
     * chunks that fail both checks add nothing. The sizes must not add up to more than
     * allTiles.size(), or subList throws.
     */
    public static List<OpenHandItem> isHandOpenedNonePair(List<Tile> allTiles,
                                                          List<Integer> sizes, Tile okey, boolean replaceJokers) {

        List<OpenHandItem> openHandItemList = new ArrayList<OpenHandItem>();

        Queue<Tile> jokerQueue = new LinkedList<Tile>();
        List<Tile> clone = new ArrayList<Tile>();


        for (int i = 0, currentIndex = 0; i < sizes.size(); i++) {

            // temp is a view into allTiles. The replace values set on its tiles later therefore
            // land on the caller's Tile objects, and each OpenHandItem stores that view.
            List<Tile> temp = allTiles.subList(currentIndex, sizes.get(i) + currentIndex);

            clone = Utility.cloneList(temp);

            if (replaceJokers) {
                Utility.replaceJoker(clone, okey);
            }

            // currentIndex advances even for skipped short chunks, which keeps later chunks
            // aligned. For example, sizes [2, 3] give chunks at 0..1 and 2..4.
            currentIndex = currentIndex + sizes.get(i);

            if (temp.size() >= 3) {
                // After this call, clone holds only non-joker tiles and jokerQueue holds one entry
                // per removed joker, so isSets and isRuns see jokers only as a count.
                jokerQueue = getJokerQueue(clone);

                boolean set;

                // isSets throws IndexOutOfBoundsException when the clone is left empty because
                // every tile was a joker, or when a colour falls outside 0..3
                // (ArrayIndexOutOfBoundsException is a subclass). Either case counts as not a set.
                try {

                    set = DecisionMaker.isSets(jokerQueue, clone);
                } catch (IndexOutOfBoundsException e) {

                    set = false;
                    e.printStackTrace();
                }


                if (set) {


                    // The point starts as the sum of the real values of the non-joker tiles left
                    // in clone.
                    int point = 0;
                    Tile falseJoker = TileSet.createFalseJoker();

                    for (int k = 0; k < clone.size(); k++) {

                        if (clone.get(k).equals(falseJoker))
                            point = point + okey.getRealValue();
                        else point = point + clone.get(k).getRealValue();
                    }

                    if (jokerQueue.size() > 0) {

                        // setJokerValueIfSet marks each joker in temp with the set's value and
                        // colour, and it returns temp itself.
                        temp = setJokerValueIfSet(temp, okey, jokerQueue.size());

                        // val repeats setJokerValueIfSet's choice: the real value of the first
                        // tile in temp that isn't okey, or okey's real value if a false joker
                        // comes first.
                        int val = 0;

                        for (int k = 0; k < temp.size(); k++) {

                            if (temp.get(k).equals(okey) || temp.get(k).equals(falseJoker)) {


                                if (temp.get(k).equals(falseJoker)) {
                                    val = okey.getRealValue();
                                    break;
                                } else {
                                    continue;
                                }
                            }

                            val = temp.get(k).getRealValue();
                            break;

                        }

                        // Each joker adds val, so two tiles of real value 7 plus one joker give 7
                        // + 7 + 7 = 21.
                        point = point + (val * jokerQueue.size());
                    }

                    openHandItemList.add(new OpenHandItem(-1, point, 0, temp));

                } else {

                    // isRuns gets the joker-free clone for its value checks and temp for the joker
                    // positions; jokerQueue only supplies the joker count.
                    boolean running = isRuns(jokerQueue, clone, temp, okey);

                    if (running) {

                        // color ends as the colour of the last tile in clone, and a false joker
                        // there gives -1. A one-tile clone instead takes that tile's colour, or
                        // okey's colour if the tile is a false joker.
                        int color = -1;
                        int point = 0;
                        Tile falseJoker = TileSet.createFalseJoker();

                        for (int k = 0; k < clone.size(); k++) {

                            if (clone.get(k).equals(falseJoker)) {
                                point = point + okey.getRealValue();
                                color = -1;
                            } else {
                                point = point + clone.get(k).getRealValue();
                                color = clone.get(k).getColour();
                            }
                            if (clone.size() == 1) {

                                if (clone.get(0).equals(falseJoker)) {

                                    color = okey.getColour();
                                } else
                                    color = clone.get(0).getColour();

                            }
                        }


                        // The joker's position is the last tile in temp equal to okey, because
                        // this loop does not break. A joker in front takes one below the next
                        // tile; anywhere else it takes one above the previous tile. When that
                        // neighbour is a false joker, okey's real value and colour are used
                        // instead. For example, [okey, 5, 6] gives the joker 4 and [5, okey, 7]
                        // gives it 6, and the value is added to point. temp must hold a tile equal
                        // to okey, or index stays -1 and get(-2) throws.
                        if (jokerQueue.size() == 1) {

                            int index = -1;
                            for (int i1 = 0; i1 < temp.size(); i1++) {

                                if (temp.get(i1).equals(okey)) {
                                    index = i1;
                                }
                            }

                            if (index == 0) {

                                if (temp.get(index + 1).equals(falseJoker)) {

                                    point = point + (okey.getRealValue() - 1);
                                    temp.get(index).setReplaceRealValue(okey.getRealValue() - 1);
                                    temp.get(index).setReplaceColour(okey.getColour());
                                } else {

                                    point = point + (temp.get(index + 1).getRealValue() - 1);
                                    temp.get(index).setReplaceRealValue(temp.get(index + 1).getRealValue() - 1);
                                    temp.get(index).setReplaceColour(temp.get(index + 1).getColour());

                                }
                            } else {

                                if (temp.get(index - 1).equals(falseJoker)) {

                                    point = point + (okey.getRealValue() + 1);
                                    temp.get(index).setReplaceRealValue(okey.getRealValue() + 1);
                                    temp.get(index).setReplaceColour(okey.getColour());

                                } else {

                                    point = point + (temp.get(index - 1).getRealValue() + 1);
                                    temp.get(index).setReplaceRealValue(temp.get(index - 1).getRealValue() + 1);
                                    temp.get(index).setReplaceColour(temp.get(index - 1).getColour());

                                }
                            }


                        } else if (jokerQueue.size() == 2) {

                            // index1 and index2 are the first and second positions equal to okey,
                            // or -1 when there is no such tile.
                            int index1 = 0;
                            for (int i1 = 0; i1 < temp.size(); i1++) {

                                if (temp.get(i1).equals(okey)) {

                                    index1 = i1;
                                    break;
                                }

                                index1 = -1;
                            }

                            int index2 = 0;

                            for (int i1 = 0; i1 < temp.size(); i1++) {

                                if (temp.get(i1).equals(okey) && i1 != index1) {

                                    index2 = i1;
                                    break;
                                }
                                index2 = -1;
                            }


                            int realValue1;
                            int realValue2;

                            // Two jokers in front take the third tile's value minus 2 and minus 1,
                            // with that tile's colour, so [okey, okey, 7, 8] gives 5 and 6. A
                            // single leading joker takes one below its neighbour. The second
                            // joker, when found past position 1, takes one above the tile before
                            // it.
                            if (index1 == 0) {

                                if (temp.get(index1 + 1).equals(okey)) {

                                    point = point + ((temp.get(index1 + 2).getRealValue()) - 2) + ((temp.get(index1 + 2).getRealValue()) - 1);

                                    temp.get(index1).setReplaceRealValue(temp.get(index1 + 2).getRealValue() - 2);
                                    temp.get(index2).setReplaceRealValue(temp.get(index1 + 2).getRealValue() - 1);

                                    temp.get(index1).setReplaceColour(temp.get(index1 + 2).getColour());
                                    temp.get(index2).setReplaceColour(temp.get(index1 + 2).getColour());


                                } else {

                                    if (temp.get(index1 + 1).equals(falseJoker)) {


                                        point = point + (okey.getRealValue() - 1);

                                        temp.get(index1).setReplaceRealValue(okey.getRealValue() - 1);
                                        temp.get(index1).setReplaceColour(okey.getColour());


                                    } else {

                                        point = point + (temp.get(index1 + 1).getRealValue() - 1);

                                        temp.get(index1).setReplaceRealValue(temp.get(index1 + 1).getRealValue() - 1);
                                        temp.get(index1).setReplaceColour(temp.get(index1 + 1).getColour());


                                    }
                                    if (index2 > 1) {

                                        if (temp.get(index2 - 1).equals(falseJoker)) {

                                            point = point + (okey.getRealValue() + 1);

                                            temp.get(index2).setReplaceRealValue(okey.getRealValue() + 1);
                                            temp.get(index2).setReplaceColour(okey.getColour());


                                        } else {

                                            point = point + (temp.get(index2 - 1).getRealValue() + 1);

                                            temp.get(index2).setReplaceRealValue(temp.get(index2 - 1).getRealValue() + 1);
                                            temp.get(index2).setReplaceColour(temp.get(index2 - 1).getColour());

                                        }
                                    }

                                }

                            } else {

                                // When the first joker is not in front, it takes one above the
                                // tile before it. The second joker's value is counted on from
                                // there by the distance between the two positions, and both jokers
                                // share that neighbour's colour. For example, [4, okey, 6, okey]
                                // gives realValue1 = 5 and realValue2 = 3 - 1 + 5 = 7.
                                int replaceColour;

                                if (temp.get(index1 - 1).equals(falseJoker)) {

                                    realValue1 = okey.getRealValue() + 1;
                                    replaceColour = okey.getColour();

                                } else {

                                    realValue1 = temp.get(index1 - 1).getRealValue() + 1;
                                    replaceColour = temp.get(index1 - 1).getColour();
                                }
                                temp.get(index1).setReplaceRealValue(realValue1);

                                realValue2 = index2 - index1 + realValue1;

                                temp.get(index2).setReplaceRealValue(realValue2);

                                temp.get(index1).setReplaceColour(replaceColour);
                                temp.get(index2).setReplaceColour(replaceColour);

                                point = point + realValue1 + realValue2;

                            }
                        }

                        // Run items carry the colour worked out above, type 1, and the point
                        // including the joker values.
                        openHandItemList.add(new OpenHandItem(color, point,
                                1, temp));
                    }
                }
            }
        }

        return openHandItemList;
    }

    /**
     * Writes the set's value and colour as replace values onto the first jokerCount tiles of temp
     * that equal okey, and returns temp itself. The value and colour come from the first tile that
     * isn't okey; a false joker met first gives okey's real value and colour. With jokerCount 1 or
     * 2, temp must hold that many okey tiles, or get(-1) throws. Any other count changes nothing.
     */
    private static List<Tile> setJokerValueIfSet(List<Tile> temp, Tile okey,
                                                 int jokerCount) {

        Tile falseJoker = TileSet.createFalseJoker();
        int val = 0;
        int color = 0;

        for (int i = 0; i < temp.size(); i++) {


            if (temp.get(i).equals(okey) || temp.get(i).equals(falseJoker)) {

                if (temp.get(i).equals(falseJoker)) {
                    val = okey.getRealValue();
                    color = okey.getColour();
                    break;
                } else {
                    continue;
                }
            }

            val = temp.get(i).getRealValue();
            color = temp.get(i).getColour();
            break;

        }

        if (jokerCount == 1) {

            int index = -1;

            for (int i = 0; i < temp.size(); i++) {


                if (temp.get(i).equals(okey)) {

                    index = i;
                    break;
                }

            }

            temp.get(index).setReplaceRealValue(val);
            temp.get(index).setReplaceColour(color);

        } else if (jokerCount == 2) {

            int index1 = 0;
            for (int i = 0; i < temp.size(); i++) {

                if (temp.get(i).equals(okey)) {

                    index1 = i;
                    break;
                }
                index1 = -1;
            }


            int index2 = 0;

            for (int i = 0; i < temp.size(); i++) {

                if (temp.get(i).equals(okey) && i != index1) {

                    index2 = i;
                    break;
                }


                index2 = -1;
            }

            temp.get(index1).setReplaceRealValue(val);
            temp.get(index2).setReplaceRealValue(val);

            temp.get(index1).setReplaceColour(color);
            temp.get(index2).setReplaceColour(color);
        }


        return temp;
    }

    /**
     * Returns one item for each two-tile chunk that is either two equal tiles or holds a tile
     * equal to okey. Other chunk sizes and unmatched pairs add nothing. Items have point 0 and
     * type 2, and their colour is the non-joker tile's colour, or the first tile's colour when
     * both tiles are equal.
     */
    private static List<OpenHandItem> doubleCheck(List<Tile> allTiles,
                                                  List<Integer> sizes, Tile okey) {
        List<OpenHandItem> pairItems = new ArrayList<OpenHandItem>();
        List<Tile> pair = new ArrayList<Tile>();

        for (int i = 0, currentIndex = 0; i < sizes.size(); i++) {

            if (sizes.get(i) == 2) {
                // Two equal tiles form a pair outright, and this also covers two tiles that both
                // equal okey.
                if (allTiles.get(currentIndex)
                        .equals(allTiles.get(currentIndex + 1))) {
                    pair.add(allTiles.get(currentIndex));
                    pair.add(allTiles.get(currentIndex + 1));
                    int color = allTiles.get(currentIndex).getColour();

                    List<Tile> pairTiles = Utility.cloneList(pair);

                    OpenHandItem item = new OpenHandItem(color, 0, 2, pairTiles);
                    pairItems.add(item);
                } else if (allTiles.get(currentIndex).equals(okey) || allTiles.get(currentIndex + 1).equals(okey)) {

                    int color = 0;

                    // The okey argument itself is put into the pair, not the chunk's tile. Its
                    // replace value and colour are therefore set to the partner's, and any later
                    // pair with okey writes over them.
                    if (allTiles.get(currentIndex).equals(okey)) {
                        pair.add(okey);
                        pair.add(allTiles.get(currentIndex + 1));

                        pair.get(0).setReplaceRealValue(allTiles.get(currentIndex + 1).getRealValue());
                        pair.get(0).setReplaceColour(allTiles.get(currentIndex + 1).getColour());
                        color = allTiles.get(currentIndex + 1).getColour();

                    } else {
                        pair.add(allTiles.get(currentIndex));
                        pair.add(okey);

                        pair.get(1).setReplaceRealValue(allTiles.get(currentIndex).getRealValue());
                        pair.get(1).setReplaceColour(allTiles.get(currentIndex).getColour());
                        color = allTiles.get(currentIndex).getColour();

                    }

                    List<Tile> pairTiles = Utility.cloneList(pair);

                    OpenHandItem item = new OpenHandItem(color, 0, 2, pairTiles);
                    pairItems.add(item);
                }
            }

            currentIndex = currentIndex + sizes.get(i);
            // pair is reused across chunks, so it is cleared after each one.
            pair.clear();
        }

        return pairItems;
    }


    /**
     * tileList holds the chunk without jokers and must be one colour with distinct values 0..12.
     * chunkWithJokers is the full chunk with its okeys and is used only to locate the joker
     * positions.
     */
    public static boolean isRuns(Queue<Tile> jokerQueue, List<Tile> tileList, List<Tile> chunkWithJokers, Tile okey) {
        // seenValues marks which values 0..12 are held, so any other value would throw
        // ArrayIndexOutOfBoundsException. The value-99 check in the loop runs first, so that value
        // never indexes the array.
        Integer[] seenValues = new Integer[13];

        // tileList.get(0) throws on an empty list, so a chunk made only of jokers can't reach the
        // checks below.
        int color = tileList.get(0).getColour();
        boolean running = true;

        // First pass: a tile with value 99, a repeat of a value already seen, or a colour other
        // than the first tile's makes running false. For example, two 5s fail here.
        for (int i = 0; i < tileList.size(); i++) {

            if (tileList.get(i).getValue() == 99) { //FalseJoker

                running = false;
                break;
            }

            if (seenValues[tileList.get(i).getValue()] == null) {
                if (color == tileList.get(i).getColour()) {

                    seenValues[tileList.get(i).getValue()] = 1;
                    running = true;

                } else {
                    running = false;
                    break;
                }
            } else {
                running = false;
                break;
            }
        }

        if (jokerQueue.size() == 2) {

            int windowSize = tileList.size() + jokerQueue.size();

            // With two jokers the run must fit in a window of tiles+2 consecutive values starting
            // at the lowest held value. For example, 3 and 5 give windowSize=4, and the window 3..6
            // holds 2 values, so 2+2=4 passes. The window never goes past 12. If the lowest value is
            // above 13-windowSize, the loop finds nothing and the first-pass result stands.
            for (int i = 0; i <= 13 - windowSize; i++) {
                if (seenValues[i] != null) {
                    int valuesInWindow = 0;
                    for (int k = i; k < i + windowSize; k++) {

                        if (seenValues[k] != null) {

                            valuesInWindow++;
                        }
                    }

                    if (valuesInWindow + 2 == windowSize) {

                        running = true;

                    } else {

                        running = false;
                    }
                    break;
                }
            }

        } else if (jokerQueue.size() == 1) {


            int windowSize = tileList.size() + jokerQueue.size();

            // This is the same window test for one joker. For example, 4 and 6 give windowSize=3, and
            // the window 4..6 holds 2 values, so 2+1=3 passes.
            for (int i = 0; i <= 13 - windowSize; i++) {
                if (seenValues[i] != null) {
                    int valuesInWindow = 0;

                    for (int k = i; k < i + windowSize; k++) {
                        if (seenValues[k] != null) {
                            valuesInWindow++;
                        }
                    }

                    if (valuesInWindow + 1 == windowSize) {
                        running = true;

                    } else {
                        running = false;
                    }
                    break;
                }
            }

        } else if (jokerQueue.size() == 0) {


            // Without jokers, every value from the lowest held one upwards must be present for
            // tileList.size() steps, and with distinct values this means they are consecutive. For
            // example, [3, 4, 5] passes and [3, 5, 6] fails at 4.
            for (int i = 0; i <= 13 - tileList.size(); i++) {
                if (seenValues[i] != null) {

                    for (int k = i; k < tileList.size() + i; k++) {

                        if (seenValues[k] == null) {
                            return false;
                        }
                    }
                    break;
                }
            }

        }

        Tile falseJoker = TileSet.createFalseJoker();

        // Tiles must also appear in ascending value order: [5, 4, 3] holds the right values but
        // returns false here.
        for (int i = 0; i < tileList.size() - 1; i++) {


            int currentValue = tileList.get(i).getValue();

            int nextValue = tileList.get(i + 1).getValue();

            if (tileList.get(i).equals(falseJoker)) {
                currentValue = okey.getValue();
            }

            if (tileList.get(i + 1).equals(falseJoker)) {
                nextValue = okey.getValue();

            }

            if (currentValue > nextValue) {

                return false;
            }
        }

        // index is the first position in chunkWithJokers equal to okey. When there is none, it
        // stays -1 and fails both branches below.
        if (jokerQueue.size() == 1) {
            int index = -1;
            int index1 = -1;

            for (int i = 0; i < chunkWithJokers.size(); i++) {


                if (chunkWithJokers.get(i).equals(okey)) {

                    index = i;
                    break;
                }
            }


            // index1 ends as the position after the last step that isn't exactly 1. The joker is
            // removed from tileList, so a gap at tileList position p means the joker should sit at
            // position p of chunkWithJokers. For example, chunkWithJokers [3, okey, 5] gives tileList
            // [3, 5], with the gap at 1 and okey at 1.
            for (int i = 0; i < tileList.size() - 1; i++) {


                int currentValue = tileList.get(i).getValue();

                int nextValue = tileList.get(i + 1).getValue();

                if (tileList.get(i).equals(falseJoker)) {
                    currentValue = okey.getValue();
                }

                if (tileList.get(i + 1).equals(falseJoker)) {
                    nextValue = okey.getValue();
                }

                if (nextValue - currentValue != 1) {
                    index1 = i + 1;
                }
            }

            // With no gap, the joker must sit at an end of the chunk with room beyond it. In
            // front, the lowest value can't be 0; at the back, the highest value can't be 12. A
            // joker in the middle of a gapless run fails. For example, [okey, 1, 2] passes and
            // [okey, 0, 1] fails.
            if (index1 == -1) {

                if (index == 0) {

                    int currentValue = tileList.get(0).getValue();

                    if (tileList.get(0).equals(falseJoker)) {
                        currentValue = okey.getValue();
                    }

                    if (currentValue == 0) {
                        running = false;
                    }

                } else if (index == chunkWithJokers.size() - 1) {

                    int currentValue = tileList.get(tileList.size() - 1).getValue();

                    if (tileList.get(tileList.size() - 1).equals(falseJoker)) {
                        currentValue = okey.getValue();
                    }

                    if (currentValue == 12) {

                        running = false;
                    }

                } else {

                    running = false;
                }

            } else {


                // With a gap, the joker's position in chunkWithJokers must equal the gap position.
                if (index != index1) {

                    running = false;
                }
            }

        } else if (jokerQueue.size() == 2) {

            // index and index1 are the first and second positions equal to okey, or -1 when
            // missing.
            int index = 0;
            int index1 = 0;

            for (int i = 0; i < chunkWithJokers.size(); i++) {

                if (chunkWithJokers.get(i).equals(okey)) {

                    index = i;
                    break;
                }
                index = -1;
            }


            for (int i = 0; i < chunkWithJokers.size(); i++) {

                if (chunkWithJokers.get(i).equals(okey) && i != index) {

                    index1 = i;
                    break;
                }


                index1 = -1;
            }


            if (index1 - index == 1) {

                // Adjacent jokers at an end need a gapless tileList and two free values beyond it.
                // In front, the lowest value must be at least 2; at the back, the highest value
                // must be at most 10. For example, [okey, okey, 2, 3] passes and [okey, okey, 1,
                // 2] fails.
                if (index == 0 || index1 == chunkWithJokers.size() - 1) {

                    for (int i = 0; i < tileList.size() - 1; i++) {


                        int currentValue = tileList.get(i).getValue();

                        int nextValue = tileList.get(i + 1).getValue();

                        if (tileList.get(i).equals(falseJoker)) {
                            currentValue = okey.getValue();
                        }

                        if (tileList.get(i + 1).equals(falseJoker)) {
                            nextValue = okey.getValue();
                        }

                        if (nextValue - currentValue != 1)
                            return false;
                    }

                    if (index == 0) {

                        int currentValue = tileList.get(0).getValue();

                        if (tileList.get(0).equals(falseJoker)) {
                            currentValue = okey.getValue();
                        }

                        if (currentValue == 0 || currentValue == 1) {
                            return false;
                        }

                    } else if (index1 == chunkWithJokers.size() - 1) {
                        int currentValue = tileList.get(tileList.size() - 1).getValue();

                        if (tileList.get(tileList.size() - 1).equals(falseJoker)) {
                            currentValue = okey.getValue();
                        }

                        if (currentValue == 12 || currentValue == 11) {
                            return false;
                        }
                    }

                } else {

                    // Adjacent jokers in the middle must bridge exactly two missing values, so the
                    // tiles on either side differ by 3. For example, [4, okey, okey, 7] passes.
                    int currentValue = chunkWithJokers.get(index - 1).getValue();
                    int nextValue = chunkWithJokers.get(index1 + 1).getValue();

                    if (chunkWithJokers.get(index - 1).equals(falseJoker)) {
                        currentValue = okey.getValue();
                    }

                    if (chunkWithJokers.get(index1 + 1).equals(falseJoker)) {
                        nextValue = okey.getValue();
                    }

                    if (nextValue - currentValue != 3) {
                        return false;
                    }
                }

            } else {

                // Separated jokers: up to two steps in tileList that aren't exactly 1 are recorded
                // as gaps. Each gap is stored as the index of the tile after the step.
                int firstGap = -1;
                int secondGap = -1;

                for (int i = 0; i < tileList.size() - 1; i++) {


                    int currentValue = tileList.get(i).getValue();

                    int nextValue = tileList.get(i + 1).getValue();

                    if (tileList.get(i).equals(falseJoker)) {
                        currentValue = okey.getValue();
                    }

                    if (tileList.get(i + 1).equals(falseJoker)) {
                        nextValue = okey.getValue();
                    }

                    if (firstGap == -1 && (nextValue - currentValue != 1)) {

                        firstGap = i + 1;
                    } else if (firstGap != -1 && (nextValue - currentValue != 1)) {

                        secondGap = i + 1;
                        break;
                    }
                }

                // With no gap, the two jokers must sit at both ends, the lowest value must be
                // above 0 and the highest below 12. For example, [okey, 4, 5, okey] passes.
                if (firstGap == -1 && secondGap == -1) {

                    if (index == 0 && index1 == chunkWithJokers.size() - 1) {

                        int currentValue = tileList.get(0).getValue();

                        if (tileList.get(0).equals(falseJoker)) {
                            currentValue = okey.getValue();
                        }

                        if (currentValue == 0) {
                            return false;
                        }

                        currentValue = tileList.get(tileList.size() - 1).getValue();

                        if (tileList.get(tileList.size() - 1).equals(falseJoker)) {
                            currentValue = okey.getValue();
                        }

                        if (currentValue == 12)
                            return false;
                    } else
                        return false;

                } else if (firstGap != -1 && secondGap == -1) {

                    // One gap takes one joker, and the other joker must be at an end with room
                    // beyond it. A joker in front needs a lowest value above 0. Otherwise a joker
                    // at the back needs a highest value below 12. With neither, the chunk fails.
                    if (index == 0 || index1 == 0) {

                        int currentValue = tileList.get(0).getValue();

                        if (tileList.get(0).equals(falseJoker)) {
                            currentValue = okey.getValue();
                        }

                        if (currentValue == 0) {
                            return false;
                        }
                    } else if (index == chunkWithJokers.size() - 1 || index1 == chunkWithJokers.size() - 1) {

                        int currentValue = tileList.get(tileList.size() - 1).getValue();

                        if (tileList.get(tileList.size() - 1).equals(falseJoker)) {
                            currentValue = okey.getValue();
                        }

                        if (currentValue == 12) {
                            return false;
                        }

                    } else
                        return false;

                    // A leading joker shifts every tileList position by one relative to
                    // chunkWithJokers, so the gap index is moved up before it is compared with the
                    // joker positions. The colour and duplicate check of the first pass must hold as
                    // well.
                    if (index == 0)
                        firstGap = firstGap + 1;

                    return running && (firstGap == index || firstGap == index1);
                } else {


                    // With two gaps, the chunk is rejected only when firstGap differs from index
                    // and secondGap differs from index1; otherwise the earlier result is returned.
                    if (firstGap != index && secondGap != index1)
                        return false;
                }
            }
        }

        return running;
    }

    /**
     * Checks that tileList, with jokers removed, holds at most four tiles of one value in distinct
     * colours. Those colours plus the jokers in jokerQueue must make 3 or 4 members. For example,
     * 7s in two colours with one joker make 3 and pass, while 7s in four colours with one joker
     * make 5 and fail. Colours index a four-slot array, so a colour outside 0..3 throws.
     */
    public static boolean isSets(Queue<Tile> jokerQueue, List<Tile> tileList) {

        if (tileList.size() > 4) {


            return false;
        }
        boolean result = false;

        Integer[] seenColours = new Integer[4];

        int value = tileList.get(0).getValue();

        boolean set = true;

        for (int i = 0; i < tileList.size(); i++) {
            if (seenColours[tileList.get(i).getColour()] == null) {
                if (value == tileList.get(i).getValue()) {
                    seenColours[tileList.get(i).getColour()] = 1;
                    set = true;
                    continue;
                } else {
                    set = false;
                    break;
                }
            } else {
                set = false;
                break;
            }
        }

        if (set) {

            int memberCount = 0;


            for (int w = 0; w < 4; w++)
                if (seenColours[w] != null)
                    memberCount++;

            for (int i = 0; i < jokerQueue.size(); i++) {

                memberCount++;
            }

            result = (memberCount == 3 || memberCount == 4);

        } else {
            result = set;

        }

        return result;
    }

    /**
     * Moves every tile equal to a fresh false joker out of list and into the returned queue,
     * keeping their order. The list argument is changed in place, and i is stepped back after each
     * removal so the tile shifted into that slot is still checked.
     */
    private static Queue<Tile> getJokerQueue(List<Tile> list) {

        Queue<Tile> jokerQueue = new LinkedList<Tile>();

        Tile falseJoker = TileSet.createFalseJoker();

        for (int i = 0; i < list.size(); i++) {

            if (list.get(i).equals(falseJoker)) {

                Tile element = list.remove(i);
                i--;

                jokerQueue.add(element);
            }

        }
        return jokerQueue;
    }

    /**
     * Returns the matrix's first tile without removing it. The passed tile has no effect on the
     * result, and an empty tile list throws.
     */
    public static Tile removeTileFromMatrix(Matrix matrix, Tile tile) {

        tile = matrix.getTileList().get(0);

        return tile;
    }

    /**
     * For each tile in the matrix's tile list, this collects the tiles that would extend it and
     * scores them. It then appends the tile's first zone item, holding that point and a new Tile
     * of the same colour and value, to the matrix item list. Finally it marks the matrix so later
     * calls return at once. Each tile needs a non-null cell at matrix[colour][value], or a
     * NullPointerException follows.
     */
    public static void calculateMatrixItemPoint(Matrix matrix,
                                                List<Tile> discardedTiles) {

        if (matrix.isMatrixItemPointCalculate())
            return;

        List<Tile> tileList = matrix.getTileList();

        for (int i = 0; i < tileList.size(); i++) {

            List<Tile> neededTiles = new ArrayList<Tile>();

            Tile t = tileList.get(i);

            boolean hasPrevious = true;
            boolean hasNext = true;

            int colour = t.getColour();
            int value = t.getValue();

            // Value 0 has nothing below it, and value 1 needs only 0 below when 0 is absent. Value
            // 12 has nothing above it; instead the cells at 0 and 11 are checked in that order,
            // and when at least one of them is held, the first absent one is needed.
            if (t.getValue() == 0) {

                hasPrevious = false;
            } else if (t.getValue() == 1) {

                if (matrix.getMatrix()[colour][t.getValue() - 1] == null)
                    neededTiles.add(new Tile(colour, t.getValue() - 1));

                hasPrevious = false;

            } else if (t.getValue() == 12) {

                hasNext = false;

                if (!(matrix.getMatrix()[colour][0] == null && matrix
                        .getMatrix()[colour][11] == null))
                {

                    if (matrix.getMatrix()[colour][0] == null) {

                        neededTiles.add(new Tile(colour, 0));
                    } else if (matrix.getMatrix()[colour][11] == null) {

                        neededTiles.add(new Tile(colour, 11));
                    }
                }
            }

            if (hasPrevious) {

                // Values 2 to 12 look down to value-1 and value-2. If at least one of them is
                // present, the first absent one is needed; if both are absent, nothing is added.
                if (!(matrix.getMatrix()[colour][value - 1] == null && matrix
                        .getMatrix()[colour][value - 2] == null)) {

                    if (matrix.getMatrix()[colour][value - 1] == null)
                        neededTiles.add(new Tile(colour, value - 1));
                    else if (matrix.getMatrix()[colour][value - 2] == null)
                        neededTiles.add(new Tile(colour, value - 2));
                }
            }
            // The same test upwards; the % 13 lets 11 look ahead to 0.
            if (hasNext) {
                if (!(matrix.getMatrix()[colour][(value + 1) % 13] == null && matrix
                        .getMatrix()[colour][(value + 2) % 13] == null)) {

                    if (matrix.getMatrix()[colour][(value + 1) % 13] == null)
                        neededTiles.add(new Tile(colour, (value + 1) % 13));
                    else if (matrix.getMatrix()[colour][(value + 2) % 13] == null)
                        neededTiles.add(new Tile(colour, (value + 2) % 13));
                }
            }

            // colourMissing covers all four colours at this value, including the tile's own
            // colour, which is held. A count of 2 therefore means exactly one other colour is held
            // beside it. For example, holding a red 7 and a blue 7 makes the other two 7s needed.
            boolean[] colourMissing = new boolean[4];

            int missingColourCount = 0;

            for (int j = 0; j < 4; j++) {

                colourMissing[j] = (matrix.getMatrix()[j][value] == null);
                if (colourMissing[j]) {

                    missingColourCount++;
                }
            }

            // When exactly two colours are absent at this value, the absent colours are added as
            // needed tiles.
            if (missingColourCount == 2) {

                for (int j = 0; j < 4; j++) {
                    if (colourMissing[j])
                        neededTiles.add(new Tile(j, value));
                }
            }

            // Each needed tile adds SINGLE minus its copies in discardedTiles, never below zero.
            // For example, a needed tile discarded once adds 1 and one discarded twice adds 0.
            // Three needed tiles with none discarded score 6.
            int point = 0;

            for (int j = 0; j < neededTiles.size(); j++) {

                int freq = SINGLE - Collections.frequency(discardedTiles,
                        neededTiles.get(j));
                if (freq > 0)
                    point = point + freq;
            }

            // The score goes into the first entry of the cell's zone list, which must be
            // non-empty. That same item object is then appended to the item list that discardTile
            // ranks.
            matrix.getMatrix()[colour][value].getZone().get(0).setPoint(point);
            matrix.getMatrix()[colour][value].getZone().get(0)
                    .setTile(new Tile(colour, value));

            matrix.getMatrixItemList().add(
                    matrix.getMatrix()[colour][value].getZone().get(0));
        }
        matrix.setMatrixItemPointCalculate(true);
    }


    /**
     * This flattens the groups for isHandOpenedNonePair, with joker as okey. Tiles equal to joker
     * become false jokers, and each group joker becomes a copy of joker with type 1. Fresh Tile
     * objects keep the replace values written downstream off the groups' own tiles.
     */
    public static List<OpenHandItem> isHandReallyFinished(Tile joker,
                                                          List<Group> groupList) {

        List<Tile> allTiles = new ArrayList<Tile>();
        List<Integer> sizes = new ArrayList<Integer>();

        for (int i = 0; i < groupList.size(); i++) {

            // size counts both lists, so each chunk spans the group's tiles followed by its
            // jokers, and joker-list entries always sit at the end of their chunk.
            int size = groupList.get(i).getTileList().size()
                    + groupList.get(i).getJokerList().size();

            List<Tile> tempTiles = groupList.get(i).getTileList();

            // A tile equal to joker in the group's tile list becomes a false joker where it
            // stands, so it keeps its position in the chunk.
            for (Tile t : tempTiles) {
                if (t.equals(joker))
                    allTiles.add(TileSet.createFalseJoker());
                else
                    allTiles.add(new Tile(t.getColour(), t.getValue()));
            }

            List<Tile> tempJoker = groupList.get(i).getJokerList();

            for (Tile t : tempJoker) {

                // One copy is added per joker-list entry; the entry itself is not read.
                Tile jokerCopy = new Tile(joker.getColour(), joker.getValue());
                jokerCopy.setTileType(TileSet.TYPE_JOKER);
                allTiles.add(jokerCopy);
            }

            sizes.add(size);
        }

        // joker is passed as okey and replaceJokers is true, so Utility.replaceJoker runs on each
        // chunk's copy before the copy is checked.
        return isHandOpenedNonePair(allTiles, sizes, joker, true);

    }
}
