/*
 * Declares Room access to the USERS table: insert, rename by ID, list all users and look up one
 * user.
 */
package com.dalrora.anep_inventory.RDB;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.dalrora.anep_inventory.Classes.AssetUser;

import java.util.List;

@Dao
public interface AssetUserDAO {
    /**
     * ABORT makes an insert that conflicts with a stored row fail instead of replacing it.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insert(AssetUser user);

    @Query("UPDATE USERS SET USER_NAME= :USERNAME WHERE ID = :ID")
    void update(int ID, String USERNAME);

    @Query("SELECT * FROM USERS")
    List<AssetUser> getAll();

    @Query("SELECT * FROM USERS WHERE ID = :ID")
    AssetUser getUser(int ID);
}
