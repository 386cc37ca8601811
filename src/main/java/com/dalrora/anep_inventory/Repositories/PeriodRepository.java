/*
 * Routes period reads, inserts and date updates to the period DAO of the shared Room database.
 */
package com.dalrora.anep_inventory.Repositories;

import android.app.Application;

import com.dalrora.anep_inventory.Classes.Period;
import com.dalrora.anep_inventory.RDB.PeriodDAO;
import com.dalrora.anep_inventory.RDB.RoomDatabase;

public class PeriodRepository {
    public PeriodDAO periodDAO;
    Application app;

    public PeriodRepository(Application application) {
        RoomDatabase db = RoomDatabase.getDatabase(application);
        periodDAO = db.periodDAO();
        this.app = application;
    }

    public void getAll() {
        periodDAO.getAll();
    }

    public Period getPeriod(int ID) {
        return periodDAO.getPeriodByID(ID);
    }

    public void insert(Period period) {
        periodDAO.insert(period);
    }

    /**
     * Passes the ID with both dates, so each update rewrites the begin and end dates together.
     */
    public void update(Period period) {
        periodDAO.updatePeriod(period.getID(), period.getDATE_BEGIN(), period.getDATE_END());
    }
}
