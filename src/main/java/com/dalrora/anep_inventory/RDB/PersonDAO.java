/*
 * Declares Room access to the PERSON table: a sorted listing, 50-row pages, lookups by several
 * keys, insert, two kinds of delete, an existence count and a NUMBER update.
 */
package com.dalrora.anep_inventory.RDB;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.dalrora.anep_inventory.Classes.Person;

import java.util.List;

@Dao
public interface PersonDAO {

    @Query("SELECT * FROM PERSON  ORDER BY Name ")
    public List<Person> getAll();

    /**
     * LIMIT offset,50 skips offset rows of the Name order and returns the next 50, so offset 100
     * gives rows 101 to 150.
     */
    @Query("SELECT * FROM PERSON   ORDER BY Name LIMIT :offset,50 ")
    public List<Person> getAllPersonsFiltered(String offset);

    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insert(Person person);

    /**
     * Deletes the row matching the entity's primary key, while deleteByID needs only the ID.
     */
    @Delete
    void delete(Person person);

    @Query("SELECT * FROM PERSON WHERE Number = :Code")
    public Person getPerson(String Code);

    @Query("SELECT CODE FROM PERSON")
    public List<String> getAllCodes();

    @Query("SELECT * FROM PERSON  WHERE Name = :name")
    public Person getPersonByName(String name);

    @Query("SELECT * FROM PERSON  WHERE ID = :ID")
    public Person getPersonByID(int ID);

    @Query("DELETE  FROM PERSON WHERE ID = :ID")
    public void deleteByID(int ID);

    @Query("SELECT COUNT(*) FROM PERSON WHERE ID = :ID")
    int checkExistence(int ID);

    @Query("UPDATE PERSON SET NUMBER = :value WHERE ID = :ID")
    void updateData(int ID,String value);
}
