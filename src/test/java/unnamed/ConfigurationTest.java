/*
 * Exercises the settings held by OptionsStore. ConnectionSettings reads the program properties to
 * choose embedded or server mode and to build the Hibernate properties. ConfigDialog.startBackup
 * starts or stops BackupManager's scheduler according to the user properties. EditDialog is
 * checked for what its OK button keeps and for where SettingsLoader fills the panels. The option
 * objects are shared singletons, so each test sets the values it relies on and switches USE_SERVER
 * and BACKUP_ENABLED back off when done.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import transportmanager.TestDatabase;
import transportmanager.utilities.HibernateUtil;

/** Configuration: the server connection settings and the scheduled backup. */
public class ConfigurationTest {

    /**
     * The test database folder returned by TestDatabase.init, shared by the backup tests as the
     * parent of their backup folders.
     */
    private static File folder;

    @BeforeClass
    public static void setUp() throws Exception {
        folder = TestDatabase.init();
        // The backup reads user.dir + "\Transport_DB", as start.sh links it.
        Files.createSymbolicLink(Paths.get(folder.getPath() + "\\Transport_DB"), Paths.get(folder.getPath(), "Transport_DB"));
    }

    @Test
    public void serverModeBuildsTheServerUrlFromTheProgramOptions() {
        Properties options = OptionsStore.getInstance().getProgrammProperties();
        options.setProperty("SERVER_IP", "localhost");
        options.setProperty("SERVER_DB_PATH", "/srv/Transport_DB");
        // The finally block switches USE_SERVER back off, so later tests and classes that share
        // OptionsStore see embedded mode again even if an assertion fails.
        try {
            assertFalse(new ConnectionSettings().isNetworkMode());
            options.setProperty("USE_SERVER", "TRUE");
            // A new ConnectionSettings is built after the option change because the one before it
            // was created while USE_SERVER was unset.
            ConnectionSettings settings = new ConnectionSettings();
            assertTrue(settings.isNetworkMode());
            Properties hibernate = settings.getProperties();
            // Host and port 1527 are followed by "//" and then the configured path, so an absolute
            // path such as /srv/Transport_DB produces a tripled slash.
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
        // A database name that does not exist must give false rather than an exception.
        assertTrue(settings.testConnection("jdbc:derby:Transport_DB"));
        assertFalse(settings.testConnection("jdbc:derby:No_Such_DB"));
    }

    @Test
    public void backupZipsTheDatabaseEachIntervalAndStopsWhenTurnedOff() throws Exception {
        Properties user = OptionsStore.getInstance().getUserProperties();
        user.setProperty("BACKUP_ENABLED", "true");
        user.setProperty("BACKUP_FOLDER", folder.getPath() + "/backup");
        user.setProperty("BACKUP_INTERVAL", "1");
        // Set before startBackup so the scheduler it starts reads this unit code together with the
        // interval of 1.
        BackupScheduler.timeUnitCode = 111;
        ConfigDialog.startBackup();
        BackupScheduler scheduler = BackupManager.getInstance(folder.getPath() + "/backup").scheduler;
        assertTrue(scheduler.running);
        // Polls every 200 ms for at most 10 seconds, so a slow first run does not fail the test;
        // the assertion after the loop decides the result.
        long end = System.currentTimeMillis() + 10000;
        while (folder.list((dir, name) -> name.startsWith("backup\\dbs_")).length == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        assertTrue(folder.list((dir, name) -> name.startsWith("backup\\dbs_")).length > 0);
        user.setProperty("BACKUP_ENABLED", "false");
        // With BACKUP_ENABLED now false, the same call must stop the scheduler that the first call
        // started.
        ConfigDialog.startBackup();
        assertFalse(scheduler.running);
    }

    @Test
    public void backupGoesToTheFolderLastSet() throws Exception {
        Properties user = OptionsStore.getInstance().getUserProperties();
        user.setProperty("BACKUP_ENABLED", "true");
        user.setProperty("BACKUP_FOLDER", folder.getPath() + "/first");
        user.setProperty("BACKUP_INTERVAL", "1");
        BackupScheduler.timeUnitCode = 111;
        ConfigDialog.startBackup();
        user.setProperty("BACKUP_FOLDER", folder.getPath() + "/second");
        // A second start with a different folder; the wait below looks only in the second folder.
        ConfigDialog.startBackup();
        long end = System.currentTimeMillis() + 10000;
        while (folder.list((dir, name) -> name.startsWith("second\\dbs_")).length == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        // The scheduler is stopped before the assertion, so it is off even if the assertion fails.
        user.setProperty("BACKUP_ENABLED", "false");
        ConfigDialog.startBackup();
        assertTrue(folder.list((dir, name) -> name.startsWith("second\\dbs_")).length > 0);
    }

    @Test
    public void okOnAListTabKeepsTheInstitutionSettings() throws Exception {
        DatabaseQueries.saveSetting("CORPORATE_NAME", "ЦРБ");
        EditDialog dialog = new EditDialog(null, 2);
        Field ok = EditDialog.class.getDeclaredField("okButton");
        ok.setAccessible(true);
        ((JButton) ok.get(dialog)).doClick();
        HibernateUtil.closeSession();
        // Read after the session is closed, so the value comes from the database as it is after
        // the OK click.
        assertEquals("ЦРБ", DatabaseQueries.getSettingValue("CORPORATE_NAME"));
        HibernateUtil.closeSession();
    }

    @Test
    public void settingsLoaderFillsThePanelsOnTheEventThread() throws Exception {
        EditDialog dialog = new EditDialog(null, 0);
        AtomicBoolean onEventThread = new AtomicBoolean();
        // Records whether the last component added to carsPanel was added on the event dispatch
        // thread; if no component is ever added, the flag stays false and the test fails.
        dialog.carsPanel.addContainerListener(new ContainerAdapter() {
            @Override
            public void componentAdded(ContainerEvent e) {
                onEventThread.set(SwingUtilities.isEventDispatchThread());
            }
        });
        // doInBackground is called directly on the test thread, not through execute, so a true
        // flag shows the loader itself passes the panel filling to the event thread.
        dialog.new SettingsLoader().doInBackground();
        assertTrue(onEventThread.get());
        dialog.dispose();
    }
}
