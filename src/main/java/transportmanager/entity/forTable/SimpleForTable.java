/*
 * Builds a generic row from two to seven arbitrary values, each formatted into one entry, with an
 * id drawn from a static counter that all instances share. Every shorter constructor pads with
 * nulls and delegates to the seven-argument one, so a row always holds seven entries, and the
 * padded ones are empty strings.
 */
package transportmanager.entity.forTable;

import java.text.DateFormat;
import java.util.Date;

import ru.medsoftpro.util.table.TableRow;

public class SimpleForTable extends TableRow {
    private final int id;
    private static int number = 1;

    public SimpleForTable(Object o1, Object o2) {
        this(o1, o2, null, null, null, null, null);
    }

    public SimpleForTable(Object o1, Object o2, Object o3) {
        this(o1, o2, o3, null, null, null, null);
    }

    public SimpleForTable(Object o1, Object o2, Object o3, Object o4) {
        this(o1, o2, o3, o4, null, null, null);
    }

    public SimpleForTable(Object o1, Object o2, Object o3, Object o4, Object o5) {
        this(o1, o2, o3, o4, o5, null, null);
    }

    public SimpleForTable(Object o1, Object o2, Object o3, Object o4, Object o5, Object o6) {
        this(o1, o2, o3, o4, o5, o6, null);
    }

    public SimpleForTable(Object o1, Object o2, Object o3, Object o4, Object o5, Object o6, Object o7) {
        id = number;
        number++;

        addToListObject(o1);
        addToListObject(o2);
        addToListObject(o3);
        addToListObject(o4);
        addToListObject(o5);
        addToListObject(o6);
        addToListObject(o7);
    }

    /**
     * Null becomes an empty string, and a Date becomes a medium-style date in the default locale.
     * A Boolean true becomes "да" and false an empty string. Anything else is stored as the object
     * itself. Null is tested first, so a null Boolean never reaches the cast.
     */
    private void addToListObject(Object object) {
        if (object == null) {
            list.add("");
            return;
        }

        if (object instanceof Date) {
            Date date = (Date)object;
            DateFormat df  = DateFormat.getDateInstance(DateFormat.MEDIUM);
            list.add(df.format(date));
        } else if (object instanceof Boolean) {
            boolean b = (boolean)object;
            if (!b) {
                list.add("");
                return;
            }
            list.add("да");
        } else {
            list.add(object);
        }
    }

    @Override
    public Integer getId() {
        return id;
    }

}
