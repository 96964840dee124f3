/*
 * Builds one aggregate row of four values: the cargo type name, the target, and the trip and task
 * counts as given. Its id comes from a static counter that every instance shares.
 */
package transportmanager.entity.forTable;

import ru.medsoftpro.util.table.TableRow;

import unnamed.CargoType;

public class TaskForTableAnalytic extends TableRow {
    private static int number = 1;
    private final int id;


    public TaskForTableAnalytic(Integer type, String target, Object tripCount, Object taskCount) {
        id = number;
        number++;

        addToList(CargoType.nameOf(type));
        addToList(target);
        addToList(tripCount);
        addToList(taskCount);
    }


    @Override
    public Integer getId() {
        return id;
    }


}
