package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

import transportmanager.TestDatabase;
import ru.medsoftpro.util.table.PanelWithTable;

import transportmanager.entity.Trip;
import transportmanager.entity.User;
import transportmanager.utilities.CurrentUser;
import transportmanager.utilities.HibernateUtil;

/** Employees as the employees tab stores them, and who of them may log in. */
public class EmployeeTest {

    @BeforeClass
    public static void setUp() throws Exception {
        TestDatabase.init();
    }

    /** An employee stored as UserListPanel stores a new one. */
    static User newEmployee(String surname, boolean included) {
        User user = new User();
        user.setSurname(surname);
        user.setName("Иван");
        user.setPatronymic("Иванович");
        user.setPost("Врач");
        user.setIncludedInProgramm(included);
        user.setDeleted(false);
        user.setPassword("1");
        user.setLevel(UserLevel.levelAt(1));
        DatabaseQueries.saveUser(user);
        return user;
    }

    /** The login list holds employees with an account, but not deleted ones. */
    @Test
    public void loginListHoldsIncludedEmployeesOnly() {
        User with = newEmployee("Счетов", true);
        User without = newEmployee("Безучетов", false);
        User deleted = newEmployee("Уволенов", true);
        deleted.setDeleted(true);
        DatabaseQueries.saveUser(deleted);
        HibernateUtil.closeSession();
        UserComboBoxModel model = new UserComboBoxModel();
        java.util.List<Object> users = new java.util.ArrayList<Object>();
        for (int i = 0; i < model.getSize(); i++) {
            users.add(model.getElementAt(i));
        }
        assertTrue(users.contains(with));
        assertTrue(!users.contains(without));
        assertTrue(!users.contains(deleted));
        HibernateUtil.closeSession();
    }

    /** A user not yet saved is unequal to a saved one. */
    @Test
    public void anUnsavedUserIsNotEqualToASavedOne() {
        assertFalse(new User().equals(newEmployee("Новиков", true)));
    }

    /** Unless typed in, the employee dialog gives no password. */
    @Test
    public void aFreshEmployeeDialogGivesNoPassword() {
        EmployeeEditDialog dialog = new EmployeeEditDialog(null, o -> { });
        assertNull(dialog.getPassword());
        dialog.dispose();
        HibernateUtil.closeSession();
    }

    /** The superadmin's level 50, which the level list lacks, stays when he is edited after another user. */
    @Test
    public void editingTheSuperadminAfterAnotherUserKeepsHisLevel() {
        User other = newEmployee("Другов", true);
        User chief = newEmployee("Главнов", false);
        chief.setLevel(50);
        DatabaseQueries.saveUser(chief);
        HibernateUtil.closeSession();
        UserListPanel[] panel = new UserListPanel[1];
        TripJournalTest.onEdt(() -> panel[0] = new UserListPanel(null));
        editPost(panel[0], other, "Водитель");
        editPost(panel[0], chief, "Главврач");
        assertEquals(Integer.valueOf(50), DatabaseQueries.findUserById(chief.getId()).getLevel());
        HibernateUtil.closeSession();
    }

    private static void editPost(UserListPanel panel, User user, String post) {
        TripJournalTest.whenShown(w -> w instanceof EmployeeEditDialog, w -> {
            ((EmployeeEditDialog) w).postField.setText(post);
            TripJournalTest.click(w, "okButton");
        });
        TripJournalTest.onEdt(() -> {
            ((PanelWithTable) TripJournalTest.field(panel, "usersTable")).setSelectedRow(user);
            TripJournalTest.click(panel, "editButton");
        });
    }

    /** A user's trip list holds the trips he created, not his requests. */
    @Test
    public void tripListHoldsTheUsersTrips() {
        TripJournalTest.trip(TripJournalTest.car("Т017ТТ", null), new Date(), TripJournalTest.task(500, 1));
        User author = DatabaseQueries.findUserById(CurrentUser.getInstance().getUser().getId());
        assertFalse(author.getListTrip().isEmpty());
        for (Object trip : author.getListTrip()) {
            assertTrue(trip instanceof Trip);
        }
        HibernateUtil.closeSession();
    }
}
