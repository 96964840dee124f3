/*
 * Turns a Task into one row of display text: number, creation date, cargo type name, a short cargo
 * description, destination and a composed status, added in that order. The description comes from
 * getDescript, which picks one of three getCargoDescription overloads. The status comes from
 * getFullStatus, which adds trip details for some status codes. The row id is the task's own id,
 * so it is null for a task that has none.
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

import unnamed.CargoTeamMembers;
import unnamed.OrderStatus;
import unnamed.CargoType;
import unnamed.TransportUtil;

public class PastTaskForTable extends TableRow {

    private final Integer id;

    public PastTaskForTable(Task task) {
        id = task.getId();

        addToList(Integer.toString(task.getNumber()));
        addToList(task.getDateCreate());
        addToList(CargoType.nameOf(task.getCargoType()));

        String shortDescript = getDescript(task);
        addToList(shortDescript);

        addToList(task.getDestination());

        String fullStatus = getFullStatus(task);
        addToList(fullStatus);
    }

    /**
     * Status codes 100 and 400, or a task without a trip, show only the OrderStatus name. Testing
     * for the trip here lets the later branches call getTrip() without their own null check. With
     * a trip, code 250 gives the trip number and sending date, 300 gives the trip number alone,
     * and 200 gives the status name with the trip number and arrival date in brackets. Any other
     * code yields an empty string.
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

                // Example: status 300 on trip 12 gives "Исполняется. Рейс №12".
                sb.append("Исполняется. ");
                sb.append("Рейс №").append(task.getTrip().getNumber());

                fullStatus = sb.toString();

            } else if (task.getStatus().equals(200)) {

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
     * Picks the overload by the class that CargoType.entityClassFor returns for the task's cargo
     * type, and describes only the matching cargo object. A missing cargo object, or a type mapped
     * to any other class, leaves the description empty.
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
     * Joins, with ", " between parts, an optional red HTML urgent marker, the short name, the age
     * with its year word, the position when it is 0 or 1, and an escort part. A null urgent flag
     * or position is treated as absent.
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
        // Age is measured against the current time when the row is built, so the same task built
        // on different days can show different ages.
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

            // The no-escort text needs both an empty escort list and a null or zero extra count;
            // getListEscort() must not return null.
            sb.append(", ").append("без сопровождения");

        } else {
            // The shown total is the listed escorts plus the extra count: 2 listed and a count of
            // 1 give "сопровождение 3 чел.".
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
     * Team size comes from CargoTeamMembers.getTotalMemberCount(), not from the list. Above one,
     * the count is printed with its employee word. Otherwise the first listed member's doctor is
     * named, or "неизвестный" appears when the list is empty, even if the total is one.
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

        // Types 500 and 600 label the place as where to pick up, and 700 and 800 as where to
        // deliver. Any other type appends the place right after the target with no separator.
        // cargo.getTask() must not be null.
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


}
