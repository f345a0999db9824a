/*
 * Plain mutable holder for a grid index, a type, a group type and a double called hypotenuse. The
 * constructor stores its four arguments unchanged, and each field has its own getter and setter.
 */
package tr.com.privelia.mobile.android.okey101.model;

public class AvaliableOneTile {
    private int gridIndex;
    private int type;
    private int groupType;
    private double hypotenuse;

    /**
     * Nothing here checks range or sign; the fourth parameter, hypo, fills the hypotenuse field.
     */
    public AvaliableOneTile(int gridIndex, int type,int groupType,double hypo) {
        this.gridIndex = gridIndex;
        this.type = type;
        this.groupType=groupType;
        this.hypotenuse=hypo;
    }

    public int getGridIndex() {
        return this.gridIndex;
    }

    public void setGridIndex(int gridIndex) {
        this.gridIndex = gridIndex;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getHypotenuse() {
        return this.hypotenuse;
    }

    public void setHypotenuse(double hypotenuse) {
        this.hypotenuse = hypotenuse;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }
}
