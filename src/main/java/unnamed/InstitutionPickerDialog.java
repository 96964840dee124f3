/*
 * Shows a modal dialog in which the user filters institutions by text and picks one from a
 * single-selection table. Each key release in the search field, Enter, or the refresh button
 * reruns search(), which replaces the table rows with the query result for the trimmed text.
 * Choosing a row with the OK button or a double click loads the institution by the row id, sets
 * confirmed and disposes the window. Closing the window any other way leaves confirmed false and
 * institution null. The edit link opens an editor and then reruns the current search.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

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

import transportmanager.entity.Institution;
import transportmanager.utilities.CurrentUser;

public final class InstitutionPickerDialog extends JDialog {
    
    /**
     * Becomes true only when a row is accepted; with institution it holds the dialog's result once
     * the window is gone.
     */
    boolean confirmed = false;
    Institution institution;

    public InstitutionPickerDialog(Window owner) {
        // Document modality blocks input to the owner's window hierarchy, and setVisible(true)
        // does not return until the dialog is disposed.
        super(owner, Dialog.ModalityType.DOCUMENT_MODAL);
        // Components must exist before anything below touches table or editButton; initComponents
        // also packs, so the size is known when the dialog is centred on the owner next.
        initComponents();
        this.setLocationRelativeTo(owner);
        
        // Three columns with initial widths 100, 200 and 100; no rows are loaded here, so the
        // table stays empty until the first search.
        table.createTableModel(new String[]{
            "Учреждение",
            "Адрес",
            "Заметки"}, new Integer[]{100, 200, 100});
        
        table.useDefaultSorter();
        table.getTable().getSelectionModel().addListSelectionListener(new RowSelectionListener());
        // Single selection means getSelectedTableRow names the one row to return.
        table.getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTable().addMouseListener(new DoubleClickListener());
        editButton.setObserver(new EditListener());
        
        // The edit link is turned off for the view-only and operator levels, and every other level
        // keeps it enabled.
        Integer level = CurrentUser.getInstance().getUser().getLevel();
        if (level.equals(UserLevel.VIEW_ONLY) || level.equals(UserLevel.OPERATOR)) {
            editButton.setEnabled(false);
        }
        
    }

    /**
     * Replaces all table rows with the result for the trimmed text, so "  city " and "city" run
     * the same query, and an empty field is passed as an empty string.
     */
    void search() {
        table.updateTable(DatabaseQueries.searchInstitutions(searchField.getText().trim()));
    }

    /**
     * Keeps OK enabled exactly while a row is selected; it runs on each selection change, and
     * before the first change the button keeps its default enabled state.
     */
    void updateButtons() {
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
            updateButtons();
        }
    }
    
    final class DoubleClickListener extends MouseAdapter {
        @Override
        public void mouseClicked(MouseEvent e) {
            // Only a double click accepts, using the row selected at that moment.
            if (e.getClickCount() == 2) {
                confirmed = true;
                institution = DatabaseQueries.findInstitutionById(table.getSelectedTableRow().getId());
                dispose();
            }
        }
    }
    
    final class EditListener implements InterformListener {
        @Override
        public void action(Object o) {
            // The argument 3 is passed as given; search() runs once setVisible returns, so the
            // rows are reloaded after editing.
            EditDialog dialog = new EditDialog(InstitutionPickerDialog.this, 3);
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
        refreshButton = new JButton();
        okButton = new JButton();
        searchLabel = new JLabel();
        editButton = new JHyperlinkLabel();

        // Closing by the title bar only disposes the dialog, so confirmed stays false.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setMinimumSize(new Dimension(705, 485));
        setPreferredSize(new Dimension(705, 485));
        getContentPane().setLayout(new AbsoluteLayout());
        // Each absolute constraint is x, y, width and height in pixels, and -1 keeps the
        // component's preferred size.
        getContentPane().add(table, new AbsoluteConstraints(10, 60, 670, 340));

        titleLabel.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        titleLabel.setText("Выбор учреждения");
        getContentPane().add(titleLabel, new AbsoluteConstraints(10, 0, 190, 20));

        searchField.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        searchField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                searchFieldActionPerformed(evt);
            }
        });
        // Searching on every key release keeps the table in step with the field while typing.
        searchField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                searchFieldKeyReleased(evt);
            }
        });
        getContentPane().add(searchField, new AbsoluteConstraints(50, 30, 240, -1));

        refreshButton.setIcon(new ImageIcon(getClass().getResource("/transportmanager/res/images/refresh.png"))); // NOI18N
        refreshButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                refreshButtonActionPerformed(evt);
            }
        });
        getContentPane().add(refreshButton, new AbsoluteConstraints(290, 29, 36, 23));

        okButton.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        okButton.setText("Готово");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });
        getContentPane().add(okButton, new AbsoluteConstraints(320, 410, 360, -1));

        searchLabel.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        searchLabel.setText("Поиск");
        getContentPane().add(searchLabel, new AbsoluteConstraints(10, 30, 40, 20));

        editButton.setText("редактировать");
        editButton.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        getContentPane().add(editButton, new AbsoluteConstraints(583, 40, 90, -1));

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void okButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed
        // OK with no selection still closes the dialog, but as a cancel: confirmed and institution
        // are left unchanged.
        if (table.getSelectedTableRow() != null) {
            confirmed = true;
            institution = DatabaseQueries.findInstitutionById(table.getSelectedTableRow().getId());
        }
        dispose();
    }//GEN-LAST:event_okButtonActionPerformed

    private void searchFieldActionPerformed(ActionEvent evt) {//GEN-FIRST:event_searchFieldActionPerformed
        search();
    }//GEN-LAST:event_searchFieldActionPerformed

    private void searchFieldKeyReleased(KeyEvent evt) {//GEN-FIRST:event_searchFieldKeyReleased
        search();
    }//GEN-LAST:event_searchFieldKeyReleased

    private void refreshButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_refreshButtonActionPerformed
        // Clearing the filter first makes the refresh list whatever an empty query returns.
        searchField.setText("");
        search();
    }//GEN-LAST:event_refreshButtonActionPerformed


    // Variables declaration//GEN-BEGIN:variables
    private JButton okButton;
    private JButton refreshButton;
    private JLabel titleLabel;
    private JLabel searchLabel;
    private JHyperlinkLabel editButton;
    private PanelWithTable table;
    private JTextField searchField;
    // End of variables declaration//GEN-END:variables
}
