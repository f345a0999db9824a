/*
 * Mutable record for one group of tiles: its point total, group type, run color and the list of
 * Tile objects in it. The no-argument constructor starts with color and type at -1, zero points
 * and a new empty list. The four-argument constructor stores the caller's list reference itself,
 * so later changes to that list show through getGroupList.
 */
package tr.com.privelia.mobile.android.okey101.model;

import java.util.ArrayList;
import java.util.List;

import tr.com.privelia.mobile.android.okey101.engine.Tile;

/**
 * This model item is for bonus hand.
 * */
public class OpenHandItem {

    private int groupPoint;
    private int groupType;
    private List<Tile> groupList;
    private int groupColorForRun;


    public OpenHandItem(){
        groupColorForRun = -1;
        groupPoint = 0;
        groupType = -1;
        groupList = new ArrayList<>();
    }

    /**
     * Parameter order differs from field order: the color comes first here and fills
     * groupColorForRun.
     */
    public OpenHandItem(int groupColor, int groupPoint, int groupType, List<Tile> groupList) {

        this.groupPoint = groupPoint;
        this.groupType = groupType;
        this.groupList = groupList;
        this.groupColorForRun = groupColor;

    }



    public int getGroupPoint() {
        return groupPoint;
    }

    public void setGroupPoint(int groupPoint) {
        this.groupPoint = groupPoint;
    }

    /**
     * Returns the stored list, not a copy, so a caller that adds or removes tiles changes this
     * item.
     */
    public List<Tile> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<Tile> groupList) {
        this.groupList = groupList;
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
