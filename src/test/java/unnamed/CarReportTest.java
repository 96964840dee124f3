/*
 * Drives CarReportPanel as a user would. On the event thread it picks the first entry of
 * reportList, types the interval, picks a group in the embedded CarGroupPanel and invokes
 * createReportButton_actionPerformed by reflection. TripJournalTest.capturePreview, set up before
 * the click, collects the preview text. The tests split that text into lines, find a car's heading
 * line by model and number, and compare the fixed block of lines under it. juneReport also records
 * the Hibernate session status on the event thread right after the report is built.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;

import org.junit.BeforeClass;
import org.junit.Test;

import ru.medsoftpro.util.SDataTextField;

import transportmanager.TestDatabase;
import transportmanager.entity.Car;
import transportmanager.entity.CarGroup;
import transportmanager.utilities.HibernateUtil;

/** "По выездам автотранспорта" for the group "Общая" over May 2031, as the panel builds it. */
public class CarReportTest {

    @BeforeClass
    public static void setUp() throws Exception {
        TestDatabase.init();
    }

    @Test
    public void generalGroupListsItsCarsWithTheTripsOfTheWholeLastDay() {
        Car general = TripJournalTest.car("К031КК", "Общая");
        // A car with no group; the assertion on К032КК below expects it in the Общая report as
        // well.
        Car ungrouped = TripJournalTest.car("К032КК", null);
        // A car of another group, which must not appear in the report.
        TripJournalTest.car("К033КК", "Реанимация");
        // sent late on the last day of the interval
        AnalyticsTest.completed(general, AnalyticsTest.day(2031, 5, 31, 23), TripJournalTest.task(400, 1),
                TripJournalTest.task(500, 2), TripJournalTest.task(600, 3));

        final CarReportPanel panel = new CarReportPanel(new JFrame());
        // Set up before the button is clicked, so the preview that the click produces is captured.
        List<String> preview = TripJournalTest.capturePreview();
        TripJournalTest.onEdt(() -> {
            ((JList) TripJournalTest.field(panel, "reportList")).setSelectedIndex(0);
            ((SDataTextField) TripJournalTest.field(panel, "startDateField")).setValue("01.05.2031");
            ((SDataTextField) TripJournalTest.field(panel, "endDateField")).setValue("31.05.2031");
            CarGroupPanel group = TripJournalTest.find(panel, CarGroupPanel.class);
            ((JComboBox) TripJournalTest.field(group, "comboBox")).setSelectedItem("Общая");
            TripJournalTest.call(panel, "createReportButton_actionPerformed");
        });

        List<String> lines = Arrays.asList(preview.get(0).split("\n"));
        // findFirst().get() throws if the car's heading is absent, failing the test at this point;
        // indexOf then gives the heading's position for the fixed offsets below.
        int row = lines.indexOf(lines.stream().filter(l -> l.startsWith("ГАЗель К031КК")).findFirst().get());
        // issue date, period, then the 100/200 tasks and the trips per kind: 400, 500/600 (one trip), 100/200
        assertEquals("[c 01.05.2031 по 31.05.2031, 0, 1, 1, 0]", lines.subList(row + 2, row + 7).toString());
        // The driver note is expected on the heading line itself, as the surname followed by
        // initials.
        assertTrue(lines.get(row).contains("(вод. Водителев И.П.)"));
        assertTrue(preview.get(0).contains("ГАЗель К032КК"));
        assertFalse(preview.get(0).contains("К033КК"));
    }

    /** The report of the group over June 2031: the preview lines, then the EDT's session status. */
    private static List<String> juneReport(String group) {
        // Saves a group of this name before the panel is built, so the panel can offer it even
        // when no car belongs to it, as with Пустая.
        CarGroup carGroup = new CarGroup();
        carGroup.setGroupName(group);
        DatabaseQueries.saveEntity(carGroup);
        final CarReportPanel panel = new CarReportPanel(new JFrame());
        List<String> preview = TripJournalTest.capturePreview();
        final List<String> status = new ArrayList<String>();
        TripJournalTest.onEdt(() -> {
            ((JList) TripJournalTest.field(panel, "reportList")).setSelectedIndex(0);
            ((SDataTextField) TripJournalTest.field(panel, "startDateField")).setValue("01.06.2031");
            ((SDataTextField) TripJournalTest.field(panel, "endDateField")).setValue("30.06.2031");
            CarGroupPanel groupPanel = TripJournalTest.find(panel, CarGroupPanel.class);
            ((JComboBox) TripJournalTest.field(groupPanel, "comboBox")).setSelectedItem(group);
            TripJournalTest.call(panel, "createReportButton_actionPerformed");
            // Read on the event thread directly after the action, before any later code could open
            // or close a session.
            status.add(HibernateUtil.getSessionStatus());
        });
        // Copied into an ArrayList because the list from Arrays.asList has a fixed size, and
        // addAll on it would throw UnsupportedOperationException.
        List<String> lines = new ArrayList<String>(Arrays.asList(preview.get(0).split("\n")));
        lines.addAll(status);
        return lines;
    }

    @Test
    public void tripColumnsCountATripWithSeveralTasksOnceAndTheQueriesCloseTheirSession() {
        Car car = TripJournalTest.car("К034КК", "Хирургия");
        // One trip that mixes types 100 and 200; both of its tasks add to the 100/200 task count,
        // which gives the 2.
        AnalyticsTest.completed(car, AnalyticsTest.day(2031, 6, 2, 9), TripJournalTest.task(100, 1),
                TripJournalTest.task(200, 2));
        // Two tasks of the same type in one trip, which must still add only one trip to the 400
        // column.
        AnalyticsTest.completed(car, AnalyticsTest.day(2031, 6, 3, 9), TripJournalTest.task(400, 1),
                TripJournalTest.task(400, 2));
        AnalyticsTest.completed(car, AnalyticsTest.day(2031, 6, 4, 9), TripJournalTest.task(500, 1),
                TripJournalTest.task(600, 2));

        List<String> lines = juneReport("Хирургия");
        int row = lines.indexOf(lines.stream().filter(l -> l.startsWith("ГАЗель К034КК")).findFirst().get());
        // 2 tasks of type 100/200, then one trip each of 400, 500/600 and 100/200
        assertEquals("[c 01.06.2031 по 30.06.2031, 2, 1, 1, 1]", lines.subList(row + 2, row + 7).toString());
        // The last line is the session status that juneReport appends after the preview lines.
        assertEquals("Нет сессии", lines.get(lines.size() - 1));
    }

    @Test
    public void theCarListAndTheDriversCloseTheirSession() {
        Car car = TripJournalTest.car("К035КК", "Терапия");
        AnalyticsTest.completed(car, AnalyticsTest.day(2031, 6, 30, 10), TripJournalTest.task(400, 1));
        final List<String> drivers = new ArrayList<String>();
        TripJournalTest.onEdt(() -> {
            // Builds CarTripReport directly with a null parent, the June interval and the group,
            // and asks only for the car's driver text; the leading space is part of the expected
            // result.
            drivers.add(new CarTripReport(null, AnalyticsTest.day(2031, 6, 1, 0), AnalyticsTest.day(2031, 6, 30, 0),
                    "", "Терапия").describeDrivers(car));
            drivers.add(HibernateUtil.getSessionStatus());
        });
        assertEquals("[ (вод. Водителев И.П.), Нет сессии]", drivers.toString());
        // a group with no cars runs the car list only
        List<String> lines = juneReport("Пустая");
        // Even with no cars to report on, the status recorded after the report must show no open
        // session.
        assertEquals("Нет сессии", lines.get(lines.size() - 1));
    }
}
