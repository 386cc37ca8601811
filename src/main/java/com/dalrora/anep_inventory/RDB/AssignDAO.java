/*
 * Declares Room queries for ASSIGN_DATA, which ties an asset code to a period, an assigned user
 * and a CHECKED flag. Several queries join ASSET on CODE to return AssetWithLocation rows for one
 * period. Some of them also filter by CHECKED or by a description substring. Other queries count
 * rows per period, update one assignment or read the latest period ID.
 */
package com.dalrora.anep_inventory.RDB;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.dalrora.anep_inventory.Classes.AssetWithLocation;
import com.dalrora.anep_inventory.Classes.Assign;

import java.util.List;

@Dao
public interface AssignDAO {
    /**
     * ABORT makes a conflicting insert throw rather than replace the stored row.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insert(Assign assign);

    @Delete
    void delete(Assign assign);

    /**
     * Returns at most 50 rows, the first ones in CODE order; LIMIT 0,50 starts at offset 0.
     */
    @Query("SELECT * FROM ASSIGN_DATA WHERE PERIOD = :period ORDER BY CODE LIMIT 0,50")
    List<Assign> getAllWithPeriod(int period);

    @Query("SELECT * FROM ASSIGN_DATA WHERE ASSIGN = :user")
    List<Assign> getPending(int user);

    /**
     * The inner join drops assignments whose CODE has no ASSET row, and assets with no assignment
     * in that period.
     */
    @Query("SELECT ASSET.CODE,ASSIGN_DATA.ASSIGN,ASSET.LOCATION, ASSET.ID, ASSET.DESCRIPTION,ASSET.AIS_LOCATION,ASSET.CODE,ASSET.LOCATION_ID,ASSIGN_DATA.ASSIGN,ASSIGN_DATA.CHECKED, ASSIGN_DATA.PERIOD FROM ASSET INNER JOIN ASSIGN_DATA on ASSET.CODE=ASSIGN_DATA.CODE WHERE ASSIGN_DATA.PERIOD = :period")
    List<AssetWithLocation> getAssetAll(int period);

    @Query("SELECT ASSET.CODE,ASSIGN_DATA.ASSIGN,ASSET.LOCATION, ASSET.ID, ASSET.DESCRIPTION,ASSET.AIS_LOCATION,ASSET.CODE,ASSET.LOCATION_ID,ASSIGN_DATA.ASSIGN,ASSIGN_DATA.CHECKED FROM ASSET INNER JOIN ASSIGN_DATA on ASSET.CODE=ASSIGN_DATA.CODE WHERE ASSIGN_DATA.PERIOD = :period AND ASSIGN_DATA.CHECKED = 1")
    List<AssetWithLocation> getAssetAlreadyAssigned(int period);

    @Query("SELECT ASSET.CODE,ASSIGN_DATA.ASSIGN,ASSET.LOCATION, ASSET.ID, ASSET.DESCRIPTION,ASSET.AIS_LOCATION,ASSET.CODE,ASSET.LOCATION_ID,ASSIGN_DATA.ASSIGN,ASSIGN_DATA.CHECKED FROM ASSET INNER JOIN ASSIGN_DATA on ASSET.CODE=ASSIGN_DATA.CODE WHERE ASSIGN_DATA.PERIOD = :period AND ASSIGN_DATA.CHECKED = 0")
    List<AssetWithLocation> getAssetWaitingAssigned(int period);

    /**
     * The pattern wraps desc in %, so "pump" matches any description containing pump; CHECKED = 0
     * keeps only unchecked rows.
     */
    @Query("SELECT ASSET.CODE,ASSIGN_DATA.ASSIGN,ASSET.LOCATION, ASSET.ID, ASSET.DESCRIPTION,ASSET.AIS_LOCATION,ASSET.CODE,ASSET.LOCATION_ID,ASSIGN_DATA.ASSIGN,ASSIGN_DATA.CHECKED FROM ASSET INNER JOIN ASSIGN_DATA on ASSET.CODE=ASSIGN_DATA.CODE WHERE ASSIGN_DATA.PERIOD = :period AND ASSIGN_DATA.CHECKED = 0 AND ASSET.DESCRIPTION LIKE '%' || :desc || '%'")
    List<AssetWithLocation> getAssetWithLocationAssigned(int period, String desc);

    /**
     * Same substring filter as above, without the CHECKED condition.
     */
    @Query("SELECT ASSET.CODE,ASSIGN_DATA.ASSIGN,ASSET.LOCATION, ASSET.ID, ASSET.DESCRIPTION,ASSET.AIS_LOCATION,ASSET.CODE,ASSET.LOCATION_ID,ASSIGN_DATA.ASSIGN,ASSIGN_DATA.CHECKED FROM ASSET INNER JOIN ASSIGN_DATA on ASSET.CODE=ASSIGN_DATA.CODE WHERE ASSIGN_DATA.PERIOD = :period AND ASSET.DESCRIPTION LIKE '%' || :desc || '%'")
    List<AssetWithLocation> getAssetWithLocationAssignedLocation(int period, String desc);

    /**
     * Period, code and current user must all match, so if oldUser is not the stored assignee
     * nothing changes; the new user and status are set together.
     */
    @Query("UPDATE ASSIGN_DATA SET CHECKED = :status, ASSIGN = :user WHERE PERIOD = :period AND CODE =:asset AND ASSIGN = :oldUser")
    void updateAssign(String asset, int period, int user, int status, int oldUser);

    /**
     * Returns a matching row, or null when the asset has no assignment in that period.
     */
    @Query("SELECT * FROM ASSIGN_DATA WHERE PERIOD = :period AND CODE =:code")
    Assign getAssignByAssetInPeriod(String code, int period);

    @Query("SELECT Count(*) FROM ASSIGN_DATA WHERE PERIOD = :period")
    int getCountAssignDone(int period);

    @Query("SELECT Count(*) FROM ASSIGN_DATA WHERE PERIOD = :period")
    int getCountAssignPending(int period);

    @Query("SELECT Count(*) FROM ASSIGN_DATA WHERE PERIOD = :period AND CHECKED = 1")
    int getCountAssignUnDone(int period);

    @Query("SELECT Count(*) FROM ASSIGN_DATA WHERE PERIOD = :period AND ASSIGNMENT = :user")
    int getCountAssignMyDone(int period, int user);

    /**
     * Reads the highest ID in the PERIOD table, not in ASSIGN_DATA.
     */
    @Query("select Max(ID) from  PERIOD")
    int getLastPeriod();

    @Query("SELECT CODE FROM ASSIGN_DATA WHERE PERIOD = :period")
    List<String> getAllCodesInPeriod(int period);

}
