/*
 * Maps one trip: who created it and who drives it, the car, the destination, the linked tasks,
 * planned sending and arrival times with a flag beside each, notes, a status code and change data.
 * Unlike the reference entities beside it, it is not a table row, and its change data is real:
 * getDateLastChange and getDoctorChangerId return the values stored through setDateLastChange and
 * setUserChangerId. Car, driver and creator load lazily, so their data is fetched on first access,
 * while the destination loads together with the trip.
 */
package transportmanager.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import unnamed.TransportUtil;

/**
 * Рейс
 */
@Entity
@Table(name = "TRIP")
public class Trip implements TransportUtil.ChangeTracked, Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.TABLE)
    @Column(name = "ID")
    private Integer id;

    /** Создатель рейса */
    @ManyToOne(targetEntity = User.class, fetch = FetchType.LAZY)
    @JoinColumn(name = "USER_ID")
    private User user;

    /**
     * Driver and creator both point at user rows, through the separate columns DRIVER_ID and
     * USER_ID, so one user may fill both roles on the same trip.
     */
    @ManyToOne(targetEntity = User.class, fetch = FetchType.LAZY)
    @JoinColumn(name = "DRIVER_ID")
    private User driver;

    @ManyToOne(targetEntity = Car.class, fetch = FetchType.LAZY)
    @JoinColumn(name = "CAR_ID")
    private Car car;

    /**
     * Loaded at once: TripForTable keeps this object in a table cell that is rendered after the
     * session is closed.
     */
    @ManyToOne(targetEntity = Destination.class, fetch = FetchType.EAGER)
    @JoinColumn(name = "DESTINATION_ID")
    private Destination destination;

    /**
     * Owns TASK.TRIP_ID. Nothing is cascaded and there is no orphan removal: clearing the list or
     * deleting the trip only unlinks the tasks (TRIP_ID becomes null), the tasks stay.
     */
    @OneToMany(targetEntity = Task.class, fetch = FetchType.LAZY)
    @JoinColumn(name = "TRIP_ID")
    private List<Task> listTask = new ArrayList<Task>();

    /**
     * A plain integer with no generator, unlike id, so its value comes only from setNumber and may
     * be null.
     */
    @Column(name = "NUMBER")
    private Integer number;

    /**
     * TIMESTAMP keeps both date and time, unlike the date-only DATE_ISSUE of Car.
     */
    @Column(name = "DATE_CREATE")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dateCreate;

    @Column(name = "DATE_SENDING")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dateSending;

    /**
     * Stored beside DATE_SENDING but not applied to it in this class: dateSending keeps its time
     * part whatever this flag holds.
     */
    @Column(name = "WITHOUT_TIME_SENDING")
    private Boolean withoutTimeSending;

    @Column(name = "DATE_ARRIVAL")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dateArrival;

    @Column(name = "WITHOUT_TIME_ARRIVAL")
    private Boolean withoutTimeArrival;

    @Column(name = "NOTES_BEFORE_SENDING", length = 500)
    private String notesBeforeSending;

    /**
     * Any Integer, null included, is accepted, and no codes are defined in this class.
     */
    @Column(name = "STATUS")
    private Integer status;

    /**
     * State of the "Рейс выполняется" box of TripEditDialog (component IN_PROGRESS), kept so the
     * box reopens as it was left.
     */
    @Column(name = "IN_PROGRESS")
    private Boolean inProgress;

    @Column(name = "DELETED")
    private Boolean deleted;

    @Column(name = "DATE_LAST_CHANGE")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dateLastChange;

    /**
     * Holds the changer's id as a plain integer rather than a User relation, so no join is mapped
     * and the value is read without loading a user.
     */
    @Column(name = "USER_CHANGER_ID")
    private Integer userChangerId;

    @Column(name = "TRIP_NAME", length = 100)
    private String tripName;

    public Integer getId() {
        return id;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public User getDriver() {
        return driver;
    }

    public void setDriver(User driver) {
        this.driver = driver;
    }

    public Car getCar() {
        return car;
    }

    public void setCar(Car car) {
        this.car = car;
    }

    public Destination getDestination() {
        return destination;
    }

    public void setDestination(Destination destination) {
        this.destination = destination;
    }

    /**
     * Returns the entity's own list rather than a copy, so adding or removing tasks through it
     * changes which tasks are linked when the trip is saved.
     */
    public List<Task> getListTask() {
        return listTask;
    }

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }

    public Date getDateCreate() {
        return dateCreate;
    }

    public void setDateCreate(Date dateCreate) {
        this.dateCreate = dateCreate;
    }

    public Date getDateSending() {
        return dateSending;
    }

    public void setDateSending(Date dateSending) {
        this.dateSending = dateSending;
    }

    public Boolean getWithoutTimeSending() {
        return withoutTimeSending;
    }

    public void setWithoutTimeSending(Boolean withoutTimeSending) {
        this.withoutTimeSending = withoutTimeSending;
    }

    public Date getDateArrival() {
        return dateArrival;
    }

    public void setDateArrival(Date dateArrival) {
        this.dateArrival = dateArrival;
    }

    public Boolean getWithoutTimeArrival() {
        return withoutTimeArrival;
    }

    public void setWithoutTimeArrival(Boolean withoutTimeArrival) {
        this.withoutTimeArrival = withoutTimeArrival;
    }

    public String getNotesBeforeSending() {
        return notesBeforeSending;
    }

    public void setNotesBeforeSending(String notesBeforeSending) {
        this.notesBeforeSending = notesBeforeSending;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Boolean getInProgress() {
        return inProgress;
    }

    public void setInProgress(Boolean inProgress) {
        this.inProgress = inProgress;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    @Override
    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * Returns exactly what setDateLastChange stored. Nothing in this class updates it, so a save
     * that skips the setter keeps the old value.
     */
    @Override
    public Date getDateLastChange() {
        return dateLastChange;
    }

    public void setDateLastChange(Date dateLastChange) {
        this.dateLastChange = dateLastChange;
    }

    public void setUserChangerId(Integer userChangerId) {
        this.userChangerId = userChangerId;
    }

    /**
     * Answers the ChangeTracked call with the value set through setUserChangerId.
     */
    @Override
    public Integer getDoctorChangerId() {
        return userChangerId;
    }
}
