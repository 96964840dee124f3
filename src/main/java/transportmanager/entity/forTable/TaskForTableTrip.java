/*
 * Turns one Task into a table row of seven display cells in fixed column order: number, customer,
 * cargo type, description, destination, sending date and a completion mark. It also keeps the id,
 * priority, deleted flag and status as separate fields for the table to use. For the description,
 * the task's cargo type is mapped to an entity class through CargoType, and the matching patient,
 * team or general cargo object is formatted into text. If that object is missing, the cell is
 * empty.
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
import unnamed.CargoType;
import unnamed.Priority;
import unnamed.TransportUtil;

public class TaskForTableTrip extends TableRow {
    private final Integer id;
    /**
     * Holds the task's priority, not its position in the table; getOrder exposes it.
     */
    private final Integer order;
    private final boolean deleted;
    private final Integer status;

    public TaskForTableTrip(Task task) {
        this.id = task.getId();
        // The order of the addToList calls below fixes the column order, so reordering them moves
        // values under different headers.
        this.order = task.getPriority();
        //  номер
        this.addToList(Integer.toString(task.getNumber()));
        //  заказчик
        this.addToList(TransportUtil.formatShortNameOrEmpty(task.getUser()));
        //  тип груза
        this.addToList(CargoType.nameOf(task.getCargoType()));
        //  описание
        this.addToList(getDescript(task));
        //  куда доставить
        this.addToList(task.getDestination());
        //  дата отправки
        this.addToList(getDateSending(task));
        // выполнено
        this.addToList(getCompleteTask(task));

        // A null deleted flag counts as not deleted; the null check comes first so the Boolean is
        // never unboxed when null.
        if (task.getDeleted() != null && task.getDeleted()) {
            this.deleted = true;
        }
        else {
            this.deleted = false;
        }
        this.status = task.getStatus();
    }

    /**
     * A status of exactly 200 yields "*"; a null or any other status yields an empty cell, and the
     * null check keeps the Integer from being unboxed when null.
     */
    private String getCompleteTask(Task task) {
        if (task.getStatus() != null && task.getStatus() == 200) {
            return "*";
        }
        else
        {
            return "";
        }
    }

    /**
     * Chooses the format by date relation type. 100 gives the Priority name followed by the
     * creation date-time in parentheses. 200 gives "до" plus the sending date formatted by
     * TransportUtil. 300 gives the sending date with " в " and a short time. Any other value gives
     * an empty string. The formatters are built on each call and use the default locale.
     */
    private String getDateSending(Task task) {
        DateFormat dtf = DateFormat.getDateTimeInstance(
                DateFormat.MEDIUM, DateFormat.SHORT);
        String relType = Priority.nameOf(task.getDateRelType());
        if (task.getDateRelType() == 100)
            return relType + " (" + dtf.format(task.getDateCreate()) + ")";
        else if (task.getDateRelType() == 200)
            return "до " + TransportUtil.formatDate(task.getDateSending(),
                                     task.getWithoutTimeSending());
        else if (task.getDateRelType() == 300) {
            DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
            // A null withoutTimeSending counts as false, so the time is shown; only an explicit
            // true drops it and leaves the medium date alone.
            if (task.getWithoutTimeSending() == null || !task.getWithoutTimeSending())
            {
                DateFormat tf = DateFormat.getTimeInstance(DateFormat.SHORT);
                return df.format(task.getDateSending()) + " в " + tf.format(task.getDateSending());
            }
            else
                return df.format(task.getDateSending());
        }
        else
            return "";
    }

    /**
     * A branch returns only when the matching cargo object is non-null. If the stored object does
     * not match the cargo type, or the type maps to none of the three classes, the method falls
     * through to the empty string.
     */
    private String getDescript(Task task) {
        if (CargoType.entityClassFor(task.getCargoType()) == CargoPatient.class) {
            if (task.getCargoPatient() != null)
                return getCargoDescription(task.getCargoPatient());
        } else if (CargoType.entityClassFor(task.getCargoType()) == CargoTeam.class) {
            if (task.getCargoTeam() != null)
                return getCargoDescription(task.getCargoTeam());
        } else if (CargoType.entityClassFor(task.getCargoType()) == Cargo.class) {
            if (task.getCargo() != null)
                return getCargoDescription(task.getCargo());
        }
        return "";
    }

    /**
     * Appends, in order, an optional red HTML urgency marker, the patient's name from
     * TransportUtil, the age, the travel position and an escort summary.
     */
    public String getCargoDescription(CargoPatient patient) {
        StringBuilder sb = new StringBuilder();
        if (patient.getUrgently() != null && patient.getUrgently()) {
            sb.append(" <font color='red'>Экстренно!!</font>");
            sb.append(" ");
        }
        // Фио пациента
        sb.append(TransportUtil.formatShortNameParts(patient.getSurname(),
                patient.getName(), patient.getPatronymic()));

        // возраст
        int age = TransportUtil.yearsBetween(patient.getDateBirth(), new Date());
        // Age is counted from the birth date up to the moment the row is built; yearWord supplies
        // the word that follows the number.
        sb.append(", ").append(age).append(" ").append(TransportUtil.yearWord(age));

        // как везем
        if (patient.getPosition() != null) {
            // Position 0 appends "лежа" and 1 appends "сидя"; null or any other value adds
            // nothing.
            if (patient.getPosition() == 0) {
                sb.append(", ");
                sb.append("лежа");
            }
            else if (patient.getPosition() == 1) {
                sb.append(", ");
                sb.append("сидя");
            }
        }

        // количество сопровождающих
        if (patient.getListEscort().isEmpty() && (patient.getCountEscort() == null || patient.getCountEscort() == 0))
            sb.append(", без сопровождения");
        else {
            // The escort total is the number of listed escorts plus countEscort; for example, two
            // listed escorts and countEscort 1 give "сопровождение 3 чел.".
            int count = patient.getListEscort().size();
            if (patient.getCountEscort() != null) {
                count += patient.getCountEscort();
            }
            sb.append(", сопровождение ").append(count).append(" чел.");
        }

        return sb.toString();
    }

    public String getCargoDescription(CargoTeam team) {
        // CargoTeamMembers supplies the total member count. With more than one member, the count
        // and its word are shown. Otherwise the first listed member's doctor is named, or
        // "неизвестный" if the list is empty.
        CargoTeamMembers handler = new CargoTeamMembers(team);
        StringBuilder sb = new StringBuilder();
        sb.append(team.getTarget());
        sb.append(". ");
        if (handler.getTotalMemberCount() > 1) {
            sb.append("Количество: ");
            sb.append(handler.getTotalMemberCount()).append(" ")
                    .append(TransportUtil.employeeWord(handler.getTotalMemberCount()));
        } else {
            sb.append("Сотр.: ");
            if (team.getListMembers().isEmpty())
                sb.append("неизвестный");
            else {
                MemberTeam member = team.getListMembers().get(0);
                User doctor = member.getDoctor();
                sb.append(TransportUtil.formatShortNameParts(doctor.getSurname(), doctor.getName(), doctor.getPatronymic()));
            }
        }
        return sb.toString();
    }

    /**
     * Joins name and target, then adds a label chosen by the owning task's cargo type: 500 or 600
     * add "Откуда забрать", and 700 or 800 add "Куда доставить". For any other type the place is
     * appended straight after the target with no separator.
     */
    public String getCargoDescription(Cargo cargo) {
        StringBuilder sb = new StringBuilder();

        sb.append(cargo.getName());
        sb.append(". ");
        sb.append(cargo.getTarget());
        if (cargo.getTask().getCargoType() == 500 ||
                cargo.getTask().getCargoType() == 600) {
         sb.append(". Откуда забрать: ");
        }
        else if (cargo.getTask().getCargoType() == 700 ||
                cargo.getTask().getCargoType() == 800) {
            sb.append(". Куда доставить: ");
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
