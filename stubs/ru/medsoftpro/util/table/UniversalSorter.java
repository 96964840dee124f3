/* Stand-in for the maker's utility library (not available): written from this program's callers. */
package ru.medsoftpro.util.table;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * Row sorter whose columns compare numbers (also numeric strings) as numbers, dates (also
 * "dd.MM.yyyy" and "dd.MM.yyyy HH:mm" strings) as dates, and anything else as case-insensitive
 * text. Nulls (handled by DefaultRowSorter) and blank cells sort first.
 */
public final class UniversalSorter {

    private static final Pattern DATE_TEXT =
            Pattern.compile("\\d{2}\\.\\d{2}\\.\\d{4}(\\s+\\d{1,2}:\\d{2})?");

    /**
     * Blank cells first, then numbers, then dates, then other text; each kind is compared within
     * itself. Ranking the kinds keeps the order total when a column mixes them.
     */
    private static final Comparator<Object> COMPARATOR = new Comparator<Object>() {
        @Override
        public int compare(Object a, Object b) {
            Object ka = key(a);
            Object kb = key(b);
            int ra = rank(ka);
            int rb = rank(kb);
            if (ra != rb) {
                return ra < rb ? -1 : 1;
            }
            if (ka instanceof BigDecimal) {
                return ((BigDecimal) ka).compareTo((BigDecimal) kb);
            }
            if (ka instanceof Date) {
                return ((Date) ka).compareTo((Date) kb);
            }
            return String.CASE_INSENSITIVE_ORDER.compare((String) ka, (String) kb);
        }
    };

    private UniversalSorter() {
    }

    /** A sorter for the table's model, initially sorted by the given column and order. */
    public static TableRowSorter<TableModel> getSorter(JTable table, int column, SortOrder order) {
        TableRowSorter<TableModel> sorter = createSorter(table.getModel());
        sorter.setSortKeys(Collections.singletonList(new RowSorter.SortKey(column, order)));
        return sorter;
    }

    /** A sorter with the universal comparator on every column and no initial sort key. */
    static TableRowSorter<TableModel> createSorter(TableModel model) {
        TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(model);
        for (int i = 0; i < model.getColumnCount(); i++) {
            sorter.setComparator(i, COMPARATOR);
        }
        return sorter;
    }

    /** The value to compare by: a BigDecimal, a Date or the cell's text. */
    private static Object key(Object o) {
        if (o instanceof Date) {
            return o;
        }
        String s = o.toString().trim();
        if (o instanceof Number || s.matches("-?\\d+([.,]\\d+)?")) {
            try {
                return new BigDecimal(s.replace(',', '.'));
            } catch (NumberFormatException e) {
                return s;
            }
        }
        Matcher m = DATE_TEXT.matcher(s);
        if (m.matches()) {
            SimpleDateFormat f = new SimpleDateFormat(m.group(1) == null ? "dd.MM.yyyy" : "dd.MM.yyyy H:mm");
            f.setLenient(false);
            try {
                return f.parse(s.replaceAll("\\s+", " "));
            } catch (ParseException e) {
                return s;
            }
        }
        return s;
    }

    private static int rank(Object key) {
        if (key instanceof BigDecimal) {
            return 1;
        }
        if (key instanceof Date) {
            return 2;
        }
        return ((String) key).isEmpty() ? 0 : 3;
    }
}
