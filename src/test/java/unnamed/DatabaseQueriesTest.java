/*
 * Checks the DatabaseQueries and TransportUtil helpers under the journal screens: Task equality
 * before a save, whole-year counting, day ranges in countUserTasks, recovery after a save that
 * breaks a column limit, and a setting saved from another thread being seen on the next read.
 * Tasks and users come from TaskJournalTest helpers in the shared test database. Tests close the
 * Hibernate session when done, so the next test does not find their objects cached.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.BeforeClass;
import org.junit.Test;

import transportmanager.TestDatabase;
import transportmanager.entity.Car;
import transportmanager.entity.Task;
import transportmanager.entity.User;
import transportmanager.utilities.HibernateUtil;

/** The shared queries, saves and date helpers that the journals stand on. */
public class DatabaseQueriesTest {

    @BeforeClass
    public static void setUp() throws Exception {
        TestDatabase.init();
    }

    static Date date(int year, int month, int day, int hour, int minute, int second) {
        // GregorianCalendar months start at 0, so month - 1 lets callers write calendar months.
        return new GregorianCalendar(year, month - 1, day, hour, minute, second).getTime();
    }

    /**
     * Builds a car without saving it, so each test decides when, or whether, it is stored.
     */
    static Car car(String model, String number) {
        Car car = new Car();
        car.setCarModel(model);
        car.setCarNumber(number);
        car.setDateIssue(new Date());
        return car;
    }

    @Test
    public void anUnsavedTaskEqualsOnlyItself() {
        Task saved = TaskJournalTest.task(100, new Date(), null);
        Task unsaved = new Task();
        // A saved task differs from an unsaved one, and two unsaved tasks differ from each other,
        // while an unsaved task still equals itself.
        assertFalse(saved.equals(unsaved));
        assertFalse(unsaved.equals(new Task()));
        assertTrue(unsaved.equals(unsaved));
        HibernateUtil.closeSession();
    }

    @Test
    public void fullYearsAreCountedOnTheDayTheyComplete() {
        // 17 Dec 2025 to 17 Dec 2026 is one full year; stopping on 16 Dec 2026 gives 0, one day
        // short.
        assertEquals(1, TransportUtil.yearsBetween(date(2025, 12, 17, 0, 0, 0), date(2026, 12, 17, 0, 0, 0)));
        assertEquals(0, TransportUtil.yearsBetween(date(2025, 12, 17, 0, 0, 0), date(2026, 12, 16, 0, 0, 0)));
        assertEquals(3, TransportUtil.yearsBetween(date(2017, 1, 1, 0, 0, 0), date(2020, 1, 1, 0, 0, 0)));
    }

    @Test
    public void aDayRangeTakesTheFirstAndLastSecondsOfItsDays() {
        User user = TaskJournalTest.user("Кузнецов", "", UserLevel.OPERATOR);
        Task first = TaskJournalTest.task(100, new Date(), user);
        first.setDateCreate(date(2026, 3, 2, 0, 0, 0));
        DatabaseQueries.saveTask(first);
        Task last = TaskJournalTest.task(100, new Date(), user);
        last.setDateCreate(date(2026, 3, 2, 23, 59, 59));
        DatabaseQueries.saveTask(last);
        // Both tasks were created on 2 March 2026, at 00:00:00 and at 23:59:59. With noon of that
        // day passed as both bounds, a count of 2 shows that the bounds are widened to the first
        // and last second of their days.
        Date day = date(2026, 3, 2, 12, 0, 0);
        assertEquals(2, DatabaseQueries.countUserTasks(user, day, day));
        HibernateUtil.closeSession();
    }

    @Test
    public void aFailedSaveIsRolledBackAndLaterSavesGoThrough() {
        try {
            // The model string is longer than the column, so the save must throw; the valid save
            // that follows on the same thread must still be stored and load back.
            DatabaseQueries.saveEntity(car("ГАЗель с названием длиннее пятидесяти знаков, которое не помещается", "А001АА"));
            fail("a model longer than its column is refused");
        } catch (RuntimeException expected) {
        }
        Car good = car("ГАЗель", "А002АА");
        DatabaseQueries.saveEntity(good);
        assertEquals("А002АА", DatabaseQueries.loadById(new Car(), good.getId()).getCarNumber());
        HibernateUtil.closeSession();

        Task bad = TaskJournalTest.task(100, new Date(), null);
        // Builds a 300-character destination by replacing each NUL of a new char array with 'д'.
        bad.setDestination(new String(new char[300]).replace('\0', 'д'));
        try {
            DatabaseQueries.saveTask(bad);
            fail("a destination longer than its column is refused");
        } catch (RuntimeException expected) {
        }
        Task next = TaskJournalTest.task(100, new Date(), null);
        // A task saved after the failed one must read back with the destination the helper gives
        // it.
        assertEquals("ЦРБ", TaskJournalTest.reload(next).getDestination());
        HibernateUtil.closeSession();
    }

    @Test
    public void aSettingReadAgainShowsWhatAnotherSessionSaved() throws Exception {
        DatabaseQueries.saveSetting("QUERIES_TEST", "старое");
        assertEquals("старое", DatabaseQueries.getSettingValue("QUERIES_TEST"));
        // The other thread does its own save; ConfigurationTest shows sessions bound per thread,
        // so this save does not go through the main thread's session.
        Thread other = new Thread(new Runnable() {
            public void run() {
                DatabaseQueries.saveSetting("QUERIES_TEST", "новое");
            }
        });
        other.start();
        other.join();
        // The second read on the main thread must return the other thread's value, not the
        // "старое" it read before.
        assertEquals("новое", DatabaseQueries.getSettingValue("QUERIES_TEST"));
    }
}
