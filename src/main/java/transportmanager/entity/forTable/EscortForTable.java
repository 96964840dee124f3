package transportmanager.entity.forTable;

import ru.medsoftpro.util.table.TableRow;

import transportmanager.entity.Escort;

import unnamed.TransportUtil;

/**
 * Table row for one escort: the doctor's full name, post and user group, in that column order.
 */
public class EscortForTable extends TableRow {
    private static int number = 1;
    private final int id;

    private final Escort escort;

    public EscortForTable(Escort escort) {
        this.escort = escort;

        // An unsaved escort has no id, so it takes the negated next value of a static counter that
        // every instance shares, which no stored id equals. A saved escort keeps its own id.
        if (escort.getId() == null) {
            id = -number;
            number++;
        } else {
            id = escort.getId();
        }

        addToList(TransportUtil.joinFullName(escort.getDoctor().getSurname(), escort.getDoctor().getName(), escort.getDoctor().getPatronymic()));
        addToList(escort.getDoctor().getPost());
        addToList(escort.getDoctor().getUserGroup());

    }

    @Override
    public Integer getId() {
        return id;
    }

    public Escort getEscort() {
        return escort;
    }
}
