package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Настройки соединения с базой данных.
 * Встроенная база Transport_DB в текущей папке, либо сервер Derby, если в свойствах программы
 * USE_SERVER=TRUE (адрес сервера: SERVER_IP и SERVER_DB_PATH, их пишет NetworkSettingsDialog).
 */
public class ConnectionSettings {

    private static final String USER = "tmuser";//NOI18N
    private static final String PASSWORD = "CHANGE_ME";//NOI18N
    // Ключ версии базы данных в таблице ANY_DATA
    private static final String DB_VERSION_KEY = "DB_VERSION";//NOI18N

    /**
     * Complete Hibernate configuration of the current mode (HibernateUtil replaces its whole
     * configuration with it in network mode).
     */
    public Properties properties;

    public ConnectionSettings() {
        properties = loadProperties();
    }

    /**
     * Работа с сервером базы данных (сетевая версия)?
     */
    public boolean isNetworkMode() {
        return Boolean.parseBoolean(OptionsStore.getInstance().getProgrammProperties().getProperty("USE_SERVER", "FALSE"));//NOI18N
    }

    public Properties getProperties() {
        return properties;
    }

    /**
     * Builds the properties from the program options. In network mode the URL is the one
     * NetworkSettingsDialog builds: jdbc:derby://SERVER_IP:1527/SERVER_DB_PATH, with the dialog's
     * defaults; otherwise the embedded database, as in hibernate.cfg.xml.
     */
    public Properties loadProperties() {
        Properties result = new Properties();
        if (isNetworkMode()) {
            Properties options = OptionsStore.getInstance().getProgrammProperties();
            String defaultDbPath = options.getProperty("DEFAULT_DB_PATH", "C:\\JavaApplications\\ServerDB\\Databases\\Transport_DB");//NOI18N
            String url = "jdbc:derby://" + options.getProperty("SERVER_IP", "0.0.0.0") + ":1527/"//NOI18N
                    + options.getProperty("SERVER_DB_PATH", defaultDbPath);//NOI18N
            result.setProperty("hibernate.connection.driver_class", "org.apache.derby.jdbc.ClientDriver");//NOI18N
            result.setProperty("hibernate.connection.url", url);//NOI18N
        } else {
            result.setProperty("hibernate.connection.driver_class", "org.apache.derby.jdbc.EmbeddedDriver");//NOI18N
            result.setProperty("hibernate.connection.url", "jdbc:derby:Transport_DB");//NOI18N
        }
        result.setProperty("hibernate.connection.username", USER);//NOI18N
        result.setProperty("hibernate.connection.password", PASSWORD);//NOI18N
        result.setProperty("hibernate.dialect", "org.hibernate.dialect.DerbyDialect");//NOI18N
        result.setProperty("hibernate.current_session_context_class", "thread");//NOI18N
        result.setProperty("hibernate.hbm2ddl.auto", "update");//NOI18N
        return result;
    }

    /**
     * Сохранение настроек соединения. The URL is not stored by itself: loadProperties builds it
     * from SERVER_IP and SERVER_DB_PATH, so writing the program options file keeps both consistent.
     */
    public void saveConfig() {
        OptionsStore.getInstance().updateProgrammProperties();
    }

    /**
     * Пробное соединение с базой данных по адресу url.
     *
     * @return true, если соединение установлено
     */
    public boolean testConnection(String url) {
        try {
            Class.forName(properties.getProperty("hibernate.connection.driver_class"));//NOI18N
            Connection connection = DriverManager.getConnection(url, USER, PASSWORD);
            connection.close();
            return true;
        } catch (SQLException ex) {
            Logger.getLogger(ConnectionSettings.class.getName()).log(Level.WARNING, "No connection to {0}: {1}", new Object[]{url, ex.getMessage()});//NOI18N
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(ConnectionSettings.class.getName()).log(Level.SEVERE, null, ex);
        }
        return false;
    }

    /**
     * Версия структуры базы данных (хранится в самой базе, в ANY_DATA под ключом DB_VERSION).
     * Read with plain JDBC, so it works before Hibernate has created any table.
     *
     * @return версия, или null, если неизвестна (например, таблицы ещё нет)
     */
    public static String getDbVersion() {
        Properties props = new ConnectionSettings().getProperties();
        try {
            Class.forName(props.getProperty("hibernate.connection.driver_class"));//NOI18N
            try (Connection connection = DriverManager.getConnection(props.getProperty("hibernate.connection.url"), USER, PASSWORD);//NOI18N
                    PreparedStatement statement = connection.prepareStatement(
                            "SELECT VALUE_TEXT FROM TMUSER.ANY_DATA WHERE KEY_VALUE = ?")) {//NOI18N
                statement.setString(1, DB_VERSION_KEY);
                ResultSet res = statement.executeQuery();
                return res.next() ? res.getString(1) : null;
            }
        } catch (SQLException ex) {
            Logger.getLogger(ConnectionSettings.class.getName()).log(Level.INFO, "DB version unknown: {0}", ex.getMessage());//NOI18N
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(ConnectionSettings.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    /**
     * Записать версию структуры базы данных. Written through Hibernate, so the row gets an id from
     * Hibernate's own generator.
     */
    public static void setDbVersion(String version) {
        DatabaseQueries.saveSetting(DB_VERSION_KEY, version);
    }
}
