/* Stand-in for the maker's utility library (not available): written from this program's callers. */
package ru.medsoftpro.util.table;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Read-only table model over a list of {@link TableRow}s: one row per element, cells read through
 * {@link TableRow#getColumnValue(int)}, column names from the titles.
 */
public class ObjectTableModel extends AbstractTableModel {

    private final String[] titles;
    private final List<TableRow> list = new ArrayList<TableRow>();

    public ObjectTableModel(String[] titles) {
        this.titles = titles.clone();
    }

    /** The model's live row list, in model order. */
    public List<TableRow> getList() {
        return list;
    }

    @Override
    public int getRowCount() {
        return list.size();
    }

    @Override
    public int getColumnCount() {
        return titles.length;
    }

    @Override
    public String getColumnName(int column) {
        return titles[column];
    }

    /** Object for every column, so renderers registered for Object.class paint all cells. */
    @Override
    public Class<?> getColumnClass(int column) {
        return Object.class;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    @Override
    public Object getValueAt(int row, int column) {
        return list.get(row).getColumnValue(column);
    }
}
