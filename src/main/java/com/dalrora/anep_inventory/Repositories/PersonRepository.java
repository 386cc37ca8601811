/*
 * Serves person records from the shared Room database; most methods forward to the DAO, while the
 * filtered search also reshapes its results.
 */
package com.dalrora.anep_inventory.Repositories;

import android.app.Application;

import com.dalrora.anep_inventory.Classes.Person;
import com.dalrora.anep_inventory.RDB.PersonDAO;
import com.dalrora.anep_inventory.RDB.RoomDatabase;

import java.util.List;

public class PersonRepository {
    public PersonDAO personDAO;
    Application app;

    public PersonRepository(Application application) {
        RoomDatabase db = RoomDatabase.getDatabase(application);
        personDAO = db.personDAO();
        this.app = application;
    }

    public List<Person> getAll() {
        return personDAO.getAll();
    }

    /**
     * With no match, the list gets a single Person with ID 0 and code "000" whose name quotes the
     * filter; otherwise each name is lowercased in place, so "ABC Def" becomes "abc def".
     */
    public List<Person> getAllPersonsFiltered(String filter) {
        List<Person> personList = personDAO.getAllPersonsFiltered(filter);
        if ((personList.size() == 0)) {
            personList.add(new Person(0, "000", "Aucun Employé à été trouvé sur " + filter));
        } else {
            for (Person person : personList) {
                person.setFULL_NAME(person.getFULL_NAME().toLowerCase());
            }
        }
        return personList;
    }

    public int checkPersonExistance(int id) {
        return personDAO.checkExistence(id);
    }

    public Person getPersonByID(int id) {
        return personDAO.getPersonByID(id);
    }

    public Person getPersonByName(String name) {
        return personDAO.getPersonByName(name);
    }

    public void insert(Person person) {
        personDAO.insert(person);
    }

    /**
     * Only the ID and full name go to the DAO.
     */
    public void updatePerson(Person person) {
        personDAO.updateData(person.getID(), person.getFULL_NAME());
    }

    public void deleteByID(int id) {
        personDAO.deleteByID(id);
    }

    public void delete(Person person) {
        personDAO.delete(person);
    }
}
