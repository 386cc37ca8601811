package com.dalrora.anep_inventory.Classes;

import com.dalrora.anep_inventory.DriverClass;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A time window whose begin and end are stored as text. now_in_range expects both in the pattern
 * DriverClass.DATE_FORMAT, "yyyy-MM-dd HH:mm".
 */
public class Period {

    private int ID;
    private String DATE_BEGIN;
    private String DATE_END;

    public Period(int ID, String DATE_BEGIN, String DATE_END) {
        this.ID = ID;
        this.DATE_BEGIN = DATE_BEGIN;
        this.DATE_END = DATE_END;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getDATE_BEGIN() {
        return DATE_BEGIN;
    }

    public void setDATE_BEGIN(String DATE_BEGIN) {
        this.DATE_BEGIN = DATE_BEGIN;
    }

    public String getDATE_END() {
        return DATE_END;
    }

    public void setDATE_END(String DATE_END) {
        this.DATE_END = DATE_END;
    }

    @Override
    public String toString() {
        return "Period{" +
                "ID=" + ID +
                ", DATE_BEGIN='" + DATE_BEGIN + '\'' +
                ", DATE_END='" + DATE_END + '\'' +
                '}';
    }

    // This method checks if the period Date Begin and Date End lies before
    // now and after now
    public boolean now_in_range(){
        SimpleDateFormat format = new SimpleDateFormat(DriverClass.DATE_FORMAT);
        Date now = new Date();
        Date previous_date;
        Date later_date;
        long diff_before = 0;
        long diff_after = 0;
        try {
            previous_date = format.parse(DATE_BEGIN);
            later_date = format.parse(DATE_END);

            // Both values are in milliseconds. diff_before is at least 0 once now has reached the
            // start, and diff_after is at least 0 until now passes the end.
            diff_before = now.getTime()-previous_date.getTime();
            diff_after = later_date.getTime() - now.getTime();

        } catch (ParseException e) {

        }
        // Both bounds are inclusive. If either string fails to parse, both differences stay 0 and
        // the method returns true.
        return (diff_before >=0 && diff_after >= 0);
    }
}
