/*
 * Turns a Task into a display row of number, requester's short name, cargo type name, short cargo
 * description and destination. The sixth value added is a boolean that is true only for status
 * code 200. The row keeps the task id and priority. getStatusTask and setStatusTask read and
 * overwrite the flag at list index 5, where that sixth added value sits.
 */
package transportmanager.entity.forTable;

import java.util.Date;

import ru.medsoftpro.util.table.TableRow;

import transportmanager.entity.Cargo;
import transportmanager.entity.CargoPatient;
import transportmanager.entity.CargoTeam;
import transportmanager.entity.MemberTeam;
import transportmanager.entity.Task;
import transportmanager.entity.User;

import unnamed.CargoType;
import unnamed.TransportUtil;

public class TaskForTableComplete extends TableRow {
    private final Integer id;
    private final Integer order;


    public TaskForTableComplete(Task task) {
        id = task.getId();
        order = task.getPriority();

        addToList(Integer.toString(task.getNumber()));
        addToList(TransportUtil.formatShortNameOrEmpty(task.getUser()));
        addToList(CargoType.nameOf(task.getCargoType()));

        String shortDescript = getDescript(task);
        addToList(shortDescript);

        addToList(task.getDestination());

        addToList(getCompleteTask(task));
    }

    /**
     * Overwrites index 5 in place, so the constructor must already have filled that position, or
     * list.set has nothing to replace.
     */
    public void setStatusTask(boolean value) {
        list.set(5, value);
    }

    /**
     * A null at index 5 reads as false; any other value there is cast to boolean.
     */
    public boolean getStatusTask() {
        if (list.get(5) == null) {
            return false;
        } else {
            return (boolean) list.get(5);
        }
    }

    /**
     * A null status counts as not complete.
     */
    private boolean getCompleteTask(Task task) {
        if (task.getStatus() != null &&
            task.getStatus() == 200) { // завершена

            return true;

        } else {
            return false;
        }
    }

    /**
     * Stays empty unless the class that CargoType maps the cargo type to matches a non-null cargo
     * object of that kind.
     */
    private String getDescript(Task task) {
        String descript = "";
        if (CargoType.entityClassFor(task.getCargoType()) == CargoPatient.class) {
            if (task.getCargoPatient() != null) {
                descript = getCargoDescription(task.getCargoPatient());
            }

        } else if (CargoType.entityClassFor(task.getCargoType()) == CargoTeam.class) {
            if (task.getCargoTeam() != null) {
                descript = getCargoDescription(task.getCargoTeam());
            }

        } else if (CargoType.entityClassFor(task.getCargoType()) == Cargo.class) {
            if (task.getCargo() != null) {
                descript = getCargoDescription(task.getCargo());
            }
        }

        return descript;
    }

    /**
     * The patient text ends after the position and carries no escort part.
     */
    public String getCargoDescription(CargoPatient cargo) {
        StringBuilder sb = new StringBuilder();

        // если срочно - добавился флажок
        if (cargo.getUrgently() != null) {
            if (cargo.getUrgently()) {
                sb.append(" <font color='red'>Экстренно!!</font>");
                sb.append(" ");
            }
        }

        // ФИО укор
        sb.append(TransportUtil.formatShortNameParts(cargo.getSurname(), cargo.getName(), cargo.getPatronymic()));

        // возраст
        Date today = new Date();
        // Age is measured against the current time when the row is built.
        int age = TransportUtil.yearsBetween(cargo.getDateBirth(), today);
        sb.append(", ").append(age).append(" ").append(TransportUtil.yearWord(age));

        // лежа или сидя
        if (cargo.getPosition() != null) {
            if (cargo.getPosition() == 0) { // лежа
                sb.append(", ");
                sb.append("лежа");

            } else if (cargo.getPosition() == 1) { // сидя
                sb.append(", ");
                sb.append("сидя");
            }
        }

        return sb.toString();
    }

    /**
     * Counts the member list directly, without CargoTeamMembers. More than one member shows the
     * count with its employee word, one member shows that member's doctor's short name, and none
     * shows "неизвестный".
     */
    public String getCargoDescription(CargoTeam cargo) {
        StringBuilder sb = new StringBuilder();
        sb.append(cargo.getTarget()).append(". ");

        if (cargo.getListMembers().size() > 1) {
            sb.append("Количество: ");
            sb.append(cargo.getListMembers().size() + " " + TransportUtil.employeeWord(cargo.getListMembers().size()));

        } else {
            sb.append("Сотр.: ");

            if (cargo.getListMembers().isEmpty()) {
                sb.append("неизвестный");
            } else {
                MemberTeam member = cargo.getListMembers().get(0);
                User user = member.getDoctor();

                sb.append(TransportUtil.formatShortNameParts(user.getSurname(), user.getName(), user.getPatronymic()));
            }
        }

        return sb.toString();
    }

    /**
     * Only the name and target, with no pickup or delivery place.
     */
    public String getCargoDescription(Cargo cargo) {
        StringBuilder sb = new StringBuilder();
        sb.append(cargo.getName()).append(". ");
        sb.append(cargo.getTarget());

        return sb.toString();
    }


    @Override
    public Integer getId() {
        return id;
    }

    public Integer getOrder() {
        return order;
    }


}
