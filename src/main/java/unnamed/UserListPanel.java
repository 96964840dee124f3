/*
 * A Swing panel that shows all users not marked deleted in a sortable table, with buttons to add,
 * edit and soft-delete them through one shared EmployeeEditDialog. The constructor loads the users
 * with a Hibernate query ordered by surname. Selection events then refresh the button states. The
 * button handlers and the dialog callbacks share three fields: selectedUser, mode (1 for a new
 * user, 2 for an edit) and dataChanged. A handler must set all three before showing the dialog,
 * because SaveListener reads them to decide whether to validate, insert or update.
 */
package unnamed;

import java.awt.Window;
import java.util.List;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.hibernate.Session;
import org.hibernate.Transaction;

import ru.medsoftpro.util.ComponentsManager;
import ru.medsoftpro.util.InterformListener;
import ru.medsoftpro.util.SOptionPane;
import ru.medsoftpro.util.SUtil;
import ru.medsoftpro.util.table.PanelWithTable;
import ru.medsoftpro.util.table.TableRow;

import transportmanager.entity.User;
import transportmanager.utilities.HibernateUtil;

public final class UserListPanel extends javax.swing.JPanel {

    private ComponentsManager componentsManager;
    /**
     * Dirty flag: reset to false each time the dialog opens and set by ChangeFlagListener, so
     * closing an untouched dialog skips validation and saving.
     */
    private boolean dataChanged;
    /**
     * 1 means the dialog is creating a user and 2 means it is editing one; SaveListener branches
     * on it.
     */
    private int mode;
    /**
     * The entity the dialog works on: a fresh User in mode 1, or the copy reloaded from the
     * database in mode 2 and on delete.
     */
    private User selectedUser;
    private EmployeeEditDialog editDialog;
    private Window parentWindow;

    public UserListPanel(Window wnd) {
        super();
        initComponents();

        parentWindow = wnd;
        // The dialog is built once and reused for every add and edit; SaveListener is the callback
        // handed to it.
        editDialog = new EmployeeEditDialog(wnd, new SaveListener());
        componentsManager = new ComponentsManager(editDialog);

        // The ChangeFlagListener given to the dialog's components is what sets dataChanged.
        componentsManager.fillListeners(new ChangeFlagListener());

        // Column titles and widths pair by position, four each, e.g. the surname column is 250
        // wide.
        usersTable.createTableModel(
                new String[]{
                    "Сотрудник",
                    "Должность",
                    "Группа",
                    "Уровень аакаунта"
                },
                new Integer[]{
                    250,
                    150,
                    150,
                    180
                }
        );

        usersTable.useDefaultSorter();

        usersTable.getTable().getSelectionModel().addListSelectionListener(new SelectionHandler());

        Session s = HibernateUtil.openSession();
        Transaction t = s.beginTransaction();

        List<User> usersList;
        // On a runtime failure the transaction is rolled back and the exception rethrown, so the
        // panel is never built with a partial list.
        try {
            usersList = s.createQuery("select entity from User as entity where "
                    + "(entity.deleted is null or entity.deleted = false) order by entity.surname").list();

            t.commit();
        } catch (RuntimeException e) {
            t.rollback();
            throw e;
        }

        usersTable.updateTable(usersList);

        // Sets the buttons from whatever selection exists after loading.
        updateButtons();
     
    }

    /**
     * Reloads the selected user from the database by the row id on every call. The user whose
     * surname is exactly "admin" stays read-only: selecting that row disables both buttons, and so
     * does having no selection.
     */
    private void updateButtons() {
        if(usersTable.getSelectedRow()!=-1){
          selectedUser=DatabaseQueries.findUserById(usersTable.getSelectedTableRow().getId());

         if(!selectedUser.getSurname().equals("admin")){
           editButton.setEnabled(true);
           deleteButton.setEnabled(true);
           return;
       }
      }
           editButton.setEnabled(false);
           deleteButton.setEnabled(false);    
        
    }

    

    private void initComponents() {
        newButton = new javax.swing.JButton();
        editButton = new javax.swing.JButton();
        deleteButton = new javax.swing.JButton();
        usersTable = new PanelWithTable();

        setMinimumSize(new java.awt.Dimension(860, 415));
        setPreferredSize(new java.awt.Dimension(860, 415));
        setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        newButton.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        newButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/transportmanager/res/images/add.png"))); // NOI18N
        newButton.setMinimumSize(new java.awt.Dimension(140, 23));
        newButton.setName("BTN_NEW"); // NOI18N
        newButton.setPreferredSize(new java.awt.Dimension(140, 23));
        newButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectedUser = new User();
                // Filling the form from an empty User clears the values left over from the
                // previous edit.
                componentsManager.fillFieldsFromEntity(selectedUser);
                dataChanged = false;
                mode = 1;
                editDialog.show(mode);
            }
        });
        add(newButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(810, 0, 40, 40));

        editButton.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        editButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/transportmanager/res/images/edit.png"))); // NOI18N
        editButton.setMinimumSize(new java.awt.Dimension(140, 23));
        editButton.setName("BTN_EDIT"); // NOI18N
        editButton.setPreferredSize(new java.awt.Dimension(140, 23));
        editButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {

                if (usersTable.getSelectedRow() != -1) {
                    TableRow tr = usersTable.getSelectedTableRow();
                    selectedUser = DatabaseQueries.findUserById(tr.getId());
                    componentsManager.fillFieldsFromEntity(selectedUser);

                    // The group combo is set explicitly; index -1 blanks it so the previous user's
                    // group does not linger.
                    if (selectedUser.getUserGroup() != null) {
                       componentsManager.getComboBox("GROUP").setSelectedItem(selectedUser.getUserGroup());
                    } else {
                        componentsManager.getComboBox("GROUP").setSelectedIndex(-1);
                    }

                    int index;
                    // A level with no entry in the list (the superadmin's 50) clears the
                    // selection, so the previous user's level does not carry over; the save then
                    // keeps the stored level.
                    if ((index = UserLevel.indexOf(selectedUser.getLevel())) != -1) {
                        editDialog.levelComboBox.setSelectedIndex(index);
                    } else {
                        editDialog.levelComboBox.setSelectedIndex(-1);
                    }

                    dataChanged = false;
                    mode = 2;
                    editDialog.show(mode);
                }
                
            }
        });
        add(editButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(810, 40, 40, 40));

        deleteButton.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        deleteButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/transportmanager/res/images/delete.png"))); // NOI18N
        deleteButton.setMinimumSize(new java.awt.Dimension(140, 23));
        deleteButton.setName("BTN_DELETE"); // NOI18N
        deleteButton.setPreferredSize(new java.awt.Dimension(140, 23));
        deleteButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {

                if (usersTable.getSelectedRow() != -1) {
                    // Only answer 1 goes ahead; any other answer leaves the row untouched.
                    int answer = SUtil.MsgboxQuestion(parentWindow, "Строка будет удалена. Продолжить?", new String[]{"ОК", "Отмена"});

                    if (answer == 1) {
                        TableRow tr = usersTable.getSelectedTableRow();
                        selectedUser = DatabaseQueries.findUserById(tr.getId());

                        // A soft delete: the row stays in the database with the deleted flag set,
                        // and the constructor's query filters it out on the next load.
                        selectedUser.setDeleted(true);
                        DatabaseQueries.saveUser(selectedUser);

                        usersTable.deleteFromTable(tr);
                        
                    }
                }
            }
        });
        add(deleteButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(810, 80, 40, 40));

        add(usersTable, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 1, 809, 410));
    }                         

    private javax.swing.JButton deleteButton;
    private javax.swing.JButton editButton;
    private javax.swing.JButton newButton;
    private PanelWithTable usersTable;

    /**
     * Marks the dialog's data as changed on any event it is attached to, whatever the event object
     * is.
     */
    final class ChangeFlagListener implements InterformListener {

        public void action(Object o) {
            dataChanged = true;
        }

    }

    /**
     * Runs as the dialog's save callback. It validates the form, then inserts or updates
     * selectedUser according to mode.
     */
    final class SaveListener implements InterformListener {

        public void action(Object o) {

            if (!dataChanged) {
                editDialog.dispose();
                return;
            }

            String errorMessage = null;

            // The first failing check sets the message and the rest are skipped. The surname is
            // trimmed before the comparison, so " admin " is also rejected, which keeps new or
            // edited users from taking the reserved read-only surname.
            if (editDialog.surnameField.getText().trim().equals("admin")) {
                errorMessage = "неверная фамилия";
            } else if (editDialog.surnameField.getText().trim().isEmpty()) {
                errorMessage = "не введена фамилия";
            } else if (editDialog.nameField.getText().trim().isEmpty()) {
                errorMessage = "не введено имя";
            } else if (editDialog.patronymicField.getText().trim().isEmpty()) {
                errorMessage = "не введено отчество";
            } else if (editDialog.postField.getText().trim().isEmpty()) {
                errorMessage = "не введена должность сотрудника";
            } else if (editDialog.includedCheckBox.isSelected()) {
                // An edited user's named level that the list lacks (the superadmin's 50) is kept.
                if (editDialog.levelComboBox.getSelectedItem() == null && (mode == 1 || UserLevel.nameOf(selectedUser.getLevel()) == null)) {
                    errorMessage = "не выбран уровень доступа сотрудника";
                } else if (new String(editDialog.passwordField.getPassword()).isEmpty()) {
                    errorMessage = "не введен пароль";
                }
            }

            // 10: fields are valid, 11: stay in the dialog, 12: close without saving
            int answer = 10;

            if (errorMessage != null) {
                // A result of 2 ("Отмена") maps to 11 and keeps the dialog open with nothing
                // saved; any other result maps to 12 and closes the dialog without saving.
                answer = SOptionPane.msgbox(editDialog, "Ошибка при заполнении полей: " + errorMessage + ". Выйти без сохранения?",
                        "Внимание", 4, new String[]{"ОК", "Отмена"}) == 2 ? 11 : 12;
            }

            if (answer == 12) {
                editDialog.dispose();
                return;
            }

            // The dialog is disposed only on a successful save or an explicit exit, so an answer
            // of 11 falls through and leaves it open for corrections.
            if (answer == 10) {

                // A null group leaves the group already in the entity unchanged in both modes.
                String userGroup = (String) componentsManager.getComboBox("GROUP").getSelectedItem();

                if (mode == 1) {
                    componentsManager.fillEntityFromFields(selectedUser);
                    // Clearing the deleted flag keeps the new user visible to the constructor's
                    // query.
                    selectedUser.setDeleted(false);
                    selectedUser.setPassword(editDialog.getPassword());
                    // The stored level is the value UserLevel maps to the combo position, not the
                    // position itself.
                    selectedUser.setLevel(UserLevel.levelAt(editDialog.levelComboBox.getSelectedIndex()));

                    if (userGroup != null) {
                        selectedUser.setUserGroup(userGroup);
                    }

                    DatabaseQueries.saveUser(selectedUser);

                    usersTable.insertToTableAndSelectNewRec(selectedUser);
                } else if (mode == 2) {

                    // The stored level is captured before the form is copied into the entity, so
                    // it is still at hand when no level is selected.
                    Integer level = selectedUser.getLevel();
                    componentsManager.fillEntityFromFields(selectedUser);
                    selectedUser.setPassword(editDialog.getPassword());
                    // With no level selected the stored one stays.
                    selectedUser.setLevel(editDialog.levelComboBox.getSelectedIndex() == -1 ? level : UserLevel.levelAt(editDialog.levelComboBox.getSelectedIndex()));

                    if (userGroup != null) {
                        selectedUser.setUserGroup(userGroup);
                    }

                    DatabaseQueries.saveUser(selectedUser);

                    // Updates the existing row rather than appending one, so the table keeps its
                    // size and order.
                    usersTable.changeRowInTable(selectedUser);
                }

                editDialog.dispose();

            }
        }

    }

    /**
     * Each selection event calls updateButtons again, so every change costs one lookup of the
     * selected user by id.
     */
    final class SelectionHandler implements ListSelectionListener {

        public void valueChanged(ListSelectionEvent e) {
            
           updateButtons();

        }

        
    }

}
