/*
 * Round-trips a Trip through DatabaseQueries. newTrip saves a car, a driver and two tasks, links
 * each task back to the trip and then saves the trip. Each test closes the Hibernate session
 * before loading, so the load cannot hand back the objects the save left in the session. The tests
 * then check the associations that were read back.
 */
package transportmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

import transportmanager.entity.Car;
import transportmanager.entity.Destination;
import transportmanager.entity.Task;
import transportmanager.entity.Trip;
import transportmanager.entity.User;
import transportmanager.utilities.HibernateUtil;

import unnamed.DatabaseQueries;

/** A trip with a car, a driver, a destination and two tasks, through DatabaseQueries. */
public class TripStorageTest {

    @BeforeClass
    public static void setUp() throws Exception {
        // Runs once for the class, and both tests share the database it sets up, so each test uses
        // its own car number (А001АА, А002АА).
        TestDatabase.init();
    }

    /**
     * Each task is numbered from nextTaskNumber and saved on its own before the trip is saved, so
     * the trip's save finds both tasks already stored.
     */
    static Task newTask(int status) {
        Task task = new Task();
        task.setNumber(DatabaseQueries.nextTaskNumber());
        task.setCargoType(500);
        task.setDateRelType(100);
        task.setStatus(status);
        task.setDateCreate(new Date());
        task.setDestination("Областная больница");
        DatabaseQueries.saveTask(task);
        return task;
    }

    static Trip newTrip(String carNumber) {
        Car car = new Car();
        car.setCarModel("ГАЗель");
        car.setCarNumber(carNumber);
        car.setDateIssue(new Date());
        DatabaseQueries.saveEntity(car);
        User driver = new User();
        driver.setSurname("Петров");
        driver.setName("Иван");
        driver.setUserGroup("Водитель");
        DatabaseQueries.saveUser(driver);
        Trip trip = new Trip();
        trip.setNumber(DatabaseQueries.nextTripNumber());
        trip.setStatus(100);
        trip.setDateCreate(new Date());
        trip.setDateSending(new Date());
        trip.setCar(car);
        trip.setDriver(driver);
        // Takes the first result of searchDestinations; if it returns nothing, get(0) throws
        // IndexOutOfBoundsException and the test fails while still building its data.
        trip.setDestination((Destination) DatabaseQueries.searchDestinations("").get(0));
        trip.getListTask().add(newTask(100));
        trip.getListTask().add(newTask(100));
        // Sets the task side of the association as well as the trip's list; the check below on
        // getTrip of a reloaded task relies on that side being stored.
        for (Task task : trip.getListTask()) {
            task.setTrip(trip);
        }
        DatabaseQueries.saveTrip(trip);
        return trip;
    }

    @Test
    public void tripIsSavedAndReadBackWithItsCarDriverDestinationAndTasks() {
        Trip trip = newTrip("А001АА");
        HibernateUtil.closeSession();
        Trip loaded = DatabaseQueries.loadById(new Trip(), trip.getId());
        assertEquals("А001АА", loaded.getCar().getCarNumber());
        assertEquals("Петров", loaded.getDriver().getSurname());
        assertNotNull(loaded.getDestination().toString());
        assertEquals(2, loaded.getListTask().size());
        // Checks the back-reference from a reloaded task to the reloaded trip by id, because the
        // two objects come from different sessions.
        assertEquals(trip.getId(), loaded.getListTask().get(0).getTrip().getId());
        HibernateUtil.closeSession();
    }

    @Test
    public void clearingTheTaskListKeepsTheTasksWithoutTrip() {
        Trip trip = newTrip("А002АА");
        Task task = trip.getListTask().get(0);
        // The tasks are removed only from the trip's list, while each task's own trip field still
        // points to the trip in memory; the null expected below therefore depends on saveTrip
        // clearing the task side for dropped tasks.
        trip.getListTask().clear();
        DatabaseQueries.saveTrip(trip);
        HibernateUtil.closeSession();
        Task loaded = DatabaseQueries.loadById(new Task(), task.getId());
        assertNotNull(loaded);
        assertNull(loaded.getTrip());
        HibernateUtil.closeSession();
    }
}
