package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import ru.medsoftpro.util.SUtil;

import transportmanager.entity.Destination;
import transportmanager.entity.Task;

/**
 * Обновление структуры базы данных до текущей версии.
 *
 */
public class DatabaseUpgrader {

    // Драйвер
    private String driverClass = "org.apache.derby.jdbc.EmbeddedDriver";//NOI18N
    // URL для подключения
    private String url = "jdbc:derby:Transport_DB";//NOI18N
    // Соединение с БД
    private Connection connection = null;

    /**
     * The embedded Derby database is the default. The network version takes its URL and driver
     * from the hibernate connection properties; the user and password come from those properties
     * in both modes. On failure the error is only logged and connection
     * stays null, and every later method dereferences it.
     */
    public DatabaseUpgrader() {

        try {
            ConnectionSettings connSettings = new ConnectionSettings();

            if (connSettings.isNetworkMode()) {

                url = connSettings.getProperties().getProperty("hibernate.connection.url");//NOI18N
                driverClass = connSettings.getProperties().getProperty("hibernate.connection.driver_class");//NOI18N

            }

            Class.forName(driverClass);
            connection = DriverManager.getConnection(url, connSettings.getProperties().getProperty("hibernate.connection.username"),//NOI18N
                    connSettings.getProperties().getProperty("hibernate.connection.password"));//NOI18N
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseUpgrader.class.getName()).log(Level.SEVERE, null, ex);
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(DatabaseUpgrader.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /*
     * Проверка на существование таблицы.
     *
     * @param nameTable имя таблицы, существоание которой нужно проверить.
     * return true, если таблица существует. false, если таблица не найдена.
     */
    private boolean tableExists(String nameTable) {
        try {
            // The lookup uses the fixed schema TMUSER and matches the name as a pattern. Derby
            // stores unquoted names in upper case, so callers pass upper-case names. An
            // SQLException is reported as "not found".
            try (ResultSet res = connection.getMetaData().getTables(null, "TMUSER", nameTable, new String[]{"TABLE"})) {

                if (!res.next()) {

                    return false;
                }

                return true;
            }
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseUpgrader.class.getName()).log(Level.SEVERE, null, ex);

            return false;
        }


    }

    /**
     * Выполнение sql запроса.
     *
     * @param sql запрос.
     */
    private void executeSql(String sql) {
        try {
            // Failures are only logged, so the upgrade continues with the next step.
            try (Statement statement = connection.createStatement()) {
                statement.execute(sql);
            }
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseUpgrader.class.getName()).log(Level.SEVERE, null, ex);

        }
    }

    /**
     * Закрытие соединения с БД.
     *
     */
    private void closeConnection() {
        try {
            connection.close();
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseUpgrader.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Returns false only when both the database version and the program UPDATE_KEY are at least
     * 1.0.11. A missing UPDATE_KEY, an unknown database version, or a database version older than
     * 1.0.11 gives true. For example, database "1.0.11" with program "1.0.12" gives false, and
     * database "1.0.07" gives true.
     */
    public final boolean needsUpgrade() {
        Properties appProps = OptionsStore.getInstance().getProgrammProperties();
        String versApp = appProps.getProperty("UPDATE_KEY");
        if (versApp == null) {
            return true;
        }

        // признак уровня обновления
        String curVers = ConnectionSettings.getDbVersion();
        if (curVers == null || isOlderVersion(curVers, "1.0.11")) {
            return true;
        }
        if (!isOlderVersion(versApp, "1.0.11")) {
            return false;
        }
        return true;
    }

    public final void upgradeDatabase() {
        touchUpdateKey();
        // The connection is closed before the program version is recorded, so the recorded version
        // is written even if steps failed.
        applyBaseUpgrades();
        closeConnection();
        markVersionUpdated();
    }

    private static void touchUpdateKey() {
        OptionsStore options = OptionsStore.getInstance();
        Properties appSettings = options.getProgrammProperties();
        appSettings.getProperty("UPDATE_KEY");
    }

    private void applyBaseUpgrades() {

        // признак уровня обновления
        String curVers = ConnectionSettings.getDbVersion();
        // Each step runs when the database version is below its threshold or unknown. A null
        // version runs all of them. Version "1.0.05" runs only the 1.0.06 and 1.0.07 steps.
        if (curVers == null || isOlderVersion(curVers, "1.0.03")) {
            addTripName();
        }
        if (curVers == null || isOlderVersion(curVers, "1.0.05")) {
            upgradeTripDestination();
        }
        if (curVers == null || isOlderVersion(curVers, "1.0.06")) {
            upgradeCargoAndTask();
        }
        if (curVers == null || isOlderVersion(curVers, "1.0.07")) {
            upgradeCarGroup();
        }
        // пишем обновленность всё таки
        ConnectionSettings.setDbVersion("1.0.11");
    }

    private void upgradeCarGroup() {
        String tblName;

        tblName = "CAR_GROUP";
        // The table is created only when absent, and the column is added only when missing, so
        // rerunning this step changes nothing.
        if (!tableExists(tblName)) {
            String sql = "CREATE TABLE TMUSER.CAR_GROUP (ID INTEGER NOT NULL, "
                    + "GROUP_NAME VARCHAR(30), DESCRIPTION VARCHAR(100), DELETED SMALLINT, PRIMARY KEY (ID))";//NOI18N
            executeSql(sql);
        }

        tblName = "CAR";
        String newFldName = "GROUP_NAME";
        if (tableExists(tblName)) {
            addColumn(tblName, newFldName, "VARCHAR(30)");
        }

    }

    private void upgradeCargoAndTask() {
        String tblName;
        String newFldName;
        tblName = "CARGO_PATIENT";
        if (tableExists(tblName)) {
            newFldName = "COUNT_ESCORT";
            addColumn(tblName, newFldName, "INTEGER");
        }
        tblName = "CARGO_TEAM";
        if (tableExists(tblName)) {
            newFldName = "COUNT_EMPLOYERS";
            addColumn(tblName, newFldName, "INTEGER");
        }

        tblName = "TASK";
        if (tableExists(tblName)) {
            newFldName = "REAL_DATE_CREATE";
            addColumn(tblName, newFldName, "TIMESTAMP");
        }

        // заявки с типом груза 300 переводим в тип 400
        List<Task> bpsTasks = DatabaseQueries.findTasksByCargoType(300);
        for (Task tt : bpsTasks) {
            tt.setCargoType(400);
            DatabaseQueries.saveTask(tt);
        }

    }

    private void upgradeTripDestination() {
        String tblName;
        String newFldName;

        tblName = "TRIP";
        if (tableExists(tblName)) {
            newFldName = "DESTINATION_ID";
            addColumn(tblName, newFldName, "INTEGER");
        }
        tblName = "DESTINATION";
        if (!tableExists(tblName)) {
            String sql = "CREATE TABLE TMUSER.DESTINATION (ID INTEGER NOT NULL, "
                    + "DESTINATION_NAME VARCHAR(100), DELETED SMALLINT, PRIMARY KEY (ID))";//NOI18N
            executeSql(sql);
        }

        // These two rows are inserted every time this step runs. Only the version check in
        // applyBaseUpgrades keeps them from being added twice.
        Destination dest = new Destination();
        dest.setDestinationName("По городу");
        DatabaseQueries.saveEntity(dest);
        dest = new Destination();
        dest.setDestinationName("По району");
        DatabaseQueries.saveEntity(dest);


    }

    private void addTripName() {
        String tblName;
        String newFldName;

        tblName = "TRIP";
        if (tableExists(tblName)) {
            newFldName = "TRIP_NAME";
            addColumn(tblName, newFldName, "VARCHAR(100)");
        }


    }

    private static void markVersionUpdated() {

        OptionsStore options = OptionsStore.getInstance();
        Properties appSettings = options.getProgrammProperties();
        // The program UPDATE_KEY is persisted as 1.0.11 through updateProgrammProperties.
        appSettings.put("UPDATE_KEY", "1.0.11");//NOI18N
        options.updateProgrammProperties();
    }

    /**
     * Проверка, что версия thisVersion ниже версии cmpVersion
     */
    private boolean isOlderVersion(String thisVersion, String cmpVersion) {
        String[] thisParts = splitVersion(thisVersion);
        String[] cmpParts = splitVersion(cmpVersion);
        String thisCode = thisParts[0] + thisParts[1] + thisParts[2];
        String cmpCode = cmpParts[0] + cmpParts[1] + cmpParts[2];
        // сравниваем коды
        if (SUtil.isPositiveInteger(cmpCode) && SUtil.isPositiveInteger(thisCode)) {
            int iThisVers = Integer.parseInt(thisCode);
            int iCmpVers = Integer.parseInt(cmpCode);
            if (iThisVers < iCmpVers) {
                return true;
            }
            return false;
        }
        // нет нормальной версии программы - значит тоже старая
        return true;
    }

    /**
     * Needs at least three dot-separated parts. With fewer, StringTokenizer throws
     * NoSuchElementException, and any extra parts are ignored.
     */
    private static String[] splitVersion(final String fullV) {
        String[] res = new String[3];
        int idx = 0;
        StringTokenizer stk = new StringTokenizer(fullV);
        res[idx++] = stk.nextToken(".");//NOI18N
        res[idx++] = stk.nextToken(".");//NOI18N
        res[idx++] = stk.nextToken(".");//NOI18N
        // A one-digit last part gets a trailing zero, so "5" becomes "50", not "05".
        if (res[2].length() == 1) {
            res[2] = res[2] + "0";
        }
        return res;
    }

    /*
     * Проверка на существоание столбца в схеме.
     *
     * @param tableName имя таблицы.
     * @param fiedName имя столбца таблицы.
     * return true, если столбец существует. false, если столбец не найден.
     */
    private boolean columnExists(String tableName, String fiedName) {
        try {
            try (ResultSet res = connection.getMetaData().getColumns(null, "TMUSER", tableName, fiedName)) {

                if (!res.next()) {
                    return false;
                }

                return true;
            }
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseUpgrader.class.getName()).log(Level.SEVERE, null, ex);
        }

        return false;
    }

    private void addColumn(String tableName, String newFieldName, String fieldType) {
        if (!columnExists(tableName, newFieldName)) {
            // Produces, for example, "ALTER TABLE TMUSER.TRIP ADD TRIP_NAME VARCHAR(100)". It runs
            // only when the column is missing, so repeating it is harmless.
            String sql = MessageFormat.format("ALTER TABLE {0}.{1} ADD {2} {3}", "TMUSER", tableName, newFieldName, fieldType);//NOI18N
            executeSql(sql);
        }

    }
}
