/*
 * Lets the user pick one employee and enter a purpose for a cargo team, then passes the team to
 * DatabaseQueries.saveCargoTeam. The caller sets cargoTeam before the dialog is used. The edit
 * button replaces the team's member list with a single member built from the user chosen in
 * UserPickerDialog, and shows that user in the read-only USER field. The Done button checks TARGET
 * and USER with EmployeeVerifier, copies the fields into the team, saves it and sets saved.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Window;

import javax.swing.JDialog;

import ru.medsoftpro.util.ComponentsManager;
import ru.medsoftpro.util.SUtil;
import ru.medsoftpro.util.Verifyer;

import transportmanager.entity.CargoTeam;
import transportmanager.entity.MemberTeam;
import transportmanager.entity.User;

public final class EmployeeSendDialog extends JDialog {

    /**
     * Never assigned in this class. The caller must set it before either button is pressed,
     * because both handlers dereference it.
     */
    CargoTeam cargoTeam;

    /**
     * True only after saveCargoTeam returns without throwing; closing the window any other way
     * leaves it false.
     */
    boolean saved = false;

    final ComponentsManager componentsManager;

    /**
     * Document-modal, with no open method: the caller sets cargoTeam, and can fill the
     * package-private userField, before showing the dialog.
     */
    public EmployeeSendDialog(Window parent) {
        super(parent, Dialog.ModalityType.DOCUMENT_MODAL);
        initComponents();

        componentsManager = new ComponentsManager(this);
        setLocationRelativeTo(parent);
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        titleLabel = new javax.swing.JLabel();
        bottomSeparator = new javax.swing.JSeparator();
        okButton = new javax.swing.JButton();
        userField = new javax.swing.JTextField();
        employeeLabel = new javax.swing.JLabel();
        targetField = new javax.swing.JTextField();
        editButton = new javax.swing.JButton();
        topSeparator = new javax.swing.JSeparator();
        targetLabel = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setMinimumSize(new java.awt.Dimension(735, 205));
        setPreferredSize(new java.awt.Dimension(735, 205));
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        titleLabel.setFont(new java.awt.Font("Tahoma", 0, 16)); // NOI18N
        titleLabel.setText("Отправка сотрудника");
        getContentPane().add(titleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 0, 240, 30));
        getContentPane().add(bottomSeparator, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 120, 700, 10));

        okButton.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        okButton.setText("Готово");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });
        getContentPane().add(okButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(500, 130, 210, -1));

        // Not editable, so the USER check fails until the edit button has filled it or the caller
        // has set its text.
        userField.setEditable(false);
        userField.setBackground(new java.awt.Color(252, 252, 252));
        userField.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        userField.setName("USER"); // NOI18N
        getContentPane().add(userField, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 80, 590, -1));

        employeeLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        employeeLabel.setText("Сотрудник");
        getContentPane().add(employeeLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 80, 80, 20));

        targetField.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        targetField.setName("TARGET"); // NOI18N
        getContentPane().add(targetField, new org.netbeans.lib.awtextra.AbsoluteConstraints(50, 50, 660, -1));

        editButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/transportmanager/res/images/edit_16.png"))); // NOI18N
        editButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                editButtonActionPerformed(evt);
            }
        });
        getContentPane().add(editButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(680, 79, 30, 23));
        getContentPane().add(topSeparator, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 30, 700, 10));

        targetLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        targetLabel.setText("Цель ");
        getContentPane().add(targetLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 50, 40, 20));

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed

        EmployeeVerifier employeeVerifier = new EmployeeVerifier(componentsManager);
        if (!employeeVerifier.isWrongBasicFields()) {
            // Runs only after both checks pass; the member list was already replaced by the edit
            // button.
            componentsManager.fillEntityFromFields(cargoTeam);

            // If this throws, saved stays false and the dialog stays open.
            DatabaseQueries.saveCargoTeam(cargoTeam);

            saved = true;
            dispose();
        } else {
            // Invalid input keeps the dialog open, with the messages shown and the fields
            // highlighted.
            SUtil.Msgbox(this, employeeVerifier.getWrongBasicString());
            employeeVerifier.setWarningColorToBasicFields(this);
        }
    }//GEN-LAST:event_okButtonActionPerformed

    private void editButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_editButtonActionPerformed
        UserPickerDialog upd = new UserPickerDialog(this);
        // confirmed and selectedUsers are read only after show returns.
        upd.resetView();
        upd.show(null);

        if(upd.confirmed) {
            // Only the first selected user is used, even if several are selected.
            User user = upd.selectedUsers.get(0);
            MemberTeam memberTeam = new MemberTeam();
            memberTeam.setDoctor(user);
            // The member points back to the team. Clearing the list before adding keeps the team
            // at one member, so a second pick replaces the first instead of adding to it.
            memberTeam.setCargoTeam(cargoTeam);
            // удаляем старые данные
            cargoTeam.getListMembers().clear();
            // обновляем новыми
            cargoTeam.getListMembers().add(memberTeam);
            // Shows the joined surname, name and patronymic, then ", " and the post. This also
            // makes USER non-empty for the verifier.
            userField.setText(TransportUtil.joinFullName(user.getSurname(), user.getName(), user.getPatronymic())
                + ", " + user.getPost());
        }
        
    }//GEN-LAST:event_editButtonActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JSeparator topSeparator;
    private javax.swing.JButton editButton;
    private javax.swing.JLabel employeeLabel;
    private javax.swing.JButton okButton;
    private javax.swing.JLabel targetLabel;
    private javax.swing.JTextField targetField;
    private javax.swing.JLabel titleLabel;
    private javax.swing.JSeparator bottomSeparator;
    javax.swing.JTextField userField;
    // End of variables declaration//GEN-END:variables

    //<editor-fold defaultstate="collapsed" desc=" Verifier ">
    final class EmployeeVerifier extends Verifyer {

        /**
         * Both checks run at construction against the current text. USER is empty until a user is
         * picked or set, which yields the missing-employee message.
         */
        public EmployeeVerifier(ComponentsManager cm) {
            super(cm);
            if(isEmptyField("TARGET")) {
                addWrongBasicField("TARGET", "не введена цель отправки");
            }
            if(isEmptyField("USER")) {
                addWrongBasicField("USER", "не выбран сотрудник");
            }
        }
    }
    //</editor-fold>
}
