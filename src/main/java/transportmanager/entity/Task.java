/*
 * Persists a request in the TASK table and links it lazily to a Trip and a User. It owns
 * one-to-one links to a CargoPatient, a CargoTeam and a Cargo, all cascaded, so saving or removing
 * the task does the same to them. Alongside type, status, priority, dates and destination, it
 * keeps change-tracking fields that it exposes through overrides of TableRow and
 * TransportUtil.ChangeTracked. setDeleted only flags the row, and equality rests on the database
 * id, with unsaved instances equal only to themselves.
 */
package transportmanager.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import ru.medsoftpro.util.table.TableRow;

import unnamed.TransportUtil;

/**
 * Заявка
 */
@Entity
@Table(name = "TASK")
public class Task extends TableRow implements TransportUtil.ChangeTracked, Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The provider fills this from a generator table when the task is first persisted. It stays
     * null before that, and equals depends on that null.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.TABLE)
    @Column(name = "ID")
    private Integer id = null;

    /**
     * Fetched lazily. The TRIP_ID column in TASK holds the foreign key to the trip.
     */
    @ManyToOne(targetEntity = Trip.class, fetch = FetchType.LAZY)
    @JoinColumn(name = "TRIP_ID")
    private Trip trip;

    /**
     * User maps this same USER_ID column as the join column of its listRequest.
     */
    @ManyToOne(targetEntity = User.class, fetch = FetchType.LAZY)
    @JoinColumn(name = "USER_ID")
    private User user;

    /**
     * Owning side with cascade ALL, so persisting, merging or removing the task applies to this
     * cargo record too. Orphan removal is not set, so replacing the reference does not delete the
     * old row.
     */
    @OneToOne(targetEntity = CargoPatient.class, fetch = FetchType.LAZY,
            cascade = CascadeType.ALL)
    @JoinColumn(name = "CARGO_PATIENT_ID")
    private CargoPatient cargoPatient;
    
    /**
     * CargoTeam's task field is mapped by this field's name, so renaming cargoTeam breaks that
     * mapping.
     */
    @OneToOne(targetEntity = CargoTeam.class, fetch = FetchType.LAZY,
            cascade = CascadeType.ALL)
    @JoinColumn(name = "CARGO_TEAM_ID")
    private CargoTeam cargoTeam;
    
    @OneToOne(targetEntity = Cargo.class, fetch = FetchType.LAZY,
            cascade = CascadeType.ALL)
    @JoinColumn(name = "CARGO_ID")
    private Cargo cargo;
    
    @Column(name = "NUMBER")
    private Integer number;

    /**
     * Kept in its own column apart from dateCreate. The two are set independently, and nothing
     * here copies one into the other.
     */
    @Column(name = "REAL_DATE_CREATE")
    @Temporal(TemporalType.TIMESTAMP)
    private Date realDateCreate;
    
    @Column(name = "DATE_CREATE")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dateCreate;
    
    
    @Column(name = "CARGO_TYPE")
    private Integer cargoType;
    
    @Column(name = "TRANSPORT_TYPE")
    private Integer transportType;
    
    @Column(name = "DESTINATION", length = 200)
    private String destination;
    
    @Column(name = "NOTES", length = 200)
    private String notes;
    
    @Column(name = "DATE_SENDING")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dateSending;
    
    @Column(name = "WITHOUT_TIME_SENDING")
    private Boolean withoutTimeSending;
    
    @Column(name = "DATE_REL_TYPE")
    private Integer dateRelType;
    
    @Column(name = "STATUS")
    private Integer status;
    
    /**
     * setStatus does not touch this field, so callers must store the old status themselves if they
     * need it.
     */
    @Column(name = "PREV_STATUS")
    private Integer prevStatus;
    
    @Column(name = "PRIORITY")
    private Integer priority;
    
    /**
     * setDeleted, which overrides the superclass method, only sets this flag and removes nothing.
     */
    @Column(name = "DELETED")
    private Boolean deleted;

    @Column(name = "DATE_LAST_CHANGE")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dateLastChange;

    @Column(name = "USER_CHANGER_ID")
    private Integer userChangerId;

    public Date getRealDateCreate() {
        return realDateCreate;
    }

    public void setRealDateCreate(Date realDateCreate) {
        this.realDateCreate = realDateCreate;
    }

    /**
     * Overrides TableRow's id accessor and returns null until the task is saved.
     */
    @Override
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getPrevStatus() {
        return prevStatus;
    }

    public void setPrevStatus(Integer prevStatus) {
        this.prevStatus = prevStatus;
    }

    public Trip getTrip() {
        return trip;
    }

    public void setTrip(Trip trip) {
        this.trip = trip;
    }

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public Boolean getWithoutTimeSending() {
        return withoutTimeSending;
    }

    public void setWithoutTimeSending(Boolean withoutTimeSending) {
        this.withoutTimeSending = withoutTimeSending;
    }
    
    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public CargoPatient getCargoPatient() {
        return cargoPatient;
    }

    public void setCargoPatient(CargoPatient cargoPatient) {
        this.cargoPatient = cargoPatient;
    }

    public CargoTeam getCargoTeam() {
        return cargoTeam;
    }

    public void setCargoTeam(CargoTeam cargoTeam) {
        this.cargoTeam = cargoTeam;
    }

    public Cargo getCargo() {
        return cargo;
    }

    public void setCargo(Cargo cargo) {
        this.cargo = cargo;
    }

    public Date getDateCreate() {
        return dateCreate;
    }

    public void setDateCreate(Date dateCreate) {
        this.dateCreate = dateCreate;
    }

    public Integer getCargoType() {
        return cargoType;
    }

    public void setCargoType(Integer cargoType) {
        this.cargoType = cargoType;
    }

    public Integer getTransportType() {
        return transportType;
    }

    public void setTransportType(Integer transportType) {
        this.transportType = transportType;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public Date getDateSending() {
        return dateSending;
    }

    public void setDateSending(Date dateSending) {
        this.dateSending = dateSending;
    }

    public Integer getDateRelType() {
        return dateRelType;
    }

    public void setDateRelType(Integer dateRelType) {
        this.dateRelType = dateRelType;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    @Override
    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    @Override
    public Date getDateLastChange() {
        return dateLastChange;
    }

    public void setDateLastChange(Date dateLastChange) {
        this.dateLastChange = dateLastChange;
    }

    public Integer getUserChangerId() {
        return userChangerId;
    }

    public void setUserChangerId(Integer userChangerId) {
        this.userChangerId = userChangerId;
    }
    
    /**
     * Returns userChangerId under the name the overridden contract uses, so both getters read the
     * same field.
     */
    @Override
    public Integer getDoctorChangerId() {
        return userChangerId;
    }

    @Override
    public boolean equals(Object tableRow) {
        if(!(tableRow instanceof Task)) {
            return false;
        }
        Task task = (Task)tableRow;
        // A task not yet saved has no id and equals only itself.
        return task == this || (task.getId() != null && task.getId().equals(id));
    }
}
