/* Stand-in for the maker's utility library (not available): written from this program's callers. */
package ru.medsoftpro.util.table;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

/**
 * A panel holding a scrollable table of {@link TableRow}s. Row indexes passed to and from callers
 * are view indexes; rows are found in the model through the table's row sorter.
 */
public class PanelWithTable extends JPanel {

    /** The table of the panel; its model is an {@link ObjectTableModel}. */
    public static class ObjectTable extends JTable {

        public ObjectTableModel getObjectTableModel() {
            return (ObjectTableModel) getModel();
        }
    }

    private final ObjectTable table = new ObjectTable();

    public PanelWithTable() {
        super(new BorderLayout());
        table.setModel(new ObjectTableModel(new String[0]));
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    public ObjectTable getTable() {
        return table;
    }

    /** Sets an empty model with the given column titles and preferred column widths. */
    public void createTableModel(String[] titles, Integer[] widths) {
        table.setModel(new ObjectTableModel(titles));
        for (int i = 0; i < widths.length && i < table.getColumnCount(); i++) {
            if (widths[i] != null) {
                TableColumn column = table.getColumnModel().getColumn(i);
                column.setPreferredWidth(widths[i]);
            }
        }
    }

    /** Makes the table sortable by clicking a column header. */
    public void useDefaultSorter() {
        table.setRowSorter(UniversalSorter.createSorter(table.getModel()));
    }

    /** Replaces all rows; the selection is cleared. */
    public void updateTable(List<? extends TableRow> rows) {
        ObjectTableModel model = table.getObjectTableModel();
        model.getList().clear();
        if (rows != null) {
            model.getList().addAll(rows);
        }
        model.fireTableDataChanged();
    }

    /** Appends rows in one model event; used by the gradual loader. */
    void appendRows(List<TableRow> rows) {
        if (rows.isEmpty()) {
            return;
        }
        ObjectTableModel model = table.getObjectTableModel();
        int first = model.getList().size();
        model.getList().addAll(rows);
        model.fireTableRowsInserted(first, model.getList().size() - 1);
    }

    public void insertToTable(TableRow row) {
        ObjectTableModel model = table.getObjectTableModel();
        model.getList().add(row);
        int index = model.getList().size() - 1;
        model.fireTableRowsInserted(index, index);
    }

    /** Appends the row, selects it and scrolls to it. */
    public void insertToTableAndSelectNewRec(TableRow row) {
        insertToTable(row);
        selectModelRow(table.getObjectTableModel().getList().size() - 1);
    }

    /**
     * Replaces the row that is the same object as, or has the same id as, the given row. When that
     * row is selected, the selection listeners are told, so that what depends on the selected row
     * (such as button states) follows the new one.
     */
    public void changeRowInTable(TableRow row) {
        int index = findModelRow(row);
        if (index != -1) {
            ObjectTableModel model = table.getObjectTableModel();
            model.getList().set(index, row);
            model.fireTableRowsUpdated(index, index);
            int viewRow = table.convertRowIndexToView(index);
            DefaultListSelectionModel selection = (DefaultListSelectionModel) table.getSelectionModel();
            if (viewRow != -1 && selection.isSelectedIndex(viewRow)) {
                ListSelectionEvent event = new ListSelectionEvent(selection, viewRow, viewRow, false);
                for (ListSelectionListener listener : selection.getListSelectionListeners()) {
                    listener.valueChanged(event);
                }
            }
        }
    }

    /** Removes the row that is the same object as, or has the same id as, the given row. */
    public void deleteFromTable(TableRow row) {
        int index = findModelRow(row);
        if (index != -1) {
            ObjectTableModel model = table.getObjectTableModel();
            model.getList().remove(index);
            model.fireTableRowsDeleted(index, index);
        }
    }

    /** The selected view row, or -1. */
    public int getSelectedRow() {
        return table.getSelectedRow();
    }

    /** The selected row object, or null when nothing is selected. */
    public TableRow getSelectedTableRow() {
        int viewRow = table.getSelectedRow();
        if (viewRow == -1) {
            return null;
        }
        return table.getObjectTableModel().getList().get(table.convertRowIndexToModel(viewRow));
    }

    /** The selected row objects in table (view) order. */
    public List<TableRow> getSelectedTableRows() {
        List<TableRow> result = new ArrayList<TableRow>();
        List<TableRow> list = table.getObjectTableModel().getList();
        for (int viewRow : table.getSelectedRows()) {
            result.add(list.get(table.convertRowIndexToModel(viewRow)));
        }
        return result;
    }

    /**
     * Selects the row equal to the given one (equals, else the same id); clears the selection when
     * the row is null or not in the table.
     */
    public void setSelectedRow(TableRow row) {
        int index = -1;
        if (row != null) {
            List<TableRow> list = table.getObjectTableModel().getList();
            for (int i = 0; i < list.size() && index == -1; i++) {
                if (row.equals(list.get(i))) {
                    index = i;
                }
            }
            if (index == -1) {
                index = findModelRow(row);
            }
        }
        if (index == -1) {
            table.clearSelection();
        } else {
            selectModelRow(index);
        }
    }

    public boolean isFirstRowSelected() {
        return table.getRowCount() > 0 && table.getSelectedRow() == 0;
    }

    public boolean isLastRowSelected() {
        int count = table.getRowCount();
        return count > 0 && table.getSelectionModel().isSelectedIndex(count - 1);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        table.setEnabled(enabled);
    }

    /** Model index of the same object, else of the first row with an equal non-null id; or -1. */
    private int findModelRow(TableRow row) {
        List<TableRow> list = table.getObjectTableModel().getList();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == row) {
                return i;
            }
        }
        Integer id = row.getId();
        if (id != null) {
            for (int i = 0; i < list.size(); i++) {
                if (id.equals(list.get(i).getId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    private void selectModelRow(int modelIndex) {
        int viewRow = table.convertRowIndexToView(modelIndex);
        if (viewRow != -1) {
            table.setRowSelectionInterval(viewRow, viewRow);
            table.scrollRectToVisible(table.getCellRect(viewRow, 0, true));
        }
    }
}
