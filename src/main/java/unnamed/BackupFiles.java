package unnamed;

import java.io.File;
import java.io.FilenameFilter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

/**
 * Операции с файлами бэкапа: формирование имени, разбор даты из имени,
 * поиск резервных копий в папке.
 */
public class BackupFiles {

    /**
     * Сформировать имя файла резервной копии по текущим дате и времени.
     */
    public static String createBackupFileName() {
        Date currentDate = new Date();
        // Names have minute resolution. A second backup in the same minute gets the same name, and
        // its FileOutputStream overwrites the first.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmm");
        String backupName = "dbs_" + formatter.format(currentDate) + ".zip";
        return backupName;
    }

    /**
     * Считать дату из имени файла резервной копии или null, если дата не может
     * быть считана.
     */
    public static Date parseBackupDate(File file) {
        // The name is validated first, so the parser only ever sees 8 digits, an underscore and 4
        // digits.
        if (!isBackupFileName(file.getName())) {
            return null;
        }
        String dateFormat = "yyyyMMdd_HHmm";
        String dateStr = file.getName().replace("dbs_", "").replace(".zip", "");
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        try {
            // SimpleDateFormat is lenient by default, so out-of-range fields such as month 13 roll
            // over instead of throwing.
            return sdf.parse(dateStr);
        } catch (ParseException ex) {
            Logger.getLogger(BackupFiles.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    /**
     * Проверить действительно ли переданный путь является файлом нашего бэкапа
     * (соответствует формату).
     *
     * @return true, если файл является резервной копией
     */
    private static boolean isBackupFileName(String name) {
        // The base between "dbs_" and ".zip" must be exactly 8 digits, "_" and 4 digits.
        if (!name.startsWith("dbs_") || !name.endsWith(".zip")) {
            return false;
        }
        String base = name.replace("dbs_", "").replace(".zip", "");
        String patternString = "^[0-9]{8}_[0-9]{4}$";
        Pattern pattern = Pattern.compile(patternString);
        return pattern.matcher(base).matches();
    }

    /**
     * Компаратор файлов резервных копий по дате, считанной из имени файла.
     */
    static final class BackupDateComparator implements Comparator {

        @Override
        public final int compare(Object f1, Object f2) {
            File file1 = (File) f1;
            File file2 = (File) f2;
            // Both names must parse, otherwise compareTo is called on null. listBackups only
            // passes files that went through BackupFileFilter.
            return parseBackupDate(file1).compareTo(parseBackupDate(file2));
        }
    }

    /**
     * Получить список резервных копий, найденных в папке, или null, если папки
     * нет.
     */
    public static List<File> listBackups(String folder) {
        List<String> existingBackups;
        File file = new File(folder);
        if (!file.exists() || !file.isDirectory()) {
            return null;
        }
        existingBackups = Arrays.asList(file.list(new BackupFileFilter()));
        final List<File> listFiles = new ArrayList<File>();
        for (String backupName : existingBackups) {
            listFiles.add(new File(folder, backupName));
        }
        //сортировка файлов по именам
        Collections.sort(listFiles, new BackupDateComparator());
        return listFiles;
    }

    /**
     * Класс для фильтрации файлов резервной копии от разных левых файлов
     */
    static final class BackupFileFilter implements FilenameFilter {

        /**
         * Возвращает true только для файлов резервных копий, соответствующих
         * формату.
         *
         * @param folder - папка для хранения архивов
         * @param name   - имя файла аривов
         */
        @Override
        public final boolean accept(File folder, String name) {
            if (BackupFiles.isBackupFileName(name)) {
                return true;
            }
            return false;
        }
    }
}
