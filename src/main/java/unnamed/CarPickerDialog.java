/*
 * A modal dialog that lets the user search the car list and pick one car. The constructor lays out
 * the form, builds a two-column table and wires the selection, double-click and edit-link
 * listeners. A caller runs showDialog, which blocks until the dialog is disposed, and then reads
 * confirmed and selectedCar. Typing, Enter and the refresh button re-run the search through
 * reloadTable. The done button is enabled only while a table row is selected.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Window;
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

import transportmanager.entity.Car;
import transportmanager.utilities.CurrentUser;

/**
 * Диалог для выбора автомобиля.
 */
public final class CarPickerDialog extends JDialog {

    private JButton doneButton;
    private JButton refreshButton;
    private JLabel titleLabel;
    private JLabel searchLabel;
    private JHyperlinkLabel editButton;
    private PanelWithTable table;
    private JTextField searchField;
    /**
     * Set only when the user confirms with the done button or a double-click. It holds a fresh
     * lookup by the row's id and stays null otherwise.
     */
    Car selectedCar;
    /**
     * Stays false if the window is simply closed, so callers must check it before using
     * selectedCar.
     */
    boolean confirmed = false;

    /**
     * initComponents must run first because table and editButton are created there; every call
     * after it would otherwise dereference null fields.
     */
    public CarPickerDialog(Window parent) {
        super(parent, Dialog.ModalityType.DOCUMENT_MODAL);
        initComponents();
        setLocationRelativeTo(parent);
        // Widths pair with headers by position: "Автомобиль" gets 200 and "Номер" gets 100.
        this.table.createTableModel(
                new String[]{
                    "Автомобиль",
                    "Номер"
                },
                new Integer[]{
                    200,
                    100
                });
        this.table.useDefaultSorter();
        this.table.getTable().getSelectionModel().addListSelectionListener(new CarSelectionListener());
        // Single selection means the done button and the double-click act on at most one car.
        this.table.getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.table.getTable().addMouseListener(new CarDoubleClickListener());
        this.editButton.setObserver(new CarNewItemListener());
        // The level is an Integer compared with equals, since == would compare object identity and
        // could fail for boxed values outside the small-integer cache.
        Integer level = CurrentUser.getInstance().getUser().getLevel();
        if (level.equals(UserLevel.VIEW_ONLY) || level.equals(UserLevel.OPERATOR)) {
            this.editButton.setEnabled(false);
        }
    }

    /**
     * The done button is disabled before loading, because no row is selected yet. setVisible on
     * this modal dialog then blocks until dispose, so the caller resumes only after a choice or a
     * close.
     */
    public void showDialog() {
        updateDoneButton();
        reloadTable();
        this.setVisible(true);
    }

    private void reloadTable() {
        // The search text is trimmed, so surrounding spaces do not change the query. A blank field
        // searches with an empty string.
        this.table.updateTable(DatabaseQueries.searchCars(this.searchField.getText().trim()));
    }

    /**
     * Runs at show time and on every selection change, keeping the button in step with whether a
     * row is selected.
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

        // Closing from the title bar disposes the dialog without touching confirmed, so the caller
        // sees an unconfirmed result.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setMinimumSize(new java.awt.Dimension(705, 485));
        setPreferredSize(new java.awt.Dimension(705, 485));
        // Absolute layout: every component below is placed at fixed pixel coordinates within the
        // 705 by 485 window.
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
        getContentPane().add(table, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 60, 670, 340));

        titleLabel.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        titleLabel.setText("Выбор автомобиля");
        getContentPane().add(titleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 0, 140, 20));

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
     * Fires on every key release, so each typed or deleted character issues a new search.
     */
    private void searchFieldKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_searchFieldKeyReleased
        reloadTable();
    }//GEN-LAST:event_searchFieldKeyReleased

    private void searchFieldActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_searchFieldActionPerformed
        reloadTable();
    }//GEN-LAST:event_searchFieldActionPerformed

    /**
     * The field is cleared before reloading so the reload runs with no filter.
     */
    private void refreshButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_refreshButtonActionPerformed
        this.searchField.setText("");
        reloadTable();
    }//GEN-LAST:event_refreshButtonActionPerformed

    /**
     * The car is re-read from the database by the row id, not taken from the table row. With no
     * selection the dialog still closes, leaving confirmed false.
     */
    private void doneButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_doneButtonActionPerformed
        if (this.table.getSelectedTableRow() != null) {
            this.confirmed = true;
            this.selectedCar =
                    DatabaseQueries.findCarById(this.table.getSelectedTableRow().getId());
        }
        // Disposing ends the modal setVisible call in showDialog and returns control to the
        // caller.
        dispose();
    }//GEN-LAST:event_doneButtonActionPerformed

    /**
     * Feeds selection changes into updateDoneButton.
     */
    final class CarSelectionListener implements ListSelectionListener {

        @Override
        public final void valueChanged(ListSelectionEvent e) {
            updateDoneButton();
        }
    }

    final class CarDoubleClickListener extends MouseAdapter {

        @Override
        public final void mouseClicked(MouseEvent e) {
            // A double-click confirms like the done button: it sets confirmed, loads the selected
            // row's car by id and closes.
            if (e.getClickCount() == 2) {
                confirmed = true;
                selectedCar =
                        DatabaseQueries.findCarById(
                        table.getSelectedTableRow().getId());
                dispose();
            }
        }
    }

    /**
     * Observer for the edit link, which the constructor disables for view-only and operator users.
     */
    final class CarNewItemListener implements InterformListener {

        @Override
        public final void action(Object info) {
            // Открыть окно редактирования, затем обновить таблицу
            EditDialog dialog = new EditDialog(CarPickerDialog.this, 2);
            dialog.setVisible(true);
            // reloadTable reuses the current search text, so a car added in the editor appears
            // only if it matches that filter.
            reloadTable();
        }
    }
}
