/*
 * Edits how the program reaches its database: the embedded database or a networked Derby server,
 * with host and database-path fields that are enabled only in server mode. The constructor loads
 * current values from OptionsStore's program properties and remembers the starting mode in
 * useServer. OK compares the selected mode with that starting mode; a change needs confirmation,
 * is written as USE_SERVER, and triggers Restart.start. In server mode OK then saves host and path
 * and, if ConnectionSettings reports network mode, rewrites the Hibernate connection URL. The test
 * button builds the same URL and reports the result in statusLabel.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Properties;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import ru.medsoftpro.util.Restart;
import ru.medsoftpro.util.SOptionPane;

public final class NetworkSettingsDialog extends JDialog
{

    public NetworkSettingsDialog(Window parent)
    {
        // DOCUMENT_MODAL keeps the parent's window hierarchy blocked while settings are edited.
        super(parent, Dialog.ModalityType.DOCUMENT_MODAL);
        dbModeGroup = new ButtonGroup();

        titleLabel = new JLabel();
        okButton = new JButton();
        statusLabel = new JLabel();
        serverIpField = new JTextField();
        dbPathField = new JTextField();
        dbPathLabel = new JLabel();
        resetDefaultButton = new JButton();
        testConnectionButton = new JButton();
        serverHintLabel = new JLabel();
        middleSeparator = new JSeparator();
        bottomSeparator = new JSeparator();
        embeddedDbRadio = new JRadioButton();
        serverDbRadio = new JRadioButton();
        topSeparator = new JSeparator();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setMinimumSize(new Dimension(635, 355));
        setPreferredSize(new Dimension(635, 355));
        setResizable(false);
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        titleLabel.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        titleLabel.setText("Сетевые настройки");
        getContentPane().add(titleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 380, 30));

        okButton.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        okButton.setText("ОК");
        okButton.addActionListener(new ActionListener()
        {
            // A restart is required only when the selected mode differs from useServer, the mode
            // read when the dialog opened. Re-saving the same mode skips straight to the
            // server-field save.
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                //Если нужно перезапустить приложение
                if (serverDbRadio.isSelected() != useServer)
                {
                    int optConfirm;
                    String message;
                    if (serverDbRadio.isSelected())
                    {
                        message = "Для начала работы с серверной базой данных необходимо перезапустить программу";
                    }
                    else
                    {
                        message = "Для начала работы со встроенной базой данных необходимо перезапустить программу";
                    }

                    // The two button texts are passed in this order; the shown code treats only a
                    // return value of 1 as the go-ahead.
                    optConfirm = SOptionPane.msgbox(NetworkSettingsDialog.this, message, "Внимание", 1, new String[]
                            {
                                "Перезапустить", "Отмена"
                            });

                    // Any other value, including closing the message box, returns before anything
                    // is written, and the dialog stays open.
                    if (optConfirm != 1)
                    {
                        return;
                    }
                    OptionsStore currentOptions = OptionsStore.getInstance();

                    // The two radios share dbModeGroup, so only one of these branches writes
                    // USE_SERVER.
                    if (serverDbRadio.isSelected())
                    {
                        currentOptions.getProgrammProperties().setProperty("USE_SERVER", "TRUE");
                    }
                    if (embeddedDbRadio.isSelected())
                    {
                        currentOptions.getProgrammProperties().setProperty("USE_SERVER", "FALSE");
                    }

                    // The mode is persisted before Restart.start, so the restarted program reads
                    // the new value.
                    currentOptions.updateProgrammProperties();
                    // If this call returns, execution continues and the server-field save below
                    // also runs.
                    Restart.start(NetworkSettingsDialog.this);
                }

                // Host and path are saved only in server mode; in embedded mode any edits to them
                // are discarded.
                if (serverDbRadio.isSelected())
                {
                    OptionsStore providerOptions = OptionsStore.getInstance();
                    Properties properties = providerOptions.getProgrammProperties();
                    properties.setProperty("SERVER_IP", serverIpField.getText());
                    properties.setProperty("SERVER_DB_PATH", dbPathField.getText());
                    providerOptions.updateProgrammProperties();
                    // A fresh ConnectionSettings is built after updateProgrammProperties(), so its
                    // isNetworkMode() check comes after the save above.
                    ConnectionSettings cs = new ConnectionSettings();
                    if (cs.isNetworkMode())
                    {
                        String urlString = "jdbc:derby://" + serverIpField.getText() + ":1527" + "/" + dbPathField.getText();
                        Properties configProperties = cs.getProperties();
                        configProperties.setProperty("hibernate.connection.url", urlString);
                        cs.saveConfig();
                    }
                }
                dispose();
            }
        });
        getContentPane().add(okButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(410, 290, 210, -1));

        statusLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        statusLabel.setForeground(new java.awt.Color(255, 0, 51));
        getContentPane().add(statusLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 250, 360, 20));

        serverIpField.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        getContentPane().add(serverIpField, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 150, 410, -1));

        dbPathField.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        getContentPane().add(dbPathField, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 210, 410, -1));

        dbPathLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        dbPathLabel.setText("Путь к папке базы данных на сервере");
        getContentPane().add(dbPathLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 190, 270, -1));

        resetDefaultButton.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        resetDefaultButton.setText("Вернуть по умолчанию");
        resetDefaultButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                // Restores the path that was resolved once in the constructor, not a freshly read
                // value.
                dbPathField.setText(defaultDbPath);
            }
        });
        getContentPane().add(resetDefaultButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(430, 210, -1, 20));

        testConnectionButton.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        testConnectionButton.setText("Проверить соединение с сервером");
        testConnectionButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                // The test runs only when ConnectionSettings reports network mode; otherwise
                // statusLabel is left unchanged. It uses the unsaved field text and does not
                // persist anything.
                ConnectionSettings cs = new ConnectionSettings();
                if (cs.isNetworkMode())
                {
                    String urlString = "jdbc:derby://" + serverIpField.getText() + ":1527" + "/" + dbPathField.getText();
                    // The colour is set on every outcome, so a failure after a success switches
                    // the label back from blue to red.
                    if (cs.testConnection(urlString))
                    {
                        statusLabel.setForeground(Color.BLUE);
                        statusLabel.setText("Соединение успешно установлено");
                    }
                    else
                    {
                        statusLabel.setForeground(Color.RED);
                        statusLabel.setText("Ошибка при установке соединения");
                    }
                }
            }
        });
        getContentPane().add(testConnectionButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 250, -1, 20));

        serverHintLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        serverHintLabel.setText("IP или сетевое имя компьютера, на котором запущен сервер");
        getContentPane().add(serverHintLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 130, 450, -1));
        getContentPane().add(middleSeparator, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 110, 610, 10));
        getContentPane().add(bottomSeparator, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 280, 610, 10));

        embeddedDbRadio.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        embeddedDbRadio.setText("использовать встроенную базу данных");
        // Both radios call setServerFieldsEnabled with serverDbRadio's state, so whichever event
        // fires first, the fields follow the server radio.
        embeddedDbRadio.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent evt)
            {
                setServerFieldsEnabled(serverDbRadio.isSelected());
            }
        });
        getContentPane().add(embeddedDbRadio, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 50, -1, -1));

        serverDbRadio.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        serverDbRadio.setText("подключаться к серверу базы данных");
        serverDbRadio.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent evt)
            {
                setServerFieldsEnabled(serverDbRadio.isSelected());
            }
        });
        serverDbRadio.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
            }
        });
        getContentPane().add(serverDbRadio, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 80, -1, -1));
        getContentPane().add(topSeparator, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, 610, 10));

        pack();

        ru.medsoftpro.util.SUtil.setCenter(this);
        // Falls back to the built-in Windows path when DEFAULT_DB_PATH is absent. The value is
        // read once and kept for the reset button.
        defaultDbPath = OptionsStore.getInstance().getProgrammProperties().getProperty("DEFAULT_DB_PATH", "C:\\JavaApplications\\ServerDB\\Databases\\Transport_DB");
        Properties programmProperties = OptionsStore.getInstance().getProgrammProperties();

        serverIpField.setText(programmProperties.getProperty("SERVER_IP", "0.0.0.0"));
        dbPathField.setText(programmProperties.getProperty("SERVER_DB_PATH", defaultDbPath));
        // parseBoolean ignores case, so the "TRUE" and "FALSE" strings written by OK parse back
        // correctly; any other value counts as false.
        useServer = Boolean.parseBoolean(programmProperties.getProperty("USE_SERVER", "FALSE"));
        if (useServer)
        {
            serverDbRadio.setSelected(true);
        }
        else
        {
            embeddedDbRadio.setSelected(true);
        }
        // Sets the enabled state to match the initial selection, whichever radio was set above.
        setServerFieldsEnabled(serverDbRadio.isSelected());

        // Grouping happens after the single setSelected call above, so exactly one radio starts
        // selected.
        dbModeGroup.add(embeddedDbRadio);
        dbModeGroup.add(serverDbRadio);

    }

    /**
     * Toggles every server-only control together, including the status label and both buttons; the
     * radios, title and OK button are never affected.
     */
    private void setServerFieldsEnabled(boolean en)
    {
        serverHintLabel.setEnabled(en);
        statusLabel.setEnabled(en);
        dbPathLabel.setEnabled(en);
        serverIpField.setEnabled(en);
        dbPathField.setEnabled(en);
        testConnectionButton.setEnabled(en);
        resetDefaultButton.setEnabled(en);
    }
    /**
     * Resolved once in the constructor from the program properties.
     */
    private final String defaultDbPath;
    /**
     * The mode in effect when the dialog opened; OK compares the current radio choice with it to
     * decide whether a restart is needed.
     */
    private boolean useServer;
    // Variables declaration - do not modify
    private JButton testConnectionButton;
    private JButton resetDefaultButton;
    private JButton okButton;
    private ButtonGroup dbModeGroup;
    private JLabel titleLabel;
    private JSeparator middleSeparator;
    private JSeparator bottomSeparator;
    private JSeparator topSeparator;
    private JLabel statusLabel;
    private JLabel serverHintLabel;
    private JLabel dbPathLabel;
    private JRadioButton embeddedDbRadio;
    private JRadioButton serverDbRadio;
    private JTextField serverIpField;
    private JTextField dbPathField;
    // End of variables declaration//GEN-END:variables
}
