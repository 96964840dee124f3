/*
 * Checks the seven report tabs of AnalyticsPanel against trips saved in the shared test database.
 * completed() saves a trip with status 200 and an arrival time, and patientTask() attaches a
 * patient with one escort. rows() selects a tab, refreshes the panel and reads that tab's table by
 * reflection. The panel work runs inside TripJournalTest.onEdt, and results are gathered into
 * lists that are asserted afterwards. Rows are filtered by a key string because other test classes
 * leave their own rows in the same tables.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JTabbedPane;

import org.junit.BeforeClass;
import org.junit.Test;

import ru.medsoftpro.util.SDataTextField;
import ru.medsoftpro.util.table.PanelWithTable;
import ru.medsoftpro.util.table.TableRow;

import transportmanager.TestDatabase;
import transportmanager.entity.Car;
import transportmanager.entity.CargoPatient;
import transportmanager.entity.Escort;
import transportmanager.entity.Task;
import transportmanager.entity.Trip;
import transportmanager.utilities.HibernateUtil;

/** The seven analytics tabs over completed trips of a chosen interval (March 2031 here). */
public class AnalyticsTest {

    @BeforeClass
    public static void setUp() throws Exception {
        TestDatabase.init();
    }

    static Date day(int year, int month, int day, int hour) {
        // GregorianCalendar counts months from 0, so month - 1 lets callers write 3 for March;
        // day(2031, 3, 31, 22) is 22:00 on 31 March 2031.
        return new GregorianCalendar(year, month - 1, day, hour, 0).getTime();
    }

    /**
     * Saves the trip a second time with status 200 and an arrival equal to its sending time.
     * Closing the session afterwards makes the panel's later queries read these values from the
     * database.
     */
    static Trip completed(Car car, Date sending, Task... tasks) {
        Trip trip = TripJournalTest.trip(car, sending, tasks);
        trip.setStatus(200);
        trip.setDateArrival(sending);
        DatabaseQueries.saveTrip(trip);
        HibernateUtil.closeSession();
        return trip;
    }

    static Task patientTask() {
        Task task = TripJournalTest.task(100, 3);
        CargoPatient patient = new CargoPatient();
        patient.setSurname("Аналитиков");
        patient.setName("Пётр");
        patient.setPatronymic("Ильич");
        patient.setDateBirth(day(1960, 1, 1, 0));
        patient.setCountEscort(1);
        patient.setDoctor(TripJournalTest.user("Врачев", UserLevel.VIEW_ONLY));
        Escort escort = new Escort();
        // The escort's doctor is the patient's own doctor, so both rows of the escort tab below
        // come from this one patient.
        escort.setDoctor(patient.getDoctor());
        escort.setPatient(patient);
        patient.getListEscort().add(escort);
        // Both sides of the patient–task link are set before the task is saved.
        patient.setTask(task);
        task.setCargoPatient(patient);
        DatabaseQueries.saveTask(task);
        return task;
    }

    /** The shown cells of the tab's rows that mention key, e.g. [[ГАЗель, А1, По городу, 1, 3]]. */
    private static List<String> rows(AnalyticsPanel panel, int tab, String key) {
        ((JTabbedPane) TripJournalTest.field(panel, "tabbedPane")).setSelectedIndex(tab);
        // refresh is called after the tab change so the table read below holds data for the
        // selected tab.
        panel.refresh();
        // Indexed by tab number, so the order must match the tab order of tabbedPane.
        String[] reports = {"carReport", "driverReport", "tripReport", "patientReport", "escortReport",
            "cargoTypeReport", "userReport"};
        PanelWithTable table = TripJournalTest.field(TripJournalTest.field(panel, reports[tab]), "table");
        List<String> found = new ArrayList<String>();
        // Reads every row of the model list. Each row's cells go into a list whose toString gives
        // the [a, b, c] text the assertions compare, and a row is kept when that text contains key
        // anywhere.
        for (TableRow row : (List<TableRow>) table.getTable().getObjectTableModel().getList()) {
            List<Object> cells = new ArrayList<Object>();
            for (int c = 0; c < table.getTable().getColumnCount(); c++) {
                cells.add(row.getColumnValue(c));
            }
            if (cells.toString().contains(key)) {
                found.add(cells.toString());
            }
        }
        return found;
    }

    @Test
    public void everyTabCountsTheCompletedTripsOfTheIntervalOnly() {
        Car car = TripJournalTest.car("А031АА", null);
        // Counted trip: sent at 22:00 on the last day of the interval and completed, so a time
        // late in the end day must still fall inside it.
        Trip counted = completed(car, day(2031, 3, 31, 22), TripJournalTest.task(500, 1),
                TripJournalTest.task(400, 2), patientTask());
        // Completed, but sent on 1 April, outside the interval.
        completed(car, day(2031, 4, 1, 9), TripJournalTest.task(500, 1));
        // Sent inside the interval but never passed through completed(), so it has no status 200
        // or arrival and must be left out.
        TripJournalTest.trip(car, day(2031, 3, 10, 9), TripJournalTest.task(500, 1));
        // The driver key adds a fixed name and patronymic to this trip's driver surname, so it
        // matches only that driver's row.
        String driver = counted.getDriver().getSurname() + " Иван Петрович";

        final AnalyticsPanel panel = new AnalyticsPanel(null);
        final List<List<String>> tabs = new ArrayList<List<String>>();
        TripJournalTest.onEdt(() -> {
            ((SDataTextField) TripJournalTest.field(panel, "startDateField")).setValue("01.03.2031");
            ((SDataTextField) TripJournalTest.field(panel, "endDateField")).setValue("31.03.2031");
            tabs.add(rows(panel, 0, "А031АА"));
            tabs.add(rows(panel, 1, driver));
            tabs.add(rows(panel, 2, "По городу"));
            tabs.add(rows(panel, 3, "Аналитиков"));
            tabs.add(rows(panel, 4, "По городу"));
            tabs.add(rows(panel, 5, "Отправка сотрудников"));
            tabs.add(rows(panel, 6, "По городу"));
        });

        // One row per tab shows that only the 31 March trip was counted; the April trip and the
        // uncompleted trip add nothing.
        assertEquals("[[ГАЗель, А031АА, По городу, 1, 3]]", tabs.get(0).toString());
        assertEquals("[[" + driver + ", По городу, 1, 3]]", tabs.get(1).toString());
        assertEquals("[[По городу, 1, 3]]", tabs.get(2).toString());
        assertEquals(1, tabs.get(3).size());
        assertEquals("[[Врачев Иван Петрович, , По городу, 1], "
                + "[Неизвестный сопровождающий, , По городу, 1]]", tabs.get(4).toString());
        assertEquals("[[Отправка сотрудников, По городу, 1, 1]]", tabs.get(5).toString());
        assertEquals(1, tabs.get(6).size());
    }

    @Test
    public void changingTheYearOfAChosenQuarterKeepsTheQuarterInTheIntervalName() {
        // The quarter is chosen first and the year afterwards; the dates and the description must
        // follow the year change, giving 01.07.2025 to 30.09.2025.
        PeriodDialog dialog = new PeriodDialog(null);
        ((javax.swing.JRadioButton) TripJournalTest.field(dialog, "thirdQuarterRadio")).setSelected(true);
        ((javax.swing.JComboBox) TripJournalTest.field(dialog, "yearCombo")).setSelectedItem("2025");
        assertEquals("01.07.2025", dialog.getBeginDate());
        assertEquals("30.09.2025", dialog.getEndDate());
        assertEquals("3-й квартал 2025 г.", dialog.periodDescription);
        dialog.dispose();
    }

    @Test
    public void everyTabClosesItsSessionAfterReloading() {
        final AnalyticsPanel panel = new AnalyticsPanel(null);
        final List<String> status = new ArrayList<String>();
        TripJournalTest.onEdt(() -> {
            // Refreshes all seven tabs in turn and records the session status after each, so a tab
            // that leaves a session open shows up at its index in the list.
            for (int tab = 0; tab < 7; tab++) {
                rows(panel, tab, "");
                status.add(HibernateUtil.getSessionStatus());
            }
        });
        assertEquals(Collections.nCopies(7, "Нет сессии"), status);
    }
}
