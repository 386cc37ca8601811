/*
 * Gives the rest of the app one handle on the asset table: the constructor fetches the DAO from
 * the shared Room database, and every method forwards to it unchanged, with the code as the lookup
 * key.
 */
package com.dalrora.anep_inventory.Repositories;

import android.app.Application;

import com.dalrora.anep_inventory.Classes.Asset;
import com.dalrora.anep_inventory.RDB.AssetDAO;
import com.dalrora.anep_inventory.RDB.RoomDatabase;

import java.util.List;

public class AssetRepository {
    public AssetDAO assetDAO;
    Application app;

    public AssetRepository(Application application) {
        RoomDatabase db = RoomDatabase.getDatabase(application);
        assetDAO = db.assetDAO();
        this.app = application;
    }

    public List<Asset> getAllAssets() {
        return assetDAO.getAll();
    }

    public int getCount() {
        return assetDAO.getCount();
    }

    /**
     * The data fetch treats a result of 0 as no stored asset with this code.
     */
    public int checkAssetExistance(String CODE) {
        return assetDAO.checkAssetExistence(CODE);
    }

    public Asset getAsset(String CODE) {
        return assetDAO.getAsset(CODE);
    }

    public void insertAsset(Asset asset) {
        assetDAO.insert(asset);
    }

    /**
     * Passes the code with the description and AIS code only.
     */
    public void updateAsset(Asset asset) {
        assetDAO.updateData(asset.getCODE(), asset.getDESCRIPTION(), asset.getAIS_CODE());
    }

    public void deleteAsset(String CODE) {
        assetDAO.delete(CODE);
    }

    public void deleteAll() {
        assetDAO.deleteAll();
    }
}
