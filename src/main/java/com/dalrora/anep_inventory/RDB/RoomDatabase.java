package com.dalrora.anep_inventory.RDB;

import android.content.Context;

import androidx.room.Room;

/**
 * The app's Room database. RoomDatabase_Impl implements the DAO accessors; every repository opens
 * the one shared instance through getDatabase.
 */
public abstract class RoomDatabase extends androidx.room.RoomDatabase {

    private static volatile RoomDatabase INSTANCE;

    public abstract AssetDAO assetDAO();

    public abstract AssignDAO assignDAO();

    public abstract AssetLocationDAO assetLocationDAO();

    public abstract PeriodDAO periodDAO();

    public abstract PersonDAO personDAO();

    public abstract AssetUserDAO assetUserDAO();

    public static RoomDatabase getDatabase(Context context) {
        if (INSTANCE == null) {
            synchronized (RoomDatabase.class) {
                if (INSTANCE == null) {
                    // The screens and the sync threads query directly, the main thread included.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(), RoomDatabase.class, "anep_inventory.db")
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return INSTANCE;
    }
}
