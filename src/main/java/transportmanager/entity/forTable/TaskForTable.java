/*
 * Turns a Task into a display row: number, the requester's short name or an empty string, cargo
 * type name, a short cargo description, destination, the planned sending time and a composed
 * status, added in that order. Alongside these displayed values it keeps the task id, priority, a
 * deleted flag and the raw status code. These are exposed through getters and are not part of the
 * displayed values.
 */
package transportmanager.entity.forTable;

import java.text.DateFormat;
import java.util.Date;

import ru.medsoftpro.util.table.TableRow;

import transportmanager.entity.Cargo;
import transportmanager.entity.CargoPatient;
import transportmanager.entity.CargoTeam;
import transportmanager.entity.MemberTeam;
import transportmanager.entity.Task;
import transportmanager.entity.User;

import unnamed.CargoTeamMembers;
import unnamed.OrderStatus;
import unnamed.CargoType;
import unnamed.Priority;
import unnamed.TransportUtil;

public class TaskForTable extends TableRow {
    private final Integer id;
    private final Integer order;
    private final boolean deleted;
    private final Integer status;


    public TaskForTable(Task task) {
        id = task.getId();
        // order is the task's priority, returned by getOrder().
        order = task.getPriority();

        addToList(Integer.toString(task.getNumber()));
        addToList(TransportUtil.formatShortNameOrEmpty(task.getUser()));
        addToList(CargoType.nameOf(task.getCargoType()));

        String shortDescript = getDescript(task);
        addToList(shortDescript);

        addToList(task.getDestination()); // Пункт назначения

        String dateSend = getDateSending(task);
        addToList(dateSend);

        String fullStatus = getFullStatus(task);
        addToList(fullStatus);

        // A null deleted flag counts as not deleted.
        if (task.getDeleted() != null &&
                task.getDeleted()) {

            deleted = true;
        } else {
            deleted = false;
        }

        status = task.getStatus();
    }

    /**
     * Codes 100 and 400, or a task with no trip, give just the OrderStatus name. The trip test
     * lets the later branches use getTrip() without a null check. With a trip, 250 adds the trip
     * number and sending date, 300 adds the trip number only, and 200 gives the status name plus
     * the trip number and arrival date in brackets. Any other code gives an empty string.
     */
    private String getFullStatus(Task task) {
        String fullStatus = "";
        if (task.getStatus().equals(100) ||
                task.getStatus().equals(400) ||
                task.getTrip() == null) {
            fullStatus = OrderStatus.nameOf(task.getStatus());
        } else {
            StringBuilder sb = new StringBuilder();
            if (task.getStatus().equals(250)) {
                sb.append("Включена. ");
                sb.append("Рейс №").append(task.getTrip().getNumber());
                sb.append(" на ").append(TransportUtil.formatDate(task.getTrip().getDateSending(), task.getTrip().getWithoutTimeSending()));

                fullStatus = sb.toString();

            } else if (task.getStatus().equals(300)) {

                sb.append("Исполняется. ");
                sb.append("Рейс №").append(task.getTrip().getNumber());

                fullStatus = sb.toString();

            } else if (task.getStatus().equals(200)) {

                // Example: status 200 on trip 7 gives the OrderStatus name, then " (Рейс №7 приб.
                // ", the formatted arrival date and ")".
                sb.append(OrderStatus.nameOf(task.getStatus()));
                sb.append(" (Рейс №").append(task.getTrip().getNumber());
                sb.append(" приб. ").append(TransportUtil.formatDate(task.getTrip().getDateArrival(), task.getTrip().getWithoutTimeArrival()));
                sb.append(")");

                fullStatus = sb.toString();
            }
        }

        return fullStatus;
    }

    /**
     * Formats the sending time by the task's date relation type. 100 shows its Priority name with
     * the creation date and time in brackets, and 200 puts "до " before the formatted sending
     * date. 300 shows the sending date, followed by " в " and the short time unless time is
     * flagged as irrelevant. Any other type gives an empty string. All DateFormat instances use
     * the default locale.
     */
    private String getDateSending(Task task) {
        String dateRel = "";

        DateFormat dtf = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        String relType = Priority.nameOf(task.getDateRelType());

        if (task.getDateRelType() == 100) {
            dateRel = relType + " (" + dtf.format(task.getDateCreate()) + ")";

        } else if (task.getDateRelType() == 200) { // не позже
            dateRel = "до " + TransportUtil.formatDate(task.getDateSending(), task.getWithoutTimeSending());

        } else if (task.getDateRelType() == 300) { // на время
            DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
            // A null without-time flag counts as false, so the time is shown.
            if (task.getWithoutTimeSending() != null && task.getWithoutTimeSending()) { // если время не имеет значения
                dateRel = df.format(task.getDateSending());

            } else {
                DateFormat tf = DateFormat.getTimeInstance(DateFormat.SHORT);
                dateRel = df.format(task.getDateSending()) + " в " + tf.format(task.getDateSending());
            }
        }

        return dateRel;
    }

    /**
     * Describes only the cargo object whose class matches what CargoType.entityClassFor maps the
     * cargo type to. A null object or an unmatched class leaves the text empty.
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
     * Parts are the optional red HTML urgent marker, the short name, the age with its year word,
     * the position for codes 0 and 1, and the escort part, joined with ", ".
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
        // Age is computed against the time of row construction.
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

        // если сопровождение
        if (cargo.getListEscort().isEmpty() &&
                (cargo.getCountEscort() == null || cargo.getCountEscort() == 0)) {

            // Reached only when no escorts are listed and the extra count is null or zero;
            // getListEscort() must not return null.
            sb.append(", ").append("без сопровождения");

        } else {
            // Listed escorts plus the extra count: 1 listed and a count of 2 give "сопровождение 3
            // чел.".
            int countEscort = cargo.getListEscort().size();
            if (cargo.getCountEscort() != null) {
                countEscort += cargo.getCountEscort();
            }

            sb.append(", ");
            sb.append("сопровождение").append(" ").append(countEscort).append(" чел.");
        }

        return sb.toString();
    }

    /**
     * The total from CargoTeamMembers decides the branch, not the list size. With a total of one
     * or less, the first listed member's doctor is named, or "неизвестный" appears if the list is
     * empty.
     */
    public String getCargoDescription(CargoTeam cargo) {
        CargoTeamMembers manageMembers = new CargoTeamMembers(cargo);

        StringBuilder sb = new StringBuilder();
        sb.append(cargo.getTarget()).append(". ");

        if (manageMembers.getTotalMemberCount() > 1) {
            sb.append("Количество: ");
            sb.append(manageMembers.getTotalMemberCount() + " " + TransportUtil.employeeWord(manageMembers.getTotalMemberCount()));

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

    public String getCargoDescription(Cargo cargo) {
        StringBuilder sb = new StringBuilder();
        sb.append(cargo.getName()).append(". ");
        sb.append(cargo.getTarget());

        // 500 and 600 label a pickup place, and 700 and 800 a delivery place. Other types append
        // the place straight after the target. cargo.getTask() must not be null.
        if (cargo.getTask().getCargoType() == 500 ||
            cargo.getTask().getCargoType() == 600) {

            sb.append(". ").append("Откуда забрать: ");
        } else if (cargo.getTask().getCargoType() == 700 ||
                    cargo.getTask().getCargoType() == 800) {

            sb.append(". ").append("Куда доставить: ");
        }
        sb.append(cargo.getCargoPlace());

        return sb.toString();
    }


    @Override
    public Integer getId() {
        return id;
    }

    public Integer getOrder() {
        return order;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public Integer getStatus() {
        return status;
    }
}
