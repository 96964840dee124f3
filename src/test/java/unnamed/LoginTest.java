/*
 * Checks the login state kept by the CurrentUser singleton and the dialogs built on it.
 * saveCurrent stores the login mode and the user, and clearing the private static instance makes
 * the next getInstance read them back. changePass is checked while the session already holds a
 * copy of the user. The last two tests drive UserLoginDialog and the login settings of MainWindow.
 * Tests that change the current user put the admin back and save it, because later tests read the
 * same stored settings.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Field;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import transportmanager.TestDatabase;
import transportmanager.entity.User;
import transportmanager.utilities.CurrentUser;
import transportmanager.utilities.HibernateUtil;

/** Login settings, password change and the login dialog's choice of user. */
public class LoginTest {

    @BeforeClass
    public static void setUp() throws Exception {
        TestDatabase.init();
    }

    /** The behaviour and user chosen in the login settings are what the next start reads. */
    @Test
    public void loginStatusAndUserAreReadBackAtTheNextStart() throws Exception {
        User user = EmployeeTest.newEmployee("Логинов", true);
        CurrentUser cu = CurrentUser.getInstance();
        cu.setUser(user);
        cu.setLoginStatus(CurrentUser.LOGIN_AUTO);
        CurrentUser.saveCurrent();
        // Clears the private static instance by reflection, so the getInstance below builds a
        // fresh object from the stored settings.
        Field instance = CurrentUser.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        HibernateUtil.closeSession();
        CurrentUser next = CurrentUser.getInstance();
        assertEquals(CurrentUser.LOGIN_AUTO, next.getLoginStatus());
        assertEquals(user.getId(), next.getUser().getId());
        // Puts the admin back with no-password login and saves it, so later tests do not start as
        // Логинов with auto login.
        next.setUser(next.getAdmin());
        next.setLoginStatus(CurrentUser.LOGIN_WITHOUT_PASS);
        CurrentUser.saveCurrent();
    }

    /**
     * A password change is stored although the session already holds another copy of the user, as
     * after the employees tab, and the login checks the new password.
     */
    @Test
    public void changedPasswordIsStoredForTheNextLogin() {
        User kept = EmployeeTest.newEmployee("Паролев", true);
        HibernateUtil.closeSession();
        DatabaseQueries.findUserById(kept.getId());
        CurrentUser.getInstance().changePass(kept, "новый");
        HibernateUtil.closeSession();
        // Read after the session is closed, so the password comes from the database, not from the
        // copy loaded before changePass.
        assertEquals("новый", DatabaseQueries.findUserById(kept.getId()).getPassword());
        HibernateUtil.closeSession();
    }

    /** With a surname sorted before "admin", the dialog still preselects the user it is given. */
    @Test
    public void loginDialogPreselectsTheGivenUserAlsoForAdmin() {
        EmployeeTest.newEmployee("Abbott", true);
        User admin = CurrentUser.getInstance().getAdmin();
        UserLoginDialog dialog = new UserLoginDialog(null, admin);
        // The preselected combo item is compared with the admin through User.equals.
        assertEquals(admin, find(dialog.getContentPane(), JComboBox.class).getSelectedItem());
        dialog.dispose();
        HibernateUtil.closeSession();
    }

    /** "Сменить пользователя..." in the login settings: the shown journal follows the new user. */
    @Test
    public void aUserChangedInTheLoginSettingsIsShownWithHisRightsInTheJournal() {
        final User operator = EmployeeTest.newEmployee("Сменов", true);
        CurrentUser current = CurrentUser.getInstance();
        User admin = current.getAdmin();
        // The admin without a password is the user the main window starts with; the test then
        // switches to the operator.
        current.setUser(admin);
        current.setLoginStatus(CurrentUser.LOGIN_WITHOUT_PASS);
        try {
            final MainWindow[] main = new MainWindow[1];
            // The main window is built and the trip table shown on the event thread, before any
            // dialog handlers are registered.
            TripJournalTest.onEdt(() -> {
                main[0] = new MainWindow();
                main[0].showTable(transportmanager.Status.TABLE_TRIP);
            });
            // Handlers are registered before the clicks that open the dialogs. The login dialog's
            // handler is registered inside the settings dialog's handler, before changeUserButton
            // opens it.
            TripJournalTest.whenShown(w -> w instanceof LoginSettingsDialog, w -> {
                TripJournalTest.whenShown(l -> l instanceof UserLoginDialog, l -> {
                    find(((UserLoginDialog) l).getContentPane(), JComboBox.class).setSelectedItem(operator);
                    find(((UserLoginDialog) l).getContentPane(), JPasswordField.class).setText("1");
                    TripJournalTest.click(l, "okButton");
                });
                TripJournalTest.click(w, "changeUserButton");
            });
            TripJournalTest.onEdt(() -> TripJournalTest.click(main[0].mainFrame, "loginItem"));

            TripListPanel journal = TripJournalTest.field(main[0], "tripPanel");
            // The journal must show the new operator, and its show-deleted box must be hidden, the
            // state the test checks for the operator's rights.
            assertEquals(operator.toString(), ((JTextField) TripJournalTest.field(journal, "userField")).getText());
            assertFalse(((JCheckBox) TripJournalTest.field(journal, "showDeletedCheckBox")).isVisible());
            main[0].mainFrame.dispose();
        } finally {
            // Runs even when an assertion fails, so the stored current user is always the admin
            // again.
            current.setUser(admin);
            CurrentUser.saveCurrent();
            HibernateUtil.closeSession();
        }
    }

    /**
     * Searches depth-first in component order and returns the first component of the type, or null
     * if there is none.
     */
    private static <T> T find(Container container, Class<T> type) {
        for (Component c : container.getComponents()) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
            if (c instanceof Container && find((Container) c, type) != null) {
                return find((Container) c, type);
            }
        }
        return null;
    }
}
