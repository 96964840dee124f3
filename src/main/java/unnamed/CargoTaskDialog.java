/*
 * Collects a cargo's name, purpose and place for a task, sets the form's labels from a status
 * code, and on confirmation stores the cargo through Hibernate. The caller calls open, which links
 * or loads the Cargo, fills the fields and shows the modal dialog; setVisible blocks until the
 * dialog is disposed. The Done button runs CargoVerifier over the same named fields, copies them
 * into the entity, commits it and sets saved, so the caller can tell a save from a plain close.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Window;

import javax.swing.JDialog;

import org.hibernate.Session;
import org.hibernate.Transaction;

import ru.medsoftpro.util.ComponentsManager;
import ru.medsoftpro.util.SUtil;
import ru.medsoftpro.util.Verifyer;

import transportmanager.entity.Cargo;
import transportmanager.entity.Task;
import transportmanager.utilities.HibernateUtil;

public final class CargoTaskDialog extends JDialog {

    /**
     * The entity being edited: open either creates it or takes the task's existing one, and
     * okButtonActionPerformed writes the fields into it and saves it.
     */
    private Cargo cargo;

    /**
     * Stays false when the window is closed without a commit, including when the commit throws;
     * the caller reads it after open returns.
     */
    boolean saved = false;

    private final ComponentsManager componentsManager;

    /**
     * Kept in a field because the inner verifier reads it as well as open. Codes other than 100,
     * 110, 120 and 130 keep the default labels from initComponents and add no error for an empty
     * place field.
     */
    private int status;

    /**
     * Document-modal, so setVisible(true) in open blocks the caller until dispose. The
     * ComponentsManager is built after initComponents, when the named fields already exist.
     */
    public CargoTaskDialog(Window parent) {
        super(parent, Dialog.ModalityType.DOCUMENT_MODAL);
        initComponents();

        componentsManager = new ComponentsManager(this);
        setLocationRelativeTo(parent);
    }

    /**
     * @param task
     * @param status - статус задаания
     */
    public final void open(Task task, int status) {
        this.status = status;
        // A task without cargo gets a fresh Cargo linked in both directions, and the fields stay
        // blank. The link is made before the user confirms, so it remains on the task even if the
        // dialog is closed without saving.
        if(task.getCargo() == null) {
            this.cargo = new Cargo();
            cargo.setTask(task);
            task.setCargo(cargo);
        } else {
            this.cargo = task.getCargo();
            componentsManager.fillFieldsFromEntity(cargo);
        }
        // Codes 100 and 110 use the sending wording with a pickup-place label. Codes 120 and 130
        // use the receiving wording with a delivery-place label, matching CargoVerifier's messages
        // for an empty place.
        if(this.status == 100) {
            titleLabel.setText("Отправка габаритного груза");
            purposeLabel.setText("Цель отправки");
            destinationLabel.setText("Откуда забрать");
        } else if(this.status == 110) {
            titleLabel.setText("Отправка документов");
            purposeLabel.setText("Цель отправки");
            destinationLabel.setText("Откуда забрать");
        } else if(this.status == 120) {
            titleLabel.setText("Получение габаритного груза");
            purposeLabel.setText("Цель получения");
            destinationLabel.setText("Куда доставить");
        } else if(this.status == 130) {
            titleLabel.setText("Получение документации");
            purposeLabel.setText("Цель получения");
            destinationLabel.setText("Куда доставить");
        }
        this.setVisible(true);
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        titleLabel = new javax.swing.JLabel();
        bottomSeparator = new javax.swing.JSeparator();
        okButton = new javax.swing.JButton();
        nameLabel = new javax.swing.JLabel();
        nameField = new javax.swing.JTextField();
        purposeLabel = new javax.swing.JLabel();
        targetField = new javax.swing.JTextField();
        topSeparator = new javax.swing.JSeparator();
        destinationLabel = new javax.swing.JLabel();
        cargoPlaceField = new javax.swing.JTextField();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setMinimumSize(new java.awt.Dimension(735, 225));
        setPreferredSize(new java.awt.Dimension(735, 225));
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        titleLabel.setFont(new java.awt.Font("Tahoma", 0, 16)); // NOI18N
        titleLabel.setText("Груз");
        getContentPane().add(titleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 0, 580, 30));
        getContentPane().add(bottomSeparator, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 140, 700, 10));

        okButton.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        okButton.setText("Готово");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });
        getContentPane().add(okButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(500, 150, 210, -1));

        nameLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        nameLabel.setText("Название");
        getContentPane().add(nameLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 50, 70, 20));

        nameField.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        // The component name is the string the verifier passes to isEmptyField. TARGET and
        // CARGO_PLACE below work the same way, so renaming one means changing its string in
        // CargoVerifier too.
        nameField.setName("NAME"); // NOI18N
        getContentPane().add(nameField, new org.netbeans.lib.awtextra.AbsoluteConstraints(110, 50, 600, -1));

        purposeLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        purposeLabel.setText("Цель отправки");
        getContentPane().add(purposeLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 80, 100, 20));

        targetField.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        targetField.setName("TARGET"); // NOI18N
        getContentPane().add(targetField, new org.netbeans.lib.awtextra.AbsoluteConstraints(110, 80, 600, -1));
        getContentPane().add(topSeparator, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 30, 700, 10));

        destinationLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        destinationLabel.setText("Куда доставить");
        getContentPane().add(destinationLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 110, 100, 20));

        cargoPlaceField.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        cargoPlaceField.setName("CARGO_PLACE"); // NOI18N
        getContentPane().add(cargoPlaceField, new org.netbeans.lib.awtextra.AbsoluteConstraints(110, 110, 600, -1));

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed

        // The verifier collects its errors in its constructor, so it is built at click time to see
        // the current text.
        CargoVerifier cargoVerifier = new CargoVerifier(componentsManager);
        if (!cargoVerifier.isWrongBasicFields()) {
            // The entity is changed only after validation passes, so a rejected form leaves the
            // cargo as it was.
            componentsManager.fillEntityFromFields(cargo);

            // saveOrUpdate inserts a new cargo and updates one that already exists, so both
            // branches of open save the same way. On success the thread's session stays open for
            // the caller, which still works with the task and closes it when its action ends. A
            // failed save is rolled back and its broken session closed.
            Session s = HibernateUtil.openSession();
            Transaction tx = s.beginTransaction();
            try {
                s.saveOrUpdate(cargo);
                tx.commit();
            } catch (RuntimeException e) {
                tx.rollback();
                HibernateUtil.closeSession();
                throw e;
            }

            // Reached only after a commit. dispose then lets the blocked open call return.
            saved = true;
            dispose();
        } else {
            // On invalid input nothing is saved and the dialog stays open, with the messages shown
            // and the offending fields coloured.
            SUtil.Msgbox(this, cargoVerifier.getWrongBasicString());
            cargoVerifier.setWarningColorToBasicFields(this);
        }
    }//GEN-LAST:event_okButtonActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JTextField cargoPlaceField;
    private javax.swing.JSeparator topSeparator;
    private javax.swing.JLabel destinationLabel;
    private javax.swing.JButton okButton;
    private javax.swing.JLabel nameLabel;
    private javax.swing.JTextField nameField;
    private javax.swing.JLabel purposeLabel;
    private javax.swing.JLabel titleLabel;
    private javax.swing.JSeparator bottomSeparator;
    private javax.swing.JTextField targetField;
    // End of variables declaration//GEN-END:variables

    // <editor-fold defaultstate="collapsed" desc=" Verifier ">
    final class CargoVerifier extends Verifyer {

        /**
         * All checks run in the constructor. Being an inner class, it reads the dialog's status:
         * status 120 with an empty place reports the missing delivery place for cargo, while an
         * unlisted status reports nothing for that field.
         */
        public CargoVerifier(ComponentsManager cm) {
            super(cm);
            if(isEmptyField("TARGET")) {
                addWrongBasicField("TARGET", "не введена цель отправки");
            }
            if(isEmptyField("NAME")) {
                addWrongBasicField("NAME", "не введено название груза");
            }
            if(isEmptyField("CARGO_PLACE")) {
                if(status == 100) {
                    addWrongBasicField("CARGO_PLACE", "не введено откуда забирать груз");
                } else if(status == 110) {
                    addWrongBasicField("CARGO_PLACE", "не введено откуда забирать документы");
                } else if(status == 120) {
                    addWrongBasicField("CARGO_PLACE", "не введено куда доставить груз");
                } else if(status == 130) {
                    addWrongBasicField("CARGO_PLACE", "не введено куда доставить документы");
                }
            }
        }
    }
    // </editor-fold>
}
