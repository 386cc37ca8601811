/*
 * Records one assignment as an asset code string plus int location, person, period and user
 * values, an assigned-date string and an int flag. The class stores whatever it is given and
 * checks no ranges, formats or links between fields.
 */
package com.dalrora.anep_inventory.Classes;

public class Assign {
    private String CODE;
    /**
     * Same type as AssetLocation.ID, but nothing here ties the two together.
     */
    private int LOCATION;
    private int PERSON;
    /**
     * Same type as Period.ID; the class does not check the date window itself.
     */
    private int PERIOD;
    private int USER_ID;
    /**
     * Kept as text; this class never parses it, so any format is accepted.
     */
    private String DATE_ASSIGNED;
    /**
     * An int rather than a boolean, with no limits on its value; toString prints it as a number.
     */
    private int HAS_BEEN_ASSIGNED;

    public Assign(String CODE, int LOCATION, int PERSON, int PERIOD, int USER_ID, String DATE_ASSIGNED, int HAS_BEEN_ASSIGNED) {
        this.CODE = CODE;
        this.LOCATION = LOCATION;
        this.PERSON = PERSON;
        this.PERIOD = PERIOD;
        this.USER_ID = USER_ID;
        this.DATE_ASSIGNED = DATE_ASSIGNED;
        this.HAS_BEEN_ASSIGNED = HAS_BEEN_ASSIGNED;
    }

    public String getCODE() {
        return CODE;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    public int getLOCATION() {
        return LOCATION;
    }

    public void setLOCATION(int LOCATION) {
        this.LOCATION = LOCATION;
    }

    public int getPERSON() {
        return PERSON;
    }

    public void setPERSON(int PERSON) {
        this.PERSON = PERSON;
    }

    public int getPERIOD() {
        return PERIOD;
    }

    public void setPERIOD(int PERIOD) {
        this.PERIOD = PERIOD;
    }

    public int getUSER_ID() {
        return USER_ID;
    }

    public void setUSER_ID(int USER_ID) {
        this.USER_ID = USER_ID;
    }

    public int getHAS_BEEN_ASSIGNED() {
        return HAS_BEEN_ASSIGNED;
    }

    public void setHAS_BEEN_ASSIGNED(int HAS_BEEN_ASSIGNED) {
        this.HAS_BEEN_ASSIGNED = HAS_BEEN_ASSIGNED;
    }

    /**
     * One-line getter and setter, which work the same as the multi-line ones above.
     */
    public String getDATE_ASSIGNED() {return DATE_ASSIGNED;}

    public void setDATE_ASSIGNED(String DATE_ASSIGNED) {this.DATE_ASSIGNED = DATE_ASSIGNED;}

    @Override
    public String toString() {
        return "Assign{" +
                "CODE='" + CODE + '\'' +
                ", LOCATION=" + LOCATION +
                ", PERSON=" + PERSON +
                ", PERIOD=" + PERIOD +
                ", USER_ID=" + USER_ID +
                ", DATE_ASSIGNED='" + DATE_ASSIGNED + '\'' +
                ", HAS_BEEN_ASSIGNED=" + HAS_BEEN_ASSIGNED +
                '}';
    }
}
