/*
 * Asks for a user and a password and records whether they matched. The constructor fills the combo
 * box from a new UserComboBoxModel, so the users are read from the database each time the dialog
 * is built; the second constructor also preselects a given user. The OK button and Enter in the
 * password field both go through confirmLogin, which on success sets authenticated and disposes
 * the dialog. Callers read the public authenticated and selectedUser fields after setVisible(true)
 * returns.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.swing.GroupLayout;
import javax.swing.JOptionPane;

import ru.medsoftpro.util.SUtil;

import transportmanager.entity.User;

public final class UserLoginDialog extends javax.swing.JDialog {
    
    /**
     * Becomes true only in confirmLogin after a matching password; closing the window leaves it
     * false.
     */
    public boolean authenticated;
    /**
     * Set on each confirm attempt, failed ones included, so it means something only when
     * authenticated is true.
     */
    public User selectedUser;
    
    public UserLoginDialog(java.awt.Window parent) {
    	super(parent, ModalityType.DOCUMENT_MODAL);

        this.initComponents();
        // Replaces the placeholder model from initComponents. The new model starts with no
        // selection, so no user is shown until one is chosen.
        this.userComboBox.setModel(new UserComboBoxModel());
        // Clears the placeholder text that initComponents puts into the password field.
        this.passwordField.setText("");
        this.setLocationRelativeTo(parent);
        
        this.authenticated = false;
        this.selectedUser = null;
    }
    
    public UserLoginDialog(java.awt.Window parent, User client) {
    	// Delegates to the first constructor so the model exists before the selection is set.
    	this(parent);
    	
    	// Users are equal by id, so admin is found wherever the surname order puts him.
    	this.userComboBox.setSelectedItem(client);
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {
        contentPanel = new javax.swing.JPanel();
        passwordField = new javax.swing.JPasswordField();
        authTitleLabel = new javax.swing.JLabel();
        passwordLabel = new javax.swing.JLabel();
        userComboBox = new javax.swing.JComboBox();
        employeeLabel = new javax.swing.JLabel();
        okButton = new javax.swing.JButton();
        bottomSeparator = new javax.swing.JSeparator();
        topSeparator = new javax.swing.JSeparator();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        setMinimumSize(new java.awt.Dimension(425, 195));

        setPreferredSize(new java.awt.Dimension(425, 195));

        contentPanel.setMinimumSize(new java.awt.Dimension(400, 140));
        contentPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        passwordField.setFont(new java.awt.Font("Tahoma", 0, 12));
        passwordField.setText("jPasswordField1");
        // Enter in the password field fires this action, so pressing Enter works like the OK
        // button.
        passwordField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                passwordFieldActionPerformed(evt);
            }
        });
        passwordField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                passwordFieldKeyTyped(evt);
            }
        });
        contentPanel.add(passwordField, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 80, 310, -1));

        authTitleLabel.setFont(new java.awt.Font("Tahoma", 0, 14));
        authTitleLabel.setText("Авторизация");
        contentPanel.add(authTitleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 120, 20));

        passwordLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        passwordLabel.setText("Пароль");
        contentPanel.add(passwordLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 80, 60, 20));

        userComboBox.setFont(new java.awt.Font("Tahoma", 0, 12));
        userComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        userComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                userComboBoxActionPerformed(evt);
            }
        });
        contentPanel.add(userComboBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 50, 310, -1));

        employeeLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        employeeLabel.setText("Сотрудник");
        contentPanel.add(employeeLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 50, 70, 20));

        okButton.setFont(new java.awt.Font("Tahoma", 0, 12));
        okButton.setText("ОК");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });
        contentPanel.add(okButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 120, 190, -1));
        contentPanel.add(bottomSeparator, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 110, 390, 10));
        contentPanel.add(topSeparator, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, 390, 10));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(contentPanel, GroupLayout.DEFAULT_SIZE, 414, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(contentPanel, GroupLayout.DEFAULT_SIZE, 154, Short.MAX_VALUE)
        );

        pack();
    }// </editor-fold>                        

    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {
    	this.confirmLogin();
    }

    private void userComboBoxActionPerformed(java.awt.event.ActionEvent evt) {
        
    }

    private void passwordFieldActionPerformed(java.awt.event.ActionEvent evt) {
    	this.confirmLogin();
    }
    
    private void confirmLogin(){
        // With no user chosen the method returns quietly and the dialog stays open.
        this.selectedUser = (User)this.userComboBox.getSelectedItem();
        if(this.selectedUser == null){
            return;
        }
        // A user without a stored password can never sign in. Otherwise the typed characters and
        // the stored password are turned into UTF-8 bytes and compared byte for byte with
        // MessageDigest.isEqual. The typed text must match the stored string exactly, including
        // letter case.
        if(this.selectedUser.getPassword() != null && MessageDigest.isEqual(new String(this.passwordField.getPassword()).getBytes(StandardCharsets.UTF_8), this.selectedUser.getPassword().getBytes(StandardCharsets.UTF_8))){
        	this.authenticated = true;
        	this.dispose();
        } else {
            // On a wrong password the field is cleared and a message is shown. The dialog stays
            // open for another try, and authenticated stays false.
            this.passwordField.setText("");
            SUtil.Msgbox(this, "Пароль неверный!", JOptionPane.INFORMATION_MESSAGE);
        }    	
    }

    private void passwordFieldKeyTyped(java.awt.event.KeyEvent evt) {

    }
    
    // Variables declaration 
    private javax.swing.JLabel employeeLabel;
    private javax.swing.JLabel authTitleLabel;
    private javax.swing.JPanel contentPanel;
    private javax.swing.JSeparator bottomSeparator;
    private javax.swing.JSeparator topSeparator;
    private javax.swing.JButton okButton;
    private javax.swing.JLabel passwordLabel;
    private javax.swing.JPasswordField passwordField;
    private javax.swing.JComboBox userComboBox;
    // End of variables declaration 
}
