/*
 * Checks against the test database that institution settings are read anew on each load and that a
 * list tab's buttons store their changes. The settings loader's background step is called directly
 * on the test thread, while a second thread saves a change and closes its own session, so the
 * second load must return the stored value. The list-tab test presses the panel's buttons through
 * ComponentsManager with a scripted editor and closes the session before each query, so wardNames
 * reads what was stored.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;

import org.junit.BeforeClass;
import org.junit.Test;

import ru.medsoftpro.util.ComponentsManager;
import ru.medsoftpro.util.table.TableRow;

import transportmanager.TestDatabase;
import transportmanager.entity.Ward;
import transportmanager.utilities.HibernateUtil;

/** Reference data: the institution settings of EditDialog and the rows of a list tab. */
public class RefDataTest {

    @BeforeClass
    public static void setUp() throws Exception {
        TestDatabase.init();
    }

    /** The loader shows the settings as stored, also after another thread has changed them. */
    @Test
    public void settingsLoaderShowsTheStoredSettingsEachTime() throws Exception {
        DatabaseQueries.saveSetting("CORPORATE_NAME", "ЦРБ");
        EditDialog dialog = new EditDialog(null, 0);
        // doInBackground is called directly, not through execute, so it finishes on this thread
        // before the assertion reads the field.
        dialog.new SettingsLoader().doInBackground();
        assertEquals("ЦРБ", dialog.corporateNameField.getText());
        Thread other = new Thread(() -> {
            DatabaseQueries.saveSetting("CORPORATE_NAME", "ЦРБ №2");
            HibernateUtil.closeSession();
        });
        other.start();
        // join makes sure the other thread's save has finished before the settings are loaded
        // again.
        other.join();
        dialog.new SettingsLoader().doInBackground();
        assertEquals("ЦРБ №2", dialog.corporateNameField.getText());
        dialog.dispose();
    }

    /** Add and edit in a list tab store the row, and soft-deleted rows are not listed. */
    @Test
    public void listTabStoresAddedAndEditedRowsAndHidesDeletedOnes() {
        List<String> names = new ArrayList<String>();
        names.add("Хирургия");
        names.add("Хирургия 2");
        // Each edit call takes the next name from the list: NEW passes null and gets a new Ward
        // named Хирургия, and EDIT renames the ward it receives to Хирургия 2; a third call would
        // find the list empty and throw.
        EntityEditor editor = new EntityEditor() {
            private Object entity;

            public void edit(Object e) {
                entity = e == null ? new Ward() : e;
                ((Ward) entity).setWardName(names.remove(0));
            }

            public boolean isConfirmed() {
                return true;
            }

            public Object getEntity() {
                return entity;
            }
        };
        EntityListPanel<Ward> panel = new EntityListPanel<Ward>(null, editor, new String[] {"Название"},
                new Integer[] {100}, DatabaseQueries.listEntities("Ward"), new Ward());
        ComponentsManager buttons = new ComponentsManager(panel);
        ((JButton) buttons.getComponent("BTN_NEW")).doClick();
        ((JButton) buttons.getComponent("BTN_EDIT")).doClick();
        HibernateUtil.closeSession();
        assertTrue(wardNames().contains("Хирургия 2"));
        // Armed before the click, so the watcher is ready to confirm the question the delete
        // button shows.
        TripJournalTest.answerFirstOption();
        ((JButton) buttons.getComponent("BTN_DELETE")).doClick();
        HibernateUtil.closeSession();
        assertTrue(!wardNames().contains("Хирургия 2"));
        HibernateUtil.closeSession();
    }

    private static List<Object> wardNames() {
        List<Object> result = new ArrayList<Object>();
        for (TableRow row : DatabaseQueries.listEntities("Ward")) {
            result.add(row.getColumnValue(0));
        }
        return result;
    }
}
