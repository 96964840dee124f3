/*
 * Shows a modal dialog for editing one Institution: its name, an address split into region,
 * district, village, street, house and flat, and free-form notes. The caller passes an
 * Institution, or null for a new one, to edit. edit fills the fields through the ComponentsManager
 * and, for a new entity, puts a default region taken from DatabaseQueries into the region field.
 * It then waits in setVisible until the dialog is disposed. The OK handler requires name, region,
 * village, street and house to be non-blank before it sets confirmed and copies every field into
 * the entity. On the first missing value it asks whether to leave without saving.
 */
package unnamed;

import ru.medsoftpro.util.ComponentsManager;
import ru.medsoftpro.util.SOptionPane;

import transportmanager.entity.Institution;

public final class InstitutionDialog extends javax.swing.JDialog implements EntityEditor {

    /**
     * Never null once edit has run; a null argument is replaced by a new Institution before any
     * field is filled.
     */
    private Institution institution;
    /**
     * True only after OK passes all five required-field checks; every other way of closing leaves
     * it false.
     */
    private boolean confirmed;
    private final ComponentsManager componentsManager;

    /**
     * Creates the institution edit dialog
     */
    public InstitutionDialog(java.awt.Window parent) {
        super(parent, java.awt.Dialog.ModalityType.DOCUMENT_MODAL);
        confirmed = false;
        initComponents();
        // Created once the components exist, so the manager is given this dialog with all its
        // fields in place.
        componentsManager = new ComponentsManager(this);
        setLocationRelativeTo(parent);
    }
    
    @Override
    public void edit(Object inst) {
        // The parameter is Object because EntityEditor is implemented raw; any other type throws
        // ClassCastException here.
        institution = (Institution) inst;
        
        if (institution == null)
        {
            institution = new Institution();
            componentsManager.fillFieldsFromEntity(institution);
            // The default is written after fillFieldsFromEntity, so it is the last value placed in
            // the region field. It is used only for a new institution; an existing one keeps the
            // region it has.
            regionTextField.setText(DatabaseQueries.getSettingValue("REGION"));
        }
        else
            componentsManager.fillFieldsFromEntity(institution);
        
        // Reset on each call, so reusing the dialog never reports a confirmation left over from an
        // earlier edit.
        confirmed = false;
        
        // Document-modal, so edit returns only after the dialog is disposed; confirmation and
        // entity are read from that point on.
        setVisible(true);
    }
    
    @Override
    public boolean isConfirmed() {
        return confirmed;
    }

    @Override
    public Object getEntity() {
        return institution;
    }
    
    
    private void initComponents() {

        contentPanel = new javax.swing.JPanel();
        nameTextField = new javax.swing.JTextField();
        titleLabel = new javax.swing.JLabel();
        nameLabel = new javax.swing.JLabel();
        okButton = new javax.swing.JButton();
        bottomSeparator = new javax.swing.JSeparator();
        topSeparator = new javax.swing.JSeparator();
        notesTextField = new javax.swing.JTextField();
        notesLabel = new javax.swing.JLabel();
        addressPanel = new javax.swing.JPanel();
        houseLabel = new javax.swing.JLabel();
        houseTextField = new javax.swing.JTextField();
        flatLabel = new javax.swing.JLabel();
        flatTextField = new javax.swing.JTextField();
        streetTextField = new javax.swing.JTextField();
        streetLabel = new javax.swing.JLabel();
        villageLabel = new javax.swing.JLabel();
        villageTextField = new javax.swing.JTextField();
        districtTextField = new javax.swing.JTextField();
        districtLabel = new javax.swing.JLabel();
        regionLabel = new javax.swing.JLabel();
        regionTextField = new javax.swing.JTextField();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setMinimumSize(new java.awt.Dimension(520, 160));
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        contentPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        nameTextField.setFont(new java.awt.Font("Tahoma", 0, 12));
        nameTextField.setMinimumSize(new java.awt.Dimension(200, 21));
        nameTextField.setName("NAME");
        nameTextField.setPreferredSize(new java.awt.Dimension(200, 21));
        contentPanel.add(nameTextField, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 50, 420, -1));

        titleLabel.setFont(new java.awt.Font("Tahoma", 0, 14));
        titleLabel.setText("Редактирование учреждения");
        contentPanel.add(titleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 310, 20));

        nameLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        nameLabel.setText("Название");
        contentPanel.add(nameLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 50, -1, 20));

        okButton.setText("ОК");
        okButton.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(java.awt.event.ActionEvent evt) {
		String msg = null;

                // The nested ternaries test the fields in a fixed order: name, region, village,
                // street, house. Only the first blank one is reported. For example, with the name
                // filled in but both region and village blank, the message names only the region.
                // District, flat and notes are never checked. Each value is trimmed first, so text
                // made only of spaces counts as missing.
                msg = nameTextField.getText().trim().isEmpty()?
                        "не введено название учреждения" :
                        regionTextField.getText().trim().isEmpty()?
                        "не введен регион" :
                        villageTextField.getText().trim().isEmpty()?
                        "не введено название населенного пункта" :
                        streetTextField.getText().trim().isEmpty()?
                        "не введена улица" :
                        houseTextField.getText().trim().isEmpty()?
                        "не введен номер дома" : null;

		if( msg == null)
		{
		    confirmed = true;
		    // Runs only after every check has passed, so a rejected form never changes the entity.
		    componentsManager.fillEntityFromFields(institution);
		    dispose();
		}
		else
		{
		    int result = SOptionPane.msgbox(InstitutionDialog.this, "Ошибка при заполнении полей: " + msg + ". Выйти без сохранения?",
							  "Внимание", 4, new String[]{"ОК", "Отмена"});
		    // Only a result of 1 closes the dialog; the institution is left unchanged and
		    // confirmed stays false. Any other result keeps the form open.
		    if(result == 1) {dispose();}
		}
	    }
	});
        // The address panel ends at y 80 + 190 = 270 and the notes row sits at 280, so the bottom
        // separator moves to 320 and the button to 330. Its right edge at 300 + 210 = 510 matches
        // the separators' 10 + 500.
        contentPanel.add(okButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(300, 330, 210, -1));
        contentPanel.add(bottomSeparator, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 320, 500, 10));
        contentPanel.add(topSeparator, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, 500, 10));

        notesTextField.setFont(new java.awt.Font("Tahoma", 0, 12));
        notesTextField.setMinimumSize(new java.awt.Dimension(200, 21));
        // Its component name is DESCRIPTION, not NOTES, and it is given to the manager under that
        // name.
        notesTextField.setName("DESCRIPTION");
        notesTextField.setPreferredSize(new java.awt.Dimension(200, 21));
        // Notes start at x 70 with width 440, so they end at 510 like the name field above (90 +
        // 420).
        contentPanel.add(notesTextField, new org.netbeans.lib.awtextra.AbsoluteConstraints(70, 280, 440, -1));

        notesLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        notesLabel.setText("Заметки");
        contentPanel.add(notesLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 280, 60, 20));

        // Child coordinates inside addressPanel are relative to it. The panel is placed at (10,
        // 80) in contentPanel, so the region field at (130, 30) lands at (140, 110).
        addressPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Адрес", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 1, 12)));
        // Absolute layout inside the panel, so every address row below is placed at fixed panel
        // coordinates 30 px apart, from region at y 30 down to house and flat at y 150.
        addressPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        houseLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        houseLabel.setText("Дом");
        addressPanel.add(houseLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 150, -1, 20));

        houseTextField.setFont(new java.awt.Font("Tahoma", 0, 12));
        houseTextField.setMinimumSize(new java.awt.Dimension(200, 21));
        houseTextField.setName("HOUSE");
        houseTextField.setPreferredSize(new java.awt.Dimension(200, 21));
        // House and flat share the row at panel y 150. House is 80 wide from x 50, which puts it
        // at content x 60 to 140 and y 230 once the panel offset is added.
        addressPanel.add(houseTextField, new org.netbeans.lib.awtextra.AbsoluteConstraints(50, 150, 80, -1));

        flatLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        flatLabel.setText("Квартира");
        addressPanel.add(flatLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 150, -1, 20));

        flatTextField.setFont(new java.awt.Font("Tahoma", 0, 12));
        flatTextField.setMinimumSize(new java.awt.Dimension(200, 21));
        flatTextField.setName("FLAT");
        flatTextField.setPreferredSize(new java.awt.Dimension(200, 21));
        // The flat number is optional; no check in the OK handler reads this field.
        addressPanel.add(flatTextField, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 150, 80, -1));

        streetTextField.setFont(new java.awt.Font("Tahoma", 0, 12));
        streetTextField.setMinimumSize(new java.awt.Dimension(200, 21));
        streetTextField.setName("STREET");
        streetTextField.setPreferredSize(new java.awt.Dimension(200, 21));
        // Street, village, district and region fields all begin at panel x 130 and are 360 wide.
        // They end at 490, inside the 500-wide panel with room left for its titled border.
        addressPanel.add(streetTextField, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 120, 360, -1));

        streetLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        streetLabel.setText("Улица");
        addressPanel.add(streetLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 120, -1, 20));

        villageLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        villageLabel.setText("Населенный пункт");
        addressPanel.add(villageLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 90, -1, 20));

        villageTextField.setFont(new java.awt.Font("Tahoma", 0, 12));
        villageTextField.setMinimumSize(new java.awt.Dimension(200, 21));
        villageTextField.setName("VILLAGE");
        villageTextField.setPreferredSize(new java.awt.Dimension(200, 21));
        addressPanel.add(villageTextField, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 90, 360, -1));

        districtTextField.setFont(new java.awt.Font("Tahoma", 0, 12));
        districtTextField.setMinimumSize(new java.awt.Dimension(200, 21));
        districtTextField.setName("DISTRICT");
        districtTextField.setPreferredSize(new java.awt.Dimension(200, 21));
        // District is optional: the validation chain skips it even though it sits between the
        // required region and village rows.
        addressPanel.add(districtTextField, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 60, 360, -1));

        districtLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        districtLabel.setText("Район");
        addressPanel.add(districtLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 60, -1, 20));

        regionLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        regionLabel.setText("Регион, область");
        addressPanel.add(regionLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 30, -1, 20));

        regionTextField.setFont(new java.awt.Font("Tahoma", 0, 12));
        regionTextField.setMinimumSize(new java.awt.Dimension(200, 21));
        regionTextField.setName("REGION");
        regionTextField.setPreferredSize(new java.awt.Dimension(200, 21));
        addressPanel.add(regionTextField, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 30, 360, -1));

        // The 500 by 190 panel covers content y 80 to 270. That holds its last row at panel y 150
        // plus about 21 px of field height, and leaves space for the border.
        contentPanel.add(addressPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 80, 500, 190));

        // A content height of 360 takes in the button at y 330; pack sizes the window from this,
        // and the window's minimum stays 520 by 160.
        getContentPane().add(contentPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 520, 360));

        pack();
    }

    private javax.swing.JButton okButton;
    private javax.swing.JLabel titleLabel;
    private javax.swing.JLabel nameLabel;
    private javax.swing.JPanel contentPanel;
    private javax.swing.JSeparator bottomSeparator;
    private javax.swing.JSeparator topSeparator;
    private javax.swing.JPanel addressPanel;
    private javax.swing.JLabel districtLabel;
    private javax.swing.JTextField districtTextField;
    private javax.swing.JLabel flatLabel;
    private javax.swing.JTextField flatTextField;
    private javax.swing.JLabel houseLabel;
    private javax.swing.JTextField houseTextField;
    private javax.swing.JTextField nameTextField;
    private javax.swing.JLabel regionLabel;
    private javax.swing.JTextField regionTextField;
    private javax.swing.JTextField notesTextField;
    private javax.swing.JLabel notesLabel;
    private javax.swing.JLabel streetLabel;
    private javax.swing.JTextField streetTextField;
    private javax.swing.JLabel villageLabel;
    private javax.swing.JTextField villageTextField;

}
