/*
 * Declares the Room operations on the Asset table, which AssetDAO_Impl carries out. delete,
 * getAsset and checkAssetExistence match one string against CODE or AIS_CODE.
 */
package com.dalrora.anep_inventory.RDB;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.dalrora.anep_inventory.Classes.Asset;

import java.util.List;

@Dao
public interface AssetDAO{
    /**
     * ABORT makes an insert that breaks a table constraint throw instead of replacing the existing
     * row.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insert(Asset asset);

    /**
     * Matches on CODE only, unlike delete and getAsset, which also accept an AIS_CODE.
     */
    @Query("UPDATE Asset SET Description = :desc, AIS_CODE = :AIS_CODE WHERE CODE = :CODE")
    void updateData(String CODE, String desc, String AIS_CODE);

    @Query("DELETE FROM Asset WHERE CODE = :CODE OR AIS_CODE = :CODE")
    void delete(String CODE);

    @Query("DELETE FROM Asset")
    void deleteAll();

    @Query("SELECT * FROM Asset")
    List<Asset> getAll();

    @Query("SELECT * FROM Asset WHERE CODE = :CODE OR AIS_CODE = :CODE")
    Asset getAsset(String CODE);

    @Query("SELECT COUNT(*) FROM Asset")
    int getCount();

    @Query("SELECT COUNT(*) FROM Asset WHERE CODE = :CODE OR AIS_CODE = :CODE")
    int checkAssetExistence(String CODE);

}
