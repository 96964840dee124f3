package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

/** "По выездам автотранспорта" for the group "Общая" over May 2031, as the panel builds it. */
public class CarReportTest {

    @BeforeClass
    public static void setUp() throws Exception {
        TestDatabase.init();
    }

    @Test
    public void generalGroupListsItsCarsWithTheTripsOfTheWholeLastDay() {
        Car general = TripJournalTest.car("К031КК", "Общая");
        Car ungrouped = TripJournalTest.car("К032КК", null);
        TripJournalTest.car("К033КК", "Реанимация");
        // sent late on the last day of the interval
        AnalyticsTest.completed(general, AnalyticsTest.day(2031, 5, 31, 23), TripJournalTest.task(400, 1),
                TripJournalTest.task(500, 2), TripJournalTest.task(600, 3));

        final CarReportPanel panel = new CarReportPanel(new JFrame());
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
        int row = lines.indexOf(lines.stream().filter(l -> l.startsWith("ГАЗель К031КК")).findFirst().get());
        // issue date, period, then the counts per kind: 100/200, 400, 500/600, 100/200 trips
        assertEquals("[c 01.05.2031 по 31.05.2031, 0, 1, 2, 0]", lines.subList(row + 2, row + 7).toString());
        assertTrue(lines.get(row).contains("(вод. Водителев И.П.)"));
        assertTrue(preview.get(0).contains("ГАЗель К032КК"));
        assertFalse(preview.get(0).contains("К033КК"));
    }
}
