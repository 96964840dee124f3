/*
 * Tests the task journal through the program's own queries, dialogs and panel against the test
 * database. The helpers user and task save at once, and reload closes the thread's session before
 * loading, so values come from the database rather than from what the session already holds.
 * Private members of RequestPanel are reached by reflection, and work that needs the event thread
 * goes through TripJournalTest's helpers. The current user is set to a program administrator once
 * for the class, and a test that switches it sets the administrator back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import ru.medsoftpro.util.ComponentsManager;

import transportmanager.TestDatabase;
import ru.medsoftpro.util.table.PanelWithTable;

import transportmanager.entity.CargoPatient;
import transportmanager.entity.CargoTeam;
import transportmanager.entity.Escort;
import transportmanager.entity.MemberTeam;
import transportmanager.entity.Task;
import transportmanager.entity.User;
import transportmanager.utilities.CurrentUser;
import transportmanager.utilities.HibernateUtil;

/** The task journal's jobs through the program's own queries, dialogs and panel. */
public class TaskJournalTest {

    /**
     * One day in milliseconds, 86,400,000; as a long, 30 * DAY gives 2,592,000,000 instead of
     * overflowing int.
     */
    private static final long DAY = 24L * 3600 * 1000;
    private static User author;

    @BeforeClass
    public static void setUp() throws Exception {
        TestDatabase.init();
        author = user("Петров", "Врач", UserLevel.PROGRAM_ADMIN);
        CurrentUser.getInstance().setUser(author);
    }

    static User user(String surname, String group, Integer level) {
        User u = new User();
        u.setSurname(surname);
        u.setName("Иван");
        u.setUserGroup(group);
        u.setLevel(level);
        DatabaseQueries.saveUser(u);
        return u;
    }

    static Task task(int status, Date dateSending, User user) {
        Task t = new Task();
        t.setNumber(DatabaseQueries.nextTaskNumber());
        t.setUser(user);
        t.setCargoType(500);
        t.setDateRelType(200);
        t.setStatus(status);
        t.setDateCreate(new Date());
        t.setDateSending(dateSending);
        t.setDestination("ЦРБ");
        DatabaseQueries.saveTask(t);
        return t;
    }

    /**
     * Runs the HQL in the calling thread's session; the caller closes the session afterwards.
     */
    static List<?> rows(String hql) {
        return HibernateUtil.openSession().createQuery(hql).list();
    }

    /**
     * Closing first makes loadById read the row from the database rather than return the instance
     * the session already holds.
     */
    static Task reload(Task t) {
        HibernateUtil.closeSession();
        return DatabaseQueries.loadById(new Task(), t.getId());
    }

    @Test
    public void statusesAreRecalculatedAndTheFiltersListCurrentExecutedAndDeleted() throws Exception {
        // Status 100 with a sending date three days past is expected to become 400, and status 400
        // three days ahead to become 100; the task at 200 must stay in the executed filter.
        Task overdue = task(100, new Date(System.currentTimeMillis() - 3 * DAY), author);
        Task future = task(400, new Date(System.currentTimeMillis() + 3 * DAY), author);
        Task done = task(200, new Date(), author);
        // updateTaskStatuses is private and static, hence getDeclaredMethod, setAccessible and
        // invoke with a null receiver.
        Method update = RequestPanel.class.getDeclaredMethod("updateTaskStatuses");
        update.setAccessible(true);
        update.invoke(null);
        assertEquals(Integer.valueOf(400), reload(overdue).getStatus());
        assertEquals(Integer.valueOf(100), reload(future).getStatus());

        List<?> current = rows(DatabaseQueries.buildTaskQuery(500, false));
        List<?> executed = rows(DatabaseQueries.buildTaskQuery(200, false));
        // Each count must match the number of rows its list query returns for the same filter and
        // deleted flag.
        assertEquals(DatabaseQueries.countTasks(500, false), current.size());
        assertEquals(DatabaseQueries.countTasks(200, false), executed.size());
        assertTrue(ids(executed).contains(done.getId()) && !ids(current).contains(done.getId()));
        HibernateUtil.closeSession();
    }

    /**
     * Collects the ids of rows that must be TableRow instances, as the task list queries return
     * them.
     */
    static List<Integer> ids(List<?> rows) {
        List<Integer> ids = new java.util.ArrayList<Integer>();
        for (Object r : rows) {
            ids.add(((ru.medsoftpro.util.table.TableRow) r).getId());
        }
        return ids;
    }

    @Test
    public void requiredFieldsAreRefusedAndNoSendingDateIsNeededForImmediate() throws Exception {
        CargoRequestDialog dialog = new CargoRequestDialog(null);
        ComponentsManager comps = new ComponentsManager(dialog);
        // As openTask(null) leaves the form.
        comps.getComboBox("CARGO_TYPE").setSelectedIndex(-1);
        comps.getComboBox("TRANSPORT_TYPE").setSelectedIndex(-1);
        // Index 1 asks for a sending date, so its absence is reported; index 0 is expected to need
        // none.
        comps.getComboBox("DATE_REL_TYPE").setSelectedIndex(1);
        // The expected message lists the missing fields in this order, joined by commas; a
        // validator built anew after index 0 is chosen must not mention the sending date.
        CargoRequestDialog.TaskValidator empty = dialog.new TaskValidator(comps);
        assertEquals("не выбран тип груза, не введено описание груза, не выбран тип транспорта, "
                + "не выбран пункт назначения, не выбрана дата отправки", empty.getWrongBasicString());
        comps.getComboBox("DATE_REL_TYPE").setSelectedIndex(0);
        assertFalse(dialog.new TaskValidator(comps).getWrongBasicString().contains("дата отправки"));
        dialog.dispose();
    }

    @Test
    public void everyVehicleTypeReopensAsItself() {
        // Five vehicle types, indices 0 to 4: the code at each index must map back to that same
        // index.
        for (int i = 0; i < 5; i++) {
            assertEquals(i, VehicleType.indexOf(VehicleType.codeAt(i)));
        }
    }

    @Test
    public void aPatientRequestIsSavedWithItsDoctorAndEscortsAsTheDialogsSaveIt() {
        User doctor = user("Сидоров", "Врач", 50);
        Task t = task(100, new Date(), author);
        t.setCargoType(100);
        CargoPatient cp = new CargoPatient();
        cp.setSurname("Смирнов");
        cp.setCodeDiagnosis("J18.9");
        cp.setDateBirth(new Date(0));
        cp.setDoctor(doctor);
        cp.setTask(t);
        Escort e = new Escort();
        e.setDoctor(doctor);
        e.setPatient(cp);
        // The escort is linked on both sides, by its patient and by the patient's list.
        cp.getListEscort().add(e);
        t.setCargoPatient(cp);
        // The cargo patient is saved before the task holding it.
        DatabaseQueries.saveCargoPatient(cp);
        DatabaseQueries.saveTask(t);
        Task loaded = reload(t);
        assertEquals("Сидоров", loaded.getCargoPatient().getDoctor().getSurname());
        assertEquals(1, loaded.getCargoPatient().getListEscort().size());
        assertEquals("Пневмония неуточненная", DatabaseQueries.getDiagnosisByCode("J18.9"));
        HibernateUtil.closeSession();
    }

    @Test
    public void earlierRequestsAreListedByAuthorAndPeriod() {
        User other = user("Иванов", "", UserLevel.OPERATOR);
        task(100, new Date(), other);
        task(100, new Date(), other);
        task(100, new Date(), author);
        Date today = new Date();
        // Two tasks of the other user today and one of the author: a one-day period counts only
        // the two, and a day 30 days back counts none.
        assertEquals(2, DatabaseQueries.countUserTasks(other, today, today));
        assertEquals(2, rows(DatabaseQueries.buildPastTaskQuery(other, today, today)).size());
        Date past = new Date(System.currentTimeMillis() - 30 * DAY);
        assertEquals(0, DatabaseQueries.countUserTasks(other, past, past));
        HibernateUtil.closeSession();
    }

    @Test
    public void aRequestWithItsTeamIsSavedAfterItsSessionWasClosed() {
        Task t = task(100, new Date(), author);
        CargoTeam team = new CargoTeam();
        team.setTarget("Семинар");
        team.setTask(t);
        MemberTeam m = new MemberTeam();
        m.setDoctor(author);
        m.setCargoTeam(team);
        team.getListMembers().add(m);
        t.setCargoTeam(team);
        DatabaseQueries.saveTask(t);
        Task loaded = reload(t);
        // size() loads the member list while the session is still open; after closeSession the
        // task is detached and saveTask must store it anyway.
        loaded.getCargoTeam().getListMembers().size();
        HibernateUtil.closeSession();
        loaded.setNotes("после закрытия сессии");
        DatabaseQueries.saveTask(loaded);
        assertEquals("после закрытия сессии", reload(t).getNotes());
        HibernateUtil.closeSession();
    }

    @Test
    public void aDeletedRequestLeavesTheListsUntilRestored() {
        // Sending one day ahead; before is the current count, which must drop by one while the
        // task is flagged and return once the flag is cleared.
        Task t = task(100, new Date(System.currentTimeMillis() + DAY), author);
        int before = DatabaseQueries.countTasks(500, false);
        t.setDeleted(true);
        DatabaseQueries.saveTask(t);
        assertEquals(before - 1, DatabaseQueries.countTasks(500, false));
        assertFalse(ids(rows(DatabaseQueries.buildTaskQuery(500, false))).contains(t.getId()));
        // With the second argument true the query also lists flagged tasks.
        assertTrue(ids(rows(DatabaseQueries.buildTaskQuery(500, true))).contains(t.getId()));
        t.setDeleted(false);
        DatabaseQueries.saveTask(t);
        assertEquals(before, DatabaseQueries.countTasks(500, false));
        HibernateUtil.closeSession();
    }

    @Test
    public void theRestoreButtonFollowsTheUsersLevel() throws Exception {
        RequestPanel panel = new RequestPanel(null, null);
        Method update = RequestPanel.class.getDeclaredMethod("updateButtons");
        update.setAccessible(true);
        Field restore = RequestPanel.class.getDeclaredField("restoreButton");
        restore.setAccessible(true);
        // An operator gets the button hidden, and the program administrator, set back right after,
        // gets it shown.
        CurrentUser.getInstance().setUser(user("Оператор", "", UserLevel.OPERATOR));
        update.invoke(panel);
        assertFalse(((JButton) restore.get(panel)).isVisible());
        CurrentUser.getInstance().setUser(author);
        update.invoke(panel);
        assertTrue(((JButton) restore.get(panel)).isVisible());
        HibernateUtil.closeSession();
    }

    @Test
    public void theSearchButtonSearchesTheTextAfterACodeWasTyped() {
        TripJournalTest.onEdt(() -> {
            DiagnosisSearchDialog d = new DiagnosisSearchDialog(null);
            ((JTextField) TripJournalTest.field(d, "codeField")).setText("J18");
            ((JTextField) TripJournalTest.field(d, "searchField")).setText("пневмония");
            TripJournalTest.click(d, "searchButton");
            PanelWithTable table = TripJournalTest.field(d, "diseaseTable");
            // The table must hold as many rows as a search by the text alone returns, so the typed
            // code does not narrow the search.
            assertEquals(DatabaseQueries.searchDiseases("пневмония").size(), table.getTable().getRowCount());
            d.dispose();
        });
    }

    @Test
    public void aCargoSaveThatFailsIsRolledBack() {
        Task t = task(100, new Date(), author);
        HibernateUtil.closeSession();
        // 101 NUL chars replaced by Г give a 101-character name; the test expects saving it to
        // fail.
        final String longName = new String(new char[101]).replace('\0', 'Г');
        // Armed before the dialog opens: fills the form once it shows and presses OK.
        TripJournalTest.whenShown(w -> w instanceof CargoTaskDialog, w -> {
            ((JTextField) TripJournalTest.field(w, "nameField")).setText(longName);
            ((JTextField) TripJournalTest.field(w, "targetField")).setText("Ремонт");
            ((JTextField) TripJournalTest.field(w, "cargoPlaceField")).setText("Склад");
            TripJournalTest.click(w, "okButton");
        });
        final boolean[] active = new boolean[1];
        TripJournalTest.onEdt(() -> {
            new CargoTaskDialog(null).open(t, 100);
            // Read on the event thread right after open returns, in that thread's session and
            // before onEdt closes it; no transaction may be left active.
            active[0] = HibernateUtil.openSession().getTransaction().isActive();
        });
        assertFalse(active[0]);
    }
}
