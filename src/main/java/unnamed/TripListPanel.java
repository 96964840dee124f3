/*
 * Shows trips in a sortable table and runs the actions on them: add, edit, complete, soft-delete,
 * restore and print. The constructor builds the components, configures the table and then loads
 * it. reloadTable fills the table from an HQL query chosen by the radio filter and the
 * show-deleted box. Selection changes call updateButtons, which enables or hides buttons by the
 * current user's level and the selected trip's status and deleted flag. Most action handlers load
 * the selected trip again by id, check rights, open a dialog or message, update only the affected
 * row, and finally close the Hibernate session.
 */
package unnamed;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

import org.hibernate.Session;

import ru.medsoftpro.util.HibernateSession;
import ru.medsoftpro.util.InterformListener;
import ru.medsoftpro.util.JHyperlinkLabel;
import ru.medsoftpro.util.SUtil;
import ru.medsoftpro.util.table.ObjectTableModel;
import ru.medsoftpro.util.table.UniversalSorter;

import transportmanager.entity.Task;
import transportmanager.entity.Trip;
import transportmanager.entity.User;
import transportmanager.entity.forTable.TripForTable;
import transportmanager.utilities.CurrentUser;
import transportmanager.utilities.HibernateUtil;

/**
 * The constructor must finish before the panel is used: the button and table fields are created in
 * initComponents, and reloadTable does nothing while the initializing flag is set.
 */
public final class TripListPanel extends JPanel {

    //<editor-fold defaultstate="collapsed" desc=" Свойства ">    
    /**
     * Главное окно приложеня.
     */
    private final JFrame parentFrame;

    /**
     * Слушатель событий.
     */
    private InterformListener listener;

    /**
     * Признак инициализации полей.
     */
    private boolean initializing = false;
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc=" Слушатели событий ">
    /**
     * Слушатель выбора текущего пользователя.
     */
    final class UserLinkListener implements InterformListener {

        /**
         * Runs when the user label is clicked. After a successful login it replaces and saves the
         * current user, passes 27 to the outer listener, and then reloads the table and buttons
         * under the new user.
         */
        @Override
        public void action(Object arg) {
            // The constructor registers this listener with the tag "LINK_USER", so only that tag
            // opens the login dialog and any other argument is ignored.
            String s = arg.toString();
            if (s.equals("LINK_USER")) {
                CurrentUser current = CurrentUser.getInstance();
                UserLoginDialog dialog = new UserLoginDialog(parentFrame, current.getUser());
                dialog.setVisible(true);
                // authenticated is read right after setVisible(true) returns, so this code depends
                // on the dialog blocking until it is closed.
                if (dialog.authenticated) {
                    current = CurrentUser.getInstance();
                    current.setUser(dialog.selectedUser);
                    CurrentUser.saveCurrent();
                    // вывести текущего пользователя
                    userField.setText(current.getUser().toString());
                    // сообщить слушателю
                    listener.action(27);
                    // updateButtons reads the level of the current user, so the user must be
                    // replaced before it runs, or the old user's rights would still apply.
                    reloadTable();
                    updateButtons();
                }
                // The session is closed whether or not the login succeeded.
                HibernateUtil.closeSession();
            }
        }
    }

    /**
     * Слушатель изменения выбора записи в таблице.
     */
    final class SelectionListener implements ListSelectionListener {

        @Override
        public void valueChanged(ListSelectionEvent e) {
            // This runs on every selection event, including adjusting ones. Each run loads the
            // selected trip from the database, so the session it opens is closed straight after.
            updateButtons();
            HibernateUtil.closeSession();
        }
    }

    final class TripMouseListener extends MouseAdapter {

        @Override
        public void mouseClicked(MouseEvent e1) {
            // Only a click count of exactly 2 opens the trip. A triple click reports 3 and is
            // ignored, and single clicks only change the selection.
            if (e1.getClickCount() == 2) {
                editSelectedTrip();
            }
        }
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc=" Рендеринг таблицы ">
    /**
     * Рендерер ячеек данных.
     */
    final class TripCellRenderer implements TableCellRenderer {

        /**
         * A new label is built on each call from the trip at the model row. Deleted trips are
         * struck through, and the status column is coloured by its status code.
         */
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
            TripForTable tripForTable;
            JLabel lbl;
            Integer styleCode;

            // row is a view index. With the default descending sort on column 0, view row 0 is
            // usually the last model row, so reading the list by row alone would take the deleted
            // flag and status from the wrong trip.
            RowSorter rowSorter = table.getRowSorter();
            int r;
            if (rowSorter != null) {
                r = rowSorter.convertRowIndexToModel(row);
            } else {
                r = row;
            }
            tripForTable = (TripForTable) ((ObjectTableModel) table.getModel()).getList().get(r);

            lbl = new JLabel();
            // стиль надписи
            lbl.setFont(new Font("Tahoma", 0, 12)); // NOI18N
            lbl.setVerticalAlignment(SwingConstants.TOP);
            lbl.setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));
            // показываем текст
            if (value != null) {
                if (tripForTable.isDeleted()) {
                    lbl.setText("<html><strike>" + value + "</strike></html>");
                } else {
                    lbl.setText("<html>" + value + "</html>");
                }
            }
            // при выделении
            if (isSelected) {
                // Selected rows get colour style 115 on every column.
                RowColorStyles.applyRowColors(lbl, 115);
            }

            // применить цвет к полю Статус, в зависимости от статуса
            if (column == 7) {
                // Column 7 is the last caption, "Статус рейса". Its status colours are applied
                // after the selection colours and replace them, so a selected row keeps its status
                // colour there and is marked by a style 115 border.
                styleCode = PlanStatus.styleCodeFor(tripForTable.getStatus());
                RowColorStyles.applyRowColors(lbl, styleCode);
                if (isSelected) {
                    RowColorStyles.applyBorderColors(lbl, 115);
                }
            }

            return lbl;
        }
    }

    /**
     * Adapts HibernateUtil to the HibernateSession interface. The gradual table takes this
     * interface to open and close sessions while it fills.
     */
    final class SessionProvider implements HibernateSession {

        public Session openSession() {
            return HibernateUtil.getCurrentSession();
        }

        public void closeSession() {
            HibernateUtil.closeSession();
        }
    }
    //</editor-fold>

    @Override
    public void setVisible(boolean val) {
        super.setVisible(val);
        // The user, table and buttons are refreshed each time the panel is shown, not only when
        // it is built.
        if (val) {
            userField.setText(CurrentUser.getInstance().getUser().toString());
            this.reloadTable();
            this.updateButtons();
            // reloadTable and updateButtons both use the database, and the session they leave open
            // is closed here.
            HibernateUtil.closeSession();
        }
    }

    private void reloadTable() {
        String hql;
        int recCount;

        // The guard stops queries while the constructor is still configuring the table. The
        // constructor clears the flag and then calls this method itself.
        if (initializing) {
            return;
        }

        // получить запрос выборки 
        if (currentRadio.isSelected()) {
            // "Текущие рейсы" uses filter 400 and the archive uses 200. The same filter and
            // show-deleted flag go to both the query and the count; for 400 the count leaves out
            // the recently completed trips that the query lists, and the table still shows them.
            hql = DatabaseQueries.buildTripQuery(400, showDeletedCheckBox.isSelected());
            recCount = DatabaseQueries.countTrips(400, showDeletedCheckBox.isSelected());
        } else {
            hql = DatabaseQueries.buildTripQuery(200, showDeletedCheckBox.isSelected());
            recCount = DatabaseQueries.countTrips(200, showDeletedCheckBox.isSelected());
        }
        // The table is refilled from hql through SessionProvider sessions, and recCount is passed
        // along as the record total.
        tripTable.updateFillerGradual(new SessionProvider(), hql, recCount);
    }

    /**
     * Every control starts enabled and visible, and each rule after that only disables or hides.
     * For example, a non-admin Logist who selects an undeleted trip with status 100 ends with add,
     * delete, edit, complete and print enabled, and restore hidden and disabled.
     */
    private void updateButtons() {
        restoreButton.setVisible(true);
        showDeletedCheckBox.setVisible(true);
        // все доступны
        addButton.setEnabled(true);
        deleteButton.setEnabled(true);
        editButton.setEnabled(true);
        completeButton.setEnabled(true);
        restoreButton.setEnabled(true);
        printButton.setEnabled(true);
        // показать функции администратора
        CurrentUser current = CurrentUser.getInstance();
        // Only the buttons are hidden. A ticked show-deleted box stays ticked and is still read by
        // reloadTable while it is hidden.
        if (!current.isAdministrator()) {
            restoreButton.setVisible(false);
            showDeletedCheckBox.setVisible(false);
        }
        // завершение рейса - только Администратор и Логист
        if (!(current.isAdministrator()) && (!current.getUser().getLevel().equals(UserLevel.LOGIST))) {
            completeButton.setEnabled(false);
        }
        // если ничего не выбрано, деактивировать связанные кнопки
        if (tripTable.getSelectedTableRow() == null) {
            deleteButton.setEnabled(false);
            editButton.setEnabled(false);
            restoreButton.setEnabled(false);
            completeButton.setEnabled(false);
            printButton.setEnabled(false);
            return;
        }
        // загрузить выбранный рейс
        Trip trip = DatabaseQueries.loadById(new Trip(), tripTable.getSelectedTableRow().getId());
        // завершить рейс - если не завершен
        if (trip.getStatus() == 200) {
            completeButton.setEnabled(false);
        }
        // если удалено, все неактивно или реактивировать
        if ((trip.getDeleted() != null) && (trip.getDeleted())) {
            deleteButton.setEnabled(false);
            editButton.setEnabled(false);
            completeButton.setEnabled(false);
            // A deleted trip leaves only restore and print enabled for the selection. The early
            // return skips the line that disables restore.
            return;
        } else {
            // реактивировать - вообще отключить
            restoreButton.setEnabled(false);
        }
    }

    /**
     * Status 200 opens CompleteTripDialog, any other status opens TripEditDialog. typeDialog 100
     * shows the trip with the message txt. 105 does the same and also shows the unlock button. 103
     * opens it for editing.
     */
    private void showTripDialog(Trip trip, String title, String txt, int typeDialog) {
        CompleteTripDialog dialog;
        TripEditDialog editDialog;

        // The trip's status decides which dialog class is used, and typeDialog decides how that
        // dialog is opened.
        if (trip.getStatus() == 200) {
            dialog = new CompleteTripDialog(parentFrame);
            // The shown callers pass only 100, 105 or 103. Any other value opens no dialog, and
            // the saved check then sees the dialog as it was created.
            if (typeDialog == 100) {
                dialog.showTrip(trip, title, txt);
            } else if (typeDialog == 105) {
                dialog.unlockButton.setVisible(true);
                dialog.showTrip(trip, title, txt);
            } else if (typeDialog == 103) {
                // For 103 the dialog is filled field by field instead of through showTrip. It gets
                // the trip, the unlock button is hidden, the fields are filled from the entity,
                // and the created date, last-change text and status label are set before the
                // dialog is shown.
                dialog.trip = trip;
                dialog.unlockButton.setVisible(false);
                DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
                if (dialog.trip == null) {
                    // новый рейс
                    dialog.rollbackOnClose = true;
                    dialog.trip = new Trip();
                    CurrentUser instance = CurrentUser.getInstance();
                    dialog.trip.setUser(instance.getUser());
                    dialog.trip.setDateCreate(new Date());
                    dialog.trip.setNumber(DatabaseQueries.nextTripNumber());
                    dialog.trip.setStatus(100);
                    DatabaseQueries.saveTrip(dialog.trip);
                    dialog.numberField.setText(Integer.toString(dialog.trip.getNumber()));
                } else {
                    dialog.rollbackOnClose = false;
                    dialog.componentsManager.fillFieldsFromEntity(dialog.trip);
                    dialog.fillFormFields();
                }
                dialog.createdDateField.setText(dateFormat.format(dialog.trip.getDateCreate()));
                dialog.createdByLabel.setText(TransportUtil.describeLastChange(dialog.trip));
                dialog.updateStatusLabel();
                dialog.modified = false;
                dialog.setVisible(true);
            }
            // Only the changed row is rebuilt from the dialog's trip. The table is not reloaded,
            // so the sort and the other rows stay as they are.
            if (dialog.saved) {
                tripTable.changeRowInTable(new TripForTable(dialog.trip));
            }
        } else {
            // Any status other than 200 uses TripEditDialog. showWithWarning is used for view-only
            // modes 100 and 105, and show(trip) is used for editing.
            editDialog = new TripEditDialog(parentFrame);

            if (typeDialog == 100) {
                editDialog.showWithWarning(trip, title, txt);
            } else if (typeDialog == 105) {
                editDialog.unlockButton.setVisible(true);
                editDialog.showWithWarning(trip, title, txt);
            } else if (typeDialog == 103) {
                editDialog.show(trip);
            }
            if (editDialog.saved) {
                tripTable.changeRowInTable(new TripForTable(editDialog.trip));
            }
        }
    }

    /**
     * The rights checks run in order and the first one that matches opens the trip read-only. A
     * VIEW_ONLY or USER user always gets mode 100. An administrator who opens another user's trip
     * with status 100 passes the non-admin checks and gets mode 105, with the unlock button and no
     * editing. Only the trip's owner reaches mode 103.
     */
    private void editSelectedTrip() {
        CurrentUser current;

        // With no selection nothing is loaded, so there is no session to close.
        if (tripTable.getSelectedTableRow() == null) {
            return;
        }

        // проверка прав
        Trip trip = DatabaseQueries.loadById(new Trip(), tripTable.getSelectedTableRow().getId());

        User user = CurrentUser.getInstance().getUser();
        if (user.getLevel().equals(UserLevel.VIEW_ONLY) || user.getLevel().equals(UserLevel.USER)) {
            showTripDialog(trip, "Просмотр данных рейса", "Редактирование невозможно, недосточно прав", 100);

            HibernateUtil.closeSession();
            return;
        }


        // проверка на прочие ограничения
        current = CurrentUser.getInstance();
        // попытка редактирования рейса со статусом Завершено, недоступно остальным
        if ((!current.isAdministrator()) && (trip.getStatus().equals(200))) {
            showTripDialog(trip, "Просмотр данных рейса", "Cтатус рейса <b>" + PlanStatus.nameOf(trip.getStatus()) + "</b>. Редактирование разрешено только администратору программы", 100);

            HibernateUtil.closeSession();
            return;
        }

        // попытка доступа недоступна не админам
        if ((!current.isAdministrator()) && (!current.getUser().equals(trip.getUser()))) {
            showTripDialog(trip, "Просмотр данных рейса", "Рейс создан другим пользователем. Редактирование разрешено только администратору программы", 100);

            HibernateUtil.closeSession();
            return;
        }

        // попытка доступа недоступна не хозяину для статуса Заблокирован
        if (trip.getStatus().equals(200)) {
            showTripDialog(trip, "Просмотр данных рейса", "<b></b> Cтатус рейса <b>" + PlanStatus.nameOf(trip.getStatus()) + "</b>, редактирование заблокировано", 105);
        } else {
            // попытка доступа недоступна не хозяину для любого статуса        
            if (!current.getUser().equals(trip.getUser())) {
                showTripDialog(trip, "Просмотр данных рейса", "Рейс создан другим пользователем, редактирование заблокировано", 105);
            } else {
                showTripDialog(trip, "Редактирование рейса", "", 103);
            }
        }

        // Closed after the dialog returns, because the dialog and the row update may both have
        // used the session.
        HibernateUtil.closeSession();

    }

    /**
     * Creates new form TripListPanel
     *
     * @param parent главное окно приложения
     * @param observer слушатель событий
     */
    public TripListPanel(JFrame parent, InterformListener observer) {
        // initComponents must run first because every component field is created there.
        // initializing stays true until all listeners and the sorter are set up.
        initComponents();
        // инициализация
        initializing = true;
        // слушатель событий
        listener = observer;
        // родительская форма
        parentFrame = parent;

        //<editor-fold defaultstate="collapsed" desc=" Инициализация таблицы "> 
        // таблица
        String[] captions = new String[]{"№",
            "<html>Пункт<br>назначения</html>",
            "<html>Дата<br>отправления</html>", "Автомобиль",
            "Водитель",
            "Заявки",
            "<html>Дата<br>прибытия</html>",
            "Статус рейса"};
        // The widths match the captions by index: eight of each, one per column.
        Integer[] widths = new Integer[]{10, 60, 60, 240, 160, 25, 50, 100};
        tripTable.createTableModel(captions, widths);

        //</editor-fold>

        // слушатель выбора пользователя
        userLabel.setObserver(new UserLinkListener(), "LINK_USER");

        // отобразить текущего пользователя
        CurrentUser client = CurrentUser.getInstance();
        userField.setText(client.getUser().toString());

        // добавить радио-кнопки в группу
        buttonGroup.add(archiveRadio);
        // The button group makes the two filter radios mutually exclusive.
        buttonGroup.add(currentRadio);
        // выбрать кнопку
        currentRadio.setSelected(true);

        // сортировка таблицы
        tripTable.getTable().setRowSorter(UniversalSorter.getSorter(tripTable.getTable(), 0,
                SortOrder.DESCENDING));

        // стиль таблицы
        tripTable.getTable().setRowHeight(34);
        // Single selection means getSelectedTableRow always refers to one trip for the buttons and
        // dialogs.
        tripTable.getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // стиль заголока 
        tripTable.getTable().getTableHeader().setFont(new java.awt.Font("Tahoma", 1, 12));
        // слушатель
        tripTable.getTable().getSelectionModel().addListSelectionListener(new SelectionListener());
        // рендерер
        tripTable.getTable().setDefaultRenderer(Object.class, new TripCellRenderer());
        // двойой клик
        tripTable.getTable().addMouseListener(new TripMouseListener());

        // Run after the header font is set, so the height change applies to the styled header.
        TransportUtil.setHeaderHeight(tripTable.getTable());
        // инициализация
        initializing = false;

        // The first load runs only after initializing is cleared, because reloadTable returns
        // early while it is set.
        reloadTable();
        // доступность кнопок
        updateButtons();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroup = new javax.swing.ButtonGroup();
        tripTable = new ru.medsoftpro.util.table.PanelGradualTable();
        titleLabel = new javax.swing.JLabel();
        deleteButton = new javax.swing.JButton();
        addButton = new javax.swing.JButton();
        editButton = new javax.swing.JButton();
        completeButton = new javax.swing.JButton();
        userLabel = new JHyperlinkLabel();
        userField = new javax.swing.JTextField();
        restoreButton = new javax.swing.JButton();
        showDeletedCheckBox = new javax.swing.JCheckBox();
        filterPanel = new javax.swing.JPanel();
        currentRadio = new javax.swing.JRadioButton();
        archiveRadio = new javax.swing.JRadioButton();
        printButton = new javax.swing.JButton();

        setMinimumSize(new java.awt.Dimension(1005, 673));
        setPreferredSize(new java.awt.Dimension(1005, 673));
        // AbsoluteLayout places every component at fixed coordinates, so the panel does not
        // rearrange when it is resized.
        setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        tripTable.setMinimumSize(new java.awt.Dimension(400, 470));
        tripTable.setPreferredSize(new java.awt.Dimension(400, 470));
        tripTable.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                // The handler it calls is empty, so resizing does nothing beyond the layout.
                tripTableComponentResized(evt);
            }
        });
        // The table fills the area below the button row, starting at y 90.
        add(tripTable, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 90, 1000, 590));

        titleLabel.setFont(new java.awt.Font("Tahoma", 0, 20)); // NOI18N
        titleLabel.setText("Журнал рейсов");
        add(titleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 250, 30));

        // Each icon must be on the classpath at this path. getResource returns null otherwise, and
        // the ImageIcon constructor then fails while the panel is built.
        deleteButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/transportmanager/res/images/delete.png"))); // NOI18N
        deleteButton.setToolTipText("Удалить рейс");
        deleteButton.setMinimumSize(new java.awt.Dimension(45, 41));
        deleteButton.setPreferredSize(new java.awt.Dimension(45, 41));
        deleteButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deleteButtonActionPerformed(evt);
            }
        });
        add(deleteButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 49, 50, 40));

        addButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/transportmanager/res/images/add.png"))); // NOI18N
        addButton.setToolTipText("Добавить рейс");
        addButton.setMinimumSize(new java.awt.Dimension(45, 41));
        addButton.setPreferredSize(new java.awt.Dimension(45, 41));
        addButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addButtonActionPerformed(evt);
            }
        });
        add(addButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 49, 50, 40));

        editButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/transportmanager/res/images/edit.png"))); // NOI18N
        editButton.setToolTipText("Редактировать рейс");
        editButton.setMinimumSize(new java.awt.Dimension(45, 41));
        editButton.setPreferredSize(new java.awt.Dimension(45, 41));
        editButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                editButtonActionPerformed(evt);
            }
        });
        add(editButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(50, 49, 50, 40));

        completeButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/transportmanager/res/images/check.png"))); // NOI18N
        completeButton.setToolTipText("Завершить рейс");
        completeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                completeButtonActionPerformed(evt);
            }
        });
        add(completeButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 49, 50, 40));

        userLabel.setText("Пользователь");
        userLabel.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        add(userLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(670, 4, -1, -1));

        userField.setEditable(false);
        // Not editable. The field changes only through code: the constructor, setVisible and a
        // successful login.
        add(userField, new org.netbeans.lib.awtextra.AbsoluteConstraints(770, 0, 230, -1));

        restoreButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/transportmanager/res/images/restore.png"))); // NOI18N
        restoreButton.setToolTipText("Восстановить");
        restoreButton.setMinimumSize(new java.awt.Dimension(45, 41));
        restoreButton.setPreferredSize(new java.awt.Dimension(45, 41));
        restoreButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                restoreButtonActionPerformed(evt);
            }
        });
        add(restoreButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(300, 49, 50, 40));

        showDeletedCheckBox.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        showDeletedCheckBox.setText("Показывать удаленные рейсы");
        showDeletedCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showDeletedCheckBoxActionPerformed(evt);
            }
        });
        // The box is hidden for non-admins by updateButtons, but its state still controls
        // reloadTable and the delete handler.
        add(showDeletedCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(800, 60, -1, -1));

        filterPanel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));
        filterPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        currentRadio.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        currentRadio.setText("Текущие рейсы");
        currentRadio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                currentRadioActionPerformed(evt);
            }
        });
        filterPanel.add(currentRadio, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, -1, -1));

        archiveRadio.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        archiveRadio.setText("Архив рейсов");
        archiveRadio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                archiveRadioActionPerformed(evt);
            }
        });
        filterPanel.add(archiveRadio, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 10, -1, -1));

        // The filter panel holds the two radios. Each radio's action reloads the table.
        add(filterPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(330, 0, 260, 40));

        printButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/transportmanager/res/images/print.png"))); // NOI18N
        printButton.setToolTipText("Распечатать");
        printButton.setMinimumSize(new java.awt.Dimension(45, 41));
        printButton.setPreferredSize(new java.awt.Dimension(45, 41));
        printButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                printButtonActionPerformed(evt);
            }
        });
        add(printButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 49, 50, 40));
    }// </editor-fold>//GEN-END:initComponents

/**
 * Deletion is soft. The trip's tasks go back to their previous status and are unlinked, and the
 * trip is marked deleted and saved. For example, a USER-level owner of a status-100 trip passes
 * every check. A non-admin who tries a status-300 trip is refused by the status check before
 * ownership is looked at.
 */
private void deleteButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_deleteButtonActionPerformed
    CurrentUser current;

    if (tripTable.getSelectedTableRow() == null) {
        return;
    }

    User user = CurrentUser.getInstance().getUser();
    if (user.getLevel().equals(UserLevel.VIEW_ONLY)) {
        SUtil.Msgbox(parentFrame, "Невозможно для данного уровня");
        HibernateUtil.closeSession();
        return;
    }

    // проверка на прочие ограничения
    current = CurrentUser.getInstance();
    Trip trip = DatabaseQueries.loadById(new Trip(), tripTable.getSelectedTableRow().getId());
    // удаление рейса в статусе 200 или 300 доступно только администратору
    if ((!current.isAdministrator()) && ((trip.getStatus().equals(200)) || (trip.getStatus().equals(300)))) {
        SUtil.Msgbox(parentFrame, "Удаление невозможно ввиду статуса рейса '" + PlanStatus.nameOf(trip.getStatus()) + "'");
        HibernateUtil.closeSession();
        return;
    }
    // попытка доступа недоступна не админам
    if ((!current.isAdministrator()) && (!current.getUser().equals(trip.getUser())) && !current.getUser().getLevel().equals(UserLevel.PROGRAM_ADMIN)) {
        SUtil.Msgbox(parentFrame, "Невозможно удалить рейс, созданный другим пользователем");
        HibernateUtil.closeSession();
        return;
    }

    int yesno = SUtil.MsgboxQuestion(parentFrame, "Строка будет удалена. Продолжать?", new String[]{"ОК", "Отмена"});
    // Only a return of 1 continues. Any other value closes the session and leaves the trip
    // unchanged.
    if (yesno != 1) {
        HibernateUtil.closeSession();
        return;
    }

    // перечитать рейс
    trip = DatabaseQueries.loadById(new Trip(), trip.getId());

    // пункты рейса вернуть в статус заявки, удалить связь с рейсом
    for (Task task : trip.getListTask()) {
        // Each task gets back the status stored in prevStatus, its prevStatus is cleared, and its
        // link to the trip is removed before the list is emptied.
        task.setStatus(task.getPrevStatus());
        task.setPrevStatus(null);
        task.setTrip(null);
    }
    // удалить пункты рейса
    trip.getListTask().clear();

    // установить признак удаления
    trip.setDeleted(Boolean.TRUE);

    // сохранить
    DatabaseQueries.saveTrip(trip);

    // When deleted trips are shown, the row stays and the renderer draws it struck through.
    // Otherwise the row is removed from the table.
    if (showDeletedCheckBox.isSelected()) {
        // обновить строку
        tripTable.changeRowInTable(new TripForTable(trip));
    } else {
        tripTable.deleteFromTable(new TripForTable(trip));
    }

    HibernateUtil.closeSession();
}//GEN-LAST:event_deleteButtonActionPerformed

private void addButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_addButtonActionPerformed
    TripEditDialog dialog;

    User user = CurrentUser.getInstance().getUser();
    // Only users above the VIEW_ONLY and USER levels may add trips.
    if (user.getLevel().equals(UserLevel.VIEW_ONLY) || user.getLevel().equals(UserLevel.USER)) {
        SUtil.Msgbox(parentFrame, "Недосточно прав доступа (возможно только для уровня 'Администратор', 'Логист')");
        HibernateUtil.closeSession();
        return;
    }

    dialog = new TripEditDialog(parentFrame);
    // show(null) opens the dialog for a new trip. A saved result is inserted and selected, which
    // also fires the selection listener.
    dialog.show(null);
    if (dialog.saved) {
        Trip newTrip = dialog.trip;
        tripTable.insertToTableAndSelectNewRec(new TripForTable(newTrip));
    }

    HibernateUtil.closeSession();
}//GEN-LAST:event_addButtonActionPerformed

private void editButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_editButtonActionPerformed
    editSelectedTrip();
}//GEN-LAST:event_editButtonActionPerformed

/**
 * This method checks no level. Only updateButtons, which hides the button for non-admins and
 * enables it only for a deleted trip, limits who can use it.
 */
private void restoreButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_restoreButtonActionPerformed
    if (tripTable.getSelectedTableRow() == null) {
        return;
    }

    Trip trip = DatabaseQueries.loadById(new Trip(), tripTable.getSelectedTableRow().getId());

    int yesno = SUtil.MsgboxQuestion(parentFrame, "Строка будет восстановлена. Продолжать?", new String[]{"ОК", "Отмена"});
    if (yesno != 1) {
        HibernateUtil.closeSession();
        return;
    }

    // снять признак удаления
    trip.setDeleted(Boolean.FALSE);
    // сохранить
    DatabaseQueries.saveTrip(trip);

    // обновить строку
    tripTable.changeRowInTable(new TripForTable(trip));

    HibernateUtil.closeSession();
}//GEN-LAST:event_restoreButtonActionPerformed

private void showDeletedCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_showDeletedCheckBoxActionPerformed
    // Either filter control causes a full reload with the current radio and box state.
    reloadTable();
    HibernateUtil.closeSession();
}//GEN-LAST:event_showDeletedCheckBoxActionPerformed

private void currentRadioActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_currentRadioActionPerformed
    reloadTable();
    HibernateUtil.closeSession();
}//GEN-LAST:event_currentRadioActionPerformed

private void archiveRadioActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_archiveRadioActionPerformed
    reloadTable();
    HibernateUtil.closeSession();
}//GEN-LAST:event_archiveRadioActionPerformed

private void tripTableComponentResized(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_tripTableComponentResized
}//GEN-LAST:event_tripTableComponentResized

/**
 * Completing checks the level but not ownership. Any user above VIEW_ONLY and USER can complete
 * another user's trip. Status 200 is always view-only here.
 */
private void completeButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_completeButtonActionPerformed
    if (tripTable.getSelectedTableRow() == null) {
        return;
    }

    // The dialog is created before the checks because every branch below shows it.
    CompleteTripDialog dialog = new CompleteTripDialog(parentFrame);

    // проверка прав
    Trip trip = DatabaseQueries.loadById(new Trip(), tripTable.getSelectedTableRow().getId());

    // завершенный рейс только просматривается
    if (trip.getStatus().equals(200)) {
        dialog.showTrip(trip, "Просмотр данных рейса", "Редактирование невозможно ввиду статуса рейса '" + PlanStatus.nameOf(trip.getStatus()) + "'");
    } else {
        // попытка доступа недоступна неадмину и не логисту
        User user = CurrentUser.getInstance().getUser();
        if (user.getLevel().equals(UserLevel.VIEW_ONLY) || user.getLevel().equals(UserLevel.USER)) {
            dialog.showTrip(trip, "Просмотр данных рейса", "Редактирование для данного уровня невозможно");
        } else {
            // This fills the dialog in the same order as the type 103 path in showTripDialog:
            // entity fields first, then the form, date, last change and status label.
            dialog.trip = trip;
            DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
            dialog.componentsManager.fillFieldsFromEntity(dialog.trip);
            dialog.fillFormFields();
            dialog.createdDateField.setText(dateFormat.format(dialog.trip.getDateCreate()));
            dialog.createdByLabel.setText(TransportUtil.describeLastChange(trip));
            dialog.updateStatusLabel();
            // modified is reset after the fields are filled, so filling them does not count as a
            // user edit.
            dialog.modified = false;
            dialog.setVisible(true);

            // Only a saved dialog updates the row, and it uses the trip as the dialog left it.
            if (dialog.saved) {
                // заменить строку
                tripTable.changeRowInTable(new TripForTable(dialog.trip));
            }

        }
    }

    HibernateUtil.closeSession();
}//GEN-LAST:event_completeButtonActionPerformed

private void printButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_printButtonActionPerformed
    RunnerReport printer;

    // With no selection nothing is printed.
    if (tripTable.getSelectedTableRow() == null) {
        return;
    }

    Trip trip = DatabaseQueries.loadById(new Trip(), tripTable.getSelectedTableRow().getId());

    // The report is built from the trip loaded by id, not from the table row, so it reflects the
    // stored data.
    printer = new RunnerReport(parentFrame, trip);
    printer.fillReport();

    HibernateUtil.closeSession();
}//GEN-LAST:event_printButtonActionPerformed
    // <editor-fold defaultstate="collapsed" desc="Variables declaration">
    private javax.swing.JButton addButton;
    private javax.swing.ButtonGroup buttonGroup;
    private javax.swing.JRadioButton archiveRadio;
    private javax.swing.JRadioButton currentRadio;
    private javax.swing.JButton completeButton;
    private javax.swing.JButton deleteButton;
    private javax.swing.JButton editButton;
    private javax.swing.JPanel filterPanel;
    private javax.swing.JButton printButton;
    private javax.swing.JButton restoreButton;
    /**
     * Read by reloadTable for the query and by the delete handler to choose between updating and
     * removing the row.
     */
    private javax.swing.JCheckBox showDeletedCheckBox;
    private javax.swing.JLabel titleLabel;
    private JHyperlinkLabel userLabel;
    private javax.swing.JTextField userField;
    /**
     * The trip table holds the rows as TripForTable objects. Handlers update single rows through
     * changeRowInTable, insertToTableAndSelectNewRec and deleteFromTable instead of reloading.
     */
    private ru.medsoftpro.util.table.PanelGradualTable tripTable;
    // End of variables declaration//GEN-END:variables
    // </editor-fold> 
}
