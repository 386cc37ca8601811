package com.dalrora.anep_inventory.Classes;

/**
 * A row of the USERS table: the ID and user name of whoever assigned an asset.
 */
public class AssetUser {

    private int ID;
    private String USER_NAME;

    public AssetUser(int ID, String USER_NAME) {
        this.ID = ID;
        this.USER_NAME = USER_NAME;
    }

    public int getID() {
        return ID;
    }

    public String getUSER_NAME() {
        return USER_NAME;
    }
}
