/*
 * Fronts the assignment DAO for per-period inventory work: nearly every query takes a period
 * number, and the methods forward to the DAO, adding only the current user's ID for one count and
 * a choice among asset-with-location queries.
 */
package com.dalrora.anep_inventory.Repositories;

import android.app.Application;

import com.dalrora.anep_inventory.Classes.AssetWithLocation;
import com.dalrora.anep_inventory.Classes.Assign;
import com.dalrora.anep_inventory.DriverClass;
import com.dalrora.anep_inventory.RDB.AssignDAO;
import com.dalrora.anep_inventory.RDB.RoomDatabase;

import java.util.List;

public class AssignRepository {
    public AssignDAO assignDAO;
    Application app;

    public AssignRepository(Application application) {
        RoomDatabase db = RoomDatabase.getDatabase(application);
        assignDAO = db.assignDAO();
        this.app = application;
    }

    public Assign getAssign(String CODE, int PERIOD) {
        return assignDAO.getAssignByAssetInPeriod(CODE, PERIOD);
    }

    public int getLastPeriod() {
        return assignDAO.getLastPeriod();
    }

    public List<Assign> getPending(int PERIOD) {
        return assignDAO.getPending(PERIOD);
    }

    public int getCountAssignUnDone(int PERIOD) {
        return assignDAO.getCountAssignUnDone(PERIOD);
    }

    public int getCountAssignDone(int PERIOD) {
        return assignDAO.getCountAssignDone(PERIOD);
    }

    /**
     * Reads DriverClass.USER_ID at call time, so the count follows whichever user is set when this
     * runs.
     */
    public int getCountAssignMyDone(int PERIOD) {
        return assignDAO.getCountAssignMyDone(PERIOD, DriverClass.USER_ID);
    }

    public int getCountAssignPending(int PERIOD) {
        return assignDAO.getCountAssignPending(PERIOD);
    }

    public List<Assign> getAllWithPeriod(int PERIOD) {
        return assignDAO.getAllWithPeriod(PERIOD);
    }

    public List<String> getAllCodesInPeriod(int PERIOD) {
        return assignDAO.getAllCodesInPeriod(PERIOD);
    }

    /**
     * The type picks the DAO query: 0, 2 and 3 ignore the filter, while 1 and every other value
     * pass it on, so a type of 5 behaves like the default query.
     */
    public List<AssetWithLocation> getAssetWithLocationAssigned(int period, String filter, int type) {
        switch (type) {
            case 0:
                return assignDAO.getAssetAll(period);
            case 1:
                return assignDAO.getAssetWithLocationAssignedLocation(period, filter);
            case 2:
                return assignDAO.getAssetWaitingAssigned(period);
            case 3:
                return assignDAO.getAssetAlreadyAssigned(period);
            default:
                return assignDAO.getAssetWithLocationAssigned(period, filter);
        }
    }

    public void insert(Assign assign) {
        assignDAO.insert(assign);
    }

    /**
     * The flag comes from the caller, not from the object; the code and period are passed with the
     * new location, person and flag.
     */
    public void updateAssign(Assign assign, int HAS_BEEN_ASSIGNED) {
        assignDAO.updateAssign(assign.getCODE(), assign.getPERIOD(), assign.getLOCATION(), assign.getPERSON(), HAS_BEEN_ASSIGNED);
    }

    public void delete(Assign assign) {
        assignDAO.delete(assign);
    }
}
