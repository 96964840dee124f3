/*
 * Swing panel for the backup settings: a checkbox that switches backups on, a read-only folder
 * field filled only through a directory chooser, and digit-only fields for the interval in hours
 * and the number of archives. Ticking or clearing the checkbox calls setFieldsEnabled, so the
 * other controls follow it. setBackupEnabled sits above that and can grey out the whole block,
 * including the checkbox. The checkbox and the three text fields are public. createFolder and
 * parseIntOrDefault are static helpers for preparing the folder and checking numeric input.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.text.AbstractDocument;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import ru.medsoftpro.util.DigitFilter;
import ru.medsoftpro.util.SUtil;

/**
 * Контейнер для настроек резервного копирования.
 */
public final class BackupSettingsPanel extends JPanel {

    private JButton browseButton;
    public JCheckBox backupCheckBox;
    private JPanel settingsPanel;
    private JLabel archiveCountLabel;
    private JLabel intervalLabel;
    private JLabel folderLabel;
    public JTextField intervalField;
    public JTextField countField;
    public JTextField folderField;

    public BackupSettingsPanel() {
        settingsPanel = new JPanel();
        browseButton = new JButton();
        folderField = new JTextField();
        folderLabel = new JLabel();
        intervalLabel = new JLabel();
        intervalField = new JTextField();
        countField = new JTextField();
        archiveCountLabel = new JLabel();
        backupCheckBox = new JCheckBox();

        setMinimumSize(new Dimension(850, 170));
        setPreferredSize(new Dimension(850, 170));

        setLayout(new AbsoluteLayout());

        settingsPanel.setBorder(BorderFactory.createTitledBorder(null, "Резервное копирование", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", 1, 12)));
        settingsPanel.setLayout(new AbsoluteLayout());

        // The icon is loaded from the classpath, so the image must exist at that resource path
        // when the panel is built.
        browseButton.setIcon(new ImageIcon(getClass().getResource("/transportmanager/res/images/folder_16.png")));
        browseButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt) {
                JFileChooser chooser = new JFileChooser();
                chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                // The chooser opens at the folder already shown in the field, so the user starts
                // from the current setting.
                chooser.setSelectedFile(new File(folderField.getText()));
                int fileDialog = chooser.showOpenDialog(BackupSettingsPanel.this);
                // Cancel or closing the dialog returns another option, so the field keeps its old
                // value.
                if (fileDialog == JFileChooser.APPROVE_OPTION) {
                    File selfile = chooser.getSelectedFile();
                    folderField.setText(selfile.getAbsolutePath());
                }
            }
        });
        // AbsoluteConstraints takes x, y, width and height; -1 means the component's preferred
        // size is used for that dimension.
        settingsPanel.add(browseButton, new AbsoluteConstraints(620, 59, -1, 23));

        // The field can't be typed into, so a folder can only come from the chooser; the white
        // background keeps it looking like an input field.
        folderField.setEditable(false);
        folderField.setBackground(new Color(255, 255, 255));
        folderField.setFont(new Font("Tahoma", 0, 12));
        settingsPanel.add(folderField, new AbsoluteConstraints(190, 60, 430, -1));

        folderLabel.setFont(new Font("Tahoma", 0, 12));
        folderLabel.setText("Папка для хранения архивов");
        settingsPanel.add(folderLabel, new AbsoluteConstraints(10, 60, 180, 20));

        intervalLabel.setFont(new Font("Tahoma", 0, 12));
        intervalLabel.setText("Интервал сохранения в часах");
        settingsPanel.add(intervalLabel, new AbsoluteConstraints(10, 90, 180, 20));

        intervalField.setFont(new Font("Tahoma", 0, 12));
        settingsPanel.add(intervalField, new AbsoluteConstraints(190, 90, 40, -1));

        countField.setFont(new Font("Tahoma", 0, 12));
        settingsPanel.add(countField, new AbsoluteConstraints(190, 120, 40, -1));

        archiveCountLabel.setFont(new Font("Tahoma", 0, 12));
        archiveCountLabel.setText("Количество архивных файлов");
        settingsPanel.add(archiveCountLabel, new AbsoluteConstraints(10, 120, 180, 20));

        backupCheckBox.setFont(new Font("Tahoma", 0, 12));
        backupCheckBox.setText("Сохранять резервную копию базы данных ");
        backupCheckBox.addItemListener(new ItemListener() {
            @Override
            public final void itemStateChanged(ItemEvent evt) {
                // The listener fires on every toggle, so the settings controls stay enabled
                // exactly while the checkbox is ticked.
                if (backupCheckBox.isSelected()) {
                    setFieldsEnabled(true);
                } else {
                    setFieldsEnabled(false);
                }
            }
        });
        settingsPanel.add(backupCheckBox, new AbsoluteConstraints(10, 20, -1, -1));

        // The titled inner panel is 160 pixels high inside an outer panel of 170, which leaves a
        // small margin below the border.
        add(settingsPanel, new AbsoluteConstraints(0, 0, 850, 160));

        //Принудительное разрешение только цифр
        ((AbstractDocument) countField.getDocument()).setDocumentFilter(new DigitFilter());
        ((AbstractDocument) intervalField.getDocument()).setDocumentFilter(new DigitFilter());
    }

    /**
     * Check if exists, else create the folder /запускаем проверку на существование папки
     */
    public static void createFolder(String fullPath) {
        File file = new File(fullPath);
        // An existing directory is left alone. Otherwise mkdirs creates the folder together with
        // any missing parent folders.
        if (file.isDirectory() && file.exists()) {
            return;
        }
        file.mkdirs();
    }

    /**
     * Возвращает число из строки, если строка содержит цифры и число не меньше
     * minVal и не больше maxValue, иначе defVal.
     * <p>
     * Строка проверяется на допустимость, затем интерпретируется как целое
     * число.
     */
    public static String parseIntOrDefault(String intStr, int minVal, int maxValue, int defVal) {
        // The accepted range is minVal..maxValue. For example, with minVal 1, maxValue 24 and
        // defVal 6, "12" gives "12", while "0", "30" and "abc" give "6".
        int result = defVal;
        if (SUtil.isNum(intStr)) {
            int n = Integer.parseInt(intStr);
            if (n >= minVal && n <= maxValue) {
                result = n;
            }
        }
        return Integer.toString(result);
    }

    /**
     * Disabling turns off the checkbox as well. Re-enabling restores the fields from the
     * checkbox's state, so an unticked box keeps them greyed out.
     */
    public final void setBackupEnabled(boolean b) {
        setEnabled(b);
        backupCheckBox.setEnabled(b);
        if (b) {
            setFieldsEnabled(backupCheckBox.isSelected());
        } else {
            setFieldsEnabled(false);
        }
    }

    /**
     * Включить/отключить поля настроек / если проверчекан чекбокс то поля включены для редактирования
     */
    public void setFieldsEnabled(boolean b) {
        // The labels are switched too, so the whole group looks inactive. The checkbox is not
        // touched here, which lets the user turn the fields back on.
        archiveCountLabel.setEnabled(b);
        intervalLabel.setEnabled(b);
        folderLabel.setEnabled(b);
        folderField.setEnabled(b);
        intervalField.setEnabled(b);
        countField.setEnabled(b);
        browseButton.setEnabled(b);
    }
}
