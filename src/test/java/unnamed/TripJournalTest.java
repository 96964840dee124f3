/*
 * Drives the trip journal as a user would, against the test database. Data helpers save tasks,
 * users, cars and trips at once, and trip also closes the session so the returned trip is
 * detached. whenShown starts a background thread that waits for a matching window, then runs an
 * action on the event thread and disposes the window, so each expected dialog, message box or
 * preview is armed before the click that opens it. onEdt runs a block on the event thread, waits
 * and closes that thread's Hibernate session; field, click, call and callNoArgs reach private
 * members by reflection.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import ru.medsoftpro.util.table.PanelWithTable;
import ru.medsoftpro.util.table.TableRow;

import transportmanager.TestDatabase;
import transportmanager.entity.Car;
import transportmanager.entity.Destination;
import transportmanager.entity.Task;
import transportmanager.entity.Trip;
import transportmanager.entity.User;
import transportmanager.entity.forTable.TripForTable;
import transportmanager.utilities.CurrentUser;
import transportmanager.utilities.HibernateUtil;

/**
 * The trip journal by use: the panel's own handlers and dialogs are driven as a user would, with
 * the message boxes answered "ОК" and the pickers answered from here.
 */
public class TripJournalTest {

    @BeforeClass
    public static void setUp() throws Exception {
        TestDatabase.init();
    }

    // ---- data ------------------------------------------------------------------------------

    static Task task(int cargoType, int priority) {
        // Status 100 with date-relation type 100, no sending date, the current user as author and
        // the given priority.
        Task task = new Task();
        task.setNumber(DatabaseQueries.nextTaskNumber());
        task.setCargoType(cargoType);
        task.setStatus(100);
        task.setDateRelType(100);
        task.setDateCreate(new Date());
        task.setDestination("ЦРБ");
        task.setPriority(priority);
        task.setUser(CurrentUser.getInstance().getUser());
        DatabaseQueries.saveTask(task);
        return task;
    }

    /**
     * Every user is named Иван Петрович in group Водитель; with the surname Водителев this gives
     * the driver name the trip sheet test looks for.
     */
    static User user(String surname, Integer level) {
        User user = new User();
        user.setSurname(surname);
        user.setName("Иван");
        user.setPatronymic("Петрович");
        user.setUserGroup("Водитель");
        user.setLevel(level);
        DatabaseQueries.saveUser(user);
        return user;
    }

    /** A trip of car, driver and destination sent at sending, holding the tasks (status 300). */
    static Trip trip(Car car, Date sending, Task... tasks) {
        Trip trip = new Trip();
        trip.setNumber(DatabaseQueries.nextTripNumber());
        trip.setStatus(100);
        trip.setUser(CurrentUser.getInstance().getUser());
        trip.setDateCreate(new Date());
        trip.setDateSending(sending);
        trip.setWithoutTimeSending(false);
        trip.setCar(car);
        // Each call creates a new driver user rather than reusing one.
        trip.setDriver(user("Водителев", UserLevel.VIEW_ONLY));
        // Takes the first destination found for По городу, which the test database must contain.
        trip.setDestination((Destination) DatabaseQueries.searchDestinations("По городу").get(0));
        trip.setNotesBeforeSending("Взять носилки");
        // Each task gets previous status 100 and status 300 and is linked both ways, task to trip
        // and the trip's list to the task.
        for (Task task : tasks) {
            task.setPrevStatus(100);
            task.setStatus(300);
            task.setTrip(trip);
            trip.getListTask().add(task);
        }
        DatabaseQueries.saveTrip(trip);
        // The session is closed so the returned trip is detached and later loads read the stored
        // rows.
        HibernateUtil.closeSession();
        return trip;
    }

    static Car car(String number, String group) {
        Car car = new Car();
        car.setCarModel("ГАЗель");
        car.setCarNumber(number);
        car.setDateIssue(new Date());
        car.setGroupName(group);
        // Stored at once; the tests pass null as the group.
        DatabaseQueries.saveEntity(car);
        return car;
    }

    static Task reload(Task task) {
        HibernateUtil.closeSession();
        return DatabaseQueries.loadById(new Task(), task.getId());
    }

    // ---- driving the windows ---------------------------------------------------------------

    /** In the background, runs action on the EDT once a showing window passes test. */
    static void whenShown(final Predicate<Window> test, final Consumer<Window> action) {
        // Polls all windows up to 300 times with 100 ms sleeps, about 30 seconds, then stops
        // without reporting; only the first showing match is handled, so each expected window
        // needs its own watcher.
        Thread watcher = new Thread(() -> {
            for (int i = 0; i < 300; i++) {
                for (Window w : Window.getWindows()) {
                    if (w.isShowing() && test.test(w)) {
                        // The action runs on the event thread; dispose in finally closes the
                        // window even if the action throws, and such an exception is raised there,
                        // not on the test thread.
                        SwingUtilities.invokeLater(() -> {
                            try {
                                action.accept(w);
                            } finally {
                                w.dispose();
                            }
                        });
                        return;
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        // A daemon thread, so a watcher whose window never shows does not keep the JVM alive.
        watcher.setDaemon(true);
        watcher.start();
    }

    /** The next message box is answered with its first option ("ОК", "Да"). */
    static void answerFirstOption() {
        // Matches any showing window that contains a JOptionPane; the pane must carry an explicit
        // options array, since getOptions()[0] is taken directly.
        whenShown(w -> find(w, JOptionPane.class) != null, w -> {
            JOptionPane pane = find(w, JOptionPane.class);
            pane.setValue(pane.getOptions()[0]);
        });
    }

    /** The plain text of the next report preview, read when it is shown and closed. */
    static List<String> capturePreview() {
        // Filled later on the event thread; it stays empty until the preview has been shown and
        // handled.
        final List<String> html = new ArrayList<String>();
        whenShown(w -> w instanceof JDialog && "Просмотр отчёта".equals(((JDialog) w).getTitle()),
                w -> {
                    JEditorPane page = find(w, JEditorPane.class);
                    try {
                        // The document's text from offset 0 to its length, without markup, is what
                        // the print tests search.
                        html.add(page.getDocument().getText(0, page.getDocument().getLength()));
                    } catch (javax.swing.text.BadLocationException e) {
                        throw new IllegalStateException(e);
                    }
                });
        return html;
    }

    /**
     * Depth-first search starting with c itself; returns the first component of the type, or null
     * when none is found.
     */
    static <T> T find(Component c, Class<T> type) {
        if (type.isInstance(c)) {
            return type.cast(c);
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                T found = find(child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        try {
            // getDeclaredField looks only at the object's own class, not its superclasses; a
            // missing field becomes IllegalStateException.
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            // Unchecked: a wrong target type shows up as ClassCastException where the caller
            // assigns the result.
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs r on the EDT and waits, as the program runs its handlers (one session per thread). */
    static void onEdt(Runnable r) {
        try {
            // invokeAndWait must not be called from the event thread itself. Closing the session
            // in finally keeps objects of one block out of the next; an exception or failed
            // assertion inside r arrives wrapped and is rethrown as IllegalStateException.
            SwingUtilities.invokeAndWait(() -> {
                try {
                    r.run();
                } finally {
                    HibernateUtil.closeSession();
                }
            });
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * doClick runs the button's listeners at once on the calling thread.
     */
    static void click(Object owner, String button) {
        ((AbstractButton) field(owner, button)).doClick();
    }

    static void call(Object owner, String method) {
        try {
            // Finds a handler taking an ActionEvent and passes null as the event, so the handler
            // must not read it.
            Method m = owner.getClass().getDeclaredMethod(method, java.awt.event.ActionEvent.class);
            m.setAccessible(true);
            m.invoke(owner, (Object) null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static void callNoArgs(Object owner, String method) {
        try {
            Method m = owner.getClass().getDeclaredMethod(method);
            m.setAccessible(true);
            m.invoke(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Built on the EDT: the journal with the trip selected in the current list or the archive. */
    static TripListPanel journalWithSelected(Trip trip, boolean archive) {
        // The list carries the panel out of the lambda; onEdt waits, so it holds the panel when
        // get(0) runs.
        final List<TripListPanel> built = new ArrayList<TripListPanel>();
        onEdt(() -> built.add(journalWithSelectedOnEdt(trip, archive)));
        return built.get(0);
    }

    private static TripListPanel journalWithSelectedOnEdt(Trip trip, boolean archive) {
        // A fresh frame as owner and a callback that does nothing.
        TripListPanel panel = new TripListPanel(new JFrame(), arg -> { });
        if (archive) {
            // Clicking the archive radio switches the list before the trip is looked up in it.
            click(panel, "archiveRadio");
        }
        PanelWithTable table = field(panel, "tripTable");
        // The row is selected by a TripForTable built from a freshly loaded trip; a null selection
        // afterwards means the trip is not in the chosen list.
        table.setSelectedRow(new TripForTable(DatabaseQueries.loadById(new Trip(), trip.getId())));
        assertNotNull("trip listed", table.getSelectedTableRow());
        return panel;
    }

    // ---- jobs ------------------------------------------------------------------------------

    @Test
    public void currentListAndArchiveSplitByStatusAndDeletedTripsShowOnlyOnRequest() {
        Trip done = trip(car("Ж001ЖЖ", null), new Date(), task(500, 1));
        // Both trips are changed after trip() saved them, so they are saved again and the session
        // closed before the queries run.
        done.setStatus(200);
        done.setDateArrival(new Date());
        Trip deleted = trip(car("Ж002ЖЖ", null), new Date());
        deleted.setStatus(200);
        deleted.setDeleted(true);
        DatabaseQueries.saveTrip(done);
        DatabaseQueries.saveTrip(deleted);
        HibernateUtil.closeSession();

        // Status 200 selects the archive; the second argument adds flagged trips, and countTrips
        // must agree with the row count.
        assertTrue(tripIds(DatabaseQueries.buildTripQuery(200, false)).contains(done.getId()));
        assertFalse(tripIds(DatabaseQueries.buildTripQuery(200, false)).contains(deleted.getId()));
        assertTrue(tripIds(DatabaseQueries.buildTripQuery(200, true)).contains(deleted.getId()));
        assertEquals(tripIds(DatabaseQueries.buildTripQuery(200, true)).size(), DatabaseQueries.countTrips(200, true));
    }

    /**
     * Runs the query in its own transaction, commits and closes the session, so each call reads
     * committed data.
     */
    private static List<Integer> tripIds(String hql) {
        List<Integer> ids = new ArrayList<Integer>();
        org.hibernate.Session s = HibernateUtil.openSession();
        org.hibernate.Transaction t = s.beginTransaction();
        for (Object row : s.createQuery(hql).list()) {
            ids.add(((TableRow) row).getId());
        }
        t.commit();
        HibernateUtil.closeSession();
        return ids;
    }

    /** The current list shows every row of its query, open trips beside recently completed ones. */
    @Test
    public void currentTripsListOpenTripsBesideRecentlyCompletedOnes() {
        Trip open = trip(car("Ж008ЖЖ", null), new Date());
        Trip done = trip(car("Ж009ЖЖ", null), new Date());
        done.setStatus(200);
        done.setDateArrival(new Date());
        DatabaseQueries.saveTrip(done);
        HibernateUtil.closeSession();
        final List<Integer> listed = new ArrayList<Integer>();
        onEdt(() -> {
            // A new panel has its current list loaded once constructed; its ids are copied out
            // while still on the event thread.
            PanelWithTable table = field(new TripListPanel(new JFrame(), arg -> { }), "tripTable");
            for (TableRow row : table.getTable().getObjectTableModel().getList()) {
                listed.add(row.getId());
            }
        });
        assertTrue(listed.contains(open.getId()) && listed.contains(done.getId()));
        // The panel's rows must equal the ids of buildTripQuery(400, false) in the same order.
        assertEquals(tripIds(DatabaseQueries.buildTripQuery(400, false)), listed);
    }

    @Test
    public void removingARequestReleasesItAndKeepsTheOrderOfTheOthers() {
        // List order a, b, c; trip order (priority) c, a, b.
        Task a = task(500, 2);
        // Priorities a 2, b 3, c 1, d 0; d is not in the trip and comes in through the picker.
        Task b = task(500, 3);
        Task c = task(500, 1);
        final Task d = task(500, 0);
        Trip trip = trip(car("Ж003ЖЖ", null), new Date(), a, b, c);
        final TripEditDialog dialog = new TripEditDialog(null);
        whenShown(w -> w == dialog, w -> {
            // one more request is added first, as a user would (the picker has its own session)
            whenShown(p -> p instanceof TaskPickerDialog, p -> {
                ((TaskPickerDialog) p).selectedTasks.add(DatabaseQueries.loadById(new Task(), d.getId()));
                ((TaskPickerDialog) p).confirmed = true;
            });
            // The picker watcher is armed just above, before this click opens it.
            click(dialog, "addTaskButton");
            // d goes up above b, then b (now last) is removed
            PanelWithTable tasks = field(dialog, "tasksTable");
            // After the add the rows are c, a, b, d, so row 3 is d; after moving it up they are c,
            // a, d, b and row 3 is b.
            tasks.getTable().setRowSelectionInterval(3, 3);
            click(dialog, "moveUpButton");
            tasks.getTable().setRowSelectionInterval(3, 3);
            // Armed before the click, since removing asks for confirmation.
            answerFirstOption();
            click(dialog, "removeTaskButton");
            click(dialog, "okButton");
        });
        // show runs on the event thread; the watcher above drives the dialog while it is shown.
        onEdt(() -> dialog.show(DatabaseQueries.loadById(new Trip(), trip.getId())));

        assertTrue(dialog.saved);
        Task removed = reload(b);
        assertNull(removed.getTrip());
        assertEquals(Integer.valueOf(100), removed.getStatus());
        // Priorities are renumbered from 1 by position: c 1, a 2, d 3, while b is released to
        // status 100 with no trip.
        assertEquals(Integer.valueOf(1), reload(c).getPriority());
        assertEquals(Integer.valueOf(2), reload(a).getPriority());
        assertEquals(Integer.valueOf(3), reload(d).getPriority());
        assertEquals(3, DatabaseQueries.loadById(new Trip(), trip.getId()).getListTask().size());
        HibernateUtil.closeSession();
    }

    @Test
    public void closingANewTripDeletesTheDraftAndGivesItsRequestsTheirStatusBack() {
        final Task open = task(500, 1);
        final TripEditDialog dialog = new TripEditDialog(null);
        whenShown(w -> w == dialog, w -> {
            whenShown(p -> p instanceof TaskPickerDialog, p -> {
                ((TaskPickerDialog) p).selectedTasks.add(DatabaseQueries.loadById(new Task(), open.getId()));
                ((TaskPickerDialog) p).confirmed = true;
            });
            click(dialog, "addTaskButton");
            answerFirstOption();
            // A WINDOW_CLOSING event closes the dialog as the window's close button would; the
            // confirmation is answered by the watcher armed just before.
            dialog.dispatchEvent(new java.awt.event.WindowEvent(dialog, java.awt.event.WindowEvent.WINDOW_CLOSING));
        });
        onEdt(() -> dialog.show(null));

        // Closing a new trip is not a save, yet its draft had been stored with an id, which must
        // now load as null.
        assertFalse(dialog.saved);
        HibernateUtil.closeSession();
        assertNull(DatabaseQueries.loadById(new Trip(), dialog.trip.getId()));
        assertEquals(Integer.valueOf(100), reload(open).getStatus());
        assertNull(reload(open).getTrip());
        HibernateUtil.closeSession();
    }

    @Test
    public void printingANewTripAndThenClosingItKeepsThePrintedTrip() {
        printNewTrip(false);
    }

    /** Готово after printing still gives the requests the status of a trip not in progress. */
    @Test
    public void printingANewTripAndThenConfirmingItSavesTheRequestStatus() {
        printNewTrip(true);
    }

    private void printNewTrip(final boolean confirm) {
        final Task open = task(500, 1);
        final Car car = car("Ж010ЖЖ", null);
        final User driver = user("Водителев", UserLevel.VIEW_ONLY);
        final TripEditDialog dialog = new TripEditDialog(null);
        final List<String> asked = new ArrayList<String>();
        whenShown(w -> w == dialog, w -> {
            whenShown(p -> p instanceof TaskPickerDialog, p -> {
                ((TaskPickerDialog) p).selectedTasks.add(DatabaseQueries.loadById(new Task(), open.getId()));
                ((TaskPickerDialog) p).confirmed = true;
            });
            click(dialog, "addTaskButton");
            // car, driver and destination as their pickers set them, and a sending date
            dialog.trip.setCar(DatabaseQueries.loadById(new Car(), car.getId()));
            ((javax.swing.JTextField) field(dialog, "carField")).setText("ГАЗель, Ж010ЖЖ");
            dialog.trip.setDriver(DatabaseQueries.loadById(new User(), driver.getId()));
            ((javax.swing.JTextField) field(dialog, "driverField")).setText("Водителев Иван Петрович");
            dialog.trip.setDestination((Destination) DatabaseQueries.searchDestinations("По городу").get(0));
            ((javax.swing.JTextField) field(dialog, "destinationField")).setText("По городу");
            ((ru.medsoftpro.util.SDataTextField) field(dialog, "sendingDateField")).setValue("17.12.2026");
            // Armed before printing so the preview is handled and closed; its text is not checked
            // here.
            capturePreview();
            click(dialog, "printButton");
            if (confirm) {
                // Confirm path: OK after printing, after which the request's status is expected to
                // be 250.
                click(dialog, "okButton");
                return;
            }
            // a question on closing is answered "Да", as a user who has just printed would
            whenShown(q -> q.getOwner() == dialog && find(q, JOptionPane.class) != null, q -> {
                JOptionPane pane = find(q, JOptionPane.class);
                asked.add(String.valueOf(pane.getMessage()));
                pane.setValue(pane.getOptions()[0]);
            });
            // If a question appears on closing, the watcher above records its message and answers
            // with the first option.
            dialog.dispatchEvent(new java.awt.event.WindowEvent(dialog, java.awt.event.WindowEvent.WINDOW_CLOSING));
        });
        onEdt(() -> dialog.show(null));

        // [] means no question was shown; either way the printed trip is kept and holds the
        // request, with status 300 when closed and 250 when confirmed.
        assertEquals("[]", asked.toString());
        HibernateUtil.closeSession();
        assertNotNull(DatabaseQueries.loadById(new Trip(), dialog.trip.getId()));
        assertEquals(dialog.trip.getId(), reload(open).getTrip().getId());
        assertEquals(Integer.valueOf(confirm ? 250 : 300), reload(open).getStatus());
        HibernateUtil.closeSession();
    }

    /** A month period keeps to the calendar of the year chosen after it. */
    @Test
    public void februaryOfALeapYearEndsOnThe28thWhenTheYearChangesToAnOrdinaryOne() {
        onEdt(() -> {
            PeriodDialog dialog = new PeriodDialog(null);
            javax.swing.JComboBox years = field(dialog, "yearCombo");
            // Index 1 of monthCombo is February, as the expected dates show; February 2024 has 29
            // days.
            years.setSelectedItem("2024");
            ((javax.swing.JRadioButton) field(dialog, "monthRadio")).setSelected(true);
            ((javax.swing.JComboBox) field(dialog, "monthCombo")).setSelectedIndex(1);
            assertEquals("29.02.2024", dialog.getEndDate());
            // Switching to 2025 must recompute both ends, 01.02.2025 to 28.02.2025, and going back
            // to 2024 gives the 29th again.
            years.setSelectedItem("2025");
            assertEquals("01.02.2025", dialog.getBeginDate());
            assertEquals("28.02.2025", dialog.getEndDate());
            years.setSelectedItem("2024");
            assertEquals("29.02.2024", dialog.getEndDate());
            dialog.dispose();
        });
    }

    @Test
    public void editRightsFollowLevelStatusAndOwner() {
        Trip planned = trip(car("Ж004ЖЖ", null), new Date(), task(500, 1));
        CurrentUser current = CurrentUser.getInstance();
        // The administrator set before is kept and restored in finally, even if an assertion
        // fails.
        User admin = current.getUser();
        try {
            // a User-level employee only views, without the unlock button
            current.setUser(user("Юзеров", UserLevel.USER));
            // The panel is built while the User-level employee is current.
            final TripListPanel asUser = journalWithSelected(planned, false);
            final List<Object> seen = new ArrayList<Object>();
            whenShown(w -> w instanceof TripEditDialog, w -> {
                seen.add(((TripEditDialog) w).unlockButton.isVisible());
                seen.add(((AbstractButton) field(w, "okButton")).isEnabled());
            });
            // editSelectedTrip is a private no-argument method; the watcher records the unlock
            // button's visibility and the OK button's state.
            onEdt(() -> callNoArgs(asUser, "editSelectedTrip"));
            assertEquals("[false, false]", seen.toString());

            // the administrator on another user's trip gets it locked, with the unlock button
            current.setUser(admin);
            // The trip's owner becomes a new logist, so the administrator opens someone else's
            // trip.
            planned.setUser(user("Логистов", UserLevel.LOGIST));
            DatabaseQueries.saveTrip(planned);
            HibernateUtil.closeSession();
            final TripListPanel asAdmin = journalWithSelected(planned, false);
            seen.clear();
            whenShown(w -> w instanceof TripEditDialog, w -> seen.add(((TripEditDialog) w).unlockButton.isVisible()));
            onEdt(() -> callNoArgs(asAdmin, "editSelectedTrip"));
            assertEquals("[true]", seen.toString());
        } finally {
            current.setUser(admin);
            HibernateUtil.closeSession();
        }
    }

    @Test
    public void completingSetsStatusArrivalAndTheTickedRequestsDoneAlsoForAnAddedOne() {
        Task notDone = task(500, 1);
        // The added task starts at status 400 and must end at 200 once ticked.
        final Task added = task(400, 2);
        Trip trip = trip(car("Ж005ЖЖ", null), new Date(), notDone);
        TripListPanel panel = journalWithSelected(trip, false);
        whenShown(w -> w instanceof CompleteTripDialog, w -> {
            whenShown(p -> p instanceof TaskPickerDialog, p -> {
                ((TaskPickerDialog) p).selectedTasks.add(DatabaseQueries.loadById(new Task(), added.getId()));
                ((TaskPickerDialog) p).confirmed = true;
            });
            click(w, "addTaskButton");
            JTable table = ((PanelWithTable) field(w, "tasksPanel")).getTable();
            // Column 5 of row 1 is selected and a single click is sent at point 0, 0; the
            // assertions expect the added request, not the trip's own, to end done.
            table.changeSelection(1, 5, false, false);
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
            click(w, "okButton");
        });
        // Called with a null event while the watcher handles the completion dialog and its picker.
        onEdt(() -> call(panel, "completeButtonActionPerformed"));

        HibernateUtil.closeSession();
        Trip done = DatabaseQueries.loadById(new Trip(), trip.getId());
        assertEquals(Integer.valueOf(200), done.getStatus());
        assertNotNull(done.getDateArrival());
        assertEquals(Integer.valueOf(200), reload(added).getStatus());
        // The unticked request goes back to status 100, and the trip gets status 200 with an
        // arrival date.
        assertEquals(Integer.valueOf(100), reload(notDone).getStatus());

        // the completed trip is in the archive, and opens read-only with the unlock button
        final TripListPanel archive = journalWithSelected(trip, true);
        final List<Object> seen = new ArrayList<Object>();
        whenShown(w -> w instanceof CompleteTripDialog, w -> {
            seen.add(((CompleteTripDialog) w).unlockButton.isVisible());
            seen.add(((AbstractButton) field(w, "okButton")).isEnabled());
        });
        onEdt(() -> callNoArgs(archive, "editSelectedTrip"));
        assertEquals("[true, false]", seen.toString());
        HibernateUtil.closeSession();
    }

    @Test
    public void tripSheetShowsNumberDateDriverCarNotesAndOneLinePerRequest() {
        Trip trip = trip(car("Ж006ЖЖ", null), new Date(), task(500, 1), task(400, 2));
        TripListPanel panel = journalWithSelected(trip, false);
        // Armed before printing; the list holds the preview's text once the print handler has
        // shown it.
        List<String> preview = capturePreview();
        onEdt(() -> call(panel, "printButtonActionPerformed"));

        String html = preview.get(0);
        // The sheet must carry the number after NUMBER:, the driver's full name, the car as model
        // and number, the trip notes and both request headings.
        assertTrue(html.contains("NUMBER: " + trip.getNumber()));
        assertTrue(html.contains("Водителев Иван Петрович"));
        assertTrue(html.contains("ГАЗель, Ж006ЖЖ"));
        assertTrue(html.contains("Взять носилки"));
        assertTrue(html.contains("Отправка груза") && html.contains("Отправка сотрудников"));
        HibernateUtil.closeSession();
    }

    @Test
    public void deletingReleasesTheRequestsAndRestoringClearsTheFlag() {
        Task task = task(500, 1);
        Trip trip = trip(car("Ж007ЖЖ", null), new Date(), task);
        TripListPanel panel = journalWithSelected(trip, false);
        // Confirms the question the delete handler asks.
        answerFirstOption();
        onEdt(() -> {
            // With deleted trips shown, the row selected after the click stays listed once it is
            // flagged.
            click(panel, "showDeletedCheckBox");
            ((PanelWithTable) field(panel, "tripTable")).setSelectedRow(new TripForTable(trip));
            call(panel, "deleteButtonActionPerformed");
        });

        // Deleting releases the request to status 100 and unlinks it, while the trip itself is
        // only flagged.
        Task released = reload(task);
        assertEquals(Integer.valueOf(100), released.getStatus());
        assertNull(released.getTrip());
        assertEquals(Boolean.TRUE, DatabaseQueries.loadById(new Trip(), trip.getId()).getDeleted());
        // the buttons follow the replaced row at once
        assertEquals("[false, false, true]", buttonsEnabled(panel, "editButton", "deleteButton", "restoreButton"));

        // A second confirmation is armed for restoring, after which edit and delete are enabled
        // and restore is not.
        answerFirstOption();
        onEdt(() -> call(panel, "restoreButtonActionPerformed"));
        HibernateUtil.closeSession();
        assertEquals(Boolean.FALSE, DatabaseQueries.loadById(new Trip(), trip.getId()).getDeleted());
        assertEquals("[true, true, false]", buttonsEnabled(panel, "editButton", "deleteButton", "restoreButton"));
        HibernateUtil.closeSession();
    }

    /**
     * Returns isEnabled of each named button in the given order as a list string such as [true,
     * true, false].
     */
    static String buttonsEnabled(Object owner, String... buttons) {
        List<Boolean> enabled = new ArrayList<Boolean>();
        for (String button : buttons) {
            enabled.add(((AbstractButton) field(owner, button)).isEnabled());
        }
        return enabled.toString();
    }
}
