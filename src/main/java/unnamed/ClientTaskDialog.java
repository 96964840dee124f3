/*
 * Lets the user enter or edit the patient-transport details (a CargoPatient) attached to a Task,
 * and saves them when Готово is pressed. showForTask either reuses the task's CargoPatient or
 * creates one and links it both ways. It fills the form and the escort table, then opens the
 * dialog, which blocks because it is modal. The escort handlers and the doctor buttons change
 * cargoPatient at once, so those changes are on the entity whether or not OK is pressed. The other
 * form values are copied into the entity only in onButtonOk, after BasicFieldsVerifier passes, and
 * the caller reads saved after setVisible returns to learn whether the database save ran.
 */
package unnamed;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.ListSelectionModel;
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

public final class ClientTaskDialog extends JDialog {

    /**
     * The entity every handler reads and writes. It is set only in showForTask, so that method
     * must be called before any button can be used, or the handlers would dereference null.
     */
    private CargoPatient cargoPatient;
    /**
     * The task whose CargoPatient is being edited. When the task has none, it receives the new
     * CargoPatient in showForTask.
     */
    private Task task;
    /**
     * Package-visible result flag. It turns true only after saveCargoPatient returns in
     * onButtonOk. Because showForTask blocks until dispose, the caller can check it right after
     * that call.
     */
    boolean saved = false;
    /**
     * Created after initComponents, so it is handed the dialog once every named component exists.
     * It is used to move values between the form and the entity in both directions and to verify
     * them.
     */
    private final ComponentsManager componentsManager;

    /**
     * DOCUMENT_MODAL makes setVisible(true) block until the dialog is disposed. The escort table
     * setup must follow initComponents, because escortPanel is null until that method assigns it.
     */
    public ClientTaskDialog(Window parent) {
        super(parent, ModalityType.DOCUMENT_MODAL);
        this.initComponents();
        this.componentsManager = new ComponentsManager(this);
        this.setLocationRelativeTo(parent);

        // Two columns, name and position, with widths 100 and 300 given in the same order as the
        // headers.
        this.escortPanel.createTableModel(
                new String[] {"ФИО","Должность"},
                new Integer[]{100, 300});
        this.escortPanel.useDefaultSorter();
        // Single selection keeps onDeleteEscort working on exactly one row.
        this.escortPanel.getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Every selection change re-evaluates whether the delete button is enabled.
        this.escortPanel.getTable().getSelectionModel().addListSelectionListener(new EscortSelectionListener());
    }

    /**
     * Binds the dialog to a task, fills the form and opens it. It returns only after the dialog is
     * disposed, either by OK or by closing the window.
     */
    public void showForTask(final Task task, String title) {
        this.task = task;
        // For a task with no CargoPatient, a fresh one is linked to the task in both directions.
        // The form fields are left with whatever they already hold.
        if (task.getCargoPatient() == null) {
            this.cargoPatient = new CargoPatient();
            this.cargoPatient.setTask(task);
            this.task.setCargoPatient(this.cargoPatient);
        } else {
            this.cargoPatient = task.getCargoPatient();
            // Copies the stored entity into the named form components. The escort table, doctor
            // and diagnosis name are not filled by this call, so they are filled separately below.
            this.componentsManager.fillFieldsFromEntity(this.cargoPatient);
            // Each Escort is wrapped in an EscortForTable. onDeleteEscort relies on this when it
            // casts selected rows back to EscortForTable to find the Escort.
            List list = new ArrayList<>();
            for (Escort escort : this.cargoPatient.getListEscort()) {
                list.add(new EscortForTable(escort));
            }
            this.escortPanel.updateTable(list);
            // The doctor field is read-only, so it is filled here from the surname, name and
            // patronymic of the stored doctor.
            if (this.cargoPatient.getDoctor() != null) {
                User d = this.cargoPatient.getDoctor();
                this.doctorField.setText(TransportUtil.formatShortNameParts(d.getSurname(), d.getName(), d.getPatronymic()));
            }
            // Only the code is stored on the entity. The readable diagnosis name is looked up by
            // that code for display.
            if (this.cargoPatient.getCodeDiagnosis() != null) {
                this.diagnosisNameField.setText(DatabaseQueries.getDiagnosisByCode(this.cargoPatient.getCodeDiagnosis()));
            }
        }
        this.titleLabel.setText(title);
        // The table was just refilled, so the delete button state is recomputed before the dialog
        // appears.
        this.updateDeleteButton();
        // Modal: blocks here until dispose.
        this.setVisible(true);
    }
    
    /**
     * Enables the delete button only when a row is selected. getSelectedRow returns -1 when no row
     * is selected. It runs when the dialog is shown and on every selection change.
     */
    private void updateDeleteButton() {
        if (this.escortPanel.getSelectedRow() == -1) {
            this.deleteEscortButton.setEnabled(false);
        } else {
            this.deleteEscortButton.setEnabled(true);
        }
    }
    
    /**
     * Runs all its checks in the constructor, so a new instance is needed for each OK press. Each
     * key is the name set on a component in initComponents. An empty field adds a message under
     * that key, which onButtonOk shows and uses to highlight the fields. PATRONYMIC, SEX, URGENTLY
     * and COUNT_ESCORT are not checked.
     */
    final class BasicFieldsVerifier extends Verifyer {
        
        public BasicFieldsVerifier(ComponentsManager componentsManager) {
            super(componentsManager);
            
            if (this.isEmptyField("SURNAME")) {
                this.addWrongBasicField("SURNAME", "не введена фамилия пациента");
            }
            if (this.isEmptyField("NAME")) {
                this.addWrongBasicField("NAME", "не введено имя пациента");
            }
            if (this.isEmptyField("DATE_BIRTH")) {
                this.addWrongBasicField("DATE_BIRTH", "не введена дата рождения пациента");
            }
            if (this.isEmptyField("WARD")) {
                this.addWrongBasicField("WARD", "не выбрано отделение");
            }
            // Checks the code field, not diagnosisNameField, so a code with no looked-up name
            // still passes.
            if (this.isEmptyField("CODE_DIAGNOSIS")) {
                this.addWrongBasicField("CODE_DIAGNOSIS", "не введен код диагноза");
            }
            if (this.isEmptyField("POSITION")) {
                this.addWrongBasicField("POSITION", "не выбрано положение при транспортировке");
            }
        }
        
    }
    
    /**
     * Inner class, so it can call updateDeleteButton on the enclosing dialog. It is registered in
     * the constructor.
     */
    final class EscortSelectionListener implements ListSelectionListener {

        @Override
        public void valueChanged(ListSelectionEvent e) {
            // Called for every selection event, including intermediate ones while the selection is
            // adjusting. This is harmless because the button state is recomputed from the current
            // selection.
            ClientTaskDialog.this.updateDeleteButton();
        }
        
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        urgentCheckBox = new javax.swing.JCheckBox();
        titleLabel = new javax.swing.JLabel();
        bottomSeparator = new javax.swing.JSeparator();
        okButton = new javax.swing.JButton();
        topSeparator = new javax.swing.JSeparator();
        patientPanel = new javax.swing.JPanel();
        surnameField = new javax.swing.JTextField();
        patronymicField = new javax.swing.JTextField();
        nameField = new javax.swing.JTextField();
        birthDateField = new ru.medsoftpro.util.SDataTextField();
        birthDateLabel = new javax.swing.JLabel();
        patronymicLabel = new javax.swing.JLabel();
        nameLabel = new javax.swing.JLabel();
        surnameLabel = new javax.swing.JLabel();
        sexComboBox = new javax.swing.JComboBox();
        illnessPanel = new javax.swing.JPanel();
        wardLabel = new javax.swing.JLabel();
        wardComboBox = new javax.swing.JComboBox();
        doctorLabel = new javax.swing.JLabel();
        diagnosisCodeLabel = new javax.swing.JLabel();
        diagnosisCodeField = new unnamed.DiagnosisCodeField();
        editDiagnosisButton = new javax.swing.JButton();
        diagnosisNameField = new javax.swing.JTextField();
        doctorField = new javax.swing.JTextField();
        selectDoctorButton = new javax.swing.JButton();
        clearDoctorButton = new javax.swing.JButton();
        conditionsPanel = new javax.swing.JPanel();
        positionComboBox = new javax.swing.JComboBox();
        positionLabel = new javax.swing.JLabel();
        deleteEscortButton = new javax.swing.JButton();
        addEscortButton = new javax.swing.JButton();
        escortPanel = new ru.medsoftpro.util.table.PanelWithTable();
        escortLabel = new javax.swing.JLabel();
        escortCountComboBox = new javax.swing.JComboBox();
        additionalEscortLabel = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setMinimumSize(new java.awt.Dimension(785, 505));
        setPreferredSize(new java.awt.Dimension(785, 505));
        // Absolute layout. Each AbsoluteConstraints gives x, y, width and height in pixels, and -1
        // means the component's preferred size. Moving one component does not move its neighbours.
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        urgentCheckBox.setFont(new java.awt.Font("Tahoma", 1, 12));
        urgentCheckBox.setForeground(new java.awt.Color(255, 51, 51));
        urgentCheckBox.setText("Экстренно");
        // The names given with setName are the keys BasicFieldsVerifier checks by. Renaming a
        // component here breaks the check unless its key is renamed too.
        urgentCheckBox.setName("URGENTLY");
        getContentPane().add(urgentCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(590, 0, 120, -1));

        titleLabel.setFont(new java.awt.Font("Tahoma", 0, 16));
        titleLabel.setText("Отправка пациента");
        getContentPane().add(titleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 0, 240, 30));

        getContentPane().add(bottomSeparator, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 420, 750, 10));

        okButton.setFont(new java.awt.Font("Tahoma", 0, 12));
        okButton.setText("Готово");
        // Listeners only forward to the handler methods further down, which hold the logic.
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onButtonOk(evt);
            }
        });
        getContentPane().add(okButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(530, 430, 230, -1));

        getContentPane().add(topSeparator, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 30, 750, 10));

        patientPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Пациент", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 1, 12)));
        patientPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        nameField.setFont(new java.awt.Font("Tahoma", 0, 12));
        nameField.setName("NAME");
        patientPanel.add(nameField, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 50, 230, 20));

        surnameField.setFont(new java.awt.Font("Tahoma", 0, 12));
        surnameField.setName("SURNAME");
        patientPanel.add(surnameField, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 20, 230, 20));

        patronymicField.setFont(new java.awt.Font("Tahoma", 0, 12));
        patronymicField.setName("PATRONYMIC");
        patientPanel.add(patronymicField, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 80, 230, 20));

        birthDateField.setFont(new java.awt.Font("Tahoma", 0, 12));
        birthDateField.setMinimumSize(new java.awt.Dimension(110, 21));
        birthDateField.setName("DATE_BIRTH");
        birthDateField.setPreferredSize(new java.awt.Dimension(110, 21));
        patientPanel.add(birthDateField, new org.netbeans.lib.awtextra.AbsoluteConstraints(110, 110, 80, 20));

        birthDateLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        birthDateLabel.setText("Дата рождения");
        patientPanel.add(birthDateLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 110, 100, 20));

        patronymicLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        patronymicLabel.setText("Отчество");
        patientPanel.add(patronymicLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 80, 70, 20));

        nameLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        nameLabel.setText("Имя");
        patientPanel.add(nameLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 50, 70, 20));

        surnameLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        surnameLabel.setText("Фамилия");
        patientPanel.add(surnameLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 20, 70, 20));

        sexComboBox.setFont(new java.awt.Font("Tahoma", 0, 12));
        sexComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Мужчина", "Женщина" }));
        sexComboBox.setName("SEX");
        patientPanel.add(sexComboBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 110, 100, -1));

        getContentPane().add(patientPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, 320, 150));

        illnessPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Заболевание", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 1, 12)));
        illnessPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        wardLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        wardLabel.setText("Отделение");
        illnessPanel.add(wardLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 20, 80, 20));

        wardComboBox.setFont(new java.awt.Font("Tahoma", 0, 12));
        // The ward list is fixed here. Any other value stored on an entity has no matching entry
        // in this list.
        wardComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Терапевтическое", "Хирургическое", "Детское", "Реанимационное", "Инфекционное", "Амбулаторно" }));
        wardComboBox.setName("WARD");
        illnessPanel.add(wardComboBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 20, 310, -1));

        doctorLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        doctorLabel.setText("Лечащий врач");
        illnessPanel.add(doctorLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 50, 100, 20));

        diagnosisCodeLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        diagnosisCodeLabel.setText("Код диагноза");
        illnessPanel.add(diagnosisCodeLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 80, 90, 20));

        diagnosisCodeField.setText("sKodDTextFieldMKB1");
        diagnosisCodeField.setName("CODE_DIAGNOSIS");
        illnessPanel.add(diagnosisCodeField, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 80, 60, -1));

        editDiagnosisButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/transportmanager/res/images/edit_16.png"))); // NOI18N
        editDiagnosisButton.setMinimumSize(new java.awt.Dimension(25, 25));
        editDiagnosisButton.setName("BTN_DATE_CREATE");
        editDiagnosisButton.setPreferredSize(new java.awt.Dimension(23, 23));
        editDiagnosisButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onEditDiagnosis(evt);
            }
        });
        illnessPanel.add(editDiagnosisButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 79, 30, 22));

        // Read-only. Its text comes only from the diagnosis lookups in showForTask and
        // onEditDiagnosis.
        diagnosisNameField.setEditable(false);
        diagnosisNameField.setBackground(new java.awt.Color(252, 252, 252));
        diagnosisNameField.setFont(new java.awt.Font("Tahoma", 0, 12));
        diagnosisNameField.setName("NUMBER_ST");
        illnessPanel.add(diagnosisNameField, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 110, 400, -1));

        // Read-only, so the displayed doctor can change only through the select and clear buttons
        // or showForTask. This keeps it in step with cargoPatient's doctor.
        doctorField.setEditable(false);
        doctorField.setBackground(new java.awt.Color(252, 252, 252));
        doctorField.setFont(new java.awt.Font("Tahoma", 0, 12));
        doctorField.setName("");
        illnessPanel.add(doctorField, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 50, 250, -1));

        selectDoctorButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/transportmanager/res/images/edit_16.png"))); // NOI18N
        selectDoctorButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onSelectDoctorButton(evt);
            }
        });
        illnessPanel.add(selectDoctorButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(350, 49, 30, 23));

        clearDoctorButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/transportmanager/res/images/edit-clear_16.png"))); // NOI18N
        clearDoctorButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onClearDoctorButton(evt);
            }
        });
        illnessPanel.add(clearDoctorButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(380, 49, 30, 23));

        getContentPane().add(illnessPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(340, 40, 420, 150));

        conditionsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Условия", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 1, 12)));
        conditionsPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        positionComboBox.setFont(new java.awt.Font("Tahoma", 0, 12));
        positionComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Лежа", "Сидя" }));
        positionComboBox.setName("POSITION");
        conditionsPanel.add(positionComboBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 20, 210, -1));

        positionLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        positionLabel.setText("Положение при транспортировке");
        conditionsPanel.add(positionLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 20, 210, 20));

        deleteEscortButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/transportmanager/res/images/delete22.png"))); // NOI18N
        deleteEscortButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onDeleteEscort(evt);
            }
        });
        // The add and delete buttons sit beside the right edge of the escort table, at x 701, just
        // past the table's 10 + 690.
        conditionsPanel.add(deleteEscortButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(701, 109, 40, -1));

        addEscortButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/transportmanager/res/images/add_22.png"))); // NOI18N
        addEscortButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onAddEscort(evt);
            }
        });
        conditionsPanel.add(addEscortButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(701, 79, 40, -1));
        conditionsPanel.add(escortPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 80, 690, 90));

        escortLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        escortLabel.setText("Сопровождение");
        conditionsPanel.add(escortLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 60, 210, 20));

        escortCountComboBox.setFont(new java.awt.Font("Tahoma", 0, 12));
        // Counts from 0 to 7 of extra escorts whose details are unknown, on top of the people
        // listed in the escort table.
        escortCountComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "0", "1", "2", "3", "4", "5", "6", "7" }));
        escortCountComboBox.setName("COUNT_ESCORT");
        conditionsPanel.add(escortCountComboBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(590, 180, 50, -1));

        additionalEscortLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        additionalEscortLabel.setText("Дополнительное количество сопровождающих (помимо выбранных), данные которых неизвестны");
        conditionsPanel.add(additionalEscortLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 180, 580, 20));

        getContentPane().add(conditionsPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 200, 750, 210));

        // pack lays the dialog out at its preferred size, 785 by 505, set above.
        pack();
    }// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Event Handlers">
    private void onButtonOk(final ActionEvent evt) {
        // Constructing the verifier runs every check immediately.
        final BasicFieldsVerifier bfv = new BasicFieldsVerifier(this.componentsManager);
        // On failure the dialog stays open, the entity is not filled from the form and nothing is
        // saved. The user sees the messages and the failing fields are coloured.
        if (bfv.isWrongBasicFields()) {
            SUtil.Msgbox(this, bfv.getWrongBasicString());
            bfv.setWarningColorToBasicFields(this);
            return;
        }
        // The form is copied into the entity before the save, so the save writes what was just
        // entered. The doctor and escorts were already set on the entity by their handlers.
        this.componentsManager.fillEntityFromFields(this.cargoPatient);
        DatabaseQueries.saveCargoPatient(this.cargoPatient);
        // Set before dispose, so the caller, unblocked by dispose, sees true.
        this.saved = true;
        this.dispose();
    }

    /**
     * The picker receives the code field itself and returns the diagnosis name, which is shown in
     * the read-only name field.
     */
    private void onEditDiagnosis(final ActionEvent evt) {
        String diag = DatabaseQueries.selectAndFill(this, this.diagnosisCodeField);
        this.diagnosisNameField.setText(diag);
    }

    /**
     * Opens the user picker, after resetView, to choose the attending doctor. The choice is
     * written to cargoPatient at once, not on OK.
     */
    private void onSelectDoctorButton(final ActionEvent evt) {
        UserPickerDialog upd = new UserPickerDialog(this);
        upd.resetView();
        upd.show(120);
        // When confirmed, only the first selected user is used, so at least one user must be
        // selected for get(0) to succeed.
        if (upd.confirmed) {
            User user = upd.selectedUsers.get(0);
            this.cargoPatient.setDoctor(user);
            this.doctorField.setText(TransportUtil.formatShortNameParts(
                    user.getSurname(),
                    user.getName(),
                    user.getPatronymic()));
        }
    }

    /**
     * Clears the doctor on the entity and in the field only when the question dialog returns 1.
     * Any other answer leaves both unchanged.
     */
    private void onClearDoctorButton(final ActionEvent evt) {
        int res = SUtil.MsgboxQuestion(this, "Строка будет очищена. Продолжать?", new String[] {"ОК", "Отмена"});
        if (res == 1) {
            this.cargoPatient.setDoctor(null);
            this.doctorField.setText("");
        }
    }

    /**
     * Adds one Escort for each user chosen in the picker. Unlike the doctor picker, resetView is
     * not called before show here.
     */
    private void onAddEscort(final ActionEvent evt) {
        UserPickerDialog upd = new UserPickerDialog(this);
        upd.show(100);
        if (upd.confirmed) {
            for (User user : upd.selectedUsers) {
                Escort escort = new Escort();
                escort.setDoctor(user);
                escort.setPatient(this.cargoPatient);
                // contains relies on Escort.equals, so whether choosing the same user again is
                // skipped depends on how Escort defines equality. The list entry and the table row
                // are added together so the two stay in step.
                if (!this.cargoPatient.getListEscort().contains(escort)) {
                    this.cargoPatient.getListEscort().add(escort);
                    this.escortPanel.insertToTable(new EscortForTable(escort));
                }
            }
        }
    }

    /**
     * Deletes the selected escort from both the entity list and the table. The -1 check covers a
     * click when no row is selected.
     */
    private void onDeleteEscort(final ActionEvent evt) {
        if (this.escortPanel.getSelectedRow() == -1) {
            return;
        }
        int res = SUtil.MsgboxQuestion(this, "Строка будет удалена. Продолжать?", new String[] {"ОК", "Отмена"});
        // Nothing is removed unless the question dialog returns 1.
        if (res == 1) {
            TableRow selectedTableRow = this.escortPanel.getSelectedTableRow();
            // The cast holds because every row this dialog inserts, in showForTask and
            // onAddEscort, is an EscortForTable.
            Escort escort = ((EscortForTable) selectedTableRow).getEscort();
            // remove uses Escort.equals to find the entry in the list. The row is then deleted
            // from the table so the two stay in step.
            this.cargoPatient.getListEscort().remove(escort);
            this.escortPanel.deleteFromTable(selectedTableRow);
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Generated Fields">
    private javax.swing.JLabel additionalEscortLabel;
    private javax.swing.JButton addEscortButton;
    private javax.swing.JSeparator bottomSeparator;
    private javax.swing.JButton clearDoctorButton;
    private javax.swing.JPanel conditionsPanel;
    private ru.medsoftpro.util.SDataTextField birthDateField;
    private javax.swing.JLabel birthDateLabel;
    private unnamed.DiagnosisCodeField diagnosisCodeField;
    private javax.swing.JLabel diagnosisCodeLabel;
    private javax.swing.JTextField diagnosisNameField;
    private javax.swing.JLabel doctorLabel;
    private javax.swing.JTextField doctorField;
    private javax.swing.JButton deleteEscortButton;
    private javax.swing.JButton editDiagnosisButton;
    /**
     * Bound through the COUNT_ESCORT name. Its choices are 0 to 7.
     */
    private javax.swing.JComboBox escortCountComboBox;
    private javax.swing.JLabel escortLabel;
    /**
     * The escort table. Its rows mirror cargoPatient's escort list.
     */
    private ru.medsoftpro.util.table.PanelWithTable escortPanel;
    private javax.swing.JPanel illnessPanel;
    private javax.swing.JTextField nameField;
    private javax.swing.JLabel nameLabel;
    private javax.swing.JButton okButton;
    private javax.swing.JLabel patronymicLabel;
    private javax.swing.JTextField patronymicField;
    private javax.swing.JPanel patientPanel;
    private javax.swing.JComboBox positionComboBox;
    private javax.swing.JLabel positionLabel;
    private javax.swing.JTextField surnameField;
    private javax.swing.JLabel surnameLabel;
    /**
     * Package-visible, unlike the other components, so classes in the same package can reach it.
     */
    javax.swing.JComboBox sexComboBox;
    private javax.swing.JButton selectDoctorButton;
    private javax.swing.JSeparator topSeparator;
    private javax.swing.JCheckBox urgentCheckBox;
    private javax.swing.JLabel titleLabel;
    private javax.swing.JComboBox wardComboBox;
    private javax.swing.JLabel wardLabel;
    // </editor-fold>
}
