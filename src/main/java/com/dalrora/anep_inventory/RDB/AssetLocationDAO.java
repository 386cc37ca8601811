/*
 * Declares the Room operations on AssetLocation rows, mostly keyed by the int ID, plus lookups by
 * description and a list of all descriptions.
 */
package com.dalrora.anep_inventory.RDB;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.dalrora.anep_inventory.Classes.AssetLocation;

import java.util.List;

@Dao
public interface AssetLocationDAO {

    /**
     * REPLACE, unlike AssetDAO's ABORT, means a conflicting insert removes the existing row and
     * writes the new one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(AssetLocation assetlocation);

    @Query("DELETE FROM AssetLocation WHERE ID = :ID")
    void delete(int ID);

    @Query("UPDATE AssetLocation SET AIS_LOCATION = :AIS_LOCATION WHERE ID = :ID")
    void updateData(int ID, String AIS_LOCATION);

    @Query("SELECT * FROM AssetLocation")
    List<AssetLocation> getAll();

    @Query("SELECT * FROM AssetLocation WHERE ID = :ID")
    AssetLocation getAssetLocationByID(int ID);

    /**
     * Returns one object: the first of several rows sharing a DESCRIPTION, or null when none
     * match.
     */
    @Query("SELECT * FROM AssetLocation WHERE DESCRIPTION = :DESCRIPTION")
    AssetLocation getAssetLocationByName(String DESCRIPTION);

    @Query("SELECT DESCRIPTION FROM AssetLocation")
    List<String> getLOCATIONS();

    /**
     * Returns a count; any value above 0 means a row with that ID is present.
     */
    @Query("SELECT COUNT(*) FROM AssetLocation WHERE ID = :ID")
    public int checkExistence(int ID);


}
