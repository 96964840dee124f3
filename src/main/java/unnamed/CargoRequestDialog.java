/*
 * Modal Swing form for creating, editing or viewing a transport request held in a Task entity.
 * Callers open it with openTask to edit, where a null task starts a new request, or with
 * showReadOnly or showReadOnlyWithUnlock to view. Each of these copies the task into the widgets
 * through the shared ComponentsManager and fillFormFromTask, clears the changed flag, then blocks
 * in setVisible(true) until the dialog is disposed. The description and destination buttons open
 * sub-dialogs that write into the same Task. The OK button validates with TaskValidator, copies
 * the widgets back into the task and saves it through DatabaseQueries, and the saved flag tells
 * the caller afterwards whether OK was used.
 */
package unnamed;

import java.awt.Font;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Date;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import ru.medsoftpro.util.ComponentsManager;
import ru.medsoftpro.util.InterformListener;
import ru.medsoftpro.util.JHyperlinkLabel;
import ru.medsoftpro.util.LblScrollPanel;
import ru.medsoftpro.util.SDataTextField;
import ru.medsoftpro.util.SOptionPane;
import ru.medsoftpro.util.STimeTextField;
import ru.medsoftpro.util.SUtil;
import ru.medsoftpro.util.Verifyer;

import transportmanager.entity.Cargo;
import transportmanager.entity.CargoPatient;
import transportmanager.entity.CargoTeam;
import transportmanager.entity.Institution;
import transportmanager.entity.MemberTeam;
import transportmanager.entity.Task;
import transportmanager.entity.Trip;
import transportmanager.entity.User;
import transportmanager.utilities.CurrentUser;

public final class CargoRequestDialog extends JDialog {

    /**
     * Request being shown or edited. It is package-visible, and the description and copy handlers
     * modify this same object, so their results reach the save done by OK.
     */
    Task task;
    /**
     * Set to true only by the OK handler after validation passes, whether or not anything was
     * written to the database. Callers read it after the modal setVisible call returns.
     */
    boolean saved = false;
    /**
     * Looks up widgets by the names given to them with setName, for example "DATE_REL_TYPE" in
     * TaskValidator, and copies values between them and the task. It is created in the constructor
     * after initComponents, so it is still null while the widgets are being built.
     */
    private final ComponentsManager comps;
    /**
     * Dirty flag. It is set by DirtyMarkListener and by results from the calendar, destination and
     * description dialogs, and cleared at the end of each open method. It decides whether closing
     * asks for confirmation and whether OK writes to the database.
     */
    private boolean changed = false;

    /**
     * Creates new form CargoRequestDialog
     */
    public CargoRequestDialog(Frame parent) {
        // The second argument makes the dialog modal, so setVisible(true) in the open methods
        // blocks the caller until dispose is called.
        super(parent, true);
        // Every widget field is null until initComponents runs, so each statement below that
        // touches a widget has to come after it.
        initComponents();
        comps = new ComponentsManager(this);
        // Callbacks from the manager reach DirtyMarkListener and set changed. This is why every
        // open method clears changed only after it has filled the form.
        comps.fillListeners(new DirtyMarkListener());
        setLocationRelativeTo(parent);
        // Stays hidden until an open method supplies the warning text.
        warningLabel.setVisible(false);

        // Works together with DO_NOTHING_ON_CLOSE, which is set in initComponents. The window's
        // close box does nothing by itself, and this listener decides whether to dispose.
        addWindowListener(new CloseConfirmListener());

        // Refills the three combos through CargoType, VehicleType and Priority. The same classes
        // convert between combo indices and stored codes when a task is loaded (indexOf) and saved
        // (codeAt).
        CargoType.fillComboBox(cargoTypeCombo);
        VehicleType.fillComboBox(transportTypeCombo);
        Priority.fillComboBox(dateRelCombo);
        // Matches the sending-date widgets to the initial priority selection; index -1 or 0 leaves
        // them disabled.
        refreshDateSendingState();
        
        // Only showReadOnlyWithUnlock makes this button visible.
        unlockButton.setVisible(false);
    }

    /**
     * Enables or disables all editable inputs and OK together. showReadOnly passes false, so
     * nothing can be saved until the unlock handler passes true. The sending-date fields are
     * switched here without regard to the priority, which is why the unlock handler calls
     * refreshDateSendingState right after this method.
     */
    private void setFieldsEnabled(boolean val) {

        cargoTypeCombo.setEnabled(val);

        descriptionButton.setEnabled(val);

        transportTypeCombo.setEnabled(val);

        destinationButton.setEnabled(val);

        dateRelCombo.setEnabled(val);

        dateSendingField.setEnabled(val);
        dateSendingButton.setEnabled(val);
        timeSendingField.setEnabled(val);

        notesField.setEnabled(val);

        // Disabling OK is what blocks saving in view mode, because the OK handler itself does not
        // check which mode the dialog is in.
        okButton.setEnabled(val);
        
        destinationArea.setEnabled(val);
        
        dateCreateField.setEnabled(val);
        timeCreateField.setEnabled(val);
        dateCreateButton.setEnabled(val);
    }

    /* Показать сохраненную заявку в режиме просмотра с возможностью разблокировки */
    public final void showReadOnlyWithUnlock(Task task, String title, String warning) {
        // This must come before showReadOnly, because that call blocks in setVisible(true) until
        // the dialog closes.
        unlockButton.setVisible(true);
        showReadOnly(task, title, warning);
    }

    /* Показать сохраненную заявку в режиме просмотра */
    public final void showReadOnly(Task task, String title, String warning) {
        // Stored first because fillFormFromTask, describeCargo and updateStatus all read
        // this.task.
        this.task = task;
        warningLabel.setVisible(true);
        // The caller's text is wrapped in html tags so the label can wrap long warnings. The
        // unlock handler later relies on the closing </html> tag to append a second line.
        warningLabel.setText("<html>" + warning + "</html>");
        titleLabel.setText(title);
        // Copying from another request is offered only when a new request is being created.
        copyButton.setVisible(false);

        // The generic copy of named fields runs first. fillFormFromTask then sets the combos, the
        // dates and the cargo text, which need code-to-index conversion or special handling.
        comps.fillFieldsFromEntity(this.task);
        fillFormFromTask();

        creatorLabel.setText(TransportUtil.describeLastChange(task));
        updateStatus();

        // Filling the widgets above can fire change listeners, so the flag is cleared only after
        // all of it. A freshly opened form therefore starts clean.
        changed = false;

        // Called after filling so the values show in the disabled widgets. This also disables OK.
        setFieldsEnabled(false);

        // Blocks here, because the dialog is modal, until it is disposed.
        setVisible(true);
    }

    /**
     * Открыть на редактирование новую или существующую заявку
     */
    public final void openTask(Task task, String warning) {
        // A null argument means create. In that case the field is replaced by a new Task below, so
        // the rest of the method and the handlers work on a non-null task.
        this.task = task;
        warningLabel.setVisible(true);
        warningLabel.setText("<html>" + warning + "</html>");

        // For a new request the creation date and time widgets are editable and the copy button is
        // offered. For an existing request, in the else branch, they are locked and the copy
        // button is hidden.
        if (task == null) {
            titleLabel.setText("Создание заявки");
            tripLink.setText("");
            tripBindingLabel.setText("Привязка к рейсу отсутствует");
            copyButton.setVisible(true);
            dateCreateField.setEnabled(true);
            timeCreateField.setEnabled(true);
            dateCreateButton.setEnabled(true);
            copyButton.setEnabled(true);

            // The new task gets the current user, a creation date that is shown in DATE_CREATE and
            // TIME_CREATE, and a separate real creation date taken from a second new Date. Only
            // the shown date can then be changed through the creation-date calendar button.
            this.task = new Task();
            CurrentUser cu = CurrentUser.getInstance();
            this.task.setUser(cu.getUser());
            this.task.setDateCreate(new Date());
            TransportUtil.setDateTimeFields(comps, this.task.getDateCreate(), "DATE_CREATE", "TIME_CREATE");
            this.task.setRealDateCreate(new Date());

            // The number comes from DatabaseQueries.nextTaskNumber() as soon as the form opens,
            // before anything is saved. It is shown in the non-editable numberField.
            this.task.setNumber(DatabaseQueries.nextTaskNumber());
            // Index 1 is the second priority entry. setSelectedIndex fires the combo's action
            // listener, so refreshDateSendingState enables the sending-date widgets, and
            // TaskValidator will then require DATE_SENDING.
            dateRelCombo.setSelectedIndex(1);
            // Index -1 clears the selection, so TaskValidator reports a missing cargo or transport
            // type until the user picks one. Setting the cargo combo also fires its listener,
            // which empties the description text.
            cargoTypeCombo.setSelectedIndex(-1);
            transportTypeCombo.setSelectedIndex(-1);
            numberField.setText(Integer.toString(this.task.getNumber()));
            // The first entry of OrderStatus.statuses supplies the starting status code, which
            // updateStatus then displays.
            this.task.setStatus(OrderStatus.statuses.get(0).code);
        } else {
            copyButton.setVisible(false);
            dateCreateField.setEnabled(false);
            timeCreateField.setEnabled(false);
            dateCreateButton.setEnabled(false);
            copyButton.setEnabled(false);
            comps.fillFieldsFromEntity(this.task);
            fillFormFromTask();
        }

        // The text comes from TransportUtil.describeLastChange for new and existing tasks alike.
        creatorLabel.setText(TransportUtil.describeLastChange(this.task));
        updateStatus();

        changed = false;

        setVisible(true);
    }

    /**
     * Обновить отображение статуса заявки.
     */
    private void updateStatus() {
        // A task without a status leaves the label's existing text and colours untouched; on a
        // fresh dialog that is the text set in initComponents.
        if (task.getStatus() != null) {
            final String statusTxt = OrderStatus.nameOf(task.getStatus());
            statusLabel.setText(statusTxt);
            RowColorStyles.applyRowColors(statusLabel, OrderStatus.styleCodeFor(task.getStatus()));
        }
    }

    /**
     * Заполнить поля формы из сущности заявки.
     *
     */
    private void fillFormFromTask() {
        // Only a bound trip makes the link act. TripOpenListener is set as its observer and
        // reloads that trip by id when clicked. Without a trip, the link text is emptied and the
        // caption states that no binding exists.
        if (task.getTrip() != null) {
            tripLink.setText("Рейс №" + Integer.toString(task.getTrip().getNumber()));
            tripLink.setObserver(new TripOpenListener());
        } else {
            tripLink.setText("");
            tripBindingLabel.setText("Привязка к рейсу отсутствует");
        }

        // Stored codes are turned into combo rows through indexOf. Setting cargoTypeCombo fires
        // its listener, which empties cargoDescField, so the description text has to be written
        // after this line, as it is below.
        cargoTypeCombo.setSelectedIndex(CargoType.indexOf(task.getCargoType()));
        transportTypeCombo.setSelectedIndex(VehicleType.indexOf(task.getTransportType()));
        dateRelCombo.setSelectedIndex(Priority.indexOf(task.getDateRelType()));
        // The sending date is set first, then the creation date. Each is split into a date widget
        // and a time widget by their name keys.
        TransportUtil.setDateTimeFields(comps, this.task.getDateSending(), "DATE_SENDING", "TIME_SENDING");
        TransportUtil.setDateTimeFields(comps, this.task.getDateCreate(), "DATE_CREATE", "TIME_CREATE");

        // A null or true withoutTimeSending means the stored sending date has no meaningful time,
        // so the time widget is blanked after setDateTimeFields has filled it. On OK, the flag is
        // set again from whether this widget is empty.
        if (task.getWithoutTimeSending() == null || task.getWithoutTimeSending()) {
            timeSendingField.setDateValue(null);
        }

        // Without a cargo type there is no way to pick the matching entity, so the description
        // keeps the empty text left by the combo listener.
        if (task.getCargoType() != null) {
            cargoDescField.setText(describeCargo(task));
        }

    }

    /**
     * Returns the toString of the cargo entity that matches the type; an unmatched class or a
     * missing entity yields "". Example: when entityClassFor returns CargoTeam.class, the result
     * is task.getCargoTeam().toString(), or "" if the task has no team yet.
     */
    static private String describeCargo(Task tsk) {
        /* Класс Task содержит ссылки на все возможные сущности груза,
         нужная выбирается по типу груза. */
        if (CargoType.entityClassFor(tsk.getCargoType()) == CargoPatient.class) {
            if (tsk.getCargoPatient() != null) {
                return tsk.getCargoPatient().toString();
            }
        } else if (CargoType.entityClassFor(tsk.getCargoType()) == CargoTeam.class) {
            if (tsk.getCargoTeam() != null) {
                return tsk.getCargoTeam().toString();
            }
        } else if (CargoType.entityClassFor(tsk.getCargoType()) == Cargo.class) {
            if (tsk.getCargo() != null) {
                return tsk.getCargo().toString();
            }
        }

        return "";
    }

    /**
     * Switches only the three sending-date widgets. It is used by refreshDateSendingState, and
     * through it by the priority combo and the unlock handler.
     */
    private void setDateSendingEnabled(boolean val) {
        dateSendingField.setEnabled(val);
        dateSendingButton.setEnabled(val);
        timeSendingField.setEnabled(val);
    }

    private void refreshDateSendingState() {
        // Index -1 (nothing selected) and index 0 both disable the sending date, and every later
        // entry enables it. The same threshold, index above 0, is used by TaskValidator and by the
        // OK handler.
        if (dateRelCombo.getSelectedIndex() == -1 || dateRelCombo.getSelectedIndex() == 0) {
            setDateSendingEnabled(false);
        } else {
            setDateSendingEnabled(true);
        }

    }

    /**
     * Слушатель закрытия формы. При закрытии запрашивает подтверждение у
     * пользователя и закрывает только при подтверждении, если же данные не
     * менялись, то закрывает без предупреждения.
     */
    final class CloseConfirmListener extends WindowAdapter {

        /**
         * Runs when the user tries to close the window. With unsaved changes it asks for
         * confirmation and disposes only when MsgboxQuestion returns 1; without changes it
         * disposes at once. OK calls dispose directly, which does not pass through this method.
         */
        @Override
        public final void windowClosing(WindowEvent e) {
            if (changed) {
                int hit = SUtil.MsgboxQuestion(CargoRequestDialog.this,
                        "Внесены изменения, выйти без сохранения?", new String[]{"Да", "Отмена"});
                if (hit == 1) {
                    dispose();
                }
            } else {
                dispose();
            }
        }
    }

    /**
     * Прочие изменения, признак "грязности", то есть, что надо сохранять.
     *
     */
    final class DirtyMarkListener implements InterformListener {

        /**
         * Every callback from the ComponentsManager marks the form dirty; the argument is ignored.
         */
        @Override
        public void action(Object arg) {
            changed = true;
        }
    }

    /**
     * Handles clicks on the trip link, opening the bound trip in a view-only dialog with a fixed
     * title and a read-only warning.
     */
    final class TripOpenListener implements InterformListener {

        @Override
        public void action(Object arg) {
            // The trip is loaded by id through DatabaseQueries rather than reusing the object
            // returned by task.getTrip().
            Trip trip = DatabaseQueries.loadById(new Trip(), task.getTrip().getId());
            // A trip status of 200 opens CompleteTripDialog, and any other status opens
            // TripEditDialog. Both receive the same title and read-only warning.
            if (trip.getStatus() == 200) {
                CompleteTripDialog completeDialog = new CompleteTripDialog(CargoRequestDialog.this);
                completeDialog.showTrip(trip, "Просмотр данных рейса",
                        "Редактирование заблокировано, только просмотр");
            } else {
                TripEditDialog ted = new TripEditDialog(CargoRequestDialog.this);
                ted.showWithWarning(trip, "Просмотр данных рейса",
                        "Редактирование заблокировано, только просмотр");
            }
        }
    }

    /**
     * All the checks run inside the constructor, so creating an instance performs the whole
     * validation. The OK handler then reads the result through isWrongBasicFields and
     * getWrongBasicString.
     */
    final class TaskValidator extends Verifyer {

        public TaskValidator(ComponentsManager comps) {
            super(comps);

            if (isEmptyField("CARGO_TYPE")) {
                addWrongBasicField("CARGO_TYPE", "не выбран тип груза");
            }

            // The description panel is checked with its own isEmpty rather than isEmptyField, so
            // it is fetched by its name key and cast to LblScrollPanel. The key must match the
            // setName value given to cargoDescField.
            if (((LblScrollPanel) this.comps.getComponent("CARGO_DESCRIPTION")).isEmpty()) {
                addWrongBasicField("CARGO_DESCRIPTION", "не введено описание груза");
            }

            if (isEmptyField("TRANSPORT_TYPE")) {
                addWrongBasicField("TRANSPORT_TYPE", "не выбран тип транспорта");
            }

            if (isEmptyField("DESTINATION")) {
                addWrongBasicField("DESTINATION", "не выбран пункт назначения");
            }

            // Если срочность не "Немедленно", значит поле DATE_SENDING должно быть заполнено.
            if (this.comps.getComboBox("DATE_REL_TYPE").getSelectedIndex() > 0) {
                // A priority index of -1 skips this check, just as index 0 does. The sending time
                // is never required, only the date.
                if (isEmptyField("DATE_SENDING")) {
                    addWrongBasicField("DATE_SENDING", "не выбрана дата отправки");
                }
            }
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Widgets are created first and configured below. The setName strings given to several of
        // them are the keys used by ComponentsManager, TaskValidator and TransportUtil, so they
        // must match the key literals elsewhere in the class.
        titleLabel = new JLabel();
        dateSendingField = new SDataTextField();
        dateSendingButton = new JButton();
        cargoTypeLabel = new JLabel();
        cargoTypeCombo = new JComboBox<String>();
        transportTypeLabel = new JLabel();
        transportTypeCombo = new JComboBox<String>();
        cargoDescLabel = new JLabel();
        timeSendingField = new STimeTextField();
        dateRelCombo = new JComboBox<String>();
        dateSendingLabel = new JLabel();
        dateCreateLabel = new JLabel();
        bottomSeparator = new JSeparator();
        topSeparator = new JSeparator();
        okButton = new JButton();
        destinationLabel = new JLabel();
        descriptionButton = new JButton();
        cargoDescField = new LblScrollPanel();
        numberLabel = new JLabel();
        numberField = new JTextField();
        statusLabel = new JLabel();
        destinationButton = new JButton();
        notesLabel = new JLabel();
        notesField = new JTextField();
        creatorLabel = new JLabel();
        warningLabel = new JLabel();
        destinationScroll = new JScrollPane();
        destinationArea = new JTextArea();
        dateSendingStar = new JLabel();
        cargoTypeStar = new JLabel();
        cargoDescStar = new JLabel();
        destinationStar = new JLabel();
        requiredHintLabel = new JLabel();
        dateCreateButton = new JButton();
        dateCreateField = new SDataTextField();
        timeCreateField = new STimeTextField();
        copyButton = new JButton();
        tripBindingLabel = new JLabel();
        tripLink = new JHyperlinkLabel();
        unlockButton = new JButton();

        // Closing through the window frame is left entirely to CloseConfirmListener.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setMinimumSize(new java.awt.Dimension(795, 565));
        setPreferredSize(new java.awt.Dimension(795, 565));
        // AbsoluteLayout places each widget at a fixed x, y, width and height; a -1 width or
        // height takes the component's preferred size.
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        titleLabel.setFont(new java.awt.Font("Tahoma", 0, 20));
        titleLabel.setText("Редактирование заявки");
        getContentPane().add(titleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 0, 240, 30));

        dateSendingField.setFont(new java.awt.Font("Tahoma", 0, 12));
        dateSendingField.setMinimumSize(new java.awt.Dimension(110, 21));
        // The key read by the TransportUtil date helpers and by the DATE_SENDING check in
        // TaskValidator.
        dateSendingField.setName("DATE_SENDING");
        dateSendingField.setPreferredSize(new java.awt.Dimension(110, 21));
        getContentPane().add(dateSendingField, new org.netbeans.lib.awtextra.AbsoluteConstraints(420, 410, 80, -1));

        dateSendingButton.setIcon(new ImageIcon(getClass().getResource("/transportmanager/res/images/calendar.png"))); // NOI18N
        dateSendingButton.setMinimumSize(new java.awt.Dimension(25, 25));
        dateSendingButton.setName("BTN_DATE_CREATE");
        dateSendingButton.setPreferredSize(new java.awt.Dimension(23, 23));
        dateSendingButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // changed is set only when setDateFromCalendarInField reports that a date was put
                // into the field; dismissing the calendar leaves the form clean.
                if (SOptionPane.setDateFromCalendarInField(CargoRequestDialog.this, dateSendingField)) {
                    changed = true;
                }

            }
        });
        getContentPane().add(dateSendingButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(500, 409, -1, -1));

        cargoTypeLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        cargoTypeLabel.setText("Тип заявки");
        getContentPane().add(cargoTypeLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 120, 70, 20));

        cargoTypeCombo.setFont(new java.awt.Font("Tahoma", 0, 12));
        cargoTypeCombo.setModel(new DefaultComboBoxModel(new String[] { "Отправка пациента", "Отправка беременной", "Отправка сотрудника", "Отправка бригады сотрудников", "Отправка габаритного груза", "Отправка документации", "Получение габаритного груза", "Получение документации", "Доставка пациента", " " }));
        cargoTypeCombo.setName("CARGO_TYPE");
        // Every action on this combo empties the description, so it cannot describe an entity of a
        // different type. This includes programmatic setSelectedIndex calls in openTask,
        // fillFormFromTask and the copy handler.
        cargoTypeCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Обнуляем текст описания при смене типа груза.
                cargoDescField.setText("");
            }
        });
        getContentPane().add(cargoTypeCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 120, 310, -1));

        transportTypeLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        transportTypeLabel.setText("Предпочтительный вид транспорта");
        getContentPane().add(transportTypeLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 290, 210, 20));

        transportTypeCombo.setFont(new java.awt.Font("Tahoma", 0, 12));
        transportTypeCombo.setModel(new DefaultComboBoxModel(new String[] { "Легковой автомобиль", "Автомобиль скорой помощи", "Реанимобиль", "Грузовая газель" }));
        transportTypeCombo.setName("TRANSPORT_TYPE");
        getContentPane().add(transportTypeCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 290, 300, -1));

        cargoDescLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        cargoDescLabel.setText("Описание груза");
        getContentPane().add(cargoDescLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 160, 90, 20));

        timeSendingField.setFont(new java.awt.Font("Tahoma", 0, 12));
        timeSendingField.setName("TIME_SENDING");
        getContentPane().add(timeSendingField, new org.netbeans.lib.awtextra.AbsoluteConstraints(540, 410, 50, -1));

        dateRelCombo.setFont(new java.awt.Font("Tahoma", 0, 12));
        dateRelCombo.setModel(new DefaultComboBoxModel(new String[] { "Немедленно", "Не позднее", "Точно в" }));
        dateRelCombo.setName("DATE_REL_TYPE");
        // Keeps the sending-date widgets enabled only for priorities after the first.
        dateRelCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                refreshDateSendingState();
            }
        });
        getContentPane().add(dateRelCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(180, 410, 230, -1));

        dateSendingLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        dateSendingLabel.setText("Дата отправки транспорта");
        getContentPane().add(dateSendingLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 410, 160, 20));

        dateCreateLabel.setFont(new java.awt.Font("Tahoma", 1, 12));
        dateCreateLabel.setText("Дата создания");
        getContentPane().add(dateCreateLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 80, 100, 20));
        getContentPane().add(bottomSeparator, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 480, 760, 10));
        getContentPane().add(topSeparator, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 70, 760, 10));

        okButton.setFont(new java.awt.Font("Tahoma", 0, 12));
        okButton.setText("Готово");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Validation runs on every OK click, even when nothing was changed.
                TaskValidator tv = new TaskValidator(comps);
                // On failure the dialog stays open, lists the problems and colours the offending
                // fields.
                if (tv.isWrongBasicFields()) {
                    SUtil.Msgbox(CargoRequestDialog.this, tv.getWrongBasicString());
                    tv.setWarningColorToBasicFields(CargoRequestDialog.this);
                } else {
                    // Without changes nothing is written, but the dialog still closes with saved
                    // set to true.
                    if (changed) {
                        // Если срочность выбрана и не "Немедленно", то сохраняем в task дату отправки, иначе она сохранится как null.
                        if (dateRelCombo.getSelectedIndex() > 0) {
                            // The combined date and time from the two widgets is written before
                            // fillEntityFromFields. The task receives a sending date here only for
                            // priorities after the first.
                            task.setDateSending(TransportUtil.readDateTimeFields(comps, "DATE_SENDING", "TIME_SENDING"));
                            // Признак того, что поле "время отправки" - дата null.
                            if (timeSendingField.getDateValue() == null) {
                                // The flag mirrors an empty time widget, and fillFormFromTask uses
                                // it on a later open to blank the time again.
                                task.setWithoutTimeSending(true);
                            } else {
                                task.setWithoutTimeSending(false);
                            }
                        }
                        // Named widgets are bulk-copied into the task first, and then the three
                        // combo indices are converted to codes. Because the codes are set
                        // afterwards, they are what saveTask receives, whatever the bulk copy
                        // wrote to those properties. The cargo and transport selections have
                        // already been checked by TaskValidator.
                        comps.fillEntityFromFields(task);
                        task.setCargoType(CargoType.codeAt(cargoTypeCombo.getSelectedIndex()));
                        task.setTransportType(VehicleType.codeAt(transportTypeCombo.getSelectedIndex()));
                        task.setDateRelType(Priority.codeAt(dateRelCombo.getSelectedIndex()));
                        CurrentUser cu = CurrentUser.getInstance();
                        // The last-change user and time are stamped on every save;
                        // describeLastChange displays them on later opens.
                        task.setUserChangerId(cu.getUser().getId());
                        task.setDateLastChange(new Date());
                        DatabaseQueries.saveTask(task);
                    }
                    // Set before dispose so that the caller sees it once the modal setVisible call
                    // returns.
                    saved = true;
                    dispose();
                }
            }
        });
        getContentPane().add(okButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(530, 490, 240, -1));

        destinationLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        destinationLabel.setText("Учреждение, адрес");
        getContentPane().add(destinationLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 320, 120, 20));

        descriptionButton.setIcon(new ImageIcon(getClass().getResource("/transportmanager/res/images/edit_22.png"))); // NOI18N
        descriptionButton.setName("BTN_DESCRIPT");
        descriptionButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // A cargo type has to be chosen first, because its code selects which sub-dialog
                // opens.
                if (cargoTypeCombo.getSelectedIndex() != -1) {
                    int cargoType = CargoType.codeAt(cargoTypeCombo.getSelectedIndex());
                    // The code is stored on the task before the sub-dialog opens, so the task
                    // carries the selected type while that dialog edits it, even before OK.
                    task.setCargoType(cargoType);
                    // Each case opens a different editor on the same task. On a positive result,
                    // the text of the task's cargo entity goes into the description and the form
                    // is marked dirty. A code that matches no case does nothing.
                    switch (cargoType) {
                        case 100: {
                            // Вызываем диалог выбора пациента для отправки...
                            ClientTaskDialog dial = new ClientTaskDialog(CargoRequestDialog.this);
                            dial.showForTask(task, "Отправка пациента");
                            if (dial.saved) {
                                cargoDescField.setText(task.getCargoPatient().toString());
                                changed = true;
                            }
                        }
                        break;
                        case 200: {
                            // Вызываем диалог выбора пациента для отправки беременной...
                            ClientTaskDialog dial = new ClientTaskDialog(CargoRequestDialog.this);
                            // The sex selector is fixed to index 1 and disabled before the dialog
                            // is shown.
                            dial.sexComboBox.setSelectedIndex(1);
                            dial.sexComboBox.setEnabled(false);
                            dial.showForTask(task, "Отправка беременной");
                            if (dial.saved) {
                                cargoDescField.setText(task.getCargoPatient().toString());
                                changed = true;
                            }
                        }
                        break;
                        case 300: {
                            // Вызываем диалог выбора сотрудника для отправки...
                            EmployeeSendDialog dial = new EmployeeSendDialog(CargoRequestDialog.this);
                            // If the task has no team yet, a new one is linked to the task in both
                            // directions before the dialog opens, so it stays on the task even if
                            // the dialog is cancelled. Otherwise the existing team fills the
                            // dialog, and the first member, if any, is written into the employee
                            // field as full name followed by post.
                            if (task.getCargoTeam() == null) {
                                dial.cargoTeam = new CargoTeam();
                                dial.cargoTeam.setTask(task);
                                task.setCargoTeam(dial.cargoTeam);
                            } else {
                                dial.cargoTeam = task.getCargoTeam();
                                dial.componentsManager.fillFieldsFromEntity(dial.cargoTeam);
                                if (dial.cargoTeam.getListMembers() != null && !dial.cargoTeam.getListMembers().isEmpty()) {
                                    final User employee = dial.cargoTeam.getListMembers().get(0).getDoctor();
                                    dial.userField.setText(TransportUtil.joinFullName(employee.getSurname(), employee.getName(), employee.getPatronymic())
                                            + ", " + employee.getPost());
                                }
                            }
                            // This dialog is shown with a plain setVisible call rather than a
                            // showForTask method, which is why its fields are prepared above.
                            dial.setVisible(true);
                            if (dial.saved) {
                                cargoDescField.setText(task.getCargoTeam().toString());
                                changed = true;
                            }
                        }
                        break;
                        case 400: {
                            // Вызываем диалог бригады сотрудников для отправки...
                            CargoTeamDialog dial = new CargoTeamDialog(CargoRequestDialog.this);
                            // CargoTeamDialog serves codes 400 and 1000 with different second
                            // arguments, and it reports its result through confirmed rather than
                            // saved.
                            dial.showForTask(task, 1000);
                            if (dial.confirmed) {
                                cargoDescField.setText(task.getCargoTeam().toString());
                                changed = true;
                            }
                        }
                        break;
                        case 500: {
                            // Вызываем диалог описания габаритного груза для отправки...
                            CargoTaskDialog dial = new CargoTaskDialog(CargoRequestDialog.this);
                            // CargoTaskDialog serves the four codes 500 to 800, each opened with
                            // its own second argument. Each result lands in task.getCargo().
                            dial.open(task, 100);
                            if (dial.saved) {
                                cargoDescField.setText(task.getCargo().toString());
                                changed = true;
                            }
                        }
                        break;
                        case 600: {
                            // Вызываем диалог описания документации для отправки...
                            CargoTaskDialog dial = new CargoTaskDialog(CargoRequestDialog.this);
                            dial.open(task, 110);
                            if (dial.saved) {
                                cargoDescField.setText(task.getCargo().toString());
                                changed = true;
                            }
                        }
                        break;
                        case 700: {
                            // Вызываем диалог описания габаритного груза для получения...
                            CargoTaskDialog dial = new CargoTaskDialog(CargoRequestDialog.this);
                            dial.open(task, 120);
                            if (dial.saved) {
                                cargoDescField.setText(task.getCargo().toString());
                                changed = true;
                            }
                        }
                        break;
                        case 800: {
                            // Вызываем диалог описания документации для получения...
                            CargoTaskDialog dial = new CargoTaskDialog(CargoRequestDialog.this);
                            dial.open(task, 130);
                            if (dial.saved) {
                                cargoDescField.setText(task.getCargo().toString());
                                changed = true;
                            }
                        }
                        break;
                        case 900: {
                            // Вызываем диалог доставки пациента...
                            PatientEscortDialog dial = new PatientEscortDialog(CargoRequestDialog.this);
                            // Like CargoTeamDialog, this dialog reports through confirmed. Its
                            // result lands in the task's CargoPatient, as for codes 100 and 200.
                            dial.showForTask(task);
                            if (dial.confirmed) {
                                cargoDescField.setText(task.getCargoPatient().toString());
                                changed = true;
                            }
                        }
                        break;
                        case 1000: {
                            CargoTeamDialog dial = new CargoTeamDialog(CargoRequestDialog.this);
                            dial.showForTask(task, 1010);
                            if (dial.confirmed) {
                                cargoDescField.setText(task.getCargoTeam().toString());
                                changed = true;
                            }
                            break;
                        }
                    }
                } else {
                    SUtil.Msgbox(CargoRequestDialog.this, "Сначала необходимо выбрать тип груза");
                }

            }
        });
        getContentPane().add(descriptionButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(730, 179, 40, -1));

        cargoDescField.setName("CARGO_DESCRIPTION");
        getContentPane().add(cargoDescField, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 180, 720, 100));

        numberLabel.setFont(new java.awt.Font("Tahoma", 1, 14));
        numberLabel.setText("Заявка №");
        getContentPane().add(numberLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 80, -1, 20));

        // Shows the number assigned in openTask or loaded from the task; the user cannot edit it.
        numberField.setEditable(false);
        numberField.setBackground(new java.awt.Color(252, 252, 252));
        numberField.setFont(new java.awt.Font("Tahoma", 0, 14));
        numberField.setName("NUMBER");
        getContentPane().add(numberField, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 80, 90, -1));

        statusLabel.setBackground(new java.awt.Color(255, 204, 204));
        statusLabel.setFont(new java.awt.Font("Tahoma", 0, 14));
        statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // Initial text; updateStatus replaces it once the task has a status.
        statusLabel.setText("Открыта");
        statusLabel.setOpaque(true);
        getContentPane().add(statusLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(510, 10, 260, 30));

        destinationButton.setIcon(new ImageIcon(getClass().getResource("/transportmanager/res/images/edit_22.png"))); // NOI18N
        destinationButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Запустить диалог выбора пункта назначения
                InstitutionPickerDialog dlg = new InstitutionPickerDialog(CargoRequestDialog.this);
                // The buttons are updated and the search is run before the modal dialog is shown,
                // so the list is already filled when it opens.
                dlg.updateButtons();
                dlg.search();
                dlg.setVisible(true);
                // Only the text produced by describeInstitution goes into the DESTINATION area;
                // this handler does not put the Institution object on the task.
                if (dlg.confirmed) {
                    Institution i = dlg.institution;
                    destinationArea.setText(TransportUtil.describeInstitution(i));
                    changed = true;
                }

            }
        });
        getContentPane().add(destinationButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(730, 349, 40, 31));

        notesLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        notesLabel.setText("Заметки");
        getContentPane().add(notesLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 450, 70, 20));

        notesField.setFont(new java.awt.Font("Tahoma", 0, 12));
        notesField.setName("NOTES");
        getContentPane().add(notesField, new org.netbeans.lib.awtextra.AbsoluteConstraints(70, 450, 700, -1));

        creatorLabel.setFont(new java.awt.Font("Tahoma", 0, 10));
        creatorLabel.setHorizontalAlignment(SwingConstants.LEFT);
        getContentPane().add(creatorLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 500, 300, 20));

        warningLabel.setFont(new java.awt.Font("Segoe UI", 0, 13));
        warningLabel.setForeground(new java.awt.Color(204, 0, 0));
        // Initial text; each open method replaces it with the caller's warning wrapped in html
        // tags.
        warningLabel.setText("<html>Невозможно редактирование заявки созданной другим пользователем</html>");
        warningLabel.setVerticalAlignment(SwingConstants.BOTTOM);
        getContentPane().add(warningLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 34, 480, 35));

        destinationArea.setColumns(20);
        destinationArea.setFont(new java.awt.Font("Tahoma", 0, 12));
        destinationArea.setLineWrap(true);
        destinationArea.setRows(5);
        destinationArea.setWrapStyleWord(true);
        // The key that TaskValidator checks as a required field.
        destinationArea.setName("DESTINATION");
        destinationScroll.setViewportView(destinationArea);

        getContentPane().add(destinationScroll, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 350, 720, 50));

        dateSendingStar.setFont(new java.awt.Font("Tahoma", 1, 12));
        dateSendingStar.setForeground(new java.awt.Color(255, 51, 0));
        dateSendingStar.setText("*");
        getContentPane().add(dateSendingStar, new org.netbeans.lib.awtextra.AbsoluteConstraints(165, 410, -1, -1));

        cargoTypeStar.setFont(new java.awt.Font("Tahoma", 1, 12));
        cargoTypeStar.setForeground(new java.awt.Color(255, 51, 0));
        cargoTypeStar.setText("*");
        getContentPane().add(cargoTypeStar, new org.netbeans.lib.awtextra.AbsoluteConstraints(77, 120, -1, -1));

        cargoDescStar.setFont(new java.awt.Font("Tahoma", 1, 12));
        cargoDescStar.setForeground(new java.awt.Color(255, 51, 0));
        cargoDescStar.setText("*");
        getContentPane().add(cargoDescStar, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 160, -1, -1));

        destinationStar.setFont(new java.awt.Font("Tahoma", 1, 12));
        destinationStar.setForeground(new java.awt.Color(255, 51, 0));
        destinationStar.setText("*");
        getContentPane().add(destinationStar, new org.netbeans.lib.awtextra.AbsoluteConstraints(127, 320, -1, -1));

        requiredHintLabel.setFont(new java.awt.Font("Tahoma", 0, 10));
        requiredHintLabel.setForeground(new java.awt.Color(255, 51, 0));
        requiredHintLabel.setText("* обязательное поле");
        getContentPane().add(requiredHintLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 480, 160, 20));

        dateCreateButton.setIcon(new ImageIcon(getClass().getResource("/transportmanager/res/images/calendar.png"))); // NOI18N
        dateCreateButton.setMinimumSize(new java.awt.Dimension(25, 25));
        dateCreateButton.setName("BTN_DATE_CREATE");
        dateCreateButton.setPreferredSize(new java.awt.Dimension(23, 23));
        dateCreateButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // As with the sending date, only a date actually chosen in the calendar marks the
                // form dirty. The creation date is editable only for new requests.
                if (SOptionPane.setDateFromCalendarInField(CargoRequestDialog.this, dateCreateField)) {
                    changed = true;
                }

            }
        });
        getContentPane().add(dateCreateButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(410, 79, -1, -1));

        dateCreateField.setFont(new java.awt.Font("Tahoma", 0, 12));
        dateCreateField.setMinimumSize(new java.awt.Dimension(110, 21));
        dateCreateField.setName("DATE_CREATE");
        dateCreateField.setPreferredSize(new java.awt.Dimension(110, 21));
        getContentPane().add(dateCreateField, new org.netbeans.lib.awtextra.AbsoluteConstraints(330, 80, 80, -1));

        timeCreateField.setFont(new java.awt.Font("Tahoma", 0, 12));
        timeCreateField.setName("TIME_CREATE");
        getContentPane().add(timeCreateField, new org.netbeans.lib.awtextra.AbsoluteConstraints(450, 80, 50, -1));

        copyButton.setFont(new java.awt.Font("Tahoma", 1, 12));
        copyButton.setForeground(new java.awt.Color(0, 51, 153));
        copyButton.setText("Создать на основе...");
        copyButton.setToolTipText("Создание заявки на основе существующей");
        copyButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                TaskSelectDialog dlg = new TaskSelectDialog(CargoRequestDialog.this);
                // Cleared before the dialog is shown, so closing the picker without a choice is
                // never taken as a selection.
                dlg.confirmed = false;
                CurrentUser cu = CurrentUser.getInstance();
                // Preselects the current user, then reloads the table for that selection.
                dlg.userComboBox.setSelectedItem(cu.getUser());
                dlg.reloadTable();
                dlg.setVisible(true);
                if (dlg.confirmed) {
                    Task t = dlg.selectedTask;

                    // Setting this combo fires its listener and empties the description. The
                    // description is refilled below only for team and cargo codes.
                    cargoTypeCombo.setSelectedIndex(
                            CargoType.indexOf(t.getCargoType()));
                    transportTypeCombo.setSelectedIndex(
                            VehicleType.indexOf(t.getTransportType()));
                    destinationArea.setText(t.getDestination());
                    notesField.setText(t.getNotes());
                    // The code is copied into the current task so that the entities attached below
                    // match it.
                    task.setCargoType(t.getCargoType());
                    // Team codes get a new CargoTeam with the same count and target, plus a new
                    // MemberTeam for each source member that points at the same doctor. The source
                    // request's team rows are therefore not shared. Other codes copy only the
                    // common fields above and leave the description empty.
                    if (t.getCargoType() == 400 || t.getCargoType() == 1000) {
                        CargoTeam ct2 = t.getCargoTeam();
                        CargoTeam ct = new CargoTeam();
                        ct.setCountEmployers(ct2.getCountEmployers());
                        ct.setTarget(ct2.getTarget());
                        for (MemberTeam mt2 : ct2.getListMembers()) {
                            MemberTeam mt = new MemberTeam();
                            mt.setDoctor(mt2.getDoctor());
                            mt.setCargoTeam(ct);
                            ct.getListMembers().add(mt);
                        }
                        ct.setTask(task);
                        task.setCargoTeam(ct);
                        cargoDescField.setText(task.getCargoTeam().toString());
                    } else if (t.getCargoType() == 500 ||
                            t.getCargoType() == 600 ||
                            t.getCargoType() == 700 ||
                            t.getCargoType() == 800) {
                        // The four cargo codes get a fresh Cargo with place, name and target
                        // copied, linked to the current task.
                        Cargo c = t.getCargo();
                        Cargo cc = new Cargo();
                        cc.setCargoPlace(c.getCargoPlace());
                        cc.setName(c.getName());
                        cc.setTarget(c.getTarget());
                        cc.setTask(task);
                        task.setCargo(cc);
                        cargoDescField.setText(cc.toString());
                    }
                }
            }
        });
        getContentPane().add(copyButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 5, 200, -1));

        tripBindingLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        tripBindingLabel.setText("Привязка к рейсу:");
        getContentPane().add(tripBindingLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(560, 50, -1, -1));

        // Initial text; replaced when a task is shown.
        tripLink.setText("Рейс № 12345");
        tripLink.setFont(new java.awt.Font("Tahoma", Font.BOLD, 12));
        getContentPane().add(tripLink, new org.netbeans.lib.awtextra.AbsoluteConstraints(670, 50, 100, -1));

        unlockButton.setFont(new java.awt.Font("Tahoma", 0, 12));
        unlockButton.setIcon(new ImageIcon(getClass().getResource("/transportmanager/res/images/edit_16.png"))); // NOI18N
        unlockButton.setText("Разблокировать редактирование");
        unlockButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Asks for confirmation first; nothing changes unless MsgboxQuestion returns 1.
                int hit = SUtil.MsgboxQuestion(CargoRequestDialog.this,
                    "Вы пытаетесь включить редактирование заблокированных данных. Продолжать?",
                    new String[]{"ОК", "Отмена"});
                if (hit == 1) {
                    titleLabel.setText("Редактирование заявки");
                    String s = warningLabel.getText();
                    // Drops the 7-character closing tag so a line can be appended inside the same
                    // html. For example, "<html>Locked</html>" becomes
                    // "<html>Locked<br/>…</html>".
                    if (s.endsWith("</html>")) {
                        s = s.substring(0, s.length() - 7);
                    }
                    s += "<br/>Администратором подтверждено разрешение редактирования</html>";
                    warningLabel.setText(s);
                    // Enables every input and OK, then refreshDateSendingState disables the
                    // sending date again when no priority or the first one is selected.
                    setFieldsEnabled(true);
                    // Disabled after use so the note is appended only once.
                    unlockButton.setEnabled(false);
                    refreshDateSendingState();
                }
            }
        });
        getContentPane().add(unlockButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 3, -1, -1));

        // Sizes the dialog from the preferred and minimum sizes set above.
        pack();
    }// </editor-fold>//GEN-END:initComponents


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JScrollPane destinationScroll;
    private JButton descriptionButton;
    private JLabel transportTypeLabel;
    private JLabel warningLabel;
    /**
     * An empty value here means no sending time; OK records that by setting withoutTimeSending to
     * true.
     */
    private STimeTextField timeSendingField;
    private JLabel dateSendingLabel;
    private SDataTextField dateSendingField;
    private JLabel notesLabel;
    private JLabel tripBindingLabel;
    private JButton okButton;
    private JLabel creatorLabel;
    private JLabel numberLabel;
    /**
     * Only the selected index of this raw-typed combo is read, and it is converted to a code
     * through CargoType. dateRelCombo and transportTypeCombo work the same way through Priority
     * and VehicleType.
     */
    private JComboBox cargoTypeCombo;
    private JTextArea destinationArea;
    private JTextField notesField;
    private JLabel requiredHintLabel;
    private JLabel dateSendingStar;
    private JButton dateSendingButton;
    private JTextField numberField;
    /**
     * Editable only for new requests, together with dateCreateField and its calendar button.
     */
    private STimeTextField timeCreateField;
    private JSeparator bottomSeparator;
    private JButton destinationButton;
    private JButton dateCreateButton;
    private JLabel dateCreateLabel;
    private JLabel statusLabel;
    private JComboBox dateRelCombo;
    private JLabel titleLabel;
    private JLabel destinationStar;
    private JComboBox transportTypeCombo;
    private JSeparator topSeparator;
    /**
     * Its text comes from sub-dialog results, describeCargo or the copy handler, and the
     * cargo-type combo listener clears it.
     */
    private LblScrollPanel cargoDescField;
    /**
     * Responds to clicks only after fillFormFromTask sets TripOpenListener as its observer.
     */
    private JHyperlinkLabel tripLink;
    private SDataTextField dateCreateField;
    private JLabel cargoTypeStar;
    private JLabel cargoDescStar;
    private JLabel cargoTypeLabel;
    private JLabel destinationLabel;
    private JButton copyButton;
    private JLabel cargoDescLabel;
    /**
     * Becomes visible only through showReadOnlyWithUnlock and is disabled after a confirmed
     * unlock.
     */
    private JButton unlockButton;
    // End of variables declaration//GEN-END:variables

}
