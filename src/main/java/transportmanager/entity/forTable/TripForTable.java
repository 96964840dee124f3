/*
 * Turns one Trip into a table row of eight cells: number, destination, sending date, car, driver,
 * task count, arrival date and status text. The id, deleted flag and raw status are kept
 * separately for the table. The car and driver cells fall back to empty strings when those are
 * absent.
 */
package transportmanager.entity.forTable;

import ru.medsoftpro.util.table.TableRow;

import transportmanager.entity.Task;
import transportmanager.entity.Trip;

import unnamed.PlanStatus;
import unnamed.TransportUtil;

public class TripForTable extends TableRow {
    private final Integer id;
    private final boolean deleted;
    private final int status;

    public TripForTable(Trip trip) {
        this.id = trip.getId();
        this.addToList(Integer.toString(trip.getNumber()));
        this.addToList(trip.getDestination());
        this.addToList(TransportUtil.formatDate(trip.getDateSending(), trip.getWithoutTimeSending()));
        this.addToList(getCar(trip));
        this.addToList(getDriver(trip));
        // The task count goes in as a number, while every other cell is a string.
        this.addToList(trip.getListTask().size());
        this.addToList(TransportUtil.formatDate(trip.getDateArrival(), trip.getWithoutTimeArrival()));
        this.addToList(getStatus(trip));
        // A null deleted flag counts as not deleted.
        if (trip.getDeleted() != null && trip.getDeleted()) {
            this.deleted = true;
        } else {
            this.deleted = false;
        }
        // The trip status must be non-null: getStatus(trip) dereferences it above, and here it is
        // unboxed into an int.
        this.status = trip.getStatus();
    }

    private String getTaskComplete(Trip trip) {
        StringBuilder sb = new StringBuilder();
        sb.append(trip.getListTask().size());
        if (trip.getStatus().equals(200)) {
            sb.append("/ вып. ");
            int count = 0;
            for (Task task : trip.getListTask()) {
                if (task.getStatus().equals(200))
                    count++;
            }
            sb.append(count);
        }
        return sb.toString();
    }

    private String getCar(Trip trip) {
        if (trip.getCar() == null)
            return "";
        return trip.getCar().getCarModel() + ", " + trip.getCar().getCarNumber();
    }

    private String getDriver(Trip trip) {
        if (trip.getDriver() == null)
            return "";
        return TransportUtil.joinFullName(trip.getDriver().getSurname(), trip.getDriver().getName(),
                trip.getDriver().getPatronymic());
    }

    /**
     * For status 200, appends the completed-task count from TransportUtil and the list size; for
     * example, 3 done of 5 gives the status name followed by "(заявок выполнено: 3 из 5)".
     */
    private String getStatus(Trip trip) {
        String res = PlanStatus.nameOf(trip.getStatus());
        if (trip.getStatus().equals(200)) {
            res = res + " (заявок выполнено: " + TransportUtil.countCompletedTasks(trip) +
                    " из " + trip.getListTask().size() + ")";
        }
        return res;
    }

    @Override
    public Integer getId() {
        return id;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public int getStatus() {
        return status;
    }
}
