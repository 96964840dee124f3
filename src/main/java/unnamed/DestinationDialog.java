/*
 * Shows a modal dialog for editing one Destination through a single required name field. The
 * caller passes an entity, or null for a new one, to edit. edit loads the fields through the
 * ComponentsManager and then stays in setVisible until the dialog is disposed, after which the
 * caller reads isConfirmed and getEntity. The OK handler writes the fields back into the entity
 * only when the name is not blank. Otherwise it asks whether to leave without saving.
 */
package unnamed;

import ru.medsoftpro.util.ComponentsManager;
import ru.medsoftpro.util.SOptionPane;

import transportmanager.entity.Destination;

public final class DestinationDialog extends javax.swing.JDialog implements EntityEditor {

    /**
     * Never null after edit has run, because a null argument is replaced by a new Destination
     * before the fields are filled.
     */
    private Destination destination;
    /**
     * Becomes true only when OK passes validation, just before the fields are copied into the
     * entity; closing the window in any other way leaves it false.
     */
    private boolean confirmed;
    private final ComponentsManager componentsManager;

    /**
     * Creates the destination edit dialog
     */
    public DestinationDialog(java.awt.Window parent) {
        super(parent, java.awt.Dialog.ModalityType.DOCUMENT_MODAL);
        confirmed = false;
        initComponents();
        // Built after initComponents, so every field already exists when the manager receives this
        // dialog.
        componentsManager = new ComponentsManager(this);
        setLocationRelativeTo(parent);
    }

    @Override
    public void edit(Object dest) {
        // EntityEditor is implemented raw, so the parameter is Object; anything other than a
        // Destination or null fails this cast with ClassCastException.
        destination = (Destination) dest;

        if (destination == null)
            destination = new Destination();
        componentsManager.fillFieldsFromEntity(destination);

        // Reset on each call, so a reused dialog does not report an earlier confirmation.
        confirmed = false;

        // The dialog is document-modal, so this call returns only once the dialog is disposed;
        // isConfirmed and getEntity are read after that.
        setVisible(true);
    }

    @Override
    public boolean isConfirmed() {
        return confirmed;
    }

    @Override
    public Object getEntity() {
        return destination;
    }


    private void initComponents() {

        contentPanel = new javax.swing.JPanel();
        nameField = new javax.swing.JTextField();
        titleLabel = new javax.swing.JLabel();
        nameLabel = new javax.swing.JLabel();
        okButton = new javax.swing.JButton();
        bottomSeparator = new javax.swing.JSeparator();
        topSeparator = new javax.swing.JSeparator();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setMinimumSize(new java.awt.Dimension(520, 160));
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        contentPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        nameField.setFont(new java.awt.Font("Tahoma", 0, 12));
        nameField.setMinimumSize(new java.awt.Dimension(200, 21));
        nameField.setName("DESTINATION_NAME");
        nameField.setPreferredSize(new java.awt.Dimension(200, 21));
        contentPanel.add(nameField, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 50, 420, -1));

        titleLabel.setFont(new java.awt.Font("Tahoma", 0, 14));
        titleLabel.setText("Редактирование пункта назначения");

        contentPanel.add(titleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 310, 20));

        nameLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        nameLabel.setText("Название");
        contentPanel.add(nameLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 50, -1, 20));

        okButton.setText("ОК");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                String msg = null;

                // The text is trimmed first, so a name of only spaces such as "   " counts as
                // empty and blocks saving.
                msg = nameField.getText().trim().isEmpty()?
                        "не введено название пункта назначения" : null;

                if( msg == null)
                {
                    confirmed = true;
                    componentsManager.fillEntityFromFields(destination);
                    dispose();
                }
                else
                {
                    int result = SOptionPane.msgbox(DestinationDialog.this, "Ошибка при заполнении полей: " + msg + ". Выйти без сохранения?",
                                                    "Внимание", 4, new String[]{"ОК", "Отмена"});
                    // Only a result of 1 closes the dialog, without copying the fields and with
                    // confirmed still false; any other result keeps it open for correction.
                    if(result == 1) {dispose();}
                }
            }
        });
        // AbsoluteConstraints take x, y, width and height, and -1 means preferred size; the
        // button's right edge at 300 + 210 = 510 lines up with the name field's 90 + 420 and the
        // separators' 10 + 500.
        contentPanel.add(okButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(300, 90, 210, -1));
        contentPanel.add(bottomSeparator, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 80, 500, 10));
        contentPanel.add(topSeparator, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, 500, 10));

        getContentPane().add(contentPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 520, 120));

        pack();
    }

    private javax.swing.JButton okButton;
    private javax.swing.JLabel titleLabel;
    private javax.swing.JLabel nameLabel;
    private javax.swing.JPanel contentPanel;
    private javax.swing.JSeparator bottomSeparator;
    private javax.swing.JSeparator topSeparator;
    private javax.swing.JTextField nameField;

}
