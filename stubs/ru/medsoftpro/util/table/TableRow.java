/* Stand-in for the maker's utility library (not available): written from this program's callers. */
package ru.medsoftpro.util.table;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A row of a table: subclasses either fill {@link #list} in column order or override
 * {@link #getColumnValue(int)}.
 */
public abstract class TableRow {

    protected List<Object> list = new ArrayList<Object>();

    public abstract Integer getId();

    /** Appends the next cell; a date is shown as dd.MM.yyyy, null as an empty cell. */
    protected void addToList(Object value) {
        if (value instanceof Date) {
            value = DateFormat.getDateInstance(DateFormat.MEDIUM).format((Date) value);
        }
        list.add(value == null ? "" : value);
    }

    public Object getColumnValue(int column) {
        return column < list.size() ? list.get(column) : "";
    }
}
