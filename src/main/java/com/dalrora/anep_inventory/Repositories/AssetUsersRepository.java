/*
 * Forwards user inserts, reads and name updates to the user DAO of the shared Room database.
 */
package com.dalrora.anep_inventory.Repositories;

import android.app.Application;

import com.dalrora.anep_inventory.Classes.AssetUser;
import com.dalrora.anep_inventory.RDB.AssetUserDAO;
import com.dalrora.anep_inventory.RDB.RoomDatabase;

import java.util.List;

public class AssetUsersRepository {
    public AssetUserDAO userDAO;
    Application app;

    public AssetUsersRepository(Application application) {
        RoomDatabase db = RoomDatabase.getDatabase(application);
        userDAO = db.assetUserDAO();
        this.app = application;
    }

    public void insert(AssetUser user) {
        userDAO.insert(user);
    }

    public List<AssetUser> getAll() {
        return userDAO.getAll();
    }

    /**
     * Derives existence from a full lookup: it returns the stored user's own ID when one is found
     * and 0 when the DAO gives null, so an ID of 7 yields 7 if present and 0 otherwise.
     */
    public int checkUserExistance(int id) {
        AssetUser user = userDAO.getUser(id);
        if (user != null) {
            return user.getID();
        } else {
            return 0;
        }
    }

    public AssetUser getUserByID(int id) {
        return userDAO.getUser(id);
    }

    public void update(int ID, String USERNAME) {
        userDAO.update(ID, USERNAME);
    }
}
