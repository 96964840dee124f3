/*
 * Shows a panel for entering, testing and resetting the network address of a database server and
 * the path of its database folder. The owning code assigns the public defaults and ownerWindow,
 * and reads or writes hostField and pathField directly; the panel keeps no other state of its own.
 * The test button builds a Derby network URL from the two fields and shows the outcome in the
 * status label. The reset button copies defaultDatabasePath back into the path field.
 */
package unnamed;

import java.awt.Color;

import ru.medsoftpro.util.SUtil;

public final class DatabaseSettingsPanel extends javax.swing.JPanel {
	/**
	 * The reset button copies this value into pathField. It is read at click time, so the owner
	 * can assign it after construction. A null value leaves the field empty, because
	 * JTextField.setText treats null as empty text.
	 */
	public String defaultDatabasePath;
	public String  defaultUser;
	public String  defaultHost;
	
	/**
	 * Used as the parent of the message box shown when the connection test is pressed outside
	 * network mode; the owner assigns it.
	 */
	public java.awt.Window ownerWindow;
	
	public DatabaseSettingsPanel(){
		this.initComponents();
	}

    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {
        settingsPanel = new javax.swing.JPanel();
        checkConnectionButton = new javax.swing.JButton();
        pathField = new javax.swing.JTextField();
        resetDefaultButton = new javax.swing.JButton();
        pathLabel = new javax.swing.JLabel();
        hostField = new javax.swing.JTextField();
        hostLabel = new javax.swing.JLabel();
        statusLabel = new javax.swing.JLabel();

        setMinimumSize(new java.awt.Dimension(850, 180));

        setPreferredSize(new java.awt.Dimension(850, 180));
        // AbsoluteLayout puts each child at the fixed x, y, width and height given in its
        // constraints. A width or height of -1 means the child's preferred size.
        setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        settingsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Сетевые настройки", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 1, 12)));
        settingsPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        checkConnectionButton.setFont(new java.awt.Font("Tahoma", 0, 12));
        checkConnectionButton.setText("Проверить соединение с сервером");
        checkConnectionButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkConnectionButtonActionPerformed(evt);
            }
        });
        settingsPanel.add(checkConnectionButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 139, -1, 23));

        pathField.setFont(new java.awt.Font("Tahoma", 0, 12));
        settingsPanel.add(pathField, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 100, 410, -1));

        resetDefaultButton.setFont(new java.awt.Font("Tahoma", 0, 12));
        resetDefaultButton.setText("Вернуть по умолчанию");
        resetDefaultButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                resetDefaultButtonActionPerformed(evt);
            }
        });
        settingsPanel.add(resetDefaultButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(420, 99, -1, 23));

        pathLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        pathLabel.setText("Путь к папке базы данных на сервере");
        settingsPanel.add(pathLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 80, 270, 20));

        hostField.setFont(new java.awt.Font("Tahoma", 0, 12));
        settingsPanel.add(hostField, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, 410, -1));

        hostLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        hostLabel.setText("IP или сетевое имя компьютера, на котором запущен сервер");
        settingsPanel.add(hostLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 20, 460, 20));

        statusLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        // The label starts red and empty. Each connection test sets both its colour and its text,
        // so it stays blank until the first test.
        statusLabel.setForeground(new java.awt.Color(255, 0, 51));
        settingsPanel.add(statusLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 140, 560, 20));

        add(settingsPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 850, 180));
    }// </editor-fold>                        

	/**
	 * Swing does not pass a container's enabled state on to its children, so each label, field and
	 * button is switched here one by one along with the panel.
	 */
	public void setAllControlsEnabled(boolean val){
		this.setEnabled(val);
		this.statusLabel.setEnabled(val);
		this.hostLabel.setEnabled(val);
		this.pathLabel.setEnabled(val);
		this.hostField.setEnabled(val);
		this.pathField.setEnabled(val);
		this.checkConnectionButton.setEnabled(val);
		this.resetDefaultButton.setEnabled(val);
	}

    /**
     * A new ConnectionSettings is made on each click, so the mode is read afresh every time.
     */
    private void checkConnectionButtonActionPerformed(java.awt.event.ActionEvent evt) {
        ConnectionSettings settings = new ConnectionSettings();
        if(settings.isNetworkMode()){
            String url = "jdbc:derby://"+this.hostField.getText()+":1527/"+this.pathField.getText();
            if(!settings.testConnection(url)){
            	// The colour is set together with the text because the label otherwise keeps the
            	// colour of the previous result.
            	this.statusLabel.setForeground(Color.RED);
            	this.statusLabel.setText("Ошибка при установке соединения");
            } else {
            	this.statusLabel.setForeground(Color.BLUE);
            	this.statusLabel.setText("Соединение успешно установлено");
            }
        } else {
            SUtil.Msgbox(this.ownerWindow, "Опция доступна только в режиме подключения к серверу базы данных");
        }
    }

    /**
     * Only the path is restored; the host field keeps whatever the user typed.
     */
    private void resetDefaultButtonActionPerformed(java.awt.event.ActionEvent evt) {
        this.pathField.setText(this.defaultDatabasePath);
    }
    // Variables declaration 
    private javax.swing.JButton checkConnectionButton;
    /**
     * Public so the owner can fill and read the host without getters; this field and pathField
     * carry the panel's result.
     */
    public javax.swing.JTextField hostField;
    private javax.swing.JLabel hostLabel;
    private javax.swing.JLabel pathLabel;
    public javax.swing.JTextField pathField;
    private javax.swing.JButton resetDefaultButton;
    private javax.swing.JPanel settingsPanel;
    private javax.swing.JLabel statusLabel;
    // End of variables declaration 
}
