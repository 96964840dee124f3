/*
 * Lets the current user switch account, change the password and choose how the program signs in at
 * start, then saves those choices. The constructor loads its state from the CurrentUser singleton
 * and the ADMIN_ALWAYS_PASS setting. The buttons open nested dialogs, and their results flow back
 * through CurrentUser before refreshUserInfo redraws the user name. The admin checkbox and the
 * three radio buttons are linked: while the box is ticked the radios are disabled. The start-up
 * choice and the checkbox are stored only when Готово is pressed, which also closes the dialog.
 */
package unnamed;

import transportmanager.entity.User;
import transportmanager.utilities.CurrentUser;

public final class LoginSettingsDialog extends javax.swing.JDialog {
    
    public LoginSettingsDialog(java.awt.Window parent) {
    	// DOCUMENT_MODAL blocks input to the parent's window tree while this dialog is shown.
    	super(parent, ModalityType.DOCUMENT_MODAL);
        
        this.initComponents();
        this.setLocationRelativeTo(parent);
        
        // Grouping makes the three radios mutually exclusive. They are added here because
        // initComponents creates the group but does not fill it.
        this.buttonGroup.add(this.passwordLoginRadio);
        this.buttonGroup.add(this.autoUserRadio);
        this.buttonGroup.add(this.noPasswordRadio);
        
        CurrentUser cu = CurrentUser.getInstance();
        
        // If the stored status matches none of the three constants, no radio is selected, and
        // okButtonActionPerformed then leaves the status as it was.
        if(cu.getLoginStatus().equals(CurrentUser.LOGIN_PASS)){
            this.passwordLoginRadio.setSelected(true);
        } else if (cu.getLoginStatus().equals(CurrentUser.LOGIN_AUTO)){
            this.autoUserRadio.setSelected(true);
        } else if (cu.getLoginStatus().equals(CurrentUser.LOGIN_WITHOUT_PASS)){
            this.noPasswordRadio.setSelected(true);
        }
        
        // parseBoolean returns true only for "true" in any letter case, so a missing setting, the
        // "false" default or any other text leaves the box unticked.
        this.autoLoginCheckBox.setSelected(Boolean.parseBoolean(DatabaseQueries.getSettingOrDefault("ADMIN_ALWAYS_PASS", "false")));
        
        // Uses the same code that runs again after a password or user change, so the name label
        // and the checkbox's enabled state follow one rule both on opening and later.
        this.refreshUserInfo();
        
        // The admin-only option is shown only when working against a database server
        if(new ConnectionSettings().isNetworkMode()){
            this.autoLoginCheckBox.setVisible(true);
            // For admin, a ticked box locks the radios, just as autoLoginCheckBoxActionPerformed
            // does on click. Other users get the radios enabled, since their checkbox is disabled
            // by refreshUserInfo.
            if(cu.isAdmin()){
                setLoginOptionsEnabled(!this.autoLoginCheckBox.isSelected());
            } else {
                this.setLoginOptionsEnabled(true);
            }
            
        } else {
            // Outside network mode the radios keep their default enabled state. The hidden box
            // still holds the loaded value, and Готово saves it back.
            this.autoLoginCheckBox.setVisible(false);
        }
        
    }
    
    /**
     * Reads CurrentUser afresh on each call, so it reflects a user just set by
     * changeUserButtonActionPerformed. Only admin gets an enabled checkbox; any other user sees it
     * disabled.
     */
    private void refreshUserInfo(){
        
        CurrentUser cu = CurrentUser.getInstance();
        
        if(cu.isAdmin()){
            this.userNameLabel.setText("admin");
            this.autoLoginCheckBox.setEnabled(true);
        } else {
            User u = cu.getUser();
            this.userNameLabel.setText(TransportUtil.formatShortNameOrEmpty(u));
            this.autoLoginCheckBox.setEnabled(false);
        }
        
    }
    
    /**
     * Affects only the three radios; the checkbox and the buttons are left as they are.
     */
    private void setLoginOptionsEnabled(boolean value){
        this.passwordLoginRadio.setEnabled(value);
        this.autoUserRadio.setEnabled(value);
        this.noPasswordRadio.setEnabled(value);
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {
        buttonGroup = new javax.swing.ButtonGroup();
        titleLabel = new javax.swing.JLabel();
        topSeparator = new javax.swing.JSeparator();
        changePasswordButton = new javax.swing.JButton();
        okButton = new javax.swing.JButton();
        bottomSeparator = new javax.swing.JSeparator();
        changeUserButton = new javax.swing.JButton();
        autoUserRadio = new javax.swing.JRadioButton();
        passwordLoginRadio = new javax.swing.JRadioButton();
        noPasswordRadio = new javax.swing.JRadioButton();
        behaviorLabel = new javax.swing.JLabel();
        userNameLabel = new javax.swing.JLabel();
        autoLoginCheckBox = new javax.swing.JCheckBox();
        userLabel = new javax.swing.JLabel();

        // Closing with the window button disposes the dialog without storing the login status or
        // the checkbox, since only okButtonActionPerformed writes them.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        setMinimumSize(new java.awt.Dimension(535, 355));

        setPreferredSize(new java.awt.Dimension(535, 355));
        setResizable(false);
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        titleLabel.setFont(new java.awt.Font("Tahoma", 0, 14));
        titleLabel.setText("Авторизация");
        getContentPane().add(titleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 340, 30));
        getContentPane().add(topSeparator, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, 510, 10));

        changePasswordButton.setFont(new java.awt.Font("Tahoma", 0, 12));
        changePasswordButton.setText("Сменить пароль...");
        changePasswordButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                changePasswordButtonActionPerformed(evt);
            }
        });
        getContentPane().add(changePasswordButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 120, 180, -1));

        okButton.setFont(new java.awt.Font("Tahoma", 0, 12));
        okButton.setText("Готово");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });
        getContentPane().add(okButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(330, 290, 190, -1));
        getContentPane().add(bottomSeparator, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 280, 510, 10));

        changeUserButton.setFont(new java.awt.Font("Tahoma", 0, 12));
        changeUserButton.setText("Сменить пользователя...");
        changeUserButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                changeUserButtonActionPerformed(evt);
            }
        });
        getContentPane().add(changeUserButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 80, 180, -1));

        autoUserRadio.setFont(new java.awt.Font("Tahoma", 0, 12));
        autoUserRadio.setText("входить по паролю с автоматическим выбором пользователя при входе");
        getContentPane().add(autoUserRadio, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 200, -1, -1));

        passwordLoginRadio.setFont(new java.awt.Font("Tahoma", 0, 12));
        passwordLoginRadio.setText("входить по паролю");
        getContentPane().add(passwordLoginRadio, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 180, -1, -1));

        noPasswordRadio.setFont(new java.awt.Font("Tahoma", 0, 12));
        noPasswordRadio.setText("не запрашивая пароль при входе");
        getContentPane().add(noPasswordRadio, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 220, -1, -1));

        behaviorLabel.setFont(new java.awt.Font("Tahoma", 0, 14));
        behaviorLabel.setText("Поведение при запуске программы");
        getContentPane().add(behaviorLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 155, 230, 20));

        userNameLabel.setFont(new java.awt.Font("Tahoma", 1, 12));
        userNameLabel.setText("admin");
        getContentPane().add(userNameLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 50, 400, 20));

        autoLoginCheckBox.setFont(new java.awt.Font("Tahoma", 0, 12));
        autoLoginCheckBox.setText("Для пользователя \"admin\" вход со всех клиентских компьютеров только по паролю");
        autoLoginCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                autoLoginCheckBoxActionPerformed(evt);
            }
        });
        getContentPane().add(autoLoginCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 250, -1, -1));

        userLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        userLabel.setText("Пользователь:");
        getContentPane().add(userLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 50, 90, 20));

        pack();
    }// </editor-fold>                        

	private void changePasswordButtonActionPerformed(java.awt.event.ActionEvent evt) {
		// refreshUserInfo runs once setVisible returns.
		ChangePasswordDialog changePasswordDialog = new ChangePasswordDialog(this);
		changePasswordDialog.setVisible(true);
	
		refreshUserInfo();
	}

	private void changeUserButtonActionPerformed(java.awt.event.ActionEvent evt) {
		UserLoginDialog loginDialog = new UserLoginDialog(this);
		// UserLoginDialog is document-modal, so this call blocks until that dialog is disposed.
		loginDialog.setVisible(true);
	
		// selectedUser can be set even after a failed attempt, so only the authenticated flag
		// decides whether the account is switched. The new user is saved at once, without waiting
		// for Готово.
		if(loginDialog.authenticated){
		    CurrentUser cu = CurrentUser.getInstance();
		    cu.setUser(loginDialog.selectedUser);
		    CurrentUser.saveCurrent();
		    
		    refreshUserInfo();
		}
	}

	/**
	 * Writes the status matching the selected radio and saves CurrentUser. It then stores the
	 * checkbox as "true" or "false" under ADMIN_ALWAYS_PASS, the same key and format the
	 * constructor reads. With no radio selected the status is left unchanged.
	 */
	private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {
	    CurrentUser cu = CurrentUser.getInstance();
	    if(this.passwordLoginRadio.isSelected()){
	        cu.setLoginStatus(CurrentUser.LOGIN_PASS);
	    } else if(this.autoUserRadio.isSelected()){
	        cu.setLoginStatus(CurrentUser.LOGIN_AUTO);
	    } else if(this.noPasswordRadio.isSelected()){
	        cu.setLoginStatus(CurrentUser.LOGIN_WITHOUT_PASS);
	    }
	    CurrentUser.saveCurrent();
	
	    DatabaseQueries.saveSetting("ADMIN_ALWAYS_PASS", Boolean.toString(this.autoLoginCheckBox.isSelected()));
	    
	    this.dispose();
	}

	private void autoLoginCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {
	    // Ticking the box disables the radios and unticking enables them. The selected radio is
	    // kept either way, and Готово still saves it.
	    this.setLoginOptionsEnabled(!this.autoLoginCheckBox.isSelected());
	}
	
	// Variables declaration 
	private javax.swing.JRadioButton autoUserRadio;
	private javax.swing.ButtonGroup buttonGroup;
	private javax.swing.JCheckBox autoLoginCheckBox;
	private javax.swing.JButton changePasswordButton;
	private javax.swing.JButton changeUserButton;
	private javax.swing.JLabel behaviorLabel;
	private javax.swing.JRadioButton noPasswordRadio;
	private javax.swing.JRadioButton passwordLoginRadio;
	private javax.swing.JSeparator topSeparator;
	private javax.swing.JSeparator bottomSeparator;
	private javax.swing.JButton okButton;
	private javax.swing.JLabel titleLabel;
	private javax.swing.JLabel userLabel;
	private javax.swing.JLabel userNameLabel;
	// End of variables declaration 
}
