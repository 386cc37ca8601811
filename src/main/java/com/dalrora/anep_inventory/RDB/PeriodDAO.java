/*
 * Declares Room access to the PERIOD table: replace-on-insert, date range updates, listing, lookup
 * by ID and an existence count.
 */
package com.dalrora.anep_inventory.RDB;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.dalrora.anep_inventory.Classes.Period;

import java.util.List;

@Dao
public interface PeriodDAO {
    /**
     * REPLACE overwrites a stored period that has a conflicting key rather than failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Period period);

    @Query("UPDATE PERIOD SET DATE_BEGIN = :DATE_BEGIN, DATE_END = :DATE_END WHERE ID = :ID")
    void updatePeriod(int ID, String DATE_BEGIN, String DATE_END);

    @Query("SELECT * FROM PERIOD")
    List<Period> getAll();

    @Query("SELECT * FROM PERIOD WHERE ID = :ID")
    Period getPeriodByID(int ID);

    @Query("SELECT COUNT(*) FROM PERIOD WHERE id = :id")
    int checkExistence(int id);
}
