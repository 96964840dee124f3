/*
 * Shows a modal Swing dialog that edits one trip: its car, driver, destination, sending date and
 * time, notes, an "in progress" flag and an ordered list of linked tasks. A caller picks one of
 * two entry points. show either loads an existing trip into the fields or builds a new one and
 * saves it to the database at once. showWithWarning opens a trip read-only with a warning text.
 * Every handler reads and mutates the shared trip field and sets the modified flag. Confirming or
 * printing first checks the required fields with BasicFieldsVerifier and then writes through
 * saveChanges. Closing the window while creating reverts the linked tasks and deletes the draft
 * trip.
 */
package unnamed;

import java.awt.Component;
import java.awt.Font;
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
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

import ru.medsoftpro.editPanel.HtmlParser;
import ru.medsoftpro.util.ComponentsManager;
import ru.medsoftpro.util.InterformListener;
import ru.medsoftpro.util.SOptionPane;
import ru.medsoftpro.util.SUtil;
import ru.medsoftpro.util.Verifyer;
import ru.medsoftpro.util.table.TableRow;

import transportmanager.entity.Car;
import transportmanager.entity.Destination;
import transportmanager.entity.Task;
import transportmanager.entity.Trip;
import transportmanager.entity.User;
import transportmanager.entity.forTable.TaskForTable;
import transportmanager.utilities.CurrentUser;
import transportmanager.utilities.HibernateUtil;

/**
 * Because the dialog is document-modal, a caller's show or showWithWarning call does not return
 * until the dialog is disposed. Afterwards the caller can read saved to learn whether the confirm
 * button finished.
 */
public final class TripEditDialog extends JDialog {

    /**
     * Entity under edit; each show method assigns it before the window appears. Event handlers
     * mutate it directly, and saveChanges persists it.
     */
    Trip trip;
    /**
     * Set to true only by the confirm handler, after validation passes and the changes are saved.
     * Printing never sets it.
     */
    boolean saved = false;
    /**
     * Created after initComponents, so every component already exists when it is handed over. The
     * names given with setName in initComponents ("CAR", "DATE_SENDING" and so on) are the keys
     * this class passes to it and to the verifier.
     */
    private final ComponentsManager componentsManager;
    /**
     * Dirty flag. saveChanges does nothing while it is false, and the close handler asks for
     * confirmation only while it is true. It is cleared after each show method and after printing.
     */
    private boolean modified = false;
    /**
     * True only when show had to create the trip itself. While it is true, closing the window
     * detaches the tasks and deletes the trip. Printing clears it, so a printed trip is kept.
     */
    private boolean creating = false;
    /**
     * Mirrors the last value passed to setControlsEnabled. updateButtons and CellRenderer read it,
     * so task buttons and selection colouring follow the lock state.
     */
    private boolean editable = true;
    
    private javax.swing.JButton addTaskButton;
    private javax.swing.JButton editCarButton;
    private javax.swing.JButton clearCarButton;
    private javax.swing.JButton clearDestinationButton;
    private javax.swing.JButton clearDriverButton;
    private javax.swing.JButton calendarButton;
    private javax.swing.JButton removeTaskButton;
    private javax.swing.JButton editDestinationButton;
    private javax.swing.JButton moveDownButton;
    private javax.swing.JButton editDriverButton;
    /**
     * Hidden at the end of the constructor. Its action is the only code here that re-enables
     * controls after showWithWarning locks them.
     */
    JButton unlockButton;
    private javax.swing.JButton printButton;
    private javax.swing.JButton okButton;
    private javax.swing.JButton moveUpButton;
    private javax.swing.JCheckBox inProgressCheckBox;
    private javax.swing.JLabel carLabel;
    private javax.swing.JLabel numberLabel;
    private javax.swing.JLabel createdDateLabel;
    private javax.swing.JLabel sendingDateLabel;
    private javax.swing.JLabel linkedTasksLabel;
    private javax.swing.JLabel destinationLabel;
    private javax.swing.JLabel notesLabel;
    private javax.swing.JLabel driverLabel;
    private javax.swing.JLabel sendingRequiredMark;
    private javax.swing.JLabel requiredHintLabel;
    private javax.swing.JLabel driverRequiredMark;
    private javax.swing.JLabel destinationRequiredMark;
    private javax.swing.JLabel carRequiredMark;
    private javax.swing.JScrollPane notesScrollPane;
    private javax.swing.JSeparator bottomSeparator;
    private javax.swing.JSeparator topSeparator;
    private javax.swing.JLabel footerLabel;
    private javax.swing.JLabel statusLabel;
    private javax.swing.JLabel titleLabel;
    private javax.swing.JLabel warningLabel;
    /**
     * Table of TaskForTable rows built from trip.getListTask(); rows are rebuilt by refreshTasks
     * or appended by the add-task handler.
     */
    private ru.medsoftpro.util.table.PanelWithTable tasksTable;
    private javax.swing.JTextField carField;
    private ru.medsoftpro.util.SDataTextField createdDateField;
    private ru.medsoftpro.util.SDataTextField sendingDateField;
    private javax.swing.JTextField destinationField;
    private javax.swing.JTextField driverField;
    private javax.swing.JTextArea notesArea;
    private javax.swing.JTextField numberField;
    private ru.medsoftpro.util.STimeTextField sendingTimeField;

    /**
     * Creates new form TripEditDialog
     */
    public TripEditDialog(java.awt.Window parent) {
        // DOCUMENT_MODAL blocks input to the other windows of the parent's document while this
        // dialog is open.
        super(parent, java.awt.Dialog.ModalityType.DOCUMENT_MODAL);
        initComponents();
        componentsManager = new ComponentsManager(this);
        // Each edit reported by the managed components reaches ComponentsListener.action, which
        // sets modified.
        componentsManager.fillListeners(new ComponentsListener());
        setLocationRelativeTo(parent);
        // Hidden for normal editing; only showWithWarning makes it visible.
        warningLabel.setVisible(false);
        // Widths are matched to headers by position, so both arrays must keep six entries. Columns
        // 3 and 4, description and destination, are the ones CellRenderer gives tooltips.
        tasksTable.createTableModel(new String[]{"№", "Автор", "Тип", "Описание", "Пункт назначения", "Планир. дата"},
                new Integer[]{50, 100, 200, 400, 400, 200});
        // With single selection, the size() == 1 check in updateButtons always passes whenever a
        // row is selected.
        tasksTable.getTable().setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        tasksTable.getTable().getSelectionModel().
                addListSelectionListener(new SelectionListener());
        // Registered for Object.class, so every column whose class resolves to Object is drawn by
        // CellRenderer as a top-aligned HTML label.
        tasksTable.getTable().setDefaultRenderer(Object.class, new CellRenderer());
        tasksTable.getTable().setRowHeight(34);
        tasksTable.getTable().getTableHeader().setFont(new Font("Tahoma", Font.BOLD, 12));
        tasksTable.getTable().addMouseListener(new TaskDoubleClickListener());
        // The default close operation is DO_NOTHING_ON_CLOSE, so this listener alone decides
        // whether the window closes.
        this.addWindowListener(new CloseListener());
        // No row is selected yet and editable is still true, so only the add-task button ends up
        // enabled.
        updateButtons();
        unlockButton.setVisible(false);
    }
    
    /**
     * Does not touch the remove and move buttons directly; they follow editable through
     * updateButtons, so callers that unlock must call updateButtons afterwards. The print button
     * is not in this list, so printing stays available in read-only mode.
     */
    private void setControlsEnabled(boolean val) {
        editCarButton.setEnabled(val);
        clearCarButton.setEnabled(val);
        editDriverButton.setEnabled(val);
        clearDriverButton.setEnabled(val);
        sendingDateField.setEnabled(val);
        calendarButton.setEnabled(val);
        sendingTimeField.setEnabled(val);
        addTaskButton.setEnabled(val);
        notesArea.setEnabled(val);
        okButton.setEnabled(val);
        editDestinationButton.setEnabled(val);
        clearDestinationButton.setEnabled(val);
        tasksTable.setEnabled(val);
        inProgressCheckBox.setEnabled(val);
        editable = val;
    }

    /**
     * Opens the given trip locked, with a caller-supplied title and warning. Fields are filled
     * first, then controls are disabled. modified is reset last, so closing the locked dialog asks
     * no question. Closing deletes anything only if creating is still true from an earlier show on
     * the same instance.
     */
    public final void showWithWarning(Trip entity, String title, String warning) {
        trip = entity;
        warningLabel.setVisible(true);
        // Wrapping the warning in html lets the label break lines. The unlock handler relies on
        // the trailing "</html>" to append a second message.
        warningLabel.setText("<html>" + warning + "</html>");
        titleLabel.setText(title);
        // Medium date with short time in the default locale; the same format is used in show.
        DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        componentsManager.fillFieldsFromEntity(trip);
        fillFields();

        // Written after the manager fills the fields, so this formatted creation time is what the
        // field shows.
        createdDateField.setText(df.format(trip.getDateCreate()));

        footerLabel.setText(TransportUtil.describeLastChange(entity));

        refreshStatus();
        // Also sets editable to false. Later selection changes then leave every task button
        // disabled, and selected rows get no highlight colour.
        setControlsEnabled(false);
        modified = false;
        setVisible(true);
    }

    /**
     * A null argument means "create". The new trip gets the current user, the current time, the
     * next trip number and status 100, and is saved before the dialog appears. That is why the
     * close handler has to delete it again when the user leaves without confirming or printing.
     */
    public final void show(Trip aEntity) {
        trip = aEntity;
        DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        if (trip == null) {
            creating = true;
            trip = new Trip();
            titleLabel.setText("Создание рейса");
            CurrentUser user = CurrentUser.getInstance();
            trip.setUser(user.getUser());            
            trip.setDateCreate(new Date());
            trip.setNumber(DatabaseQueries.nextTripNumber());
            trip.setStatus(100);
            DatabaseQueries.saveTrip(trip);
            // Only the number is shown for a new trip. fillFields is not run, so car, driver,
            // destination, date and task table stay empty.
            numberField.setText(Integer.toString(trip.getNumber()));
        } else {
            // Reset explicitly, so an instance reused after a create does not treat an existing
            // trip as a draft.
            creating = false;
            // The manager fills the named fields first; fillFields then sets the tasks, the split
            // date and time, and the picker-backed text fields it cannot fill.
            componentsManager.fillFieldsFromEntity(trip);
            fillFields();
        }
        createdDateField.setText(df.format(trip.getDateCreate()));
        footerLabel.setText(TransportUtil.describeLastChange(trip));
        refreshStatus();
        modified = false;
        setVisible(true);
    }

    /**
     * Обновляет текст и цвет метки статуса в соответствии с текущим статусом рейса
     */
    private void refreshStatus() {
        // With a null status the label keeps the default text and colour from initComponents.
        if (trip.getStatus() != null) {
            final String statusString = PlanStatus.nameOf(trip.getStatus());
            statusLabel.setText(statusString);
            // The colour code comes from PlanStatus for the same status that gave the text, so
            // text and colour stay in step.
            RowColorStyles.applyRowColors(statusLabel, PlanStatus.styleCodeFor(trip.getStatus()));
        }
    }

    /**
     * Fills the parts the components manager does not handle. Tasks are loaded first, then the
     * sending timestamp is split into the date and time fields.
     */
    private void fillFields() {
        refreshTasks();
        TransportUtil.setDateTimeFields(componentsManager, trip.getDateSending(), "DATE_SENDING", "TIME_SENDING");
        // A null or true withoutTimeSending flag blanks the time field, so such a trip shows a
        // date only. saveChanges sets the flag back from whether this field is empty, so the two
        // stay in step across saves.
        if (trip.getWithoutTimeSending() == null || trip.getWithoutTimeSending()) {
            sendingTimeField.setDateValue(null);
        }

        if (trip.getCar() != null) {
            // Uses the "model, number" format that the car picker handler also writes.
            carField.setText(trip.getCar().getCarModel() + ", " + trip.getCar().getCarNumber());
        }
        if (trip.getDriver() != null) {
            // Name parts are passed as surname, name, patronymic, the same order the driver picker
            // handler uses.
            driverField.setText(TransportUtil.joinFullName(trip.getDriver().getSurname(), trip.getDriver().getName(), trip.getDriver().getPatronymic()));
        }
        if (trip.getDestination() != null) {
            destinationField.setText(trip.getDestination().getDestinationName());
        }
    }

    /**
     * Replaces every table row, which drops the current selection; the move handlers reselect a
     * row afterwards.
     */
    private void refreshTasks() {
        tasksTable.updateTable(buildTaskRows());
    }

    /**
     * Wraps each task in a TaskForTable and sorts by its order. Collections.sort is stable, so
     * rows whose order is null compare equal and keep their list position.
     */
    private List<TableRow> buildTaskRows() {
        final List<TableRow> list = new ArrayList<TableRow>();
        for (Task task : trip.getListTask()) {
            list.add(new TaskForTable(task));
        }
        Collections.sort(list, new TaskOrderComparator());
        return list;
    }

    /**
     * All four buttons are disabled first, so the result depends only on editable and the current
     * selection. For example, with three rows and the middle one selected, remove, up and down are
     * enabled; with the first row selected, up stays disabled.
     */
    private void updateButtons() {
        moveDownButton.setEnabled(false);
        moveUpButton.setEnabled(false);
        removeTaskButton.setEnabled(false);
        addTaskButton.setEnabled(false);

        if (!editable) {
            return;
        }
        addTaskButton.setEnabled(true);
        if (tasksTable.getSelectedTableRow() != null) {
            removeTaskButton.setEnabled(true);
            if (tasksTable.getSelectedTableRows().size() == 1) {
                if (!tasksTable.isFirstRowSelected()) {
                    moveUpButton.setEnabled(true);
                }
                if (!tasksTable.isLastRowSelected()) {
                    moveDownButton.setEnabled(true);
                }
            }
        }
    }

    /**
     * Returns without touching the database when nothing was marked modified. The manager copies
     * field values into the trip first. The combined date and time then overwrite dateSending, so
     * that assignment wins. After that the time flag, the changer id and the change timestamp are
     * set before the single saveTrip call.
     */
    private void saveChanges() {
        if (!modified) {
            return;
        }
        componentsManager.fillEntityFromFields(trip);
        java.util.Date date = TransportUtil.readDateTimeFields(componentsManager, "DATE_SENDING", "TIME_SENDING");
        trip.setDateSending(date);
        // An empty time field stores TRUE. The next fillFields then blanks the time again instead
        // of showing the time part of the stored date.
        if (sendingTimeField.getDateValue() == null) {
            trip.setWithoutTimeSending(Boolean.TRUE);
        } else {
            trip.setWithoutTimeSending(Boolean.FALSE);
        }
        final CurrentUser user = CurrentUser.getInstance();
        // Records the current user's id as the last changer on every save that passes the modified
        // check.
        trip.setUserChangerId(user.getUser().getId());
        trip.setDateLastChange(new java.util.Date());
        DatabaseQueries.saveTrip(trip);
    }
    
    /**
     * Linear search over the trip's tasks. It returns the first task whose priority equals the
     * number, or null when none does. The move handlers depend on priorities running 1..n without
     * gaps, so the neighbour is always found.
     */
    private Task findTaskByPriority(int number) {
        for (Task task : trip.getListTask()) {
            if (task.getPriority().equals(number)) {
                return task;
            }
        }
        return null;
    }

    /**
     * Any notification from a managed component marks the dialog dirty; the argument is ignored.
     */
    final class ComponentsListener implements InterformListener {

        @Override
        public void action(Object obj) {
            modified = true;
        }
    }

    /**
     * Recomputes the task buttons on every selection change, including the change caused by
     * rebuilding the table.
     */
    final class SelectionListener implements ListSelectionListener {

        @Override
        public void valueChanged(ListSelectionEvent e) {
            updateButtons();
        }
    }

    /**
     * Orders table rows by TaskForTable.getOrder. If either order is null, the pair compares
     * equal.
     */
    final class TaskOrderComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            TaskForTable task1 = (TaskForTable) o1;
            TaskForTable task2 = (TaskForTable) o2;
            if (task1.getOrder() != null && task2.getOrder() != null) {
                return task1.getOrder().compareTo(task2.getOrder());
            } else {
                return 0;
            }
        }
    }

    /**
     * Builds a fresh JLabel for each cell. The value is wrapped in html so any markup it holds is
     * rendered and long text wraps inside the taller rows.
     */
    final class CellRenderer implements TableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            JLabel label = new JLabel();
            label.setFont(new Font("Tahoma", Font.PLAIN, 12));
            label.setVerticalAlignment(javax.swing.SwingConstants.TOP);
            label.setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));
            if (value != null) {
                label.setText("<html>" + value + "</html>");
            }
            // Only the description and destination columns get a tooltip. The tooltip holds the
            // tag-free text from HtmlParser and is added only past 60 characters. For example, a
            // 61-character description gets one, a 60-character one does not.
            if ((column == 3 || column == 4) && value != null) {
                final String html = value.toString();
                final HtmlParser parser = new HtmlParser(html);
                final String pureText = parser.getHtmlMap().getPureText();
                if (pureText.length() > 60) {
                    label.setToolTipText(parser.getHtmlMap().getPureText());
                }
            }

            
            // Selection colouring appears only while editable. In the locked view a selected row
            // looks like any other row.
            if (isSelected && editable) {
                RowColorStyles.applyRowColors(label, 115);
            } 

            return label;
        }
    }
    
    /**
     * Opens the task behind the selected row in a view dialog on double click. Single clicks and
     * clicks with no selection do nothing.
     */
    final class TaskDoubleClickListener extends MouseAdapter {
        
        @Override
        public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() == 2) {
                if (tasksTable.getSelectedTableRow() == null) {
                    return;
                }                
                // The task is loaded fresh by the row's id rather than taken from
                // trip.getListTask().
                Task task = DatabaseQueries.loadById(new Task(), tasksTable.getSelectedTableRow().getId());
                final TaskViewDialog dialog = new TaskViewDialog(TripEditDialog.this);
                dialog.showTask(task);
            }
        }
    }
    
    /**
     * All checking happens in the constructor. Each of the four required named fields that is
     * empty adds a message. Callers construct it and then ask isWrongBasicFields. The time field
     * is not required, since a missing time is stored as withoutTimeSending.
     */
    final class BasicFieldsVerifier extends Verifyer {

        public BasicFieldsVerifier(ComponentsManager comps) {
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
    
    /**
     * Runs only for user close requests. dispose from the confirm handler does not fire
     * windowClosing, so a confirmed new trip is kept.
     */
    final class CloseListener extends WindowAdapter {

        @Override
        public void windowClosing(WindowEvent e) {            
            if (modified) {
                final String[] options = new String[]{"Да", "Отмена"};
                int answer = SUtil.MsgboxQuestion(TripEditDialog.this, "Внесены изменения, выйти без сохранения?", options);
                // Proceeds only when the question returns 1; any other answer leaves the dialog
                // open.
                if (answer == 1) {
                    // For a draft trip, each linked task gets back the status it had before being
                    // added, or 100 if none was recorded. Each task is unlinked, then the trip is
                    // deleted.
                    if (creating) {
                        // возвращаем заявкам прежний статус и удаляем созданный рейс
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
                } else {
                    // Returning keeps the window open, because the default close operation does
                    // nothing by itself.
                    return;
                }

            } else {
                // An unmodified draft is also removed. For example, opening show(null) and closing
                // at once deletes the trip that show saved.
                if (creating) {
                    // возвращаем заявкам прежний статус и удаляем созданный рейс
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
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        titleLabel = new javax.swing.JLabel();
        sendingDateField = new ru.medsoftpro.util.SDataTextField();
        calendarButton = new javax.swing.JButton();
        carField = new javax.swing.JTextField();
        sendingTimeField = new ru.medsoftpro.util.STimeTextField();
        sendingDateLabel = new javax.swing.JLabel();
        createdDateField = new ru.medsoftpro.util.SDataTextField();
        createdDateLabel = new javax.swing.JLabel();
        bottomSeparator = new javax.swing.JSeparator();
        topSeparator = new javax.swing.JSeparator();
        okButton = new javax.swing.JButton();
        carLabel = new javax.swing.JLabel();
        editCarButton = new javax.swing.JButton();
        linkedTasksLabel = new javax.swing.JLabel();
        driverField = new javax.swing.JTextField();
        editDriverButton = new javax.swing.JButton();
        destinationLabel = new javax.swing.JLabel();
        notesScrollPane = new javax.swing.JScrollPane();
        notesArea = new javax.swing.JTextArea();
        tasksTable = new ru.medsoftpro.util.table.PanelWithTable();
        addTaskButton = new javax.swing.JButton();
        removeTaskButton = new javax.swing.JButton();
        notesLabel = new javax.swing.JLabel();
        moveUpButton = new javax.swing.JButton();
        moveDownButton = new javax.swing.JButton();
        printButton = new javax.swing.JButton();
        numberLabel = new javax.swing.JLabel();
        numberField = new javax.swing.JTextField();
        clearCarButton = new javax.swing.JButton();
        clearDriverButton = new javax.swing.JButton();
        inProgressCheckBox = new javax.swing.JCheckBox();
        warningLabel = new javax.swing.JLabel();
        statusLabel = new javax.swing.JLabel();
        footerLabel = new javax.swing.JLabel();
        driverLabel = new javax.swing.JLabel();
        destinationField = new javax.swing.JTextField();
        sendingRequiredMark = new javax.swing.JLabel();
        requiredHintLabel = new javax.swing.JLabel();
        driverRequiredMark = new javax.swing.JLabel();
        destinationRequiredMark = new javax.swing.JLabel();
        carRequiredMark = new javax.swing.JLabel();
        editDestinationButton = new javax.swing.JButton();
        clearDestinationButton = new javax.swing.JButton();
        unlockButton = new javax.swing.JButton();

        // Leaves closing to CloseListener so a draft can be rolled back or a dirty form confirmed.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setMinimumSize(new java.awt.Dimension(985, 715));
        setPreferredSize(new java.awt.Dimension(985, 715));
        // AbsoluteLayout places each component at the x, y, width and height in its constraints; a
        // -1 size means the component's preferred size.
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        titleLabel.setFont(new java.awt.Font("Tahoma", 0, 20));             // NOI18N
        titleLabel.setText("Редактирование рейса");
        getContentPane().add(titleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 0, 240, 30));

        sendingDateField.setFont(new java.awt.Font("Tahoma", 0, 12));             // NOI18N
        sendingDateField.setMinimumSize(new java.awt.Dimension(110, 21));
        // "DATE_SENDING" is the key used by TransportUtil's date/time helpers and by the verifier.
        sendingDateField.setName("DATE_SENDING"); // NOI18N
        sendingDateField.setPreferredSize(new java.awt.Dimension(110, 21));
        getContentPane().add(sendingDateField, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 220, 80, -1));

        calendarButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/transportmanager/res/images/calendar.png")));             // NOI18N
        calendarButton.setMinimumSize(new java.awt.Dimension(25, 25));
        calendarButton.setName("BTN_DATE_CREATE"); // NOI18N
        calendarButton.setPreferredSize(new java.awt.Dimension(23, 23));
        calendarButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Marks the form dirty only when the calendar reports that a date was set in the
                // field.
                if (SOptionPane.setDateFromCalendarInField(TripEditDialog.this, sendingDateField)) {
                    modified = true;
                }
            }
        });
        getContentPane().add(calendarButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(320, 219, -1, -1));

        carField.setEditable(false);
        carField.setBackground(new java.awt.Color(252, 252, 252));
        carField.setFont(new java.awt.Font("Tahoma", 0, 12));             // NOI18N
        // Read-only text field; the car picker fills it, and the verifier checks "CAR" for
        // emptiness.
        carField.setName("CAR"); // NOI18N
        getContentPane().add(carField, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 120, 740, -1));

        sendingTimeField.setFont(new java.awt.Font("Tahoma", 0, 12));             // NOI18N
        // "TIME_SENDING" is paired with "DATE_SENDING" when the sending timestamp is split and
        // combined.
        sendingTimeField.setName("TIME_SENDING"); // NOI18N
        getContentPane().add(sendingTimeField, new org.netbeans.lib.awtextra.AbsoluteConstraints(360, 220, 50, -1));

        sendingDateLabel.setFont(new java.awt.Font("Tahoma", 0, 12));             // NOI18N
        sendingDateLabel.setText("Дата и время отправки автомобиля");
        getContentPane().add(sendingDateLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 220, 210, 20));

        createdDateField.setEditable(false);
        createdDateField.setBackground(new java.awt.Color(252, 252, 252));
        createdDateField.setFont(new java.awt.Font("Tahoma", 0, 12));             // NOI18N
        createdDateField.setMinimumSize(new java.awt.Dimension(110, 21));
        // Display only; the show methods write the formatted creation time here.
        createdDateField.setName("DATE_CREATE"); // NOI18N
        createdDateField.setPreferredSize(new java.awt.Dimension(110, 21));
        getContentPane().add(createdDateField, new org.netbeans.lib.awtextra.AbsoluteConstraints(390, 80, 80, -1));

        createdDateLabel.setFont(new java.awt.Font("Tahoma", 1, 12));             // NOI18N
        createdDateLabel.setText("Дата создания");
        getContentPane().add(createdDateLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(290, 80, 100, 20));
        getContentPane().add(bottomSeparator, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 630, 950, 10));
        getContentPane().add(topSeparator, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 70, 950, 10));

        okButton.setFont(new java.awt.Font("Tahoma", 0, 12));             // NOI18N
        okButton.setText("Готово");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // The verifier checks the required fields as soon as it is built.
                final BasicFieldsVerifier verifier = new BasicFieldsVerifier(componentsManager);
                if (!verifier.isWrongBasicFields()) {

                    // Unless the trip status is 200, every task's status is overwritten on
                    // confirm. It becomes 300 when the in-progress box is ticked and 250
                    // otherwise. Each task is saved, since printing closes the session that
                    // held them.
                    if (!trip.getStatus().equals(200)) {
                        for (Task task : trip.getListTask()) {
                            if (inProgressCheckBox.isSelected()) {
                                task.setStatus(300);
                            } else {
                                task.setStatus(250);
                            }
                            DatabaseQueries.saveTask(task);
                        }
                    }
            
                    // Runs after the task loop, so task statuses are already stored. The trip
                    // itself is written only if modified is set. saved becomes true and the dialog
                    // is disposed in either case.
                    saveChanges();
                    saved = true;
                    dispose();
                } else {
                    // Lists the missing fields and highlights them; the dialog stays open for
                    // correction.
                    SUtil.Msgbox(TripEditDialog.this, verifier.getWrongBasicString());
                    verifier.setWarningColorToBasicFields(TripEditDialog.this);
                }
            }
        });
        getContentPane().add(okButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(660, 640, 300, -1));

        carLabel.setFont(new java.awt.Font("Tahoma", 0, 12));             // NOI18N
        carLabel.setText("Автомобиль");
        getContentPane().add(carLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 120, 80, 20));

        editCarButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/transportmanager/res/images/edit_16.png")));             // NOI18N
        editCarButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // The picker is modal, so confirmed and selectedCar are read after the user closes
                // it.
                final CarPickerDialog carChooser = new CarPickerDialog(TripEditDialog.this);
                carChooser.showDialog();
                if (carChooser.confirmed) {
                    Car car = carChooser.selectedCar;
                    // The car is put straight on the entity; saveChanges persists it only while
                    // modified stays true.
                    trip.setCar(car);
                    carField.setText(car.getCarModel() + ", " + car.getCarNumber());
                    modified = true;
                }
            }
        });
        getContentPane().add(editCarButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(870, 119, 30, 23));

        linkedTasksLabel.setFont(new java.awt.Font("Tahoma", 1, 12));             // NOI18N
        linkedTasksLabel.setText("Заявки включенные в рейс");
        getContentPane().add(linkedTasksLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 250, 190, 30));

        driverField.setEditable(false);
        driverField.setBackground(new java.awt.Color(252, 252, 252));
        driverField.setFont(new java.awt.Font("Tahoma", 0, 12));             // NOI18N
        driverField.setName("DRIVER"); // NOI18N
        getContentPane().add(driverField, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 150, 350, -1));

        editDriverButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/transportmanager/res/images/edit_16.png")));             // NOI18N
        editDriverButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // The picker is shown with code 110 and a title. After confirmation the first
                // selected user becomes the driver.
                final UserPickerDialog driverChooser = new UserPickerDialog(TripEditDialog.this);
                driverChooser.resetView();
                driverChooser.showWithTitle(110, "Выбор водителя");
                if (driverChooser.confirmed) {
                    User user = driverChooser.selectedUsers.get(0);
                    trip.setDriver(user);
                    driverField.setText(TransportUtil.joinFullName(
                            user.getSurname(), user.getName(), user.getPatronymic()));
                }
            }
        });
        getContentPane().add(editDriverButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(480, 149, 30, 23));

        destinationLabel.setFont(new java.awt.Font("Tahoma", 0, 12));             // NOI18N
        destinationLabel.setText("Пункт назначения");
        getContentPane().add(destinationLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 180, 110, 20));

        notesArea.setColumns(20);
        notesArea.setFont(new java.awt.Font("Tahoma", 0, 12));             // NOI18N
        notesArea.setLineWrap(true);
        notesArea.setRows(5);
        notesArea.setWrapStyleWord(true);
        // Named so the components manager can move the notes between this area and the trip.
        notesArea.setName("NOTES_BEFORE_SENDING"); // NOI18N
        notesScrollPane.setViewportView(notesArea);

        getContentPane().add(notesScrollPane, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 580, 950, 40));

        getContentPane().add(tasksTable, new org.netbeans.lib.awtextra.AbsoluteConstraints(50, 280, 870, 260));

        addTaskButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/transportmanager/res/images/add_22.png")));             // NOI18N
        addTaskButton.setToolTipText("Добавить заявку в рейс");
        addTaskButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Adds each chosen task that is not already in the trip and whose status is 100 or
                // 400; other chosen tasks are skipped silently. An added task is appended with the
                // next free priority. Its previous status is recorded for later rollback, its
                // status becomes 300, and it is linked to the trip in both directions.
                final TaskPickerDialog taskChooser = new TaskPickerDialog(TripEditDialog.this);
                taskChooser.showDialog();
                if (taskChooser.confirmed) {
                    for (Task task : taskChooser.selectedTasks) {
                        if (!trip.getListTask().contains(task) &&
                                (task.getStatus().equals(100)
                                 || task.getStatus().equals(400))
                                ) {
                            int newPriority;
                            // An empty trip starts at 1. Otherwise the code takes one past the
                            // highest priority: with priorities 1, 2, 3 the new task gets 4.
                            if (trip.getListTask().isEmpty()) {
                                newPriority = 1;
                            } else {                            
                                // Starts below any real priority; the list is non-empty here, so
                                // the loop always replaces it.
                                int maxPrior = -1;
                                for (Task loadedTask : trip.getListTask()) {                 
                                    if (loadedTask.getPriority() > maxPrior) {
                                        maxPrior = loadedTask.getPriority();
                                    }
                                }
                                newPriority = maxPrior + 1;
                            }
                            task.setPriority(newPriority);
                            // The remove and close handlers restore this value, so it must be
                            // recorded before the status is overwritten.
                            task.setPrevStatus(task.getStatus());  
                            task.setStatus(300);
                            task.setTrip(trip);
                            trip.getListTask().add(task);
                            // The row is appended without re-sorting; it lands last, which matches
                            // its new highest priority.
                            tasksTable.insertToTable(new TaskForTable(task));
                            modified = true;
                        }
                    }
                }
            }
        });
        getContentPane().add(addTaskButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(920, 279, 40, -1));

        removeTaskButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/transportmanager/res/images/delete22.png")));             // NOI18N
        removeTaskButton.setToolTipText("Удалить заявку из рейса");
        removeTaskButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Acts only with a selected row and an answer of 1. The task is reloaded by the
                // row's id and given back its previous status, or 100. It is unlinked and removed
                // from the trip's list.
                if (tasksTable.getSelectedRow() != -1) {
                    final String[] options = new String[]{"ОК", "Отмена"};
                    int answer = SUtil.MsgboxQuestion(TripEditDialog.this,
                            "Заявка будет удалена из рейса. Продолжать?" , options);
                    if (answer == 1) {
                        final TableRow selectedTask = tasksTable.getSelectedTableRow();
                        final Task task = DatabaseQueries.loadById(new Task(), selectedTask.getId());
                        if (task.getPrevStatus() != null) {
                            task.setStatus(task.getPrevStatus());
                        } else {
                            task.setStatus(100);
                        }
                        task.setTrip(null);
                        // The list removal matches by equals against the freshly loaded instance,
                        // not by reference.
                        trip.getListTask().remove(task);
                        
                        // Remaining tasks are renumbered 1..n in priority order, which keeps
                        // priorities contiguous for the move buttons. For example, removing
                        // priority 2 from 1, 2, 3 leaves 1, 2.
                        Collections.sort(trip.getListTask(), Comparator.comparing(Task::getPriority));
                        int priority = 1;
                        for (Task loadedTask : trip.getListTask()) {
                            loadedTask.setPriority(priority);
                            priority++;
                        }
                        // The table is rebuilt from the renumbered list, so row positions again
                        // follow priorities.
                        refreshTasks();
                        modified = true;
                    }
                }
            }
        });
        getContentPane().add(removeTaskButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(920, 309, 40, -1));

        notesLabel.setFont(new java.awt.Font("Tahoma", 0, 12));             // NOI18N
        notesLabel.setText("Заметки");
        getContentPane().add(notesLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 560, 120, 20));

        moveUpButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/transportmanager/res/images/up.png")));             // NOI18N
        moveUpButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Swaps priorities with the task one priority lower, which is the task shown in
                // the row above. Both tasks are saved at once, before the trip is confirmed. For
                // example, moving the row holding priority 3 gives it 2, gives the former 2 the
                // value 3, and reselects the row above.
                final int selRow = tasksTable.getSelectedRow();
                if (selRow != -1) {
                    if (selRow > 0) {
                        // The selected task is reloaded by id, while its neighbour comes from the
                        // trip's own list.
                        final Task firstTask = DatabaseQueries.loadById(new Task(), tasksTable.getSelectedTableRow().getId());
                        final int prior = firstTask.getPriority();
                        final int secondPrior = prior - 1;
                        final Task secondTask = findTaskByPriority(secondPrior);
                        firstTask.setPriority(secondPrior);
                        secondTask.setPriority(prior);
                        DatabaseQueries.saveTask(secondTask);
                        DatabaseQueries.saveTask(firstTask);
                        refreshTasks();
                        // Rebuilding the table cleared the selection, so the moved task's new row
                        // is selected again; this also triggers updateButtons.
                        tasksTable.getTable().setRowSelectionInterval(selRow - 1, selRow - 1);
                        modified = true;
                    }
                }
            }
        });
        getContentPane().add(moveUpButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(9, 279, 40, -1));

        moveDownButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/transportmanager/res/images/down.png")));             // NOI18N
        moveDownButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Mirror of the move-up handler. The bound uses the trip's task count, so the last
                // row cannot move down.
                int selRow = tasksTable.getSelectedRow();
                if (selRow != -1) {
                    if (selRow < trip.getListTask().size() - 1) {
                        final Task firstTask = DatabaseQueries.loadById(new Task(), tasksTable.getSelectedTableRow().getId());
                        final int prior = firstTask.getPriority();
                        final int secondPrior = prior + 1;
                        // The neighbour is the task with priority one higher. Because priorities
                        // run 1..n, it exists whenever the selected row is not last.
                        final Task secondTask = findTaskByPriority(secondPrior);
                        secondTask.setPriority(prior);
                        firstTask.setPriority(secondPrior);
                        DatabaseQueries.saveTask(firstTask);
                        DatabaseQueries.saveTask(secondTask);
                        refreshTasks();
                        tasksTable.getTable().setRowSelectionInterval(selRow + 1, selRow + 1);
                        modified = true;
                    }
                }
            }
        });
        getContentPane().add(moveDownButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(9, 310, 40, -1));

        printButton.setFont(new java.awt.Font("Tahoma", 0, 12));             // NOI18N
        printButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/transportmanager/res/images/print_16.png")));             // NOI18N
        printButton.setText("Распечатать");
        printButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Printing uses the same required-field check as confirming, because the trip must
                // be saved first.
                final BasicFieldsVerifier verifier = new BasicFieldsVerifier(componentsManager);
                if (!verifier.isWrongBasicFields()) {
                    // The trip is saved before the report is built, because the report runs from
                    // the trip. The Hibernate session is closed once the report is done. A saved
                    // trip, also a new one, is no longer a draft for the close handler.
                    saveChanges();
                    modified = false;
                    creating = false;
                    // The report is built from the trip entity as just saved.
                    final RunnerReport reportRunner = new RunnerReport(TripEditDialog.this, trip);
                    reportRunner.fillReport();
                    HibernateUtil.closeSession();
                } else {
                    // The message explains that printing is impossible because the document could
                    // not be saved, followed by the list of missing fields.
                    SUtil.Msgbox(TripEditDialog.this, "Распечатать невозможно, так как не удалось сохранить документ перед печатью: " +
                        verifier.getWrongBasicString());
                    verifier.setWarningColorToBasicFields(TripEditDialog.this);
                }
               
            }
        });
        getContentPane().add(printButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(700, 250, 220, -1));

        numberLabel.setFont(new java.awt.Font("Tahoma", 1, 14));             // NOI18N
        numberLabel.setText("Рейс №");
        getContentPane().add(numberLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 80, 70, 20));

        // Display only; show writes the trip number here.
        numberField.setEditable(false);
        numberField.setBackground(new java.awt.Color(252, 252, 252));
        numberField.setFont(new java.awt.Font("Tahoma", 0, 14));             // NOI18N
        numberField.setName("NUMBER"); // NOI18N
        getContentPane().add(numberField, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 80, 140, -1));

        clearCarButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/transportmanager/res/images/edit-clear_16.png")));             // NOI18N
        // Asks for confirmation, then clears the car on the entity and in the field.
        clearCarButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                final String[] options = new String[]{"ОК", "Отмена"};
                int answer = SUtil.MsgboxQuestion(TripEditDialog.this,
                            "Строка будет очищена. Продолжать?" , options);
                if (answer == 1) {
                    trip.setCar(null);
                    carField.setText("");
                }
            }
        });
        getContentPane().add(clearCarButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(900, 119, 30, 23));

        clearDriverButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/transportmanager/res/images/edit-clear_16.png")));             // NOI18N
        // Same confirm-then-clear flow as for the car, applied to the driver.
        clearDriverButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                final String[] options = new String[]{"ОК", "Отмена"};
                int answer = SUtil.MsgboxQuestion(TripEditDialog.this,
                            "Строка будет очищена. Продолжать?" , options);
                if (answer == 1) {
                    trip.setDriver(null);
                    driverField.setText("");
                }
            }
        });
        getContentPane().add(clearDriverButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(510, 149, 30, 23));

        inProgressCheckBox.setFont(new java.awt.Font("Tahoma", 1, 12));             // NOI18N
        inProgressCheckBox.setText("Рейс выполняется");
        inProgressCheckBox.setName("IN_PROGRESS"); // NOI18N
        // Sets the trip status from the box: ticked gives 300, unticked gives 100. The confirm
        // handler then uses the box again to set every task's status.
        inProgressCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                if (inProgressCheckBox.isSelected()) {
                    trip.setStatus(300);
                } else {
                    trip.setStatus(100);
                }
                modified = true;
            }
        });
        getContentPane().add(inProgressCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(550, 80, 240, -1));

        warningLabel.setFont(new java.awt.Font("Segoe UI", 0, 13));             // NOI18N
        warningLabel.setForeground(new java.awt.Color(204, 0, 0));
        // Placeholder text; showWithWarning replaces it before the label is ever shown.
        warningLabel.setText("<html>Невозможно редактирование<br/> заявки созданной другим пользователем</html>");
        warningLabel.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
        getContentPane().add(warningLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 30, 590, 35));

        statusLabel.setBackground(new java.awt.Color(255, 204, 204));
        statusLabel.setFont(new java.awt.Font("Tahoma", 0, 14));
        statusLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        statusLabel.setText("Открыта");
        // Opaque so the background colour set by refreshStatus is actually painted.
        statusLabel.setOpaque(true);
        getContentPane().add(statusLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(620, 10, 340, 30));

        footerLabel.setFont(new java.awt.Font("Tahoma", 0, 10));
        footerLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        getContentPane().add(footerLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 650, 300, 20));

        driverLabel.setFont(new java.awt.Font("Tahoma", 0, 12));             // NOI18N
        driverLabel.setText("Водитель");
        getContentPane().add(driverLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 150, 60, 20));

        destinationField.setEditable(false);
        destinationField.setBackground(new java.awt.Color(252, 252, 252));
        destinationField.setFont(new java.awt.Font("Tahoma", 0, 12));             // NOI18N
        // "DESTINATION_NAME" is the key the verifier checks for emptiness.
        destinationField.setName("DESTINATION_NAME"); // NOI18N
        getContentPane().add(destinationField, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 180, 350, -1));

        sendingRequiredMark.setFont(new java.awt.Font("Tahoma", 1, 12));             // NOI18N
        sendingRequiredMark.setForeground(new java.awt.Color(255, 51, 0));
        sendingRequiredMark.setText("*");
        getContentPane().add(sendingRequiredMark, new org.netbeans.lib.awtextra.AbsoluteConstraints(218, 220, 20, -1));

        requiredHintLabel.setFont(new java.awt.Font("Tahoma", 0, 10));
        requiredHintLabel.setForeground(new java.awt.Color(255, 51, 0));
        requiredHintLabel.setText("* обязательное поле");
        getContentPane().add(requiredHintLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 630, 160, 20));

        driverRequiredMark.setFont(new java.awt.Font("Tahoma", 1, 12));
        driverRequiredMark.setForeground(new java.awt.Color(255, 51, 0));
        driverRequiredMark.setText("*");
        getContentPane().add(driverRequiredMark, new org.netbeans.lib.awtextra.AbsoluteConstraints(68, 150, 20, -1));

        destinationRequiredMark.setFont(new java.awt.Font("Tahoma", 1, 12));
        destinationRequiredMark.setForeground(new java.awt.Color(255, 51, 0));
        destinationRequiredMark.setText("*");
        getContentPane().add(destinationRequiredMark, new org.netbeans.lib.awtextra.AbsoluteConstraints(117, 180, 20, -1));

        carRequiredMark.setFont(new java.awt.Font("Tahoma", 1, 12));
        carRequiredMark.setForeground(new java.awt.Color(255, 51, 0));
        carRequiredMark.setText("*");
        getContentPane().add(carRequiredMark, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 120, 20, -1));

        editDestinationButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/transportmanager/res/images/edit_16.png")));             // NOI18N
        editDestinationButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Same pattern as the car picker: the entity and text field are updated only after
                // the user confirms.
                final DestinationPickerDialog chooser=  new DestinationPickerDialog(TripEditDialog.this);
                chooser.showDialog();
                if (chooser.confirmed) {
                    Destination destination = chooser.selectedDestination;
                    trip.setDestination(destination);
                    destinationField.setText(destination.getDestinationName());
                    modified = true;
                }
            }
        });
        getContentPane().add(editDestinationButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(480, 179, 30, 23));

        clearDestinationButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/transportmanager/res/images/edit-clear_16.png")));             // NOI18N
        // Asks for confirmation, then clears the destination on the entity and in the field, and
        // marks the form dirty.
        clearDestinationButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                final String[] options = new String[]{"ОК", "Отмена"};
                int answer = SUtil.MsgboxQuestion(TripEditDialog.this,
                            "Строка будет очищена. Продолжать?" , options);
                if (answer == 1) {
                    trip.setDestination(null);
                    destinationField.setText("");
                    modified = true;
                }
            }
        });
        getContentPane().add(clearDestinationButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(510, 179, 30, 23));

        unlockButton.setFont(new java.awt.Font("Tahoma", 0, 12));
        unlockButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/transportmanager/res/images/edit_16.png")));             // NOI18N
        unlockButton.setText("Разблокировать редактирование");
        // Lifts the lock set by showWithWarning after confirmation. It cuts the trailing
        // 7-character "</html>" from the warning, appends a second line, and closes the html
        // again. For example, "<html>X</html>" becomes "<html>X<br/>...</html>". It then enables
        // the controls, disables itself so it acts only once, and recomputes the task buttons for
        // the new editable state.
        unlockButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                final String[] options = new String[]{"ОК", "Отмена"};
                int answer = SUtil.MsgboxQuestion(TripEditDialog.this,
                            "Вы пытаетесь включить редактирование заблокированных данных." +
                            " Продолжать?", options);
                if (answer == 1) {
                    titleLabel.setText("Редактирование рейса");
                    String labelText = warningLabel.getText();
                    if (labelText.endsWith("</html>")) {
                        labelText = labelText.substring(0, labelText.length() - 7);
                    }
                    labelText = labelText + "<br/>Администратором подтверждено разрешение редактирования</html>";
                    warningLabel.setText(labelText);
                    setControlsEnabled(true);
                    unlockButton.setEnabled(false);
                    updateButtons();
                }
            }
        });
        getContentPane().add(unlockButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 3, -1, -1));

        // Sizes the window from the preferred size set above; the constructor then centres it on
        // the parent.
        pack();
    }// </editor-fold>//GEN-END:initComponents
    
}
