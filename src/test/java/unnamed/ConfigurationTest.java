package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

import transportmanager.TestDatabase;

/** Configuration: the server connection settings and the scheduled backup. */
public class ConfigurationTest {

    private static File folder;

    @BeforeClass
    public static void setUp() throws Exception {
        folder = TestDatabase.init();
    }

    @Test
    public void serverModeBuildsTheServerUrlFromTheProgramOptions() {
        Properties options = OptionsStore.getInstance().getProgrammProperties();
        options.setProperty("SERVER_IP", "localhost");
        options.setProperty("SERVER_DB_PATH", "/srv/Transport_DB");
        try {
            assertFalse(new ConnectionSettings().isNetworkMode());
            options.setProperty("USE_SERVER", "TRUE");
            ConnectionSettings settings = new ConnectionSettings();
            assertTrue(settings.isNetworkMode());
            Properties hibernate = settings.getProperties();
            assertEquals("jdbc:derby://localhost:1527//srv/Transport_DB", hibernate.getProperty("hibernate.connection.url"));
            assertEquals("org.apache.derby.jdbc.ClientDriver", hibernate.getProperty("hibernate.connection.driver_class"));
            assertEquals("thread", hibernate.getProperty("hibernate.current_session_context_class"));
        } finally {
            options.setProperty("USE_SERVER", "FALSE");
        }
    }

    @Test
    public void connectionTestOpensTheDatabase() {
        ConnectionSettings settings = new ConnectionSettings();
        assertTrue(settings.testConnection("jdbc:derby:Transport_DB"));
        assertFalse(settings.testConnection("jdbc:derby:No_Such_DB"));
    }

    @Test
    public void backupZipsTheDatabaseEachIntervalAndStopsWhenTurnedOff() throws Exception {
        // The backup reads user.dir + "\Transport_DB", as start.sh links it.
        Files.createSymbolicLink(Paths.get(folder.getPath() + "\\Transport_DB"), Paths.get(folder.getPath(), "Transport_DB"));
        Properties user = OptionsStore.getInstance().getUserProperties();
        user.setProperty("BACKUP_ENABLED", "true");
        user.setProperty("BACKUP_FOLDER", folder.getPath() + "/backup");
        user.setProperty("BACKUP_INTERVAL", "1");
        BackupScheduler.timeUnitCode = 111;
        ConfigDialog.startBackup();
        BackupScheduler scheduler = BackupManager.getInstance(null).scheduler;
        assertTrue(scheduler.running);
        long end = System.currentTimeMillis() + 10000;
        while (folder.list((dir, name) -> name.startsWith("backup\\dbs_")).length == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        assertTrue(folder.list((dir, name) -> name.startsWith("backup\\dbs_")).length > 0);
        user.setProperty("BACKUP_ENABLED", "false");
        ConfigDialog.startBackup();
        assertFalse(scheduler.running);
    }
}
