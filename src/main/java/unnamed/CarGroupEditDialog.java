/*
 * Shows a modal dialog that edits a CarGroup's name and description. A caller calls edit, which
 * passes the entity to the components manager and then blocks in setVisible until the dialog is
 * disposed. Afterwards the caller reads isConfirmed and getEntity. The OK button runs saveData,
 * which sets confirmed and copies the fields back into the entity only when the name is non-blank.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import ru.medsoftpro.util.ComponentsManager;
import ru.medsoftpro.util.SOptionPane;

import transportmanager.entity.CarGroup;

public final class CarGroupEditDialog extends JDialog implements EntityEditor {

  private CarGroup entity;
  private boolean confirmed=false;
  private final ComponentsManager componentsManager;

  public CarGroupEditDialog(Window parentDialog) {
    // Document modality makes setVisible in edit block until dispose, so edit returns only after
    // the user finishes.
    super(parentDialog, Dialog.ModalityType.DOCUMENT_MODAL);
      // Components are built first so they already exist when the manager receives this dialog.
      initComponents();
      this.componentsManager=new ComponentsManager(this);
    setLocationRelativeTo(parentDialog);
  }

  @Override
  public final void edit(Object entity) {
    // Null passes the cast and is replaced below by a fresh CarGroup.
    this.entity = (CarGroup) entity;
    if (entity == null) {
      this.entity = new CarGroup();
    }
    componentsManager.fillFieldsFromEntity(this.entity);
    // Reset on every call so a reused dialog, closed by the window button, reports false even
    // after an earlier confirmed edit.
    confirmed=false;
    // Fields are filled before this blocking call; doing it after would show stale values.
    setVisible(true);
  }

  @Override
  public final boolean isConfirmed() {
    return confirmed;
  }

  @Override
  public final Object getEntity() {
    return entity;
  }


  private JButton okButton;
    private JLabel nameLabel;
    private JLabel descriptionLabel;
    private JLabel titleLabel;
    private JPanel contentPanel;
    private JSeparator bottomSeparator;
    private JSeparator topSeparator;
    private JTextField descriptionField;
    private JTextField nameField;

    private void initComponents() {

        contentPanel= new JPanel();
        nameField = new JTextField();
        titleLabel = new JLabel();
        nameLabel = new JLabel();
        okButton = new JButton();
        bottomSeparator = new JSeparator();
        topSeparator = new JSeparator();
        descriptionField = new JTextField();
        descriptionLabel = new JLabel();

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setMinimumSize(new Dimension(520, 160));
        getContentPane().setLayout(new AbsoluteLayout());

        contentPanel.setLayout(new AbsoluteLayout());

        nameField.setFont(new Font("Tahoma", 0, 12)); 
        nameField.setMinimumSize(new Dimension(200, 21));
        nameField.setName("GROUP_NAME"); 
        nameField.setPreferredSize(new Dimension(200, 21));
        // A height of -1 keeps the component's preferred height, here 21.
        contentPanel.add(nameField, new AbsoluteConstraints(90, 50, 420, -1));

        titleLabel.setFont(new Font("Tahoma", 0, 14)); 
        titleLabel.setText("Редактирование группы автомобилей");
        contentPanel.add(titleLabel, new AbsoluteConstraints(10, 10, 310, 20));

        nameLabel.setFont(new Font("Tahoma", 0, 12)); 
        nameLabel.setText("Название");
        contentPanel.add(nameLabel, new AbsoluteConstraints(10, 50, -1, 20));

        okButton.setText("ОК");
        okButton.addActionListener(evt -> saveData());
        contentPanel.add(okButton, new AbsoluteConstraints(300, 130, 210, -1));

        contentPanel.add(bottomSeparator, new AbsoluteConstraints(10, 120, 500, 10));
        contentPanel.add(topSeparator, new AbsoluteConstraints(10, 40, 500, 10));

        descriptionField.setFont(new Font("Tahoma", 0, 12)); 
        descriptionField.setMinimumSize(new Dimension(200, 21));
        descriptionField.setName("DESCRIPTION"); 
        descriptionField.setPreferredSize(new Dimension(200, 21));
        contentPanel.add(descriptionField, new AbsoluteConstraints(90, 80, 420, -1));

        descriptionLabel.setFont(new Font("Tahoma", 0, 12)); 
        descriptionLabel.setText("Описание");
        contentPanel.add(descriptionLabel, new AbsoluteConstraints(10, 80, -1, 20));

        getContentPane().add(contentPanel, new AbsoluteConstraints(0, 0, 520, 160));

        pack();
    }


    // Validates the input; on error asks whether to close without saving
    private void saveData(){
      String error = null;
      // Trimming means a name of only spaces counts as empty and blocks saving.
      if (nameField.getText().trim().isEmpty())error="не введено название группы";
      if (error==null){
          confirmed=true;
          // Reached only when the name is non-blank; dispose then ends the modal wait in edit.
          componentsManager.fillEntityFromFields(entity);
          dispose();
      }else{
          int msgbox = SOptionPane.msgbox(this, "Ошибка при заполнении полей: "+error+". Выйти без сохранения?", "Внимание", 4, new String[]{"ОК", "Отмена"});
          // A result of 1 closes with confirmed still false and the entity untouched; any other
          // result leaves the dialog open for correction.
          if (msgbox==1)dispose();
      }
    }

  
}
