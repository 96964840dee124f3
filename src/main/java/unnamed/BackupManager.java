package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipOutputStream;

import ru.medsoftpro.util.InterformListener;

/**
 * Управление резервными копиями - сохранение, удаление старых копий.
 */
public final class BackupManager {

    /**
     * Путь к папке, где сохраняются резервные копии
     */
    private String backupFolder;
    /**
     * Created together with this manager; its listener runs one backup per call.
     */
    public BackupScheduler scheduler;
    private static BackupManager instance = null;

    private BackupManager(String backupFolder) {
        this.backupFolder = backupFolder;
        scheduler = new BackupScheduler(new BackupListener());
    }

    /**
     * Дефолтный конструктор для предотвращения создания через new
     */
    private BackupManager() {
    }

    /**
     * The first call makes the manager; every call sets the backup folder, so a folder changed in
     * the settings is used from the next backup on.
     */
    public static BackupManager getInstance(String backupFolder) {
        if (instance == null) {
            instance = new BackupManager(backupFolder);
        }
        instance.backupFolder = backupFolder;
        return instance;
    }

    /**
     * Слушатель на действие в таймере, который архивирует БД в отдельном
     * потоке. Активируется в каждом тике таймера.
     * <p>
     * После запуска архивирования ищет существующие файлы бэкапа по шаблону и
     * удаляет самые старые сверх заданного количества.
     */
    final class BackupListener implements InterformListener {

        @Override
        public final void action(Object data) {
            final ZipArchiver za = new ZipArchiver();
            // The source is the Transport_DB folder under the working directory, built with a
            // Windows separator.
            final String backupSource = System.getProperty("user.dir") + "\\Transport_DB";
            final String folderPath = backupFolder;
            final String zipName = BackupFiles.createBackupFileName();
            File file = new File(backupSource);
            // If the source folder is missing, no archive is written, but pruning below still
            // runs.
            if (file.exists() && file.isDirectory()) {
                final List<File> list = new ArrayList<File>();
                list.add(file);
                // Archiving runs on its own thread. Pruning below does not wait for it, so the new
                // archive may not be counted yet.
                Thread thread = new Thread(new Runnable() {

                    @Override
                    public final void run() {
                        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(folderPath + "\\" + zipName))) {
                            for (File f : list) {
                                // Entries are named relative to the parent folder, so paths inside
                                // the archive start with "Transport_DB\".
                                za.addToZip(f.getParent(), f, zos);
                            }
                        } catch (FileNotFoundException ex) {
                            Logger.getLogger(ZipArchiver.class.getName()).log(Level.SEVERE, null, ex);
                        } catch (IOException ex) {
                            Logger.getLogger(ZipArchiver.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                });
                thread.start();
            }
            OptionsStore options = OptionsStore.getInstance();
            Properties props = options.getUserProperties();
            // Defaults to 5. A non-numeric value throws NumberFormatException.
            String numberOfArchives = props.getProperty("BACKUP_FILES_COUNT", "5");
            Integer numberOfFiles = Integer.parseInt(numberOfArchives);
            List<File> listOfArchives = BackupFiles.listBackups(backupFolder);

            // Удалить лишние файлы (listBackups gives null when the folder is missing)
            for (int i = 0; listOfArchives != null && i <= listOfArchives.size() - numberOfFiles - 1; i++) {
                file = listOfArchives.get(i);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }
}
