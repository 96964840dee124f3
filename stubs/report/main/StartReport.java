/* Stand-in for the maker's utility library (not available): written from this program's callers. */
/* Stands in for the maker's licence/registration component: the copy always stays unregistered. */
package report.main;

import java.awt.Window;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import report.utilities.RepListener;

/**
 * Licence state of the program. Nothing can be registered here: the checks always answer
 * "not registered" and the settings are only kept as given.
 */
public class StartReport {

    private static String programmName;
    private static String userDirectory;
    private static String refRegistration;
    private static String key;
    private static String data;
    private static String keyStorePath;
    private static boolean showVolunteerSharewareDialog;

    public static void setProgrammName(String name) {
        programmName = name;
    }

    public static void setUserDirectory(String dir) {
        userDirectory = dir;
    }

    public static void setRefRegistration(String url) {
        refRegistration = url;
    }

    public static void setKey(String value) {
        key = value;
    }

    public static void setData(String value) {
        data = value;
    }

    public static void setKeyStorePath(String path) {
        keyStorePath = path;
    }

    public static void setShowVolunteerSharewareDialog(boolean show) {
        showVolunteerSharewareDialog = show;
    }

    /**
     * Start-up step: shows the shareware notice when asked for, then always calls
     * callback.action(null).
     */
    public void startVolunteer(JFrame parent, RepListener callback) {
        if (showVolunteerSharewareDialog) {
            JOptionPane.showMessageDialog(parent, "Эта копия программы не зарегистрирована (shareware).",
                    "Регистрация", JOptionPane.INFORMATION_MESSAGE);
        }
        callback.action(null);
    }

    /** Is the program registered? Never. */
    public static boolean isReportAccording() {
        return false;
    }

    /** Did the last registration attempt succeed? Never. */
    public static boolean isRightReg() {
        return false;
    }

    /** Registration is refused. */
    public static void startRegDialog(Window parent) {
        JOptionPane.showMessageDialog(parent, "Регистрация программы здесь невозможна.", "Регистрация",
                JOptionPane.WARNING_MESSAGE);
    }

    /** Licence information. */
    public static void startDialog(Window parent) {
        JOptionPane.showMessageDialog(parent, "Эта копия программы не зарегистрирована.", "Сведения о лицензии",
                JOptionPane.INFORMATION_MESSAGE);
    }

    /** The text for a key: no texts are known here, so the key itself. */
    public static String getString(String key) {
        return key;
    }

    /** No licence report exists here. */
    public static String getRawReport() {
        return "";
    }
}
