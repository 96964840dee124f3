/*
 * A modal Swing dialog edits the patient carried by a transport task: name and birth data, a
 * diagnosis code with its looked-up text, transport position, and a list of escorting users plus a
 * count of unnamed extra escorts. showForTask binds the dialog to the task's CargoPatient,
 * creating and cross-linking one if the task has none, or else copying its values into the named
 * components and filling the escort table. The add and delete buttons change the patient's escort
 * list and the table together, and the table's selection listener keeps the delete button's state
 * in step. The OK button runs BasicFieldsVerifier; only when no required field is empty does it
 * copy the fields back into the patient, save it through DatabaseQueries, set confirmed and
 * dispose the dialog.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import ru.medsoftpro.util.ComponentsManager;
import ru.medsoftpro.util.SUtil;
import ru.medsoftpro.util.Verifyer;
import ru.medsoftpro.util.table.TableRow;

import transportmanager.entity.CargoPatient;
import transportmanager.entity.Escort;
import transportmanager.entity.Task;
import transportmanager.entity.User;
import transportmanager.entity.forTable.EscortForTable;

public final class PatientEscortDialog extends javax.swing.JDialog {

    /**
     * The entity being edited, assigned only in showForTask; every button handler reads it, so
     * showForTask must run before the dialog is interacted with.
     */
    private CargoPatient patient;
    /**
     * Package-visible result flag; it becomes true only after verification passes and the save
     * call returns, and stays false when the window is closed any other way.
     */
    boolean confirmed = false;

    /**
     * Creates new form PatientEscortDialog
     */
    public PatientEscortDialog(java.awt.Window parent) {
        // DOCUMENT_MODAL makes setVisible(true) in showForTask block until the dialog is disposed,
        // so the caller continues only after the user finishes.
        super(parent, ModalityType.DOCUMENT_MODAL);

        initComponents();
        // Built after initComponents so every named component already exists; the fill and verify
        // calls locate fields by the names set there, such as "SURNAME" or "CODE_DIAGNOSIS".
        componentsManager = new ComponentsManager(this);
        this.setLocationRelativeTo(parent);

        // Two columns, full name and position, with widths 100 and 300; rows are EscortForTable
        // wrappers around Escort entities.
        escortTable.createTableModel(new String[]{"ФИО", "Должность"},
                new Integer[]{100, 300});

        escortTable.useDefaultSorter();
        // Every selection change re-evaluates whether the delete button should be enabled.
        escortTable.getTable().getSelectionModel().addListSelectionListener(new EscortSelectionListener());
    }

    public void showForTask(Task task) {

        // A task without a patient gets a fresh one linked in both directions, so the task already
        // references it before OK is pressed; the form and escort table keep their initial
        // contents in this branch.
        if (task.getCargoPatient() == null) {
            patient = new CargoPatient();
            patient.setTask(task);
            task.setCargoPatient(patient);
        } else {
            patient = task.getCargoPatient();
            // Copies entity values into the components whose names match entity fields.
            componentsManager.fillFieldsFromEntity(patient);

            // Each Escort is wrapped so a table row carries its entity; the delete handler later
            // unwraps the selected row to find the Escort to remove.
            List escorts = new ArrayList<>();
            for (Escort escort : patient.getListEscort()) {
                escorts.add(new EscortForTable(escort));
            }
            escortTable.updateTable(escorts);

            // The diagnosis description is not a named field, so it is fetched separately from the
            // code; with a null code the description field keeps its current text.
            if (patient.getCodeDiagnosis() != null) {
                diagnosisTextField.setText(DatabaseQueries.getDiagnosisByCode(patient.getCodeDiagnosis()));
            }
        }

        // Runs after the table is filled so the delete button starts disabled unless a row is
        // already selected.
        updateDeleteButtonState();

        this.setVisible(true);
    }

    /**
     * Enables the delete button exactly when the table reports a selected row; -1 means no
     * selection.
     */
    private void updateDeleteButtonState() {

        if (escortTable.getSelectedRow() == -1) {
            deleteEscortButton.setEnabled(false);
        } else {
            deleteEscortButton.setEnabled(true);
        }
    }

    /**
     * All checks run in the constructor, so building the verifier is what performs the validation.
     * Each empty required field records a message under the component's name, which later drives
     * the message box and the warning colouring. Patronymic, sex and the extra-escort count are
     * never checked, so a patronymic may be left blank.
     */
    final class BasicFieldsVerifier extends Verifyer {

        public BasicFieldsVerifier(ComponentsManager comps) {
            super(comps);

            if (isEmptyField("SURNAME")) {
                addWrongBasicField("SURNAME", "не введена фамилия пациента");
            }
            if (isEmptyField("NAME")) {
                addWrongBasicField("NAME", "не введено имя пациента");
            }
            if (isEmptyField("DATE_BIRTH")) {
                addWrongBasicField("DATE_BIRTH", "не введена дата рождения пациента");
            }
            if (isEmptyField("CODE_DIAGNOSIS")) {
                addWrongBasicField("CODE_DIAGNOSIS", "не введен код диагноза");
            }
            if (isEmptyField("POSITION")) {
                addWrongBasicField("POSITION", "не выбрано положение при транспортировке");
            }
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        titleLabel = new javax.swing.JLabel();
        bottomSeparator = new javax.swing.JSeparator();
        okButton = new javax.swing.JButton();
        topSeparator = new javax.swing.JSeparator();
        patientPanel = new javax.swing.JPanel();
        nameField = new javax.swing.JTextField();
        surnameField = new javax.swing.JTextField();
        patronymicField = new javax.swing.JTextField();
        birthDateField = new ru.medsoftpro.util.SDataTextField();
        birthDateLabel = new javax.swing.JLabel();
        patronymicLabel = new javax.swing.JLabel();
        nameLabel = new javax.swing.JLabel();
        surnameLabel = new javax.swing.JLabel();
        sexComboBox = new javax.swing.JComboBox<>();
        diagnosisPanel = new javax.swing.JPanel();
        diagnosisCodeLabel = new javax.swing.JLabel();
        diagnosisField = new DiagnosisCodeField();
        editDiagnosisButton = new javax.swing.JButton();
        diagnosisTextField = new javax.swing.JTextField();
        conditionsPanel = new javax.swing.JPanel();
        positionComboBox = new javax.swing.JComboBox<>();
        positionLabel = new javax.swing.JLabel();
        deleteEscortButton = new javax.swing.JButton();
        addEscortButton = new javax.swing.JButton();
        escortTable = new ru.medsoftpro.util.table.PanelWithTable();
        escortLabel = new javax.swing.JLabel();
        escortCountComboBox = new javax.swing.JComboBox<>();
        additionalEscortsLabel = new javax.swing.JLabel();

        // Closing with the window's close button disposes the dialog without saving, leaving
        // confirmed false.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setMinimumSize(new java.awt.Dimension(785, 505));
        setPreferredSize(new java.awt.Dimension(785, 505));
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        titleLabel.setFont(new java.awt.Font("Tahoma", 0, 16)); // NOI18N
        titleLabel.setText("Доставка пациента");
        getContentPane().add(titleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 0, 240, 30));
        getContentPane().add(bottomSeparator, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 420, 750, 10));

        okButton.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        okButton.setText("Готово");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });
        getContentPane().add(okButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(530, 430, 230, -1));
        getContentPane().add(topSeparator, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 30, 750, 10));

        patientPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Пациент", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 1, 12))); // NOI18N
        patientPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        nameField.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        // Component names are the keys that ComponentsManager and BasicFieldsVerifier use to pair
        // fields with entity properties; renaming one breaks that pairing.
        nameField.setName("NAME"); // NOI18N
        patientPanel.add(nameField, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 50, 240, 20));

        surnameField.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        surnameField.setName("SURNAME"); // NOI18N
        patientPanel.add(surnameField, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 20, 240, 20));

        patronymicField.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        patronymicField.setName("PATRONYMIC"); // NOI18N
        patientPanel.add(patronymicField, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 80, 240, 20));

        birthDateField.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        birthDateField.setMinimumSize(new java.awt.Dimension(110, 21));
        birthDateField.setName("DATE_BIRTH"); // NOI18N
        birthDateField.setPreferredSize(new java.awt.Dimension(110, 21));
        patientPanel.add(birthDateField, new org.netbeans.lib.awtextra.AbsoluteConstraints(110, 110, 80, 20));

        birthDateLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        birthDateLabel.setText("Дата рождения");
        patientPanel.add(birthDateLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 110, 100, 20));

        patronymicLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        patronymicLabel.setText("Отчество");
        patientPanel.add(patronymicLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 80, 70, 20));

        nameLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        nameLabel.setText("Имя");
        patientPanel.add(nameLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 50, 70, 20));

        surnameLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        surnameLabel.setText("Фамилия");
        patientPanel.add(surnameLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 20, 70, 20));

        sexComboBox.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        sexComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Мужчина", "Женщина" }));
        sexComboBox.setName("SEX"); // NOI18N
        patientPanel.add(sexComboBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(216, 110, 100, -1));

        getContentPane().add(patientPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, 330, 150));

        diagnosisPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Заболевание", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 1, 12))); // NOI18N
        diagnosisPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        diagnosisCodeLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        diagnosisCodeLabel.setText("Код диагноза");
        diagnosisPanel.add(diagnosisCodeLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 30, 100, 20));

        diagnosisField.setText("sKodDTextFieldMKB1");
        diagnosisField.setName("CODE_DIAGNOSIS"); // NOI18N
        diagnosisPanel.add(diagnosisField, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 30, 60, -1));

        editDiagnosisButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/transportmanager/res/images/edit_16.png"))); // NOI18N
        editDiagnosisButton.setMinimumSize(new java.awt.Dimension(25, 25));
        editDiagnosisButton.setName("BTN_DATE_CREATE"); // NOI18N
        editDiagnosisButton.setPreferredSize(new java.awt.Dimension(23, 23));
        editDiagnosisButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                editDiagnosisButtonActionPerformed(evt);
            }
        });
        diagnosisPanel.add(editDiagnosisButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 29, 30, 22));

        diagnosisTextField.setEditable(false);
        diagnosisTextField.setBackground(new java.awt.Color(252, 252, 252));
        diagnosisTextField.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        diagnosisTextField.setName("NUMBER_ST"); // NOI18N
        diagnosisPanel.add(diagnosisTextField, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 60, 390, -1));

        getContentPane().add(diagnosisPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(350, 40, 410, 100));

        conditionsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Условия", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 1, 12))); // NOI18N
        conditionsPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        positionComboBox.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        positionComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Лежа", "Сидя" }));
        positionComboBox.setName("POSITION"); // NOI18N
        conditionsPanel.add(positionComboBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 20, 210, -1));

        positionLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        positionLabel.setText("Положение при транспортировке");
        conditionsPanel.add(positionLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 20, 210, 20));

        deleteEscortButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/transportmanager/res/images/delete22.png"))); // NOI18N
        deleteEscortButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deleteEscortButtonActionPerformed(evt);
            }
        });
        conditionsPanel.add(deleteEscortButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(701, 110, 40, -1));

        addEscortButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/transportmanager/res/images/add_22.png"))); // NOI18N
        addEscortButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addEscortButtonActionPerformed(evt);
            }
        });
        conditionsPanel.add(addEscortButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(701, 79, 40, -1));
        conditionsPanel.add(escortTable, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 80, 690, 90));

        escortLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        escortLabel.setText("Сопровождение");
        conditionsPanel.add(escortLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 60, 210, 20));

        escortCountComboBox.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        // Values 0 through 7 count escorts beyond those listed in the table; the "COUNT_ESCORT"
        // name lets ComponentsManager move the choice to and from the entity.
        escortCountComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "0", "1", "2", "3", "4", "5", "6", "7" }));
        escortCountComboBox.setName("COUNT_ESCORT"); // NOI18N
        conditionsPanel.add(escortCountComboBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(590, 180, 50, -1));

        additionalEscortsLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        additionalEscortsLabel.setText("Дополнительное количество сопровождающих (помимо выбранных), данные которых неизвестны");
        conditionsPanel.add(additionalEscortsLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 180, 580, 20));

        getContentPane().add(conditionsPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 200, 750, 210));

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Validation comes first: on failure the user sees the collected messages, the offending
     * fields are coloured, and the method returns with the dialog still open and the patient's own
     * fields not yet overwritten. Escort additions and removals, however, have already been
     * applied to the patient's list by the other handlers. On success the fields are copied into
     * the entity before saving, so the save writes the current form values; if the save throws,
     * confirmed stays false and the dialog stays open.
     */
    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed

        BasicFieldsVerifier verifier = new BasicFieldsVerifier(componentsManager);

        if (verifier.isWrongBasicFields()) {
            SUtil.Msgbox(this, verifier.getWrongBasicString());
            verifier.setWarningColorToBasicFields(this);
            return;
        }

        componentsManager.fillEntityFromFields(patient);
        DatabaseQueries.saveCargoPatient(patient);
        confirmed = true;
        this.dispose();
    }//GEN-LAST:event_okButtonActionPerformed

    private void deleteEscortButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_deleteEscortButtonActionPerformed
        // Guards against a click with no selection, for example if the button state lags behind
        // the table.
        if (escortTable.getSelectedRow() == -1) {
            return;
        }

        int ans = SUtil.MsgboxQuestion(this, "Строка будет удалена. Продолжать?", new String[]{"ОК", "Отмена"});

        // The row is removed only when the question returns 1; any other answer leaves the list
        // and table unchanged.
        if (ans == 1) {
            TableRow tableRow = escortTable.getSelectedTableRow();
            Escort escort = ((EscortForTable) tableRow).getEscort();

            // The entity list and the table are changed together so they stay in step; removal
            // finds the Escort through the list's equality check.
            patient.getListEscort().remove(escort);

            escortTable.deleteFromTable(tableRow);
        }

    }//GEN-LAST:event_deleteEscortButtonActionPerformed

    private void addEscortButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_addEscortButtonActionPerformed

        // The picker is created with this dialog as owner; after show returns, its confirmed flag
        // and selectedUsers are read.
        UserPickerDialog dialog = new UserPickerDialog(this);
        dialog.show(100);

        if (dialog.confirmed) {

            for (User selectedUser : dialog.selectedUsers) {
                // Each chosen user becomes a new Escort tied to this patient.
                Escort escort = new Escort();
                escort.setDoctor(selectedUser);
                escort.setPatient(patient);

                // Duplicates are filtered with the list's contains, which depends on
                // Escort.equals; whether picking an already listed user adds a second row
                // therefore depends on that equality. Entity and table are updated together only
                // for accepted escorts.
                if (!patient.getListEscort().contains(escort)) {
                    patient.getListEscort().add(escort);
                    escortTable.insertToTable(new EscortForTable(escort));
                }

            }
        }
    }//GEN-LAST:event_addEscortButtonActionPerformed

    private void editDiagnosisButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_editDiagnosisButtonActionPerformed

        // The string returned by the lookup replaces the description shown; diagnosisField is
        // passed in so the call can work with the code field itself.
        diagnosisTextField.setText(
                DatabaseQueries.selectAndFill(this, diagnosisField)
        );

    }//GEN-LAST:event_editDiagnosisButtonActionPerformed

    //<editor-fold>
    private ru.medsoftpro.util.SDataTextField birthDateField;
    private javax.swing.JLabel birthDateLabel;
    private javax.swing.JButton addEscortButton;
    private DiagnosisCodeField diagnosisField;
    private javax.swing.JLabel diagnosisCodeLabel;
    private javax.swing.JPanel diagnosisPanel;
    private javax.swing.JTextField diagnosisTextField;
    private javax.swing.JPanel conditionsPanel;
    private javax.swing.JButton deleteEscortButton;
    private javax.swing.JButton editDiagnosisButton;
    private javax.swing.JComboBox<String> escortCountComboBox;
    private ru.medsoftpro.util.table.PanelWithTable escortTable;
    private javax.swing.JLabel escortLabel;
    private javax.swing.JSeparator topSeparator;
    private javax.swing.JLabel additionalEscortsLabel;
    private javax.swing.JLabel surnameLabel;
    private javax.swing.JLabel nameLabel;
    private javax.swing.JTextField nameField;
    private javax.swing.JLabel patronymicLabel;
    private javax.swing.JTextField patronymicField;
    private javax.swing.JTextField surnameField;
    private javax.swing.JPanel patientPanel;
    private javax.swing.JComboBox<String> positionComboBox;
    private javax.swing.JLabel positionLabel;
    private javax.swing.JComboBox<String> sexComboBox;
    private javax.swing.JSeparator bottomSeparator;
    private javax.swing.JLabel titleLabel;
    /**
     * The only final field among the components; assigned in the constructor once the components
     * exist.
     */
    private final ComponentsManager componentsManager;
    private javax.swing.JButton okButton;
    //</editor-fold>

    final class EscortSelectionListener implements ListSelectionListener {

        @Override
        public void valueChanged(ListSelectionEvent e) {
            // Delegates to the outer dialog so the enable rule lives in one place and is shared
            // with showForTask.
            PatientEscortDialog.this.updateDeleteButtonState();
        }
    }
}
