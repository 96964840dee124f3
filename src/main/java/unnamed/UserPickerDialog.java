/*
 * Shows a modal dialog for choosing one or more employees, with the candidate list narrowed by a
 * group code that maps to a set of position names. A caller passes the code through show or
 * showWithTitle, which store it, refresh the OK button, run the first search and then block in
 * setVisible until the dialog is disposed. search() combines the trimmed search text with
 * roleNames(groupCode) and replaces the table rows with the result. Accepting with OK or a double
 * click loads each selected row's user by id into selectedUsers and sets confirmed. resetView
 * switches the table to single selection and hides the multi-select hint.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import ru.medsoftpro.util.InterformListener;
import ru.medsoftpro.util.JHyperlinkLabel;
import ru.medsoftpro.util.table.PanelWithTable;
import ru.medsoftpro.util.table.TableRow;

import transportmanager.entity.User;
import transportmanager.utilities.CurrentUser;

public final class UserPickerDialog extends JDialog {
    
    /**
     * Filled on acceptance with one user per selected row, in the order getSelectedTableRows
     * returns them; entries are only added here, never removed.
     */
    public final List<User> selectedUsers = new ArrayList<User>();
    /**
     * True only after OK with a selection or after a double click; closing the window otherwise
     * leaves it false.
     */
    public boolean confirmed = false;
    /**
     * Read by every search through roleNames; null until show is first called, which yields an
     * empty role list.
     */
    private Integer groupCode;

    public UserPickerDialog(Window owner) {
        super(owner, Dialog.ModalityType.DOCUMENT_MODAL);
        initComponents();
        this.setLocationRelativeTo(owner);

        table.createTableModel(new String[]{
            "Сотрудник",
            "Должность",
            "Группа"}, new Integer[]{100, 100, 60});

        table.useDefaultSorter();
        // No selection mode is set here; resetView is the only place that narrows it to one row.
        table.getTable().getSelectionModel().addListSelectionListener(new RowSelectionListener());
        table.getTable().addMouseListener(new DoubleClickListener());
        editButton.setObserver(new EditListener());
        
        // Users at the view-only or operator level get a disabled edit link.
        Integer level = CurrentUser.getInstance().getUser().getLevel();
        if (level.equals(UserLevel.VIEW_ONLY) || level.equals(UserLevel.OPERATOR)) {
            editButton.setEnabled(false);
        }
    }
    
    /**
     * Must be called before show to affect a showing, because show blocks until the dialog closes;
     * afterwards only one row can be selected, and the Ctrl/Shift hint is hidden.
     */
    public final void resetView() {
        table.getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        hintLabel.setVisible(false);
    }
    
    /**
     * Replaces the default title, then behaves exactly as show.
     */
    public final void showWithTitle(Integer groupCode, String title) {
        titleLabel.setText(title);
        show(groupCode);
    }
    
    public final void show(Integer groupCode) {
        // The code is stored before search() runs because search reads it through roleNames;
        // updateOkButton checks the rows left from any earlier showing, so on a first showing the
        // table is empty and OK starts disabled.
        this.groupCode = groupCode;
        updateOkButton();
        search();
        // Blocks until the dialog is disposed, since the dialog is document-modal.
        setVisible(true);
    }
    
    // Position names whose users are listed for the given group code
    private static List<String> roleNames(Integer group) {
        // The null check must come first: the comparisons below unbox group and would throw
        // NullPointerException on null.
        if (group == null) {
            return new ArrayList<String>();
        }
        List<String> list = new ArrayList<String>();
        // Example: 100 yields three names, 110 and 120 one each, and any other code, such as 130,
        // an empty list that is still passed to the query.
        if (group == 100) {
            list.add("Врач");
            list.add("Медсестра");
            list.add("Фельдшер");
        }
        else if (group == 110) {
            list.add("Водитель");
        }
        else if (group == 120) {
            list.add("Врач");
        }
        return list;
    }

    /**
     * Passes the trimmed text and the role list for the current groupCode, so a dialog shown with
     * 110 queries with one position name.
     */
    private void search() {
        table.updateTable(DatabaseQueries.searchUsers(
                searchField.getText().trim(), roleNames(groupCode)));
    }


    /**
     * Enables OK exactly while a selected row exists, rechecked on each selection change.
     */
    private void updateOkButton() {
        if (table.getSelectedTableRow() == null) {
            okButton.setEnabled(false);
        }
        else {
            okButton.setEnabled(true);
        }
        
    }
    
    final class RowSelectionListener implements ListSelectionListener {
        @Override
        public void valueChanged(ListSelectionEvent e) {
            updateOkButton();
        }
    }
    
    final class DoubleClickListener extends MouseAdapter {
        @Override
        public void mouseClicked(MouseEvent e) {
            // A double click accepts every row in the current selection, the same way OK does.
            if (e.getClickCount() == 2) {
                confirmed = true;
                for (TableRow tableRow : table.getSelectedTableRows()) {
                    selectedUsers.add(DatabaseQueries.findUserById(tableRow.getId()));
                }
                dispose();
            }
        }
    }
    
    final class EditListener implements InterformListener {
        @Override
        public void action(Object o) {
            // The argument 1 is passed as given; the list is searched again once setVisible
            // returns.
            EditDialog dialog = new EditDialog(UserPickerDialog.this, 1);
            dialog.setVisible(true);
            search();
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        table = new PanelWithTable();
        titleLabel = new JLabel();
        searchField = new JTextField();
        searchButton = new JButton();
        okButton = new JButton();
        hintLabel = new JLabel();
        searchLabel = new JLabel();
        editButton = new JHyperlinkLabel();

        // Closing by the title bar disposes without touching confirmed or selectedUsers.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setMinimumSize(new Dimension(595, 505));
        setPreferredSize(new Dimension(595, 505));
        getContentPane().setLayout(new AbsoluteLayout());
        getContentPane().add(table, new AbsoluteConstraints(10, 60, 560, 340));

        titleLabel.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        titleLabel.setText("Выбор сотрудника");
        getContentPane().add(titleLabel, new AbsoluteConstraints(10, 0, 550, 20));

        searchField.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        searchField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                searchFieldActionPerformed(evt);
            }
        });
        getContentPane().add(searchField, new AbsoluteConstraints(50, 30, 240, -1));

        searchButton.setIcon(new ImageIcon(getClass().getResource("/transportmanager/res/images/small_binoculars.png"))); // NOI18N
        searchButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                searchButtonActionPerformed(evt);
            }
        });
        getContentPane().add(searchButton, new AbsoluteConstraints(290, 29, 36, 23));

        okButton.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        okButton.setText("Готово");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });
        getContentPane().add(okButton, new AbsoluteConstraints(210, 430, 360, -1));

        // HTML text lets Ctrl and Shift appear in bold; resetView hides this label.
        hintLabel.setText("<html>*Для множественного выбора удерживайте <b>Ctrl</b> или <b>Shift</b></html>");
        hintLabel.setMinimumSize(new Dimension(299, 14));
        getContentPane().add(hintLabel, new AbsoluteConstraints(10, 400, -1, -1));

        searchLabel.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        searchLabel.setText("Поиск");
        getContentPane().add(searchLabel, new AbsoluteConstraints(10, 30, 40, 20));

        editButton.setText("редактировать");
        editButton.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        getContentPane().add(editButton, new AbsoluteConstraints(480, 40, 90, -1));

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void okButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed
        // Only the single-row check guards acceptance; when it passes, all selected rows are
        // loaded, so with three rows selected selectedUsers grows by three.
        if (table.getSelectedTableRow() != null) {
            confirmed = true;
            for (TableRow tableRow : table.getSelectedTableRows()) {
                selectedUsers.add(DatabaseQueries.findUserById(tableRow.getId()));
            }
        }
        dispose();
    }//GEN-LAST:event_okButtonActionPerformed

    /**
     * The binoculars button and Enter in the field run the same search; typing alone does not
     * trigger one.
     */
    private void searchButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_searchButtonActionPerformed
        search();
    }//GEN-LAST:event_searchButtonActionPerformed

    private void searchFieldActionPerformed(ActionEvent evt) {//GEN-FIRST:event_searchFieldActionPerformed
        search();
    }//GEN-LAST:event_searchFieldActionPerformed


    // Variables declaration//GEN-BEGIN:variables
    private JButton okButton;
    private JButton searchButton;
    private JLabel hintLabel;
    private JLabel searchLabel;
    private JLabel titleLabel;
    private JHyperlinkLabel editButton;
    private PanelWithTable table;
    private JTextField searchField;
    // End of variables declaration//GEN-END:variables
}
