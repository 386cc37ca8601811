/*
 * Carries an asset's code and description with its assigned location, all three as plain strings,
 * unlike Assign, which holds the location as an int. Nothing here checks or links the values.
 */
package com.dalrora.anep_inventory.Classes;

public class AssetWithLocation {
    private String asset_code;
    private String asset_description;
    /**
     * Text rather than the int that Assign.LOCATION uses; toString prints it in quotes like the
     * other two fields.
     */
    private String assigned_location;

    public AssetWithLocation(String asset_code, String asset_description, String assigned_location) {
        this.asset_code = asset_code;
        this.asset_description = asset_description;
        this.assigned_location = assigned_location;
    }

    public String getAsset_code() {
        return asset_code;
    }

    public void setAsset_code(String asset_code) {
        this.asset_code = asset_code;
    }

    public String getAsset_description() {
        return asset_description;
    }

    public void setAsset_description(String asset_description) {
        this.asset_description = asset_description;
    }

    public String getAssigned_location() {
        return assigned_location;
    }

    public void setAssigned_location(String assigned_location) {
        this.assigned_location = assigned_location;
    }

    @Override
    public String toString() {
        return "AssetWithLocation{" +
                "asset_code='" + asset_code + '\'' +
                ", asset_description='" + asset_description + '\'' +
                ", assigned_location='" + assigned_location + '\'' +
                '}';
    }
}
