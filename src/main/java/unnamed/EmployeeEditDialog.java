/*
 * A modal dialog for editing one employee's surname, name, patronymic, post, group, account flag,
 * access level and password. The constructor places every widget at fixed coordinates, installs a
 * FirstUcaseFilter on the three name fields, fills in five access levels and loads the group names
 * through EmployeeGroupComboBoxModel. Widgets left package-private can be set and read by other
 * classes in the package around a call to show(int), and getPassword() returns the normalised
 * password. The OK button only notifies the InterformListener. The checkbox handler and show(int)
 * keep the level and password widgets enabled exactly when the account checkbox is ticked.
 */
package unnamed;

import java.awt.Window;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.event.ListDataListener;
import javax.swing.text.AbstractDocument;

import org.hibernate.Session;
import org.hibernate.Transaction;

import ru.medsoftpro.util.FirstUcaseFilter;
import ru.medsoftpro.util.InterformListener;

import transportmanager.utilities.HibernateUtil;

public final class EmployeeEditDialog extends JDialog
{
    /**
     * Called with a null argument each time OK is pressed; assigned once in the constructor.
     */
    private final InterformListener listener;
    private JButton okButton;
    /**
     * Package-private, so same-package code can tick or read it directly.
     */
    JCheckBox includedCheckBox;
    private JComboBox groupComboBox;
    /**
     * Holds the five access levels in the order added in the constructor, so index 0 is the
     * program administrator and index 4 is view-only.
     */
    JComboBox levelComboBox;
    private JLabel patronymicLabel;
    private JLabel surnameLabel;
    private JLabel nameLabel;
    private JLabel groupLabel;
    private JLabel titleLabel;
    private JLabel postLabel;
    private JPanel contentPanel;
    private JSeparator bottomSeparator;
    private JSeparator topSeparator;
    private JLabel accessLevelLabel;
    private JLabel passwordLabel;
    JTextField nameField;
    /**
     * Read back through getPassword(), which trims the text and maps blank input to null.
     */
    JPasswordField passwordField;
    JTextField patronymicField;
    JTextField postField;
    JTextField surnameField;
    
    public EmployeeEditDialog( final Window parent, final InterformListener observer )
    {
        // DOCUMENT_MODAL blocks input to the other windows of the parent's document while the
        // dialog is shown, which makes setVisible(true) in show(int) wait.
        super( parent, ModalityType.DOCUMENT_MODAL );
        
        // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
        contentPanel = new javax.swing.JPanel();
        patronymicLabel = new javax.swing.JLabel();
        patronymicField = new javax.swing.JTextField();
        postField = new javax.swing.JTextField();
        accessLevelLabel = new javax.swing.JLabel();
        surnameField = new javax.swing.JTextField();
        titleLabel = new javax.swing.JLabel();
        surnameLabel = new javax.swing.JLabel();
        nameField = new javax.swing.JTextField();
        nameLabel = new javax.swing.JLabel();
        okButton = new javax.swing.JButton();
        bottomSeparator = new javax.swing.JSeparator();
        topSeparator = new javax.swing.JSeparator();
        groupLabel = new javax.swing.JLabel();
        passwordField = new javax.swing.JPasswordField();
        passwordLabel = new javax.swing.JLabel();
        levelComboBox = new javax.swing.JComboBox<>();
        postLabel = new javax.swing.JLabel();
        groupComboBox = new javax.swing.JComboBox<>();
        includedCheckBox = new javax.swing.JCheckBox();

        // Closing with the window button disposes the dialog without reaching the listener; in
        // this class only the OK button calls it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setMinimumSize(new java.awt.Dimension(435, 405));
        setPreferredSize(new java.awt.Dimension(435, 405));
        // Absolute layout: labels sit at x=20 and inputs at x=140 with width 270, and the first
        // five rows are 30 pixels apart starting at y=50.
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        contentPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        patronymicLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        patronymicLabel.setText("Отчество");
        contentPanel.add(patronymicLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 110, -1, 20));

        patronymicField.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        patronymicField.setMinimumSize(new java.awt.Dimension(200, 21));
        patronymicField.setName("PATRONYMIC"); // NOI18N
        patronymicField.setPreferredSize(new java.awt.Dimension(200, 21));
        contentPanel.add(patronymicField, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 110, 270, -1));

        postField.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        postField.setMinimumSize(new java.awt.Dimension(200, 21));
        postField.setName("POST"); // NOI18N
        postField.setPreferredSize(new java.awt.Dimension(200, 21));
        contentPanel.add(postField, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 140, 270, 20));

        accessLevelLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        accessLevelLabel.setText("Уровень доступа");
        contentPanel.add(accessLevelLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 250, 100, 20));

        surnameField.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        surnameField.setMinimumSize(new java.awt.Dimension(200, 21));
        surnameField.setName("SURNAME"); // NOI18N
        surnameField.setPreferredSize(new java.awt.Dimension(200, 21));
        contentPanel.add(surnameField, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 50, 270, -1));

        titleLabel.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        titleLabel.setText("Редактирование данных сотрудника");
        contentPanel.add(titleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, -1, 20));

        surnameLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        surnameLabel.setText("Фамилия");
        contentPanel.add(surnameLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 50, -1, 20));

        nameField.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        nameField.setMinimumSize(new java.awt.Dimension(200, 21));
        nameField.setName("NAME"); // NOI18N
        nameField.setPreferredSize(new java.awt.Dimension(200, 21));
        contentPanel.add(nameField, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 80, 270, -1));

        nameLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        nameLabel.setText("Имя");
        contentPanel.add(nameLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 80, -1, 20));

        okButton.setText("ОК");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });
        contentPanel.add(okButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 320, 190, -1));
        contentPanel.add(bottomSeparator, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 310, 390, 10));
        contentPanel.add(topSeparator, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, 400, 10));

        groupLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        groupLabel.setText("Группа");
        contentPanel.add(groupLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 170, 100, 20));

        passwordField.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        passwordField.setText("");
        passwordField.setName("PASSWORD"); // NOI18N
        contentPanel.add(passwordField, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 280, 270, -1));

        passwordLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        passwordLabel.setText("Пароль");
        contentPanel.add(passwordLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 280, -1, 20));

        levelComboBox.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        // These four initial entries are removed in the constructor and replaced by the access
        // levels.
        levelComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        levelComboBox.setName("LEVEL"); // NOI18N
        levelComboBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                levelComboBoxItemStateChanged(evt);
            }
        });
        contentPanel.add(levelComboBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 250, 270, -1));

        postLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        postLabel.setText("Должность");
        contentPanel.add(postLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 140, -1, 20));

        groupComboBox.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        // This model is replaced by EmployeeGroupComboBoxModel at the end of the constructor.
        groupComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        groupComboBox.setName("GROUP"); // NOI18N
        contentPanel.add(groupComboBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 170, 270, -1));

        includedCheckBox.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        includedCheckBox.setText("Учетная запись");
        includedCheckBox.setName("INCLUDED_IN_PROGRAMM"); // NOI18N
        includedCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                includedCheckBoxActionPerformed(evt);
            }
        });
        contentPanel.add(includedCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 220, -1, -1));

        getContentPane().add(contentPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 420, 350));

        // pack() applies the 435x405 preferred size before centring on the parent, so the centring
        // uses the final size.
        pack();
        setLocationRelativeTo(parent);
        // </editor-fold>//GEN-END:initComponents
        
        this.listener = observer;
        ((AbstractDocument) this.surnameField.getDocument()).setDocumentFilter( new FirstUcaseFilter() );
        ((AbstractDocument) this.nameField.getDocument()).setDocumentFilter( new FirstUcaseFilter() );
        ((AbstractDocument) this.patronymicField.getDocument()).setDocumentFilter( new FirstUcaseFilter() );
        
        // Clearing first leaves the combo box with exactly the five levels below, at indexes 0 to
        // 4.
        this.levelComboBox.removeAllItems();
        this.levelComboBox.addItem( "Администратор программы" );
        this.levelComboBox.addItem( "Пользователь" );
        this.levelComboBox.addItem( "Логист" );
        this.levelComboBox.addItem( "Оператор" );
        this.levelComboBox.addItem( "Только просмотр" );
        
        // Building the model runs the database query now, so the dialog constructor throws the
        // query's RuntimeException if the query fails, and the group list stays fixed for the
        // dialog's lifetime.
        this.groupComboBox.setModel( new EmployeeGroupComboBoxModel() );
    }
    
    /**
     * Получить пароль сотрудника.
     * @return пароль сотрудника.
     */
    public final String getPassword()
    {
        // Copies the char array into a String and strips surrounding whitespace: "  " becomes
        // empty and yields null, and " abc " yields "abc".
        String pass = new String( this.passwordField.getPassword() ).trim();
        
        // The text is read even when the field is disabled because the account checkbox is
        // unticked.
        if( pass.isEmpty() )
        {
            return null;
        }
        else
        {
            return pass;
        }
    }
    
    /**
     * Показать диалог.
     * @param operation режим показа; при значении 1 выбор группы сбрасывается.
     */
    public final void show( final int operation )
    {
        // Only mode 1 clears the group, and any other value keeps the current selection;
        // setSelectedIndex(-1) passes null to the model, so getSelectedItem() then returns null.
        if( operation == 1 )
        {
            this.groupComboBox.setSelectedIndex( -1 );
        }
        
        // Resyncs the access widgets with the checkbox before showing, because ticking the
        // checkbox in code does not fire its ActionListener.
        this.setAccessFieldsEnabled( this.includedCheckBox.isSelected() );
        // Blocks here until the dialog is hidden or disposed, since the dialog is modal.
        this.setVisible( true );
    }
    
    /**
     * Включить или выключить поля данных с уровнем доступа и паролем.
     * @param val {@code true} — включить, {@code false} — выключить.
     */
    private void setAccessFieldsEnabled( final boolean val )
    {
        // Only the enabled state changes: text and selection stay, so getPassword() and the level
        // selection still return what was entered earlier.
        this.accessLevelLabel.setEnabled( val );
        this.passwordLabel.setEnabled( val );
        this.passwordField.setEnabled( val );
        this.levelComboBox.setEnabled( val );
    }

    private void okButtonActionPerformed( final java.awt.event.ActionEvent evt )//GEN-FIRST:event_okButtonActionPerformed
    {//GEN-HEADEREND:event_okButtonActionPerformed
        // Neither hides nor disposes the dialog, so the blocked show(int) call returns only once
        // something else closes it.
        this.listener.action(null);
    }//GEN-LAST:event_okButtonActionPerformed

    private void includedCheckBoxActionPerformed( final java.awt.event.ActionEvent evt )//GEN-FIRST:event_includedCheckBoxActionPerformed
    {//GEN-HEADEREND:event_includedCheckBoxActionPerformed
        // Fires on user clicks and switches the four access widgets to match the new tick state.
        this.setAccessFieldsEnabled( this.includedCheckBox.isSelected() );
    }//GEN-LAST:event_includedCheckBoxActionPerformed

    private void levelComboBoxItemStateChanged( final java.awt.event.ItemEvent evt )//GEN-FIRST:event_levelComboBoxItemStateChanged
    {//GEN-HEADEREND:event_levelComboBoxItemStateChanged
    }//GEN-LAST:event_levelComboBoxItemStateChanged
    
    /**
     * Combo box model over a list of group names read once when it is constructed; the selection
     * is stored separately and need not be one of the listed names.
     */
    final class EmployeeGroupComboBoxModel implements ComboBoxModel
    {
        /**
         * Assigned only after the transaction commits, so an instance never holds a partly read
         * list.
         */
        private final List<String> groups;
        /**
         * Null until something is selected, and set back to null by show(1).
         */
        private String selectedGroup;
        
        public EmployeeGroupComboBoxModel()
        {
            // The query runs in its own transaction, committed as soon as the list is read and
            // rolled back if the query fails.
            final Session session = HibernateUtil.openSession();
            final Transaction transaction = session.beginTransaction();
            // The query keeps rows whose deleted flag is null as well as false and returns group
            // names only, with no ordering, so the drop-down order is whatever the database
            // returns.
            try
            {
                // Выборка неудалённых групп
                @SuppressWarnings ( "unchecked" )
                final List<String> list = session.createQuery( "select entity.groupName from Group as entity where (entity.deleted is null or entity.deleted = false) " ).list();
                transaction.commit();
                this.groups = list;
            }
            catch( final RuntimeException e )
            {
                // The rollback also runs if commit itself throws, and the rethrow makes the dialog
                // constructor fail rather than leave an empty model.
                transaction.rollback();
                throw e;
            }
        }
        
        /**
         * Listeners are discarded, so this model never sends ListDataEvents; the group list itself
         * never changes after construction.
         */
        @Override
        public final void addListDataListener( final ListDataListener l ) {}
        @Override
        public final void removeListDataListener( final ListDataListener l ) {}

        @Override
        public final int getSize()
        {
            // Size of the list read at construction; an empty result gives an empty drop-down.
            return this.groups.size();
        }

        @Override
        public final Object getElementAt( final int index )
        {
            // An index outside 0 to size-1 throws IndexOutOfBoundsException from the list.
            return this.groups.get( index );
        }

        @Override
        public final void setSelectedItem( final Object anItem )
        {
            // Stores the item without checking that it is in the list; null is accepted and clears
            // the selection, while a non-String item throws ClassCastException.
            this.selectedGroup = (String) anItem;
        }

        @Override
        public final Object getSelectedItem()
        {
            return this.selectedGroup;
        }
    }
}
