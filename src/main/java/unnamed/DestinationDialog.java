package unnamed;

import ru.medsoftpro.util.ComponentsManager;
import ru.medsoftpro.util.SOptionPane;

import transportmanager.entity.Destination;

/**
 * Modal editor for one Destination. Callers call edit, then read isConfirmed and getEntity once
 * edit returns.
 */
public final class DestinationDialog extends javax.swing.JDialog implements EntityEditor {

    private Destination destination;
    private boolean confirmed;
    private final ComponentsManager componentsManager;

    /**
     * Creates the destination edit dialog
     */
    public DestinationDialog(java.awt.Window parent) {
        super(parent, java.awt.Dialog.ModalityType.DOCUMENT_MODAL);
        confirmed = false;
        initComponents();
        // Built only after initComponents, so the text field already belongs to the dialog handed
        // to it.
        componentsManager = new ComponentsManager(this);
        setLocationRelativeTo(parent);
    }

    @Override
    public void edit(Object dest) {
        // Any argument other than a Destination throws ClassCastException. Null starts a new
        // Destination.
        destination = (Destination) dest;

        if (destination == null)
            destination = new Destination();
        componentsManager.fillFieldsFromEntity(destination);

        // Reset on every call so a reused dialog never reports an earlier confirmation.
        confirmed = false;

        // The dialog is modal, so this call blocks until dispose. The result is ready only when
        // edit returns.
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

        jPanel1 = new javax.swing.JPanel();
        jTextField1 = new javax.swing.JTextField();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jButton1 = new javax.swing.JButton();
        jSeparator1 = new javax.swing.JSeparator();
        jSeparator2 = new javax.swing.JSeparator();

        // Closing the window leaves confirmed false, so the caller sees a cancelled edit.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setMinimumSize(new java.awt.Dimension(520, 160));
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jPanel1.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jTextField1.setFont(new java.awt.Font("Tahoma", 0, 12));
        jTextField1.setMinimumSize(new java.awt.Dimension(200, 21));
        jTextField1.setName("DESTINATION_NAME");
        jTextField1.setPreferredSize(new java.awt.Dimension(200, 21));
        jPanel1.add(jTextField1, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 50, 420, -1));

        jLabel1.setFont(new java.awt.Font("Tahoma", 0, 14));
        jLabel1.setText("Редактирование пункта назначения");

        jPanel1.add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 310, 20));

        jLabel2.setFont(new java.awt.Font("Tahoma", 0, 12));
        jLabel2.setText("Название");
        jPanel1.add(jLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 50, -1, 20));

        jButton1.setText("ОК");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                String msg = null;

                // A name that is empty or only whitespace blocks saving.
                msg = jTextField1.getText().trim().isEmpty()?
                        "не введено название пункта назначения" : null;

                if( msg == null)
                {
                    // Fields are copied into the entity only on this path.
                    confirmed = true;
                    componentsManager.fillEntityFromFields(destination);
                    dispose();
                }
                else
                {
                    // Result 1 closes without copying the fields back, so confirmed stays false.
                    // Any other result keeps the dialog open for correction.
                    int result = SOptionPane.msgbox(DestinationDialog.this, "Ошибка при заполнении полей: " + msg + ". Выйти без сохранения?",
                                                    "Внимание", 4, new String[]{"ОК", "Отмена"});
                    if(result == 1) {dispose();}
                }
            }
        });
        jPanel1.add(jButton1, new org.netbeans.lib.awtextra.AbsoluteConstraints(300, 90, 210, -1));
        jPanel1.add(jSeparator1, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 80, 500, 10));
        jPanel1.add(jSeparator2, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, 500, 10));

        getContentPane().add(jPanel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 520, 120));

        pack();
    }

    private javax.swing.JButton jButton1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JTextField jTextField1;

}
