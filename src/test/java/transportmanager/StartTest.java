/*
 * Integration tests that run against one database shared by all of them, built once by
 * TestDatabase.init. They check the stored version, whether an upgrade is needed, the seeded
 * destinations and the ICD lookups.
 */
package transportmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import ru.medsoftpro.util.table.TableRow;

import unnamed.ConnectionSettings;
import unnamed.DatabaseQueries;
import unnamed.DatabaseUpgrader;

/** The start's database step on a new database made as start.sh makes it. */
public class StartTest {

    /**
     * Runs once per class. TestDatabase.init also builds the database only once per JVM.
     */
    @BeforeClass
    public static void setUp() throws Exception {
        TestDatabase.init();
    }

    @Test
    public void upgradeOfNewDatabaseSeedsDestinationsAndIsNotRepeated() {
        assertEquals("1.0.11", ConnectionSettings.getDbVersion());
        assertFalse(new DatabaseUpgrader().needsUpgrade());
        List<TableRow> destinations = DatabaseQueries.searchDestinations("");
        assertTrue(destinations.size() >= 2);
        assertEquals("По городу", DatabaseQueries.searchDestinations("по г").get(0).getColumnValue(0));
    }

    /**
     * Version "1.0.07" must count as older, and restoring "1.0.11" must clear the need for an
     * upgrade.
     */
    @Test
    public void olderDatabaseNeedsUpgrade() {
        ConnectionSettings.setDbVersion("1.0.07");
        // The finally block restores the version even if the assertion fails, because the other
        // tests read this same database.
        try {
            assertTrue(new DatabaseUpgrader().needsUpgrade());
        } finally {
            ConnectionSettings.setDbVersion("1.0.11");
        }
        assertFalse(new DatabaseUpgrader().needsUpgrade());
    }

    @Test
    public void diagnosisSearchReadsTheShippedIcdTable() {
        assertEquals("Пневмония неуточненная", DatabaseQueries.getDiagnosisByCode("J18.9"));
        assertTrue(DatabaseQueries.searchDiseases("пневмония").size() >= 1);
    }
}
