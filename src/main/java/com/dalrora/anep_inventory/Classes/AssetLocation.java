/*
 * Holds one location row with an int ID, a text description and an AIS_LOCATION string;
 * AssetLocationDAO deletes, updates and looks up rows by ID, and can also find one by DESCRIPTION.
 */
package com.dalrora.anep_inventory.Classes;

public class AssetLocation {

    /**
     * Key for every AssetLocationDAO call except getAll, getLOCATIONS and the lookup by name.
     */
    private int ID;
    private String DESCRIPTION;
    /**
     * The only field that AssetLocationDAO.updateData changes.
     */
    private String AIS_LOCATION;

    public AssetLocation(int ID, String DESCRIPTION, String AIS_LOCATION) {
        this.ID = ID;
        this.DESCRIPTION = DESCRIPTION;
        this.AIS_LOCATION = AIS_LOCATION;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getDESCRIPTION() {
        return DESCRIPTION;
    }

    public void setDESCRIPTION(String DESCRIPTION) {
        this.DESCRIPTION = DESCRIPTION;
    }

    public String getAIS_LOCATION() {
        return AIS_LOCATION;
    }

    public void setAIS_LOCATION(String AIS_LOCATION) {
        this.AIS_LOCATION = AIS_LOCATION;
    }

    @Override
    public String toString() {
        return "AssetLocation{" +
                "ID=" + ID +
                ", DESCRIPTION='" + DESCRIPTION + '\'' +
                ", AIS_LOCATION='" + AIS_LOCATION + '\'' +
                '}';
    }
}
