/*
 * A modal dialog that lets the user search destinations and pick one. After layout, the
 * constructor builds a one-column table and wires selection, double-click and edit-link listeners,
 * and it disables editing for view-only and operator levels. showDialog blocks until the dialog is
 * disposed, after which the caller reads confirmed and selectedDestination. Search input and the
 * refresh button re-query through reloadTable, and the done button follows the current selection.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import ru.medsoftpro.util.InterformListener;
import ru.medsoftpro.util.JHyperlinkLabel;
import ru.medsoftpro.util.table.PanelWithTable;

import transportmanager.entity.Destination;
import transportmanager.utilities.CurrentUser;

/**
 * Диалог для выбора пункта назначения.
 */
public final class DestinationPickerDialog extends JDialog {

    private JButton doneButton;
    private JButton refreshButton;
    private JLabel titleLabel;
    private JLabel searchLabel;
    private JHyperlinkLabel editButton;
    private PanelWithTable table;
    private JTextField searchField;
    /**
     * Assigned only on confirmation by the done button or a double-click, from a database lookup
     * of the selected row's id. It is null otherwise.
     */
    Destination selectedDestination;
    /**
     * Remains false when the window is closed without choosing, so callers check it before
     * trusting selectedDestination.
     */
    boolean confirmed = false;

    /**
     * The call order matters: initComponents creates table and editButton, which every later line
     * uses.
     */
    public DestinationPickerDialog(java.awt.Window parent) {
        super(parent, Dialog.ModalityType.DOCUMENT_MODAL);
        initComponents();
        setLocationRelativeTo(parent);
        // One column, "Название", 200 pixels wide.
        this.table.createTableModel(
                new String[]{
                    "Название"
                },
                new Integer[]{
                    200
                });
        this.table.useDefaultSorter();
        this.table.getTable().getSelectionModel().addListSelectionListener(
                new DestinationSelectionListener());
        // With single selection, at most one destination can be chosen per confirmation.
        this.table.getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.table.getTable().addMouseListener(new DestinationDoubleClickListener());
        this.editButton.setObserver(new DestinationNewItemListener());
        Integer level = CurrentUser.getInstance().getUser().getLevel();
        // Boxed Integer levels are compared with equals, because == compares identity for boxed
        // values.
        if (level.equals(UserLevel.VIEW_ONLY) || level.equals(UserLevel.OPERATOR)) {
            this.editButton.setEnabled(false);
        }
    }

    /**
     * Resets the done button before filling the table. setVisible on this document-modal dialog
     * then blocks until dispose.
     */
    public void showDialog() {
        updateDoneButton();
        reloadTable();
        this.setVisible(true);
    }

    private void reloadTable() {
        // Trims the search text before querying, so "  port " searches for "port".
        this.table.updateTable(DatabaseQueries.searchDestinations(this.searchField.getText().trim()));
    }

    /**
     * Enabled exactly when a row is selected; called from showDialog and from the selection
     * listener.
     */
    private void updateDoneButton() {
        if (this.table.getSelectedTableRow() == null) {
            this.doneButton.setEnabled(false);
        } else {
            this.doneButton.setEnabled(true);
        }
    }

    /**
     * Этот метод вызывается из конструктора для инициализации формы.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        table = new ru.medsoftpro.util.table.PanelWithTable();
        titleLabel = new javax.swing.JLabel();
        searchField = new javax.swing.JTextField();
        refreshButton = new javax.swing.JButton();
        doneButton = new javax.swing.JButton();
        searchLabel = new javax.swing.JLabel();
        editButton = new JHyperlinkLabel();

        // Closing via the window frame disposes without confirming, so confirmed stays false.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setMinimumSize(new java.awt.Dimension(705, 485));
        setPreferredSize(new java.awt.Dimension(705, 485));
        // Absolute layout with fixed pixel positions inside the 705 by 485 window.
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
        getContentPane().add(table, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 60, 670, 340));

        titleLabel.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        titleLabel.setText("Выбор пункта назначения рейса");
        getContentPane().add(titleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 0, 270, 20));

        searchField.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        searchField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                searchFieldActionPerformed(evt);
            }
        });
        searchField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                searchFieldKeyReleased(evt);
            }
        });
        getContentPane().add(searchField, new org.netbeans.lib.awtextra.AbsoluteConstraints(50, 30, 240, -1));

        refreshButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/transportmanager/res/images/refresh.png"))); // NOI18N
        refreshButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                refreshButtonActionPerformed(evt);
            }
        });
        getContentPane().add(refreshButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(290, 29, 36, 23));

        doneButton.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        doneButton.setText("Готово");
        doneButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                doneButtonActionPerformed(evt);
            }
        });
        getContentPane().add(doneButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(320, 410, 360, -1));

        searchLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        searchLabel.setText("Поиск");
        getContentPane().add(searchLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 30, 40, 20));

        editButton.setText("редактировать");
        editButton.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        getContentPane().add(editButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(583, 40, 90, -1));

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Reloads after every key release, one database search per keystroke.
     */
    private void searchFieldKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_searchFieldKeyReleased
        reloadTable();
    }//GEN-LAST:event_searchFieldKeyReleased

    /**
     * Enter in the field also triggers a reload.
     */
    private void searchFieldActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_searchFieldActionPerformed
        reloadTable();
    }//GEN-LAST:event_searchFieldActionPerformed

    /**
     * Clears the filter text first, so the reload lists destinations with an empty search.
     */
    private void refreshButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_refreshButtonActionPerformed
        this.searchField.setText("");
        reloadTable();
    }//GEN-LAST:event_refreshButtonActionPerformed

    /**
     * Fetches the destination fresh by id rather than from the table row. If nothing is selected,
     * the dialog closes unconfirmed.
     */
    private void doneButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_doneButtonActionPerformed
        if (this.table.getSelectedTableRow() != null) {
            this.confirmed = true;
            this.selectedDestination =
                    DatabaseQueries.findDestinationById(this.table.getSelectedTableRow().getId());
        }
        // Disposing releases the blocked setVisible in showDialog.
        dispose();
    }//GEN-LAST:event_doneButtonActionPerformed

    /**
     * Keeps the done button's enabled state in step with the table selection.
     */
    final class DestinationSelectionListener implements ListSelectionListener {

        @Override
        public final void valueChanged(ListSelectionEvent e) {
            updateDoneButton();
        }
    }

    final class DestinationDoubleClickListener extends MouseAdapter {

        @Override
        public final void mouseClicked(MouseEvent e) {
            // Two clicks confirm immediately, doing the same lookup and close as the done button.
            if (e.getClickCount() == 2) {
                confirmed = true;
                selectedDestination =
                        DatabaseQueries.findDestinationById(
                        table.getSelectedTableRow().getId());
                dispose();
            }
        }
    }

    /**
     * Observer attached to the edit link, which is disabled for view-only and operator levels.
     */
    final class DestinationNewItemListener implements InterformListener {

        @Override
        public final void action(Object info) {
            // Открыть окно редактирования, затем обновить таблицу
            EditDialog dialog = new EditDialog(DestinationPickerDialog.this, 6);
            dialog.setVisible(true);
            // The reload keeps the current search text, so a newly added destination shows only if
            // it matches the filter.
            reloadTable();
        }
    }
}
