/*
 * A modal dialog edits two groups of settings. The database connection settings (server mode,
 * host, database path) are kept in the program properties, and the backup settings are kept in the
 * user properties. Both groups are read from and written back to the shared OptionsStore. The
 * constructor copies the stored values into the two panels, and the server checkbox switches the
 * panels on and off so that only one of them is active. OK runs save, which writes both property
 * sets, applies the backup settings through startBackup, closes the dialog and offers a restart if
 * the mode changed. Cancel only closes the dialog.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import ru.medsoftpro.util.Restart;
import ru.medsoftpro.util.SOptionPane;
import ru.medsoftpro.util.SUtil;

/**
 * Конфигурация: сетевые настройки базы данных и резервное копирование.
 * Сетевые значения хранятся в настройках программы (USE_SERVER, SERVER_IP,
 * SERVER_DB_PATH), настройки резервного копирования - в настройках пользователя.
 */
public final class ConfigDialog extends JDialog {

    private final DatabaseSettingsPanel databasePanel = new DatabaseSettingsPanel();
    private final BackupSettingsPanel backupPanel = new BackupSettingsPanel();
    private final JCheckBox serverCheckBox = new JCheckBox("Работа с сервером базы данных");
    /**
     * The server mode as it was when the dialog opened; save compares the checkbox with it to
     * decide whether to offer a restart.
     */
    private final boolean useServer;

    public ConfigDialog(Window parent) {
        super(parent, Dialog.ModalityType.DOCUMENT_MODAL);
        setTitle("Конфигурация");
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setResizable(false);
        getContentPane().setLayout(new AbsoluteLayout());

        // These are the live Properties objects of the OptionsStore singleton, so save writes into
        // the same objects and then persists them.
        Properties programProps = OptionsStore.getInstance().getProgrammProperties();
        Properties userProps = OptionsStore.getInstance().getUserProperties();
        useServer = Boolean.parseBoolean(programProps.getProperty("USE_SERVER", "FALSE"));

        databasePanel.ownerWindow = this;
        // This default path is the same one ConnectionSettings.loadProperties falls back to, so
        // both resolve the same database when DEFAULT_DB_PATH is missing.
        databasePanel.defaultDatabasePath = programProps.getProperty("DEFAULT_DB_PATH", "C:\\JavaApplications\\ServerDB\\Databases\\Transport_DB");
        databasePanel.defaultUser = "tmuser";
        databasePanel.defaultHost = "localhost";
        // The default fields must be assigned before this line, because they serve as fallbacks
        // when SERVER_IP or SERVER_DB_PATH is missing.
        databasePanel.hostField.setText(programProps.getProperty("SERVER_IP", databasePanel.defaultHost));
        databasePanel.pathField.setText(programProps.getProperty("SERVER_DB_PATH", databasePanel.defaultDatabasePath));

        backupPanel.backupCheckBox.setSelected(Boolean.parseBoolean(userProps.getProperty("BACKUP_ENABLED", "FALSE")));
        // The default folder is the user folder with "Backup" appended directly, with no separator
        // added here.
        backupPanel.folderField.setText(userProps.getProperty("BACKUP_FOLDER", OptionsStore.getInstance().getUserFolder() + "Backup"));
        backupPanel.intervalField.setText(userProps.getProperty("BACKUP_INTERVAL", "6"));
        backupPanel.countField.setText(userProps.getProperty("BACKUP_FILES_COUNT", "5"));

        serverCheckBox.setFont(new Font("Tahoma", 0, 12));
        serverCheckBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                databasePanel.setAllControlsEnabled(serverCheckBox.isSelected());
                // Резервная копия делается только со встроенной базы данных
                backupPanel.setBackupEnabled(!serverCheckBox.isSelected());
            }
        });
        // setSelected fires the item listener only when the state actually changes. If useServer
        // is false, the checkbox stays unselected and no event fires, so the next two lines set
        // the panel state explicitly.
        serverCheckBox.setSelected(useServer);
        databasePanel.setAllControlsEnabled(useServer);
        backupPanel.setBackupEnabled(!useServer);

        JButton okButton = new JButton("ОК");
        okButton.setFont(new Font("Tahoma", 0, 12));
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                save();
            }
        });
        JButton cancelButton = new JButton("Отмена");
        cancelButton.setFont(new Font("Tahoma", 0, 12));
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });

        getContentPane().add(serverCheckBox, new AbsoluteConstraints(10, 10, -1, -1));
        getContentPane().add(databasePanel, new AbsoluteConstraints(0, 40, 850, 180));
        getContentPane().add(backupPanel, new AbsoluteConstraints(0, 225, 850, 170));
        getContentPane().add(okButton, new AbsoluteConstraints(600, 400, 110, -1));
        getContentPane().add(cancelButton, new AbsoluteConstraints(720, 400, 110, -1));
        // AbsoluteLayout places the children at the fixed coordinates given above, so pack sizes
        // the window from this preferred size.
        setPreferredSize(new Dimension(860, 470));
        pack();
        SUtil.setCenter(this);
    }

    private void save() {
        OptionsStore options = OptionsStore.getInstance();
        Properties programProps = options.getProgrammProperties();
        programProps.setProperty("SERVER_IP", databasePanel.hostField.getText());
        programProps.setProperty("SERVER_DB_PATH", databasePanel.pathField.getText());
        programProps.setProperty("USE_SERVER", serverCheckBox.isSelected() ? "TRUE" : "FALSE");
        options.updateProgrammProperties();

        String folder = backupPanel.folderField.getText();
        // The backup folder is created before it is stored, so startBackup and the scheduler find
        // it in place.
        BackupSettingsPanel.createFolder(folder);
        Properties userProps = options.getUserProperties();
        // Резервная копия делается только со встроенной базы данных
        userProps.setProperty("BACKUP_ENABLED", Boolean.toString(backupPanel.backupCheckBox.isSelected() && backupPanel.backupCheckBox.isEnabled()));
        userProps.setProperty("BACKUP_FOLDER", folder);
        // Both numeric fields are stored as the string parseIntOrDefault returns for the given
        // bounds and fallback: 1 to 24 with fallback 6 here, and 1 to 100 with fallback 5 on the
        // next line.
        userProps.setProperty("BACKUP_INTERVAL", BackupSettingsPanel.parseIntOrDefault(backupPanel.intervalField.getText(), 1, 24, 6));
        userProps.setProperty("BACKUP_FILES_COUNT", BackupSettingsPanel.parseIntOrDefault(backupPanel.countField.getText(), 1, 100, 5));
        options.updateUserProperties();
        // This call must follow updateUserProperties, because startBackup reads back the values
        // just written.
        startBackup();
        // The dialog is disposed before the prompt, and the prompt is parented to the owner
        // window.
        dispose();

        // Restart.start runs only when the server mode changed and the prompt returns 1.
        if (serverCheckBox.isSelected() != useServer
                && SOptionPane.msgbox(getOwner(), "Новый режим работы с базой данных начнет действовать после перезапуска программы", "Внимание", 1, new String[]{"Перезапустить", "Позже"}) == 1) {
            Restart.start(getOwner());
        }
    }

    /**
     * Запускает планировщик резервного копирования, если оно включено в
     * настройках пользователя, иначе останавливает его.
     */
    public static void startBackup() {
        Properties userProps = OptionsStore.getInstance().getUserProperties();
        boolean enabled = Boolean.parseBoolean(userProps.getProperty("BACKUP_ENABLED", "FALSE"));
        String folder = userProps.getProperty("BACKUP_FOLDER");
        // Without a stored folder the method returns early and leaves the scheduler untouched,
        // even when backup should now be off.
        if (folder == null) {
            return;
        }
        BackupSettingsPanel.createFolder(folder);
        BackupScheduler scheduler = BackupManager.getInstance(folder).scheduler;
        // The flag is set before the thread check. Disabling therefore only clears running and
        // relies on the running thread to notice it.
        scheduler.running = enabled;
        // A new thread starts only when none is alive, so repeated calls do not create duplicate
        // schedulers.
        if (enabled && (scheduler.thread == null || !scheduler.thread.isAlive())) {
            int interval = Integer.parseInt(BackupSettingsPanel.parseIntOrDefault(userProps.getProperty("BACKUP_INTERVAL"), 1, 24, 6));
            scheduler.thread = new Thread(new SchedulerTask(scheduler, interval));
            // As a daemon thread, the scheduler does not keep the JVM running after the program
            // exits.
            scheduler.thread.setDaemon(true);
            scheduler.thread.start();
        }
    }
}
