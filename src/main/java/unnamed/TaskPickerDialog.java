/*
 * A modal dialog for choosing one or more tasks from a table that is filled gradually from a
 * query. Two radio buttons switch the filter between 600 and null, and the same value goes to both
 * the query builder and the row counter. A custom renderer shows every cell as top-aligned HTML,
 * adds tooltips for long text in the description and destination columns, and colours selected
 * rows and the status cell. On confirmation by the done button or a double-click, each selected
 * row is looked up by id and added to selectedTasks, and confirmed is set before the dialog
 * disposes itself.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

import org.hibernate.Session;

import ru.medsoftpro.editPanel.HtmlParser;
import ru.medsoftpro.util.HibernateSession;
import ru.medsoftpro.util.table.ObjectTableModel;
import ru.medsoftpro.util.table.PanelGradualTable;
import ru.medsoftpro.util.table.TableRow;
import ru.medsoftpro.util.table.UniversalSorter;

import transportmanager.entity.Task;
import transportmanager.entity.forTable.TaskForTable;
import transportmanager.utilities.HibernateUtil;

/**
 * Диалог для выбора заявок.
 */
public final class TaskPickerDialog extends JDialog {

    private JButton doneButton;
    private JRadioButton currentOnlyRadio;
    private JRadioButton allRadio;
    private ButtonGroup typeGroup;
    private JLabel hintLabel;
    private JLabel titleLabel;
    private PanelGradualTable table;
    /**
     * Filled only on confirmation, with one database lookup per selected row. It is empty when the
     * dialog is closed without choosing.
     */
    final List<Task> selectedTasks = new ArrayList();
    /**
     * False when the window is closed from the frame, because DISPOSE_ON_CLOSE bypasses the
     * confirm handlers.
     */
    boolean confirmed = false;

    public TaskPickerDialog(java.awt.Window parent) {
        super(parent, Dialog.ModalityType.DOCUMENT_MODAL);
        initComponents();
        setLocationRelativeTo(parent);
        // Grouping makes the radios mutually exclusive. Preselecting currentOnlyRadio means the
        // first reload uses the 600 filter.
        this.typeGroup.add(this.allRadio);
        this.typeGroup.add(this.currentOnlyRadio);
        this.currentOnlyRadio.setSelected(true);
        this.table.createTableModel(
                new String[]{
                    "№",
                    "Автор",
                    "Тип",
                    "Описание",
                    "Пункт назначения",
                    "Планир. дата",
                    "Статус"
                },
                new Integer[]{
                    50,
                    100,
                    200,
                    400,
                    400,
                    200,
                    120
                });
        this.table.useDefaultSorter();
        // Replaces the default sorter installed on the previous line with one that sorts column 0,
        // "№", in descending order, so the highest numbers come first.
        this.table.getTable().setRowSorter(UniversalSorter.getSorter(this.table.getTable(), 0, SortOrder.DESCENDING));
        // Rows are 34 pixels high, and the renderer top-aligns its labels inside them.
        this.table.getTable().setRowHeight(34);
        this.table.getTable().getTableHeader().setFont(new Font("Tahoma", Font.BOLD, 12));
        this.table.getTable().getSelectionModel().addListSelectionListener(
                new TaskSelectionListener());
        // Registered for Object.class, so it renders every column whose class resolves to Object.
        this.table.getTable().setDefaultRenderer(Object.class, new TaskCellRenderer());
        this.table.getTable().addMouseListener(new TaskDoubleClickListener());
    }

    public void showDialog() {
        updateDoneButton();
        reloadTable();
        this.setVisible(true);
    }

    /**
     * The query and the count are always built from the same filter value (600 or null), so the
     * count describes the same set of rows the query returns.
     */
    private void reloadTable() {
        String query;
        int count;
        if (this.currentOnlyRadio.isSelected()) {
            query = DatabaseQueries.buildTaskQuery(600, false);
            count = DatabaseQueries.countTasks(600, false);
        } else {
            query = DatabaseQueries.buildTaskQuery(null, false);
            count = DatabaseQueries.countTasks(null, false);
        }
        // Hands the panel a new session provider together with the query text and row count, and
        // the panel fills itself from these.
        this.table.updateFillerGradual(new TaskSessionProvider(), query, count);
    }

    /**
     * Enabled whenever at least one row is selected; called from showDialog and on each selection
     * change.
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

        typeGroup = new javax.swing.ButtonGroup();
        titleLabel = new javax.swing.JLabel();
        doneButton = new javax.swing.JButton();
        currentOnlyRadio = new javax.swing.JRadioButton();
        allRadio = new javax.swing.JRadioButton();
        table = new ru.medsoftpro.util.table.PanelGradualTable();
        hintLabel = new javax.swing.JLabel();

        // Closing from the title bar disposes without adding any tasks.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setMinimumSize(new java.awt.Dimension(995, 485));
        setPreferredSize(new java.awt.Dimension(995, 485));
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        titleLabel.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        titleLabel.setText("Выбор заявок");
        getContentPane().add(titleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 0, 100, 20));

        doneButton.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        doneButton.setText("Готово");
        doneButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                doneButtonActionPerformed(evt);
            }
        });
        getContentPane().add(doneButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(610, 410, 360, -1));

        currentOnlyRadio.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        currentOnlyRadio.setText("Только текущие (открытые или просроченные)");
        currentOnlyRadio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                currentOnlyRadioActionPerformed(evt);
            }
        });
        getContentPane().add(currentOnlyRadio, new org.netbeans.lib.awtextra.AbsoluteConstraints(70, 30, 310, -1));

        allRadio.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        allRadio.setText("Все");
        allRadio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                allRadioActionPerformed(evt);
            }
        });
        getContentPane().add(allRadio, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 30, -1, -1));

        table.setMinimumSize(new java.awt.Dimension(400, 470));
        table.setPreferredSize(new java.awt.Dimension(400, 470));
        table.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                tableComponentResized(evt);
            }
        });
        getContentPane().add(table, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 60, 960, 340));

        hintLabel.setFont(new java.awt.Font("SansSerif", 2, 13)); // NOI18N
        hintLabel.setForeground(new java.awt.Color(51, 51, 255));
        hintLabel.setText("В рейс, независимо от выбора, добавятся тольео открытые или просроченные заявки");
        getContentPane().add(hintLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 2, 650, -1));

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void doneButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_doneButtonActionPerformed
        // One selected row is enough to pass the check, and then every selected row is collected.
        // The double cast through a raw List only changes the static type.
        if (this.table.getSelectedTableRow() != null) {
            this.confirmed = true;
            for (TableRow tableRow : (List<TableRow>) (List) this.table.getSelectedTableRows()) {
                this.selectedTasks.add(DatabaseQueries.findTaskById(tableRow.getId()));
            }
        }
        dispose();
    }//GEN-LAST:event_doneButtonActionPerformed

    private void tableComponentResized(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_tableComponentResized
    }//GEN-LAST:event_tableComponentResized

    /**
     * Each radio reloads on click, including a click on the radio that is already selected.
     */
    private void currentOnlyRadioActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_currentOnlyRadioActionPerformed
        reloadTable();
    }//GEN-LAST:event_currentOnlyRadioActionPerformed

    private void allRadioActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_allRadioActionPerformed
        reloadTable();
    }//GEN-LAST:event_allRadioActionPerformed

    /**
     * Supplies the gradual table with the current session from HibernateUtil, and closes that same
     * current session when asked.
     */
    final class TaskSessionProvider implements HibernateSession {

        public final Session openSession() {
            return HibernateUtil.getCurrentSession();
        }
        
        public final void closeSession() {
            HibernateUtil.getCurrentSession().close();
        }
    }
    
    final class TaskSelectionListener implements ListSelectionListener {

        @Override
        public final void valueChanged(ListSelectionEvent e) {
            updateDoneButton();
        }
    }

    final class TaskDoubleClickListener extends MouseAdapter {

        @Override
        public final void mouseClicked(MouseEvent e) {
            // A double-click confirms the whole current selection, not just the clicked row, then
            // closes the dialog.
            if (e.getClickCount() == 2) {
                confirmed = true;
                for (TableRow tableRow : (List<TableRow>) (List) table.getSelectedTableRows()) {
                    selectedTasks.add(
                            DatabaseQueries.findTaskById(
                            tableRow.getId()));
                }
                dispose();
            }
        }
    }

    /**
     * Builds a new JLabel for every cell it paints.
     */
    final class TaskCellRenderer implements TableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object o, boolean isSelected, boolean hasFocus, int rowNumber, int columnNumber) {
            TaskForTable task = null;
            RowSorter sorter = table.getRowSorter();
            // The model list is in load order while the view is sorted, so the view index must be
            // converted. With the descending sort, view row 0 can map to any model row.
            int row = (sorter != null) ? sorter.convertRowIndexToModel(rowNumber) : rowNumber;
            // The task object is read from the model list; only the status column uses it, to
            // choose colours.
            task = (TaskForTable) ((ObjectTableModel) table.getModel()).getList().get(row);
            JLabel label = new JLabel();
            label.setFont(new Font("Tahoma", Font.PLAIN, 12));
            label.setVerticalAlignment(SwingConstants.TOP);
            label.setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));
            if (o != null) {
                // Wrapping the value in html tags lets cell text that contains markup render as
                // HTML. A null value leaves the label blank.
                label.setText("<html>" + o + "</html>");
            }
            if (isSelected) {
                // Selection colouring comes before the status styling, so in column 6 the status
                // colours are applied last.
                RowColorStyles.applyRowColors(label, 115);
            }
            // Широкому тексту - всплывающие подсказки
            if ((columnNumber == 3 || columnNumber == 4) && o != null) {
                // The parser strips markup so length is measured on visible text only. A
                // description of 61 visible characters gets a tooltip, while one of exactly 60
                // does not.
                String html = o.toString();
                HtmlParser parser = new HtmlParser(html);
                if (parser.getHtmlMap().getPureText().length() > 60) {
                    label.setToolTipText(parser.getHtmlMap().getPureText());
                }
            }
            // Column 6 is "Статус"; its colour style comes from the task's status, even when the
            // row is selected.
            if (columnNumber == 6) {
                RowColorStyles.applyRowColors(label, OrderStatus.styleCodeFor(task.getStatus()));
            }
            return label;
        }
    }
}
