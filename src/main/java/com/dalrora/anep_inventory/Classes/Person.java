package com.dalrora.anep_inventory.Classes;

/**
 * A row of the PERSON table: an employee's ID, CODE and FULL_NAME.
 */
public class Person {

    private int ID;
    private String CODE;
    private String FULL_NAME;

    public Person(int ID, String CODE, String FULL_NAME) {
        this.ID = ID;
        this.CODE = CODE;
        this.FULL_NAME = FULL_NAME;
    }

    public int getID() {
        return ID;
    }

    public String getCODE() {
        return CODE;
    }

    public String getFULL_NAME() {
        return FULL_NAME;
    }

    public void setFULL_NAME(String FULL_NAME) {
        this.FULL_NAME = FULL_NAME;
    }
}
