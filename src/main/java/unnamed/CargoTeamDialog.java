/*
 * Modal dialog that edits the crew attached to one Task: a target text, a table of chosen users
 * and a count of extra unnamed people. showForTask binds the dialog to the task's CargoTeam,
 * creating and linking a new one when the task has none, then blocks in setVisible until the
 * dialog closes. The add and delete buttons change the team's member list and the table together,
 * keeping the two in step. The OK button runs BasicFieldsVerifier over the named components; on
 * success it copies the fields into the team, saves it through DatabaseQueries, sets confirmed and
 * disposes, so callers read confirmed after showForTask returns.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import ru.medsoftpro.util.ComponentsManager;
import ru.medsoftpro.util.SUtil;
import ru.medsoftpro.util.Verifyer;
import ru.medsoftpro.util.table.PanelWithTable;
import ru.medsoftpro.util.table.TableRow;

import transportmanager.entity.CargoTeam;
import transportmanager.entity.MemberTeam;
import transportmanager.entity.Task;
import transportmanager.entity.User;
import transportmanager.entity.forTable.MemberForTable;

/**
 * The unchecked warnings come from the raw JComboBox and DefaultComboBoxModel used for countCombo.
 */
@SuppressWarnings("unchecked")
public final class CargoTeamDialog extends javax.swing.JDialog {

    /**
     * Team being edited; null until showForTask runs, and every button handler dereferences it, so
     * the dialog must be opened through showForTask rather than plain setVisible.
     */
    private CargoTeam cargoTeam;
    /**
     * Becomes true only after validation passes and the team is saved; package-private so the
     * caller can read it once the modal call returns.
     */
    boolean confirmed = false;
    private final ComponentsManager componentsManager;
    /**
     * Status passed to showForTask; in this class it only chooses the title text.
     */
    private int status;
    private javax.swing.JButton addButton;
    private javax.swing.JButton deleteButton;
    private javax.swing.JButton okButton;
    private javax.swing.JComboBox countCombo;
    private javax.swing.JLabel extraCountLabel;
    private javax.swing.JLabel targetLabel;
    private javax.swing.JSeparator bottomSeparator;
    private javax.swing.JSeparator topSeparator;
    private javax.swing.JLabel titleLabel;
    private ru.medsoftpro.util.table.PanelWithTable membersTable;
    private javax.swing.JTextField targetField;
    /**
     * All checks run in the constructor, so creating the verifier is the validation itself; the
     * keys match the names given to components in initComponents.
     */
    final class BasicFieldsVerifier extends Verifyer {

        public BasicFieldsVerifier(ComponentsManager comps) {
            super(comps);
            if (isEmptyField("TARGET")) {
                addWrongBasicField("TARGET", "не введена цель отправки");
            }
            PanelWithTable table = (PanelWithTable) comps.getComponent("TABLE");
            // The team counts as empty only when the table has no rows and the combo is at index 0
            // or unselected (-1). Example: no rows with "3" chosen passes, since index 3 means
            // three extra people.
            if (table.getTable().getObjectTableModel().getList().isEmpty() && countCombo.getSelectedIndex() <= 0) {
                addWrongBasicField("TABLE", "не введено ни одного сотрудника");
            }
        }

    }

    final class TableSelectionListener implements ListSelectionListener {

        @Override
        public void valueChanged(ListSelectionEvent e) {
            updateDeleteButton();
        }

    }

    /**
     * The manager is built after initComponents so every named component is already in the dialog
     * when it is handed over. Single selection lets the delete handler act on exactly one row.
     */
    public CargoTeamDialog(java.awt.Window parent) {
        super(parent, java.awt.Dialog.ModalityType.DOCUMENT_MODAL);
        initComponents();
        componentsManager = new ru.medsoftpro.util.ComponentsManager(this);
        setLocationRelativeTo(parent);
        membersTable.createTableModel(new String[]{"ФИО", "Должность"}, new Integer[]{100, 300});
        membersTable.useDefaultSorter();
        membersTable.getTable().setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        membersTable.getTable().getSelectionModel().addListSelectionListener(new TableSelectionListener());
    }

    /**
     * Must be called before any button is used. When the task has no team a new one is linked both
     * ways before display, so the task keeps it even if the dialog is closed without confirming;
     * an existing team fills the fields and table from its values. Titles are set only for status
     * 1000 and 1010; any other value leaves the design-time text.
     */
    public void showForTask(Task task, int status) {
        this.status = status;
        if (this.status == 1000) {
            titleLabel.setText("Отправка бригады сотрудников");
        } else if (this.status == 1010) {
            titleLabel.setText("Доставка сотрудников на себя");
        }
        if (task.getCargoTeam() == null) {
            cargoTeam = new CargoTeam();
            cargoTeam.setTask(task);
            task.setCargoTeam(cargoTeam);
        } else {
            cargoTeam = task.getCargoTeam();
            componentsManager.fillFieldsFromEntity(cargoTeam);
            membersTable.updateTable(createRowList());
        }
        // Run after the table is refilled so the button matches the fresh selection.
        updateDeleteButton();
        // The dialog is document-modal, so this call blocks until the dialog is disposed.
        setVisible(true);
    }

    private void updateDeleteButton() {
        if (membersTable.getSelectedRow() == -1) {
            deleteButton.setEnabled(false);
        } else {
            deleteButton.setEnabled(true);
        }
    }

    /**
     * Wraps each member of the current team in a MemberForTable row, in list order; an empty
     * member list gives an empty table.
     */
    private List<TableRow> createRowList() {
        List<TableRow> result = new ArrayList<TableRow>();
        for (MemberTeam member : cargoTeam.getListMembers()) {
            MemberForTable memberForTable = new MemberForTable(member);
            result.add(memberForTable);
        }
        return result;
    }


    /**
     * Component names set here (TABLE, TARGET, COUNT_EMPLOYERS) are the keys the verifier and
     * ComponentsManager use to find components, so renaming one breaks that lookup.
     */
    private void initComponents() {
        membersTable = new ru.medsoftpro.util.table.PanelWithTable();
        deleteButton = new javax.swing.JButton();
        addButton = new javax.swing.JButton();
        titleLabel = new javax.swing.JLabel();
        bottomSeparator = new javax.swing.JSeparator();
        okButton = new javax.swing.JButton();
        targetField = new javax.swing.JTextField();
        targetLabel = new javax.swing.JLabel();
        topSeparator = new javax.swing.JSeparator();
        extraCountLabel = new javax.swing.JLabel();
        countCombo = new javax.swing.JComboBox();

        // Closing by the window frame disposes without saving and leaves confirmed false.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setMinimumSize(new java.awt.Dimension(735, 375));
        setPreferredSize(new java.awt.Dimension(735, 375));
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        membersTable.setName("TABLE"); // NOI18N
        getContentPane().add(membersTable, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 70, 660, 180));

        deleteButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/transportmanager/res/images/delete22.png"))); // NOI18N
        deleteButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deleteButtonActionPerformed(evt);
            }
        });
        getContentPane().add(deleteButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(671, 100, 40, -1));

        addButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/transportmanager/res/images/add_22.png"))); // NOI18N
        addButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addButtonActionPerformed(evt);
            }
        });
        getContentPane().add(addButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(671, 69, 40, -1));

        titleLabel.setFont(new java.awt.Font("Tahoma", 0, 16)); // NOI18N
        titleLabel.setText("Бригада");
        getContentPane().add(titleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 0, 240, 30));
        getContentPane().add(bottomSeparator, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 290, 700, 10));

        okButton.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        okButton.setText("Готово");
        okButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });
        getContentPane().add(okButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(500, 300, 210, -1));

        targetField.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        targetField.setName("TARGET"); // NOI18N
        getContentPane().add(targetField, new org.netbeans.lib.awtextra.AbsoluteConstraints(50, 40, 660, -1));

        targetLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        targetLabel.setText("Цель ");
        getContentPane().add(targetLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, 40, 20));
        getContentPane().add(topSeparator, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 30, 700, 10));

        extraCountLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        extraCountLabel.setText("Дополнительное количество сотрудников (помимо выбранных), данные которых неизвестны");
        getContentPane().add(extraCountLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 260, 580, 20));

        countCombo.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        // Index equals the chosen count, which is why the verifier treats index 0 as no extra
        // people.
        countCombo.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "0", "1", "2", "3", "4", "5", "6", "7" }));
        countCombo.setName("COUNT_EMPLOYERS"); // NOI18N
        getContentPane().add(countCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(590, 260, 50, -1));

        pack();
    }

    /**
     * Acts only when the question returns 1. The member leaves the team's list before its row
     * leaves the table, keeping both matched; the cast holds because rows are only ever inserted
     * as MemberForTable.
     */
    private void deleteButtonActionPerformed(java.awt.event.ActionEvent evt) {
        int row = membersTable.getSelectedRow();
        if (row == -1) {
            return;
        }
        int res = SUtil.MsgboxQuestion(this, "Строка будет удалена. Продолжать?",
                new String[]{"ОК", "Отмена"});
        if (res != 1) {
            return;
        }
        TableRow deletedRow = membersTable.getSelectedTableRow();
        MemberForTable memberForTable = (MemberForTable) deletedRow;
        MemberTeam memberTeam = memberForTable.getMemberTeam();
        cargoTeam.getListMembers().remove(memberTeam);
        membersTable.deleteFromTable(deletedRow);
    }

    /**
     * Each picked user becomes a new MemberTeam tied to this team; contains relies on MemberTeam's
     * equals, so a member already counted as equal is skipped and gets no second row. An
     * unconfirmed picker changes nothing.
     */
    private void addButtonActionPerformed(java.awt.event.ActionEvent evt) {
        UserPickerDialog memberPicker = new UserPickerDialog(this);
        // confirmed and selectedUsers are read right after show, so the picker must set them
        // before show returns.
        memberPicker.show(null);
        if (memberPicker.confirmed) {
            List<User> users = memberPicker.selectedUsers;
            for (User user : users) {
                MemberTeam memberTeam = new MemberTeam();
                memberTeam.setDoctor(user);
                memberTeam.setCargoTeam(cargoTeam);
                if (!cargoTeam.getListMembers().contains(memberTeam)) {
                    cargoTeam.getListMembers().add(memberTeam);
                    MemberForTable memberForTable = new MemberForTable(memberTeam);
                    membersTable.insertToTable(memberForTable);
                }
            }
        }
    }

    /**
     * Each click builds a fresh verifier over the current field values. On failure the message is
     * shown, bad fields are coloured and the dialog stays open; on success the fields are copied
     * into the team before it is saved, then confirmed is set and dispose returns control to
     * showForTask's caller.
     */
    private void okButtonActionPerformed(java.awt.event.ActionEvent e) {
        BasicFieldsVerifier basicFieldsVerifier = new BasicFieldsVerifier(componentsManager);
        if (basicFieldsVerifier.isWrongBasicFields()) {
            SUtil.Msgbox(this, basicFieldsVerifier.getWrongBasicString());
            basicFieldsVerifier.setWarningColorToBasicFields(this);
        } else {
            componentsManager.fillEntityFromFields(cargoTeam);
            DatabaseQueries.saveCargoTeam(cargoTeam);
            confirmed = true;
            dispose();
        }
    }

}
