/*
 * Base for report definitions: a subclass constructor sets column titles, widths and centred
 * column indices, and queryRows fetches the rows for a start and end date.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import ru.medsoftpro.util.table.TableRow;

public abstract class ReportTable {
    String[] titles; // Заголовки таблицы
    Integer[] widths; // Ширины колонок
    public List<Integer> centredColumns = new ArrayList<>(); // Номера колонок

    public final void setTitles(String... titles) {
        this.titles = titles;
    }

    public final void setWidths(Integer... widths) {
        this.widths = widths;
    }

    /**
     * Appends, so repeated calls accumulate and duplicates are kept.
     */
    public final void addCentredColumns(Integer... columns) {
        this.centredColumns.addAll(Arrays.asList(columns));
    }

    public abstract List<TableRow> queryRows(Date startDate, Date endDate);
}
