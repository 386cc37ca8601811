/*
 * Wraps the location DAO of the shared Room database so callers read, insert and update asset
 * locations through one object. Each method forwards straight to the DAO, and only the string list
 * adds an entry of its own.
 */
package com.dalrora.anep_inventory.Repositories;

import android.app.Application;

import com.dalrora.anep_inventory.Classes.AssetLocation;
import com.dalrora.anep_inventory.RDB.AssetLocationDAO;
import com.dalrora.anep_inventory.RDB.RoomDatabase;

import java.util.List;

public class AssetLocationRepository {
    public AssetLocationDAO locationDAO;
    Application app;

    public AssetLocationRepository(Application application) {
        RoomDatabase db = RoomDatabase.getDatabase(application);
        locationDAO = db.assetLocationDAO();
        this.app = application;
    }

    public List<AssetLocation> getAllAssetLocations() {
        return locationDAO.getAll();
    }

    /**
     * Prepends "Aucun Bureau" at index 0, which moves every DAO name up one position: three stored
     * names give a list of four, with the first stored name at index 1.
     */
    public List<String> getAllAssetLocationsStrings() {
        List<String> loc = locationDAO.getLOCATIONS();
        loc.add(0, "Aucun Bureau");
        return loc;
    }

    public int checkAssetLocationExistance(int id) {
        return locationDAO.checkExistence(id);
    }

    public AssetLocation getAssetLocationByID(int id) {
        return locationDAO.getAssetLocationByID(id);
    }

    public AssetLocation getAssetLocationByName(String location) {
        return locationDAO.getAssetLocationByName(location);
    }

    public void insertAssetLocation(AssetLocation location) {
        locationDAO.insert(location);
    }

    /**
     * Only the ID and description reach the DAO; no other field of the location is passed.
     */
    public void updateAssetLocation(AssetLocation location) {
        locationDAO.updateData(location.getID(), location.getDESCRIPTION());
    }
}
