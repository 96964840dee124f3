/*
 * Starts the desktop application. It applies the Windows look and feel when one is installed,
 * makes sure the user folder exists, and holds an exclusive lock on a file there so a second copy
 * stops at once. It then tidies legacy options and database files in the working directory and
 * checks that a database can be reached, by a retry loop in network mode or by looking for the
 * local database folder. After any needed schema upgrade, an "update" run exits. A normal run
 * starts a backup and builds the main window on the Swing event thread, where it also sets up the
 * report component.
 */
package transportmanager;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import report.main.StartReport;

import ru.medsoftpro.util.SOptionPane;
import ru.medsoftpro.util.SUtil;

import transportmanager.utilities.HibernateUtil;

import unnamed.AboutFrame;
import unnamed.ConfigDialog;
import unnamed.ConnectionSettings;
import unnamed.DatabaseUpgrader;
import unnamed.MainWindow;
import unnamed.NetworkSettingsDialog;
import unnamed.OptionsStore;
import unnamed.PreferencesStore;

public class Main {

    // Held for the life of the program: once unreachable, the file would be closed and the lock lost.
    private static FileLock lock;

    /**
     * Everything up to the invokeLater call runs on the caller's thread, so each dialog and exit
     * before it happens there, and an IOException from the lock file or logging setup reaches
     * main.
     */
    public static void start(final String[] args) throws IOException {
        try {
            // Picks the installed look and feel named "Windows" and stops at the first match; with
            // none installed the default stays. Each failure is only logged, and startup goes on.
            for (UIManager.LookAndFeelInfo info
                    : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Windows".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedLookAndFeelException ex) {
            Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Создадим папку пользователя, если её нет
        final OptionsStore optionsStore = OptionsStore.getInstance();
        final String userDirName = optionsStore.getUserFolder();
        File userFolderFile = new File(userDirName);
        if (!userFolderFile.exists()) {
            // mkdirs creates any missing parent folders too, so the lock file below can be made
            // inside the folder.
            userFolderFile.mkdirs();
        }
        // Проверим, что приложение ещё не запущено
        File lockFile = new File(userDirName, "anuran.lock");
        if (!lockFile.exists()) {
            lockFile.createNewFile();
        }
        RandomAccessFile lockSource = new RandomAccessFile(lockFile, "rw");
        FileChannel channel = lockSource.getChannel();
        // With no arguments, tryLock asks for an exclusive lock on the whole file and returns null
        // at once, without waiting, when another process holds it. That null is the sign that
        // another instance is running.
        lock = channel.tryLock();
        if (lock == null) {
            SOptionPane.msgbox("Приложение уже запущено!");
            System.exit(0);
        } else {
            // Only the process that got the lock asks for the file to be deleted when the JVM
            // exits normally.
            lockFile.deleteOnExit();
        }
        File file;
        // Legacy file tidy-up. When options.dat exists, a leftover _Transport_DB is deleted.
        // Otherwise an _options.dat, if present, is renamed to options.dat.
        File old = new File(System.getProperty("user.dir"), "options.dat");
        if (old.exists()) {
            File oldDB = new File(System.getProperty("user.dir"), "_Transport_DB");
            if (oldDB.exists()) {
                oldDB.delete();
            }
        } else {
            file = new File(System.getProperty("user.dir"), "_options.dat");
            if (file.exists()) {
                file.renameTo(new File(System.getProperty("user.dir"), "options.dat"));
            }
        }

        AboutFrame about = new AboutFrame();
        // The splash is shown on a normal start and an "update" run never shows it. In the normal
        // path the main window code hides it again.
        if (args == null || args.length <= 0 || !args[0].equals("update")) {
            about.setVisible(true);
        }
        // The logging settings are read from the logging.properties resource, resolved relative to
        // this class's package.
        LogManager.getLogManager().readConfiguration(Main.class.getResourceAsStream("logging.properties"));
        ConnectionSettings connectionSettings = new ConnectionSettings();
        if (connectionSettings.isNetworkMode()) {
            NetworkSettingsDialog networkSettingsDialog = new NetworkSettingsDialog(new javax.swing.JFrame());
            // Retests the URL stored under hibernate.connection.url until it connects. When msgbox
            // returns 1 the program exits; any other answer opens the settings dialog and reloads
            // the properties before the next test.
            while (!connectionSettings.testConnection(connectionSettings.getProperties().getProperty("hibernate.connection.url"))) {
                int choiceNet = SOptionPane.msgbox(new JFrame(), "Не удалось установить соединение с базой данных. Возможно не запущен сервер или неправильные настройки соединения", "Сетевая версия приложения", 1, new String[]{"Закончить работу", "Настроить соединение"});
                if (choiceNet == 1) {
                    System.exit(0);
                }
                networkSettingsDialog.setVisible(true);
                connectionSettings.properties = connectionSettings.loadProperties();
            }
        } else {
            // realEmpty is first set true when a local database is found, either Transport_DB
            // itself or _Transport_DB renamed into it. It is then inverted, so afterwards true
            // means no database. Example: neither folder exists, so false becomes true, the
            // message is shown and the program exits.
            boolean realEmpty;
            File f = new File(System.getProperty("user.dir"), "Transport_DB");
            if (f.exists()) {
                realEmpty = true;
                File oldDB = new File(System.getProperty("user.dir"), "_Transport_DB");
                if (oldDB.exists()) {
                    oldDB.delete();
                }
            } else {
                File oldDB = new File(System.getProperty("user.dir"), "_Transport_DB");
                if (oldDB.exists()) {
                    oldDB.renameTo(new File(System.getProperty("user.dir"), "Transport_DB"));
                    realEmpty = true;
                } else {
                    // проверка существования базы данных
                    realEmpty = false;
                }
            }
            realEmpty = !realEmpty;

            if (realEmpty) {
                SUtil.Msgbox(about, "Не найдена база данных");
                System.exit(0);
            }
        }
        // Both branches run the same conditional upgrade. The "update" run then exits, while a
        // normal run goes on to start the backup.
        if (args != null && args.length > 0 && args[0].equals("update")) {
            DatabaseUpgrader upgrader = new DatabaseUpgrader();
            if (upgrader.needsUpgrade()) {
                upgrader.upgradeDatabase();
            }
            System.exit(0);
        } else {
            DatabaseUpgrader upgrader = new DatabaseUpgrader();
            if (upgrader.needsUpgrade()) {
                upgrader.upgradeDatabase();
            }
            ConfigDialog.startBackup();
        }
        // The version shown on the splash is the UPDATE_KEY program property, prefixed with "ver.
        // ".
        about.versionLabel.setText("ver. " + OptionsStore.getInstance().getProgrammProperties().getProperty("UPDATE_KEY"));
        // The main window is built and shown on the event dispatch thread, and the splash is
        // hidden only after the window has been constructed.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                MainWindow mainWindow = new MainWindow();
                about.setVisible(false);
                mainWindow.mainFrame.applyUserRights();
                mainWindow.mainFrame.setVisible(true);
                // With no stored START_FORM the default is 2000, which opens the task table. Any
                // other stored value opens the trip table instead. Each case also selects the
                // matching menu item and toolbar button.
                int startForm = PreferencesStore.getInt(MainWindow.class.getName(), "START_FORM", 2000);
                if (startForm == 2000) {
                    mainWindow.showTable(Status.TABLE_TASK);
                    mainWindow.mainFrame.taskLogItem.setSelected(true);
                    mainWindow.mainFrame.tasksButton.setSelected(true);
                } else {
                    mainWindow.showTable(Status.TABLE_TRIP);
                    mainWindow.mainFrame.tripLogItem.setSelected(true);
                    mainWindow.mainFrame.tripsButton.setSelected(true);
                }
                mainWindow.mainFrame.setVisibleVersion(false, "");
                ConnectionSettings connectionSettings = new ConnectionSettings();
                // A fresh ConnectionSettings is read here, and the service separator is visible
                // only in network mode.
                if (connectionSettings.isNetworkMode()) {
                    mainWindow.mainFrame.setServiceSeparatorVisible(true);
                } else {
                    mainWindow.mainFrame.setServiceSeparatorVisible(false);
                }
                // The report component's static settings are all assigned before a StartReport
                // instance is created and started at the end of this block.
                StartReport.setProgrammName("TransportManager");
                StartReport.setUserDirectory(System.getenv("APPDATA") + "\\JavaApplications\\TransportManager");
                StartReport.setRefRegistration("https://vendor.example/transport-manager/registration.html");
                StartReport.setKey("|U3lzdGVtNjRfZGhsMzE1NjY=");
                StartReport.setData("|cmVnZGh5a3MyM19zeXM=");
                StartReport.setKeyStorePath("/transportmanager/res/report/");
                StartReport.setShowVolunteerSharewareDialog(true);
                HibernateUtil.closeSession();

                StartReport startReport = new StartReport();
                // mainWindow.new creates the inner UpdateSender bound to this particular main
                // window.
                startReport.startVolunteer(mainWindow.mainFrame, mainWindow.new UpdateSender());
                Logger.getLogger("dispanser.Horse").log(Level.INFO, "start executed");
            }
        });


    }

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) throws IOException {
        // Delegates straight to start with the command-line arguments.
        start(args);
    }
}
