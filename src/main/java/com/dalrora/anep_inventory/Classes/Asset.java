/*
 * Holds one asset as three text values; AssetDAO_Impl binds them to the Asset table's CODE,
 * DESCRIPTION and AIS_CODE columns and rebuilds instances from those columns in the same order.
 */
package com.dalrora.anep_inventory.Classes;

public class Asset {

    /**
     * AssetDAO's delete, getAsset and checkAssetExistence match one string against this or
     * AIS_CODE, so either code can identify the row.
     */
    private String CODE;
    private String DESCRIPTION;
    private String AIS_CODE;

    public Asset(String CODE, String DESCRIPTION, String AIS_CODE) {
        this.CODE = CODE;
        this.DESCRIPTION = DESCRIPTION;
        this.AIS_CODE = AIS_CODE;
    }

    public String getCODE() {
        return CODE;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    public String getDESCRIPTION() {
        return DESCRIPTION;
    }

    public void setDESCRIPTION(String DESCRIPTION) {
        this.DESCRIPTION = DESCRIPTION;
    }

    public String getAIS_CODE() {
        return AIS_CODE;
    }

    public void setAIS_CODE(String AIS_CODE) {
        this.AIS_CODE = AIS_CODE;
    }

    @Override
    public String toString() {
        return "Asset{" +
                "CODE='" + CODE + '\'' +
                ", DESCRIPTION='" + DESCRIPTION + '\'' +
                ", AIS_CODE='" + AIS_CODE + '\'' +
                '}';
    }

}
