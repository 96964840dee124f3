package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import transportmanager.TestDatabase;
import transportmanager.entity.User;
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
}
