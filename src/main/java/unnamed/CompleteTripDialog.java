/*
 * Shows one Trip in a modal Swing dialog where the user ticks which of its tasks were completed
 * and, once unlocked, edits the car, driver, destination, sending date, notes and task list.
 * showTrip loads the trip into named form fields through componentsManager, fills the task table,
 * locks the controls and then blocks until the dialog is disposed. The edit handlers set the
 * shared modified flag. The editable flag controls the table renderer, the completion toggle and
 * the button states. The OK handler writes each task's status and then saveTrip writes the trip
 * through DatabaseQueries. If rollbackOnClose is set, closing the window instead returns the tasks
 * to their earlier statuses and deletes the trip.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import ru.medsoftpro.util.ComponentsManager;
import ru.medsoftpro.util.InterformListener;
import ru.medsoftpro.util.SDataTextField;
import ru.medsoftpro.util.SOptionPane;
import ru.medsoftpro.util.STimeTextField;
import ru.medsoftpro.util.SUtil;
import ru.medsoftpro.util.Verifyer;
import ru.medsoftpro.util.table.PanelWithTable;
import ru.medsoftpro.util.table.TableRow;

import transportmanager.entity.Car;
import transportmanager.entity.Destination;
import transportmanager.entity.Task;
import transportmanager.entity.Trip;
import transportmanager.entity.User;
import transportmanager.entity.forTable.TaskForTableComplete;
import transportmanager.utilities.CurrentUser;
import transportmanager.utilities.HibernateUtil;

/**
 * Modal dialog for completing one Trip (marking which of its tasks were done), and for viewing
 * and editing it with the tasks assigned to it. It always opens locked through showTrip, and
 * editing is turned on only by unlockButton. `modified` tracks unsaved edits for the close prompt
 * and for saveTrip.
 */
public final class CompleteTripDialog extends JDialog {
    /**
     * The trip on display, set by showTrip. The handlers change this object in place, and saveTrip
     * writes it back.
     */
    Trip trip;
    /**
     * Set to true only by the OK handler, after it has saved the tasks and the trip. showTrip
     * blocks while the modal dialog is open, so a caller can read this flag once showTrip returns.
     */
    boolean saved;
    /**
     * Links the named form fields, such as CAR, DRIVER and DATE_SENDING, to the trip's data in
     * both directions. It is also handed to RequiredFieldsVerifier, which checks those same names.
     */
    final ComponentsManager componentsManager;
    /**
     * True once an unsaved edit exists. saveTrip returns early while it is false, and the close
     * handler asks for confirmation only while it is true.
     */
    boolean modified;
    /**
     * When true, closing the dialog gives each task its previous status back, detaches it and
     * deletes the trip. The constructor starts it as false.
     */
    boolean rollbackOnClose;
    /**
     * Holds the state last passed to setControlsEnabled. It decides whether selected rows are
     * highlighted, whether a click toggles completion, and which task buttons updateButtonStates
     * enables.
     */
    private boolean editable;
    private JButton addTaskButton;
    private JButton editCarButton;
    private JButton clearCarButton;
    private JButton clearDestinationButton;
    private JButton clearDriverButton;
    private JButton sendingDateButton;
    private JButton deleteTaskButton;
    private JButton editDestinationButton;
    private JButton moveDownButton;
    private JButton editDriverButton;
    private JButton printButton;
    private JButton okButton;
    private JButton moveUpButton;
    JButton unlockButton;
    private JLabel sendingDateLabel;
    private JLabel tripNumberLabel;
    private JLabel createdDateLabel;
    private JLabel carLabel;
    private JLabel assignedTasksLabel;
    private JLabel destinationLabel;
    private JLabel notesLabel;
    private JLabel driverLabel;
    private JLabel sendingDateMark;
    private JLabel requiredFieldsHint;
    private JLabel driverMark;
    private JLabel destinationMark;
    private JLabel carMark;
    private JScrollPane notesScrollPane;
    private JSeparator topSeparator;
    private JSeparator bottomSeparator;
    JLabel createdByLabel;
    private JLabel statusLabel;
    private JLabel titleLabel;
    private JLabel warningLabel;
    private PanelWithTable tasksPanel;
    private JTextField carField;
    SDataTextField createdDateField;
    private SDataTextField sendingDateField;
    private JTextField destinationField;
    private JTextField driverField;
    private JTextArea notesArea;
    JTextField numberField;
    private STimeTextField sendingTimeField;

    /**
     * Attached to the managed fields by fillListeners in the constructor. Any action reported
     * through it marks the dialog as modified, whatever the argument is.
     */
    final class ComponentsCallback implements InterformListener {
        @Override
        public final void action(Object ms) {
            modified = true;
        }
    }

    /**
     * Orders task rows by getOrder. When either row's order is null, the pair compares as equal.
     */
    final class TaskOrderComparator implements Comparator {
        @Override
        public final int compare(Object o1, Object o2) {
            TaskForTableComplete taskForTable1 = (TaskForTableComplete) o1;
            TaskForTableComplete taskForTable2 = (TaskForTableComplete) o2;
            return (taskForTable1.getOrder() != null) && (taskForTable2.getOrder() != null)
                    ? taskForTable1.getOrder().compareTo(taskForTable2.getOrder())
                    : 0;
        }
    }

    /**
     * Draws columns 0 to 4 as top-aligned HTML labels, so long text can wrap inside the 34-pixel
     * rows set in the constructor. Column 5 is drawn as a centred check box. Selection colouring
     * is applied only while editable is true, so a locked table shows no highlighted row.
     */
    final class TaskCellRenderer implements TableCellRenderer {
        @Override
        public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            if (column < 5) {
                JLabel label = new JLabel();
                label.setFont(new Font("Tahoma", Font.PLAIN, 12));
                label.setVerticalAlignment(SwingConstants.TOP);
                label.setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));
                if (value != null) {
                    label.setText("<html>" + value + "</html>");
                }
                if ((isSelected) && (editable)) {
                    RowColorStyles.applyRowColors(label, 115);
                }
                return label;
            }
            // the last column shows the completion flag as a check box
            JCheckBox checkBox = new JCheckBox();
            checkBox.setBackground(Color.WHITE);
            checkBox.setForeground(Color.BLACK);
            if (value != null) {
                // parseBoolean returns true only for the text "true" in any letter case. Any other
                // value shows an unticked box, and so does a null value in the branch below.
                Boolean status = Boolean.parseBoolean(value.toString());
                checkBox.setSelected(status);
            } else {
                checkBox.setSelected(false);
            }
            checkBox.setHorizontalAlignment(SwingConstants.CENTER);
            return checkBox;
        }
    }

    /**
     * While the dialog is editable, a single click in column 5 flips the row's completion flag. It
     * reads the table's selected column rather than the click point. This relies on JTable moving
     * the selection on mouse press, before the click event arrives.
     */
    final class TaskTableMouseListener extends MouseAdapter {
        private PanelWithTable table;

        TaskTableMouseListener(PanelWithTable panel) {
            super();
            table = panel;
        }

        @Override
        public final void mouseMoved(MouseEvent e) {
            super.mouseMoved(e);
        }

        @Override
        public final void mouseClicked(MouseEvent e) {
            if (!editable) {
                return;
            }
            // a single click on the "completed" column toggles the flag
            if ((e.getClickCount() == 1) && (table.getTable().getSelectedColumn() == 5)) {
                TaskForTableComplete taskRow = (TaskForTableComplete) table.getSelectedTableRow();
                // Only the row object is changed and redrawn here. The Task itself is written
                // later by the OK handler, which reads these flags back from the table model.
                taskRow.setStatusTask(!taskRow.getStatusTask());
                table.changeRowInTable(taskRow);
                modified = true;
            }
        }
    }

    /**
     * On a double click, reloads the selected task from the database by the row's id and opens it
     * in a TaskViewDialog. This works even while the dialog is locked. The first click of a double
     * click also arrives with a count of 1. So in column 5 of an editable table, a double click
     * also flips the flag once.
     */
    final class TaskDoubleClickListener extends MouseAdapter {
        @Override
        public final void mouseClicked(MouseEvent e) {
            if (e.getClickCount() == 2) {
                if (tasksPanel.getSelectedTableRow() == null) {
                    return;
                }
                Task task = DatabaseQueries.loadById(new Task(), tasksPanel.getSelectedTableRow().getId());
                TaskViewDialog tv = new TaskViewDialog(CompleteTripDialog.this);
                tv.showTask(task);
            }
        }
    }

    /**
     * Recomputes the delete and move buttons whenever the table selection changes.
     */
    final class TaskSelectionHandler implements ListSelectionListener {
        @Override
        public final void valueChanged(ListSelectionEvent e) {
            updateButtonStates();
        }
    }

    /**
     * DO_NOTHING_ON_CLOSE leaves the close box entirely to this handler, so every path that should
     * close must call dispose itself. With unsaved changes, an answer of 1 counts as confirmation,
     * as in the other prompts here; any other answer keeps the dialog open. The confirmed path and
     * the unmodified path run the same rollback when rollbackOnClose is set.
     */
    final class WindowCloseHandler extends WindowAdapter {
        @Override
        public final void windowClosing(WindowEvent winEvt) {
            if (modified) {
                int answer = SUtil.MsgboxQuestion(CompleteTripDialog.this,
                        "Внесены изменения, выйти без сохранения?", new String[]{ "Да", "Отмена" } );
                if (answer == 1) {
                    if (rollbackOnClose) {
                        // give the tasks back their previous statuses and detach them from the trip
                        for (Task task : trip.getListTask()) {
                            if (task.getPrevStatus() != null) {
                                task.setStatus(task.getPrevStatus());
                            } else {
                                // A task with no recorded previous status falls back to 100, the
                                // same default the delete handler uses.
                                task.setStatus(100);
                            }
                            task.setTrip(null);
                        }
                        // The trip is deleted only after every one of its tasks has been given a
                        // status and detached in memory.
                        DatabaseQueries.deleteEntity(trip);
                    }
                    dispose();
                }
            } else {
                if (rollbackOnClose) {
                    for (Task task : trip.getListTask()) {
                        if (task.getPrevStatus() != null) {
                            task.setStatus(task.getPrevStatus());
                        } else {
                            task.setStatus(100);
                        }
                        task.setTrip(null);
                    }
                    DatabaseQueries.deleteEntity(trip);
                }
                dispose();
            }
        }
    }

    /**
     * Widgets are built first because componentsManager is created from this dialog, and
     * fillListeners attaches the callback to components that must already exist. The table then
     * gets six column titles, with their widths listed in the same order. Listeners are wired
     * before updateButtonStates runs with editable still true. unlockButton starts hidden, and no
     * code in this class shows it again.
     */
    public CompleteTripDialog(Window parent) {
        super(parent, Dialog.ModalityType.DOCUMENT_MODAL);
        saved = false;
        modified = false;
        rollbackOnClose = false;
        editable = true;
        initComponents();
        componentsManager = new ComponentsManager(this);
        componentsManager.fillListeners(new ComponentsCallback());
        setLocationRelativeTo(parent);
        warningLabel.setVisible(false);
        // Column 5, Завершено, is the one the renderer draws as a check box and the click listener
        // toggles. The renderer and the listener both test that index, so moving this column means
        // changing them too.
        tasksPanel.createTableModel(new String[]{ "№", "Автор",
                "Тип", "Описание", "Пункт назначения", "Завершено" },
                        new Integer[]{ 50, 100, 200, 400, 400, 200 } );
        // At most one task row is selected at a time.
        tasksPanel.getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tasksPanel.getTable().setDefaultRenderer(Object.class, new TaskCellRenderer());
        tasksPanel.getTable().getSelectionModel().addListSelectionListener(new TaskSelectionHandler());
        tasksPanel.getTable().addMouseListener(new TaskTableMouseListener(tasksPanel));
        tasksPanel.getTable().setRowHeight(34);
        tasksPanel.getTable().getTableHeader().setFont(new Font("Tahoma", Font.BOLD, 12));
        tasksPanel.getTable().addMouseListener(new TaskDoubleClickListener());
        addWindowListener(new WindowCloseHandler());
        updateButtonStates();
        unlockButton.setVisible(false);
    }

    /**
     * Turns the editing controls on or off and records the state in editable. The delete and move
     * buttons are not touched here. updateButtonStates works them out from editable and the
     * selection, so any caller that unlocks must call it afterwards.
     */
    private void setControlsEnabled(boolean isEnabled) {
        editCarButton.setEnabled(isEnabled);
        clearCarButton.setEnabled(isEnabled);
        editDriverButton.setEnabled(isEnabled);
        clearDriverButton.setEnabled(isEnabled);
        sendingDateField.setEnabled(isEnabled);
        sendingDateButton.setEnabled(isEnabled);
        sendingTimeField.setEnabled(isEnabled);
        addTaskButton.setEnabled(isEnabled);
        notesArea.setEnabled(isEnabled);
        okButton.setEnabled(isEnabled);
        editDestinationButton.setEnabled(isEnabled);
        clearDestinationButton.setEnabled(isEnabled);
        tasksPanel.setEnabled(isEnabled);
        editable = isEnabled;
    }

    /**
     * actionSign becomes the title and actionDetail the red warning text, wrapped in HTML.
     * fillFieldsFromEntity fills the named fields first. fillFormFields then overwrites the date,
     * time and picker fields with their formatted forms, and the creation date is formatted with a
     * MEDIUM date and a SHORT time. The controls are locked, and modified is reset only after all
     * filling. That way, any change callbacks fired while the fields are filled do not count as
     * edits.
     */
    public final void showTrip(Trip entity, String actionSign, String actionDetail) {
        trip = entity;
        warningLabel.setVisible(true);
        warningLabel.setText("<html>" + actionDetail + "</html>");
        titleLabel.setText(actionSign);
        DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        componentsManager.fillFieldsFromEntity(trip);
        fillFormFields();
        createdDateField.setText(df.format(trip.getDateCreate()));
        createdByLabel.setText(TransportUtil.describeLastChange(entity));
        updateStatusLabel();
        setControlsEnabled(false);
        modified = false;
        // The dialog is modal, so setVisible blocks here until the OK handler or the close handler
        // calls dispose.
        setVisible(true);
    }

    /**
     * Shows the name and colour style that PlanStatus gives for the trip's status. With a null
     * status, the label keeps its earlier text; its default is Открыта.
     */
    void updateStatusLabel() {
        if (trip.getStatus() != null) {
            String statusName = PlanStatus.nameOf(trip.getStatus());
            statusLabel.setText(statusName);
            RowColorStyles.applyRowColors(statusLabel, PlanStatus.styleCodeFor(trip.getStatus()));
        }
    }

    /**
     * Fills the table and the fields that componentsManager does not fill. The sending date is
     * split into the DATE_SENDING and TIME_SENDING fields. The car, driver and destination
     * references are turned into display text. A null reference leaves that field's current text
     * unchanged.
     */
    void fillFormFields() {
        refreshTasksTable();
        TransportUtil.setDateTimeFields(componentsManager, trip.getDateSending(),
                "DATE_SENDING", "TIME_SENDING");
        // A trip whose no-time flag is true or null shows an empty time field. saveTrip turns an
        // empty time field back into withoutTimeSending set to true, so this round trip is
        // preserved.
        if ((trip.getWithoutTimeSending() == null) || (trip.getWithoutTimeSending())) {
            sendingTimeField.setDateValue(null);
        }
        if (trip.getCar() != null) {
            // Shown as model, a comma, then the number, which is the same format the car picker
            // handler writes.
            carField.setText(trip.getCar().getCarModel() + ", " + trip.getCar().getCarNumber());
        }
        if (trip.getDriver() != null) {
            driverField.setText(TransportUtil.joinFullName(trip.getDriver().getSurname(), trip.getDriver().getName(),
                    trip.getDriver().getPatronymic()));
        }
        if (trip.getDestination() != null) {
            destinationField.setText(trip.getDestination().getDestinationName());
        }
    }

    private void refreshTasksTable() {
        tasksPanel.updateTable(buildTaskRows());
    }

    /**
     * Wraps each of the trip's tasks in a completion row and sorts the rows with
     * TaskOrderComparator. The table order therefore comes from getOrder, not from the order of
     * the task list.
     */
    private List<TableRow> buildTaskRows() {
        List<TableRow> rows = new ArrayList<>();
        for (Task task : trip.getListTask()) {
            rows.add(new TaskForTableComplete(task));
        }
        Collections.sort(rows, new TaskOrderComparator());
        return rows;
    }

    /**
     * Disables all four task buttons, then enables them again by rule. Add is enabled whenever
     * editable is true. Delete is enabled when a row is selected. Up and down are enabled for a
     * single selected row that is not first or last, respectively. Example: with three rows and
     * the middle one selected, delete, up and down are all enabled. With the first row selected,
     * up stays disabled. While locked, all four stay off.
     */
    private void updateButtonStates() {
        moveDownButton.setEnabled(false);
        moveUpButton.setEnabled(false);
        deleteTaskButton.setEnabled(false);
        addTaskButton.setEnabled(false);
        if (editable) {
            addTaskButton.setEnabled(true);
            if (tasksPanel.getSelectedTableRow() != null) {
                deleteTaskButton.setEnabled(true);
                if (tasksPanel.getSelectedTableRows().size() == 1) {
                    if (!tasksPanel.isFirstRowSelected()) {
                        moveUpButton.setEnabled(true);
                    }
                    if (!tasksPanel.isLastRowSelected()) {
                        moveDownButton.setEnabled(true);
                    }
                }
            }
        }
    }

    /**
     * Writes the form back into trip and saves it, and does nothing while modified is false.
     * componentsManager copies the named fields first. Then dateSending is set from the
     * DATE_SENDING and TIME_SENDING pair. The current user's id and the time of the call are
     * recorded as the last change before the save.
     */
    private void saveTrip() {
        if (!modified) {
            return;
        }
        componentsManager.fillEntityFromFields(trip);
        trip.setDateSending(TransportUtil.readDateTimeFields(componentsManager, "DATE_SENDING", "TIME_SENDING"));
        // An empty time field marks the trip as sent without a time, which matches how
        // fillFormFields shows such a trip.
        if (sendingTimeField.getDateValue() == null) {
            trip.setWithoutTimeSending(true);
        } else {
            trip.setWithoutTimeSending(false);
        }
        CurrentUser currentUser = CurrentUser.getInstance();
        trip.setUserChangerId(currentUser.getUser().getId());
        trip.setDateLastChange(new Date());
        DatabaseQueries.saveTrip(trip);
    }

    /**
     * Scans the trip's list and returns the first task whose priority equals the argument, or null
     * when none matches. Every task in the list needs a non-null priority, because equals is
     * called on it.
     */
    private Task getTaskByPriority(int priority) {
        for (Task task : trip.getListTask()) {
            if (task.getPriority().equals(priority)) {
                return task;
            }
        }
        return null;
    }

    /**
     * Creates every widget, places it at fixed coordinates in an AbsoluteLayout and wires the
     * button handlers. The names given with setName are the keys that componentsManager, the date
     * helpers and RequiredFieldsVerifier use to find fields. Renaming a field therefore breaks
     * filling, saving and validation.
     */
    private void initComponents() {
        titleLabel = new JLabel();
        sendingDateField = new SDataTextField();
        sendingDateButton = new JButton();
        carField = new JTextField();
        sendingTimeField = new STimeTextField();
        sendingDateLabel = new JLabel();
        createdDateField = new SDataTextField();
        createdDateLabel = new JLabel();
        topSeparator = new JSeparator();
        bottomSeparator = new JSeparator();
        okButton = new JButton();
        carLabel = new JLabel();
        editCarButton = new JButton();
        assignedTasksLabel = new JLabel();
        driverField = new JTextField();
        editDriverButton = new JButton();
        destinationLabel = new JLabel();
        notesScrollPane = new JScrollPane();
        notesArea = new JTextArea();
        tasksPanel = new PanelWithTable();
        addTaskButton = new JButton();
        deleteTaskButton = new JButton();
        notesLabel = new JLabel();
        moveUpButton = new JButton();
        moveDownButton = new JButton();
        printButton = new JButton();
        tripNumberLabel = new JLabel();
        numberField = new JTextField();
        clearCarButton = new JButton();
        clearDriverButton = new JButton();
        warningLabel = new JLabel();
        statusLabel = new JLabel();
        createdByLabel = new JLabel();
        driverLabel = new JLabel();
        destinationField = new JTextField();
        sendingDateMark = new JLabel();
        requiredFieldsHint = new JLabel();
        driverMark = new JLabel();
        destinationMark = new JLabel();
        carMark = new JLabel();
        editDestinationButton = new JButton();
        clearDestinationButton = new JButton();
        unlockButton = new JButton();
        // The close box does nothing on its own, so WindowCloseHandler decides whether and how the
        // dialog closes.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setMinimumSize(new Dimension(985, 715));
        setPreferredSize(new Dimension(985, 715));
        getContentPane().setLayout(new AbsoluteLayout());
        titleLabel.setFont(new Font("Tahoma", 0, 20));
        titleLabel.setText("Редактирование рейса");
        getContentPane().add(titleLabel, new AbsoluteConstraints(10, 0, 240, 30));
        sendingDateField.setFont(new Font("Tahoma", 0, 12));
        sendingDateField.setMinimumSize(new Dimension(110, 21));
        sendingDateField.setName("DATE_SENDING");
        sendingDateField.setPreferredSize(new Dimension(110, 21));
        getContentPane().add(sendingDateField, new AbsoluteConstraints(240, 220, 80, -1));
        sendingDateButton.setIcon(new ImageIcon(getClass().getResource("/transportmanager/res/images/calendar.png")));
        sendingDateButton.setMinimumSize(new Dimension(25, 25));
        sendingDateButton.setName("BTN_DATE_CREATE");
        sendingDateButton.setPreferredSize(new Dimension(23, 23));
        sendingDateButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt) {
                // modified is set only when the calendar call reports that a date was placed in
                // the field. Cancelling the calendar leaves the dialog clean.
                if (SOptionPane.setDateFromCalendarInField(CompleteTripDialog.this, sendingDateField)) {
                    modified = true;
                }
            }
        });
        getContentPane().add(sendingDateButton, new AbsoluteConstraints(320, 219, -1, -1));
        carField.setEditable(false);
        carField.setBackground(new Color(252, 252, 252));
        carField.setFont(new Font("Tahoma", 0, 12));
        carField.setName("CAR");
        getContentPane().add(carField, new AbsoluteConstraints(130, 120, 740, -1));
        sendingTimeField.setFont(new Font("Tahoma", 0, 12));
        sendingTimeField.setName("TIME_SENDING");
        getContentPane().add(sendingTimeField, new AbsoluteConstraints(360, 220, 50, -1));
        sendingDateLabel.setFont(new Font("Tahoma", 0, 12));
        sendingDateLabel.setText("Дата и время отправки автомобиля");
        getContentPane().add(sendingDateLabel, new AbsoluteConstraints(10, 220, 210, 20));
        createdDateField.setEditable(false);
        createdDateField.setBackground(new Color(252, 252, 252));
        createdDateField.setFont(new Font("Tahoma", 0, 12));
        createdDateField.setMinimumSize(new Dimension(110, 21));
        createdDateField.setName("DATE_CREATE");
        createdDateField.setPreferredSize(new Dimension(110, 21));
        getContentPane().add(createdDateField, new AbsoluteConstraints(390, 80, 80, -1));
        createdDateLabel.setFont(new Font("Tahoma", 1, 12));
        createdDateLabel.setText("Дата создания");
        getContentPane().add(createdDateLabel, new AbsoluteConstraints(290, 80, 100, 20));
        getContentPane().add(topSeparator, new AbsoluteConstraints(10, 630, 950, 10));
        getContentPane().add(bottomSeparator, new AbsoluteConstraints(10, 70, 950, 10));
        okButton.setFont(new Font("Tahoma", 0, 12));
        okButton.setText("Готово");
        okButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt) {
                // The verifier checks the four required fields when it is built. If any of them is
                // empty, the code skips to the message below and saves nothing.
                RequiredFieldsVerifier verifier = new RequiredFieldsVerifier(componentsManager);
                if (!(verifier.isWrongBasicFields())) {
                    // trip.getStatus() must not be null here. Unless it is 200, every task in the
                    // trip's list is set to 250 before the per-row pass below, and the trip itself
                    // is completed: status 200 with the arrival date.
                    if (!trip.getStatus().equals(200)) {
                        for (Task task : trip.getListTask()) {
                            task.setStatus(250);
                        }
                        trip.setStatus(200);
                        trip.setDateArrival(new Date());
                        trip.setWithoutTimeArrival(false);
                        modified = true;
                    }
                    // Each table row is matched to a fresh Task loaded by its id, and the row's
                    // check box decides the status. A ticked task becomes 200, with its current
                    // status kept as prevStatus. An unticked task becomes 400 if TransportUtil
                    // reports it as overdue, and 100 otherwise. Example: a ticked task at 300 ends
                    // with prevStatus 300 and status 200. An unticked task that is not overdue
                    // ends at 100.
                    for (TableRow row : (List<TableRow>) (List) tasksPanel.getTable().getObjectTableModel().getList()) {
                        TaskForTableComplete taskRow = (TaskForTableComplete) row;
                        Task task = DatabaseQueries.loadById(new Task(), row.getId());
                        if (taskRow.getStatusTask()) {
                            task.setPrevStatus(task.getStatus());
                            task.setStatus(200);
                        } else if (TransportUtil.isOverdue(task)) {
                            task.setStatus(400);
                        } else {
                            task.setStatus(100);
                        }
                        // Each task is saved as soon as its status is set, before saveTrip writes
                        // the trip.
                        DatabaseQueries.saveTask(task);
                    }
                    // saveTrip writes only if modified is true. That holds after the first
                    // completion above, or after any earlier edit.
                    saveTrip();
                    saved = true;
                    dispose();
                    return;
                }
                // Reached only when validation fails. The message lists the missing fields, those
                // fields are coloured, and the dialog stays open.
                SUtil.Msgbox(CompleteTripDialog.this, verifier.getWrongBasicString());
                verifier.setWarningColorToBasicFields(CompleteTripDialog.this);
            }
        });
        getContentPane().add(okButton, new AbsoluteConstraints(660, 640, 300, -1));
        carLabel.setFont(new Font("Tahoma", 0, 12));
        carLabel.setText("Автомобиль");
        getContentPane().add(carLabel, new AbsoluteConstraints(10, 120, 80, 20));
        editCarButton.setIcon(new ImageIcon(getClass().getResource("/transportmanager/res/images/edit_16.png")));
        editCarButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt) {
                CarPickerDialog pickerDialog = new CarPickerDialog(CompleteTripDialog.this);
                pickerDialog.showDialog();
                if (pickerDialog.confirmed) {
                    Car car = pickerDialog.selectedCar;
                    // The chosen car is stored on trip and shown at once. It reaches the database
                    // only when OK or Print calls saveTrip.
                    trip.setCar(car);
                    carField.setText(car.getCarModel() + ", " + car.getCarNumber());
                    modified = true;
                }
            }
        });
        getContentPane().add(editCarButton, new AbsoluteConstraints(870, 119, 30, 23));
        assignedTasksLabel.setFont(new Font("Tahoma", 1, 12));
        assignedTasksLabel.setText("Заявки включенные в рейс");
        getContentPane().add(assignedTasksLabel, new AbsoluteConstraints(10, 250, 240, 30));
        driverField.setEditable(false);
        driverField.setBackground(new Color(252, 252, 252));
        driverField.setFont(new Font("Tahoma", 0, 12));
        driverField.setName("DRIVER");
        getContentPane().add(driverField, new AbsoluteConstraints(130, 150, 350, -1));
        editDriverButton.setIcon(new ImageIcon(getClass().getResource("/transportmanager/res/images/edit_16.png")));
        editDriverButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt) {
                UserPickerDialog userDialog = new UserPickerDialog(CompleteTripDialog.this);
                userDialog.resetView();
                userDialog.showWithTitle(110, "Выбор водителя");
                if (userDialog.confirmed) {
                    // Only the first picked user becomes the driver. The field text uses the same
                    // full-name join as fillFormFields.
                    User driver = userDialog.selectedUsers.get(0);
                    trip.setDriver(driver);
                    driverField.setText(TransportUtil.joinFullName(driver.getSurname(), driver.getName(),
                            driver.getPatronymic()));
                }
            }
        });
        getContentPane().add(editDriverButton, new AbsoluteConstraints(480, 149, 30, 23));
        destinationLabel.setFont(new Font("Tahoma", 0, 12));
        destinationLabel.setText("Пункт назначения");
        getContentPane().add(destinationLabel, new AbsoluteConstraints(10, 180, 110, 20));
        notesArea.setColumns(20);
        notesArea.setFont(new Font("Tahoma", 0, 12));
        notesArea.setLineWrap(true);
        notesArea.setRows(5);
        notesArea.setWrapStyleWord(true);
        notesArea.setName("NOTES_BEFORE_SENDING");
        notesScrollPane.setViewportView(notesArea);
        getContentPane().add(notesScrollPane, new AbsoluteConstraints(10, 580, 950, 40));
        getContentPane().add(tasksPanel, new AbsoluteConstraints(50, 280, 870, 260));
        addTaskButton.setIcon(new ImageIcon(getClass().getResource("/transportmanager/res/images/add_22.png")));
        addTaskButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt) {
                TaskPickerDialog pickerDialog = new TaskPickerDialog(CompleteTripDialog.this);
                pickerDialog.showDialog();
                if (pickerDialog.confirmed) {
                    for (Task task : pickerDialog.selectedTasks) {
                        // A task already in the trip is skipped, and so is a task whose status is
                        // neither 100 nor 400. Skipped tasks produce no message.
                        if (!trip.getListTask().contains(task)) {
                            if ((task.getStatus().equals(100))
                                    || (task.getStatus().equals(400))) {
                                // the new task goes after the highest priority already in the trip
                                int newPriority = 0;
                                if (trip.getListTask().isEmpty()) {
                                    newPriority = 1;
                                } else {
                                    // Example: priorities 1, 2 and 4 give a maxPriority of 4, so
                                    // the new task gets 5. An empty trip takes the branch above
                                    // and starts at 1.
                                    int maxPriority = -1;
                                    for (Task task2 : trip.getListTask()) {
                                        if (task2.getPriority() > maxPriority) {
                                            maxPriority = task2.getPriority();
                                        }
                                    }
                                    newPriority = maxPriority + 1;
                                }
                                task.setPriority(newPriority);
                                // prevStatus keeps the status the task had before joining, which
                                // the delete handler and the close rollback restore later. The
                                // task is then set to 300 and linked to the trip on both sides.
                                task.setPrevStatus(task.getStatus());
                                task.setStatus(300);
                                task.setTrip(trip);
                                trip.getListTask().add(task);
                                // The row is added to the table without re-sorting. The next
                                // refreshTasksTable call reorders all rows by getOrder.
                                tasksPanel.insertToTable(new TaskForTableComplete(task));
                                modified = true;
                            }
                        }
                    }
                }
            }
        });
        getContentPane().add(addTaskButton, new AbsoluteConstraints(921, 279, 40, -1));
        deleteTaskButton.setIcon(new ImageIcon(getClass().getResource("/transportmanager/res/images/delete22.png")));
        deleteTaskButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt) {
                // Acts only when a row is selected and the user confirms with an answer of 1.
                if (tasksPanel.getSelectedRow() != -1) {
                    int result = SUtil
                            .MsgboxQuestion(CompleteTripDialog.this, "Строка будет удалена. Продолжать?", new String[]{ "ОК", "Отмена" } );
                    if (result == 1) {
                        TableRow tableRow = tasksPanel.getSelectedTableRow();
                        // The task is reloaded by the row's id, given its previous status back (or
                        // 100 if none was recorded), detached, and removed from the trip's list.
                        Task task = DatabaseQueries.loadById(new Task(), tableRow.getId());
                        if (task.getPrevStatus() != null) {
                            task.setStatus(task.getPrevStatus());
                        } else {
                            task.setStatus(100);
                        }
                        task.setTrip(null);
                        trip.getListTask().remove(task);
                        // Priorities are renumbered 1..n in priority order so that the move buttons
                        // find neighbours at ±1. Example: removing priority 2 from 1, 2, 3 leaves
                        // 1, 2.
                        Collections.sort(trip.getListTask(), Comparator.comparing(Task::getPriority));
                        int count = 1;
                        for (Task t : trip.getListTask()) {
                            t.setPriority(count++);
                        }
                        refreshTasksTable();
                        modified = true;
                    }
                }
            }
        });
        getContentPane().add(deleteTaskButton, new AbsoluteConstraints(921, 309, 40, -1));
        notesLabel.setFont(new Font("Tahoma", 0, 12));
        notesLabel.setText("Заметки");
        getContentPane().add(notesLabel, new AbsoluteConstraints(10, 560, 120, 20));
        moveUpButton.setIcon(new ImageIcon(getClass().getResource("/transportmanager/res/images/up.png")));
        moveUpButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt) {
                // Swaps priorities between the selected task and the task at one priority lower,
                // and saves both at once rather than waiting for OK. It assumes priorities run 1
                // to n with no gaps, which the delete handler's renumbering keeps. Otherwise
                // getTaskByPriority could return null. Example: a task at priority 3 trades places
                // with the task at 2.
                int selectedRow = tasksPanel.getSelectedRow();
                if (selectedRow != -1) {
                    if (selectedRow > 0) {
                        TableRow tableRow = tasksPanel.getSelectedTableRow();
                        Task curTask = DatabaseQueries.loadById(new Task(), tableRow.getId());
                        int currentPos = curTask.getPriority();
                        Task upperTask = getTaskByPriority(currentPos - 1);
                        curTask.setPriority(currentPos - 1);
                        upperTask.setPriority(currentPos);
                        DatabaseQueries.saveTask(upperTask);
                        DatabaseQueries.saveTask(curTask);
                        refreshTasksTable();
                        // Reselects the row above so the moved task stays selected and the button
                        // can be pressed again. This assumes the refreshed row order follows the
                        // new priorities.
                        tasksPanel.getTable().setRowSelectionInterval(selectedRow - 1, selectedRow - 1);
                        modified = true;
                    }
                }
            }
        });
        getContentPane().add(moveUpButton, new AbsoluteConstraints(9, 279, 40, -1));
        moveDownButton.setIcon(new ImageIcon(getClass().getResource("/transportmanager/res/images/down.png")));
        moveDownButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt) {
                int selectedRow = tasksPanel.getSelectedRow();
                if (selectedRow != -1) {
                    // The upper bound uses the size of the trip's list. That equals the row count
                    // because the table is built from that same list.
                    if (selectedRow < trip.getListTask().size() - 1) {
                        TableRow tableRow = tasksPanel.getSelectedTableRow();
                        Task curTask = DatabaseQueries.loadById(new Task(), tableRow
                                .getId());
                        int currentPos = curTask.getPriority();
                        // Here lowerTask holds the task one place further down, at priority
                        // currentPos + 1. The same gap-free numbering is assumed as in the move-up
                        // handler.
                        Task lowerTask = getTaskByPriority(currentPos + 1);
                        lowerTask.setPriority(currentPos);
                        curTask.setPriority(currentPos + 1);
                        DatabaseQueries.saveTask(curTask);
                        DatabaseQueries.saveTask(lowerTask);
                        refreshTasksTable();
                        // Reselects one row lower so the moved task stays selected while it is
                        // pushed further down.
                        tasksPanel.getTable().setRowSelectionInterval(selectedRow + 1, selectedRow + 1);
                        modified = true;
                    }
                }
            }
        });
        getContentPane().add(moveDownButton, new AbsoluteConstraints(10, 309, 40, -1));
        printButton.setFont(new Font("Tahoma", 0, 12));
        printButton.setIcon(new ImageIcon(getClass().getResource("/transportmanager/res/images/print_16.png")));
        printButton.setText("Распечатать");
        printButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt) {
                // Printing needs the required fields. With a valid form, saveTrip runs first, but
                // it writes only when there are unsaved edits. Then RunnerReport fills the report
                // for trip, and the Hibernate session is closed afterwards.
                RequiredFieldsVerifier verifier = new RequiredFieldsVerifier(componentsManager);
                if ((verifier.isWrongBasicFields())) {
                    SUtil.Msgbox(CompleteTripDialog.this, "Распечатать невозможно, так как не удалось сохранить документ перед печатью: " + verifier.getWrongBasicString());
                    verifier.setWarningColorToBasicFields(CompleteTripDialog.this);
                } else {
                    saveTrip();
                    RunnerReport runner = new RunnerReport(CompleteTripDialog.this, trip);
                    runner.fillReport();
                    HibernateUtil.closeSession();
                }
            }
        });
        getContentPane().add(printButton, new AbsoluteConstraints(700, 250, 220, -1));
        tripNumberLabel.setFont(new Font("Tahoma", 1, 14));
        tripNumberLabel.setText("Рейс №");
        getContentPane().add(tripNumberLabel, new AbsoluteConstraints(10, 80, 70, 20));
        numberField.setEditable(false);
        numberField.setBackground(new Color(252, 252, 252));
        numberField.setFont(new Font("Tahoma", 0, 14));
        numberField.setName("NUMBER");
        getContentPane().add(numberField, new AbsoluteConstraints(80, 80, 140, -1));
        clearCarButton.setIcon(new ImageIcon(getClass().getResource("/transportmanager/res/images/edit-clear_16.png")));
        clearCarButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt) {
                int result = SUtil.MsgboxQuestion(CompleteTripDialog.this,
                        "Строка будет очищена. Продолжать?", new String[]{ "ОК", "Отмена" } );
                // After confirmation, the car is taken off the trip and its field is emptied. The
                // CAR check in RequiredFieldsVerifier then fails until a new car is picked.
                if (result == 1) {
                    trip.setCar(null);
                    carField.setText("");
                }
            }
        });
        getContentPane().add(clearCarButton, new AbsoluteConstraints(900, 119, 30, 23));
        clearDriverButton.setIcon(new ImageIcon(getClass().getResource("/transportmanager/res/images/edit-clear_16.png")));
        clearDriverButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt) {
                int result = SUtil.MsgboxQuestion(CompleteTripDialog.this,
                        "Строка будет очищена. Продолжать?", new String[]{ "ОК", "Отмена" } );
                if (result == 1) {
                    trip.setDriver(null);
                    driverField.setText("");
                }
            }
        });
        getContentPane().add(clearDriverButton, new AbsoluteConstraints(510, 149, 30, 23));
        warningLabel.setFont(new Font("Segoe UI", 0, 13));
        warningLabel.setForeground(new Color(204, 0, 0));
        // This default text is replaced by actionDetail when showTrip runs.
        warningLabel.setText("<html>Невозможно редактирование заявки<br/> созданной другим пользователем</html>");
        warningLabel.setVerticalAlignment(SwingConstants.BOTTOM);
        getContentPane().add(warningLabel, new AbsoluteConstraints(10, 30, 620, 35));
        statusLabel.setBackground(new Color(255, 204, 204));
        statusLabel.setFont(new Font("Tahoma", 0, 14));
        statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // Default text, which stays when the trip's status is null.
        statusLabel.setText("Открыта");
        statusLabel.setOpaque(true);
        getContentPane().add(statusLabel, new AbsoluteConstraints(640, 10, 320, 30));
        createdByLabel.setFont(new Font("Tahoma", 0, 10));
        createdByLabel.setHorizontalAlignment(SwingConstants.LEFT);
        getContentPane().add(createdByLabel, new AbsoluteConstraints(10, 650, 300, 20));
        driverLabel.setFont(new Font("Tahoma", 0, 12));
        driverLabel.setText("Водитель");
        getContentPane().add(driverLabel, new AbsoluteConstraints(10, 150, 60, 20));
        destinationField.setEditable(false);
        destinationField.setBackground(new Color(252, 252, 252));
        destinationField.setFont(new Font("Tahoma", 0, 12));
        destinationField.setName("DESTINATION_NAME");
        getContentPane().add(destinationField, new AbsoluteConstraints(130, 180, 350, -1));
        sendingDateMark.setFont(new Font("Tahoma", 1, 12));
        sendingDateMark.setForeground(new Color(255, 51, 0));
        sendingDateMark.setText("*");
        getContentPane().add(sendingDateMark, new AbsoluteConstraints(220, 220, 20, -1));
        requiredFieldsHint.setFont(new Font("Tahoma", 0, 10));
        requiredFieldsHint.setForeground(new Color(255, 51, 0));
        requiredFieldsHint.setText("* обязательное поле");
        getContentPane().add(requiredFieldsHint, new AbsoluteConstraints(10, 630, 160, 20));
        driverMark.setFont(new Font("Tahoma", 1, 12));
        driverMark.setForeground(new Color(255, 51, 0));
        driverMark.setText("*");
        getContentPane().add(driverMark, new AbsoluteConstraints(70, 150, 20, -1));
        destinationMark.setFont(new Font("Tahoma", 1, 12));
        destinationMark.setForeground(new Color(255, 51, 0));
        destinationMark.setText("*");
        getContentPane().add(destinationMark, new AbsoluteConstraints(117, 180, 20, -1));
        carMark.setFont(new Font("Tahoma", 1, 12));
        carMark.setForeground(new Color(255, 51, 0));
        carMark.setText("*");
        getContentPane().add(carMark, new AbsoluteConstraints(80, 120, 20, -1));
        editDestinationButton.setIcon(new ImageIcon(getClass().getResource("/transportmanager/res/images/edit_16.png")));
        editDestinationButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt) {
                DestinationPickerDialog pickerDialog = new DestinationPickerDialog(CompleteTripDialog.this);
                pickerDialog.showDialog();
                if (pickerDialog.confirmed) {
                    Destination destination = pickerDialog.selectedDestination;
                    trip.setDestination(destination);
                    destinationField.setText(destination.getDestinationName());
                    modified = true;
                }
            }
        });
        getContentPane().add(editDestinationButton, new AbsoluteConstraints(480, 179, 30, 23));
        clearDestinationButton.setIcon(new ImageIcon(getClass().getResource("/transportmanager/res/images/edit-clear_16.png")));
        clearDestinationButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt) {
                int result = SUtil.MsgboxQuestion(CompleteTripDialog.this,
                        "Строка будет очищена. Продолжать?", new String[]{ "ОК", "Отмена" } );
                if (result == 1) {
                    trip.setDestination(null);
                    destinationField.setText("");
                    modified = true;
                }
            }
        });
        getContentPane().add(clearDestinationButton, new AbsoluteConstraints(510, 179, 30, 23));
        unlockButton.setFont(new Font("Tahoma", 0, 12));
        unlockButton.setIcon(new ImageIcon(getClass().getResource("/transportmanager/res/images/edit_16.png")));
        unlockButton.setText("Разблокировать редактирование");
        unlockButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt) {
                int result = SUtil.MsgboxQuestion(CompleteTripDialog.this, "Вы пытаетесь включить редактирование заблокированных данных. Продолжать?",
                        new String[]{ "ОК", "Отмена" } );
                if (result == 1) {
                    titleLabel.setText("Редактирование рейса");
                    String oldText = warningLabel.getText();
                    // strip the closing tag so that another line can be appended
                    if (oldText.endsWith("</html>")) {
                        // Example: "<html>A</html>" loses its last seven characters and becomes
                        // "<html>A". The confirmation line and a new closing tag are then
                        // appended.
                        oldText = oldText.substring(0, oldText.length() - 7);
                    }
                    String newText = oldText + "<br/>Администратором подтверждено разрешение редактирования</html>";
                    warningLabel.setText(newText);
                    // Controls are enabled, and the button is disabled so the note is added only
                    // once. updateButtonStates is needed because setControlsEnabled leaves the
                    // delete and move buttons alone.
                    setControlsEnabled(true);
                    unlockButton.setEnabled(false);
                    updateButtonStates();
                }
            }
        });
        getContentPane().add(unlockButton, new AbsoluteConstraints(260, 3, -1, -1));
        pack();
    }

    /**
     * Builds its list of errors in the constructor, adding one message for each of the four
     * required named fields that is empty. The OK and Print handlers then read isWrongBasicFields
     * and the combined message, and colour the failing fields.
     */
    final class RequiredFieldsVerifier extends Verifyer {
        public RequiredFieldsVerifier(ComponentsManager comps) {
            super(comps);
            if (isEmptyField("CAR")) {
                addWrongBasicField("CAR", "не выбран автомобиль");
            }
            if (isEmptyField("DRIVER")) {
                addWrongBasicField("DRIVER", "не выбран водитель");
            }
            if (isEmptyField("DESTINATION_NAME")) {
                addWrongBasicField("DESTINATION_NAME", "не выбран пункт назначения");
            }
            if (isEmptyField("DATE_SENDING")) {
                addWrongBasicField("DATE_SENDING", "не выбрана дата отправки");
            }
        }
    }
}
