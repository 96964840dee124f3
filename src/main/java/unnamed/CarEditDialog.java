/*
 * Edits one Car in a document-modal Swing dialog. edit keeps the given Car, or a new one when it
 * gets null, has the ComponentsManager fill the named fields from it, and then blocks in
 * setVisible until the dialog is disposed. The OK button runs saveData. Only when model, number
 * and issue date are all filled does saveData set confirmed and have the fields copied back into
 * the same Car. Closing the window, or leaving without saving, keeps confirmed false, and
 * isConfirmed and getEntity are read after edit returns.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import ru.medsoftpro.util.ComponentsManager;
import ru.medsoftpro.util.SDataTextField;
import ru.medsoftpro.util.SOptionPane;

import transportmanager.entity.Car;

/**
 * Modal editor for one Car. The caller calls edit, which blocks, and then reads isConfirmed and
 * getEntity.
 */
public final class CarEditDialog extends JDialog implements EntityEditor {

    private Car entity;
    private boolean confirmed = false;
    private final ComponentsManager componentsManager;

    public CarEditDialog(Window parentDialog) {
        // DOCUMENT_MODAL blocks input only to the parent's window hierarchy, and it makes
        // setVisible in edit wait until dispose is called.
        super(parentDialog, Dialog.ModalityType.DOCUMENT_MODAL);
        initComponents();
        // Created after initComponents, so the named fields already exist.
        this.componentsManager = new ComponentsManager(this);
        setLocationRelativeTo(parentDialog);
    }

    @Override
    public final void edit(Object entity) {
        // A null entity means a new Car is created and filled from empty defaults.
        this.entity = (Car) entity;
        // The parameter is tested here, not the field. An object that is not a Car already fails
        // at the cast above with a ClassCastException.
        if (entity == null) {
            this.entity = new Car();
        }
        componentsManager.fillFieldsFromEntity(this.entity);
        // Reset before showing, so a reused dialog does not report an earlier confirmation.
        confirmed = false;
        // Returns only after saveData or the window's close button disposes the dialog, so the
        // caller's following isConfirmed call sees the outcome.
        setVisible(true);
    }

    @Override
    public final boolean isConfirmed() {
        return confirmed;
    }

    @Override
    public final Object getEntity() {
        // Null before any edit call. After an edit with a null argument it is the newly created
        // Car, whether or not the user confirmed.
        return entity;
    }


    private JButton okButton;
    private JButton issueDateButton;
    private JLabel modelLabel;
    private JLabel numberLabel;
    private JLabel groupLabel;
    private JLabel issueDateLabel;
    private JLabel titleLabel;
    private JPanel contentPanel;
    private JSeparator bottomSeparator;
    private JSeparator topSeparator;
    private JTextField modelField;
    private JTextField numberField;
    private JComboBox groupCombo;
    private SDataTextField issueDateField;

    @SuppressWarnings("unchecked")
    private void initComponents() {

        contentPanel = new JPanel();
        titleLabel = new JLabel();
        modelLabel = new JLabel();
        modelField = new JTextField();
        numberLabel = new JLabel();
        numberField = new JTextField();
        groupLabel = new JLabel();
        groupCombo = new JComboBox();
        issueDateLabel = new JLabel();
        issueDateField = new SDataTextField();
        issueDateButton = new JButton();
        okButton = new JButton();
        bottomSeparator = new JSeparator();
        topSeparator = new JSeparator();

        // Closing with the window button disposes the dialog without touching confirmed, so the
        // caller sees an unconfirmed edit.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setMinimumSize(new Dimension(535, 265));
        getContentPane().setLayout(new AbsoluteLayout());

        contentPanel.setLayout(new AbsoluteLayout());

        titleLabel.setFont(new Font("Tahoma", 0, 14));
        titleLabel.setText("Редактирование автомобиля");
        contentPanel.add(titleLabel, new AbsoluteConstraints(10, 10, 310, 20));

        contentPanel.add(topSeparator, new AbsoluteConstraints(10, 40, 500, 10));

        modelLabel.setFont(new Font("Tahoma", 0, 12));
        modelLabel.setText("Марка");
        contentPanel.add(modelLabel, new AbsoluteConstraints(10, 50, -1, 20));

        modelField.setFont(new Font("Tahoma", 0, 12));
        modelField.setMinimumSize(new Dimension(200, 21));
        modelField.setName("CAR_MODEL");
        modelField.setPreferredSize(new Dimension(200, 21));
        contentPanel.add(modelField, new AbsoluteConstraints(100, 50, 410, -1));

        numberLabel.setFont(new Font("Tahoma", 0, 12));
        numberLabel.setText("Номер");
        contentPanel.add(numberLabel, new AbsoluteConstraints(10, 80, -1, 20));

        numberField.setFont(new Font("Tahoma", 0, 12));
        numberField.setMinimumSize(new Dimension(200, 21));
        numberField.setName("CAR_NUMBER");
        numberField.setPreferredSize(new Dimension(200, 21));
        contentPanel.add(numberField, new AbsoluteConstraints(100, 80, 410, -1));

        groupLabel.setFont(new Font("Tahoma", 0, 12));
        groupLabel.setText("Группа");
        contentPanel.add(groupLabel, new AbsoluteConstraints(10, 110, -1, 20));

        // The car groups, with "Общая" first. The group is stored as the selected name's text.
        groupCombo.setFont(new Font("Tahoma", 0, 12));
        groupCombo.setModel(new GroupComboBoxModel());
        groupCombo.setName("GROUP_NAME");
        contentPanel.add(groupCombo, new AbsoluteConstraints(100, 110, 410, 20));

        issueDateLabel.setFont(new Font("Tahoma", 0, 12));
        issueDateLabel.setText("Дата выпуска");
        contentPanel.add(issueDateLabel, new AbsoluteConstraints(10, 140, -1, 20));

        issueDateField.setFont(new Font("Tahoma", 0, 12));
        issueDateField.setMinimumSize(new Dimension(110, 21));
        issueDateField.setName("DATE_ISSUE");
        issueDateField.setPreferredSize(new Dimension(110, 21));
        contentPanel.add(issueDateField, new AbsoluteConstraints(100, 140, 80, -1));

        // ImageIcon throws a NullPointerException when getResource finds no image, so the dialog
        // cannot be built without calendar.png on the class path.
        issueDateButton.setIcon(new ImageIcon(getClass().getResource("/transportmanager/res/images/calendar.png"))); // NOI18N
        issueDateButton.setMinimumSize(new Dimension(25, 25));
        issueDateButton.setName("BTN_DATE_ISSUE");
        issueDateButton.setPreferredSize(new Dimension(23, 23));
        // The calendar gets this dialog as owner and issueDateField as target, the same field
        // whose date value saveData checks.
        issueDateButton.addActionListener(evt -> SOptionPane.setDateFromCalendarInField(this, issueDateField));
        contentPanel.add(issueDateButton, new AbsoluteConstraints(180, 139, -1, -1));

        contentPanel.add(bottomSeparator, new AbsoluteConstraints(10, 180, 500, 10));

        okButton.setText("ОК");
        okButton.addActionListener(evt -> saveData());
        contentPanel.add(okButton, new AbsoluteConstraints(300, 190, 210, -1));

        getContentPane().add(contentPanel, new AbsoluteConstraints(0, 0, 520, 220));

        pack();
    }


    // Validates the input; on error asks whether to close without saving
    private void saveData() {
        // Checks run in this order and only the first missing field is reported. The date of
        // issue is required because the car report prints it for every car. The group may stay
        // "Общая". Whitespace alone counts as empty.
        String error = modelField.getText().trim().isEmpty() ?
                "не введена марка автомобиля" :
                numberField.getText().trim().isEmpty() ?
                "не введен номер автомобиля" :
                issueDateField.getDateValue() == null ?
                "не введена дата выпуска" : null;
        if (error == null) {
            // Set before the entity is filled, with dispose last, so edit returns only after
            // fillEntityFromFields has run.
            confirmed = true;
            componentsManager.fillEntityFromFields(entity);
            dispose();
        } else {
            // The message asks whether to leave without saving and offers the two buttons "ОК" and
            // "Отмена".
            int msgbox = SOptionPane.msgbox(this, "Ошибка при заполнении полей: " + error + ". Выйти без сохранения?", "Внимание", 4, new String[]{"ОК", "Отмена"});
            // Only a result of 1 closes the dialog, unsaved and with confirmed still false. Any
            // other result keeps it open, so the missing field can be filled in and OK pressed
            // again.
            if (msgbox == 1) dispose();
        }
    }

}
