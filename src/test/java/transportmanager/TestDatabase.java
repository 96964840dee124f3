package transportmanager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;

import org.apache.derby.tools.ij;

import unnamed.DatabaseUpgrader;

/**
 * A working folder for the tests of one JVM, made as start.sh makes it: the program options where
 * OptionsStore reads them and a new database from mkb.sql. Then the start's database step runs as
 * in Main.
 */
public final class TestDatabase {

    private static File folder;

    public static synchronized File init() throws Exception {
        if (folder == null) {
            folder = Files.createTempDirectory("tm").toFile();
            Files.copy(Paths.get("src/main/dist/options.dat"), Paths.get(folder.getPath() + "\\options.dat"));
            System.setProperty("user.dir", folder.getPath());
            System.setProperty("derby.system.home", folder.getPath());
            try (Connection c = DriverManager.getConnection("jdbc:derby:Transport_DB;create=true;user=tmuser;password=CHANGE_ME");
                    InputStream sql = new FileInputStream("src/main/resources/sql/mkb.sql")) {
                ij.runScript(c, sql, "UTF-8", System.out, "UTF-8");
            }
            DatabaseUpgrader upgrader = new DatabaseUpgrader();
            if (upgrader.needsUpgrade()) {
                upgrader.upgradeDatabase();
            }
        }
        return folder;
    }
}
