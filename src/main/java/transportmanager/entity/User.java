/*
 * Persists a program user in the PROG_USER table with name parts, post, level, group and flags. It
 * owns seven lazy one-to-many lists of trips, cargo records, escorts, team memberships and tasks,
 * each joined by a column in the child table. Every list cascades all operations and removes
 * orphans, so removing a user, or dropping an element from a list, deletes the matching child
 * rows. The user is shown by full name in toString and in column 0 of getColumnValue, and equality
 * rests on the database id.
 */
package transportmanager.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import ru.medsoftpro.util.table.TableRow;

import unnamed.TransportUtil;
import unnamed.UserLevel;

@Entity
@Table(name = "PROG_USER")
public class User extends TableRow implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The provider generates this from a table on first persist. Until then it is null, and equals
     * falls back to identity.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.TABLE)
    @Column(name = "ID")
    private Integer id;
    
    /**
     * DRIVER_ID in the trip table links trips driven by this user. This is separate from listTrip
     * below, which uses USER_ID on the same Trip entity.
     */
    @OneToMany(targetEntity = Trip.class, fetch = FetchType.LAZY, cascade = CascadeType.ALL, orphanRemoval = true)
    @JoinColumn(name = "DRIVER_ID")
    private List<Trip> listDriverTrip = new ArrayList<Trip>();
    
    @OneToMany(targetEntity = CargoPatient.class, fetch = FetchType.LAZY, cascade = CascadeType.ALL, orphanRemoval = true)
    @JoinColumn(name = "DOCTOR_ID")
    private List<CargoPatient> listCargoPatients = new ArrayList<CargoPatient>();
    
    /**
     * DOCTOR_ID is a column in CARGO_TEAM that CargoTeam itself has no field for, so this list is
     * what writes it.
     */
    @OneToMany(targetEntity = CargoTeam.class, fetch = FetchType.LAZY, cascade = CascadeType.ALL, orphanRemoval = true)
    @JoinColumn(name = "DOCTOR_ID")
    private List<CargoTeam> listCargoTeams = new ArrayList<CargoTeam>();
    
    @OneToMany(targetEntity = Escort.class, fetch = FetchType.LAZY, cascade = CascadeType.ALL, orphanRemoval = true)
    @JoinColumn(name = "USER_ID")
    private List<Escort> listEscort = new ArrayList<Escort>();
    
    @OneToMany(targetEntity = MemberTeam.class, fetch = FetchType.LAZY, cascade = CascadeType.ALL, orphanRemoval = true)
    @JoinColumn(name = "USER_ID")
    private List<MemberTeam> listMemberTeam = new ArrayList<MemberTeam>();
    
    /**
     * USER_ID is also the column Task maps for its user field, so both sides refer to the same
     * foreign key.
     */
    @OneToMany(targetEntity = Task.class, fetch = FetchType.LAZY, cascade = CascadeType.ALL, orphanRemoval = true)
    @JoinColumn(name = "USER_ID")
    private List<Task> listRequest = new ArrayList<Task>();
   
    @OneToMany(targetEntity = Trip.class, fetch = FetchType.LAZY, cascade = CascadeType.ALL, orphanRemoval = true)
    @JoinColumn(name = "USER_ID")
    private List<Trip> listTrip = new ArrayList<Trip>();
    
    @Column(name = "NAME", length = 50)
    private String name;
    
    @Column(name = "PATRONYMIC", length = 50)
    private String patronymic;
    
    @Column(name = "SURNAME", length = 50)
    private String surname;
    
    @Column(name = "POST", length = 50)
    private String post;
    
    @Column(name = "DELETED")
    private Boolean deleted;
    
    @Column(name = "PASSWORD", length = 30)
    private String password;
    
    /**
     * Stored as a number; getColumnValue turns it into a display name through UserLevel.nameOf.
     */
    @Column(name = "LEVEL")
    private Integer level;
    
    @Column(name = "USER_GROUP", length = 30)
    private String userGroup;
    
    @Column(name = "INCLUDED_IN_PROGRAMM")
    private Boolean includedInProgramm;

    @Override
    public boolean equals(Object obj) {
        // Null and non-User arguments are rejected before any id is read.
        if(obj == null) {
            return false;
        }
        if(!(obj instanceof User)) {
            return false;
        }
        // With an id, the result is whether the other user's id equals it. For example, 4 and 4
        // gives true, while 4 and an unsaved user's null gives false. Without an id, only identity
        // counts.
        User client = (User) obj;
        // A user not yet saved has no id and equals only itself.
        return this.id != null ? this.id.equals(client.getId()) : this == client;
    }
    
    @Override
    public Integer getId() {
        return this.id;
    }

    public String getName() {
        return name;
    }

    public List<Trip> getListDriverTrip() {
        return listDriverTrip;
    }

    public void setListDriverTrip(List<Trip> listDriverTrip) {
        this.listDriverTrip = listDriverTrip;
    }

    public String getPatronymic() {
        return patronymic;
    }

    public String getSurname() {
        return surname;
    }

    public String getPost() {
        return post;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public String getPassword() {
        return password;
    }

    public Integer getLevel() {
        return level;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPatronymic(String patronymic) {
        this.patronymic = patronymic;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public List<CargoPatient> getListCargoPatients() {
        return listCargoPatients;
    }

    public void setListCargoPatients(List<CargoPatient> listCargoPatients) {
        this.listCargoPatients = listCargoPatients;
    }

    public List<CargoTeam> getListCargoTeams() {
        return listCargoTeams;
    }

    public void setListCargoTeams(List<CargoTeam> listCargoTeams) {
        this.listCargoTeams = listCargoTeams;
    }

    public List<Escort> getListEscort() {
        return listEscort;
    }

    public void setListEscort(List<Escort> listEscort) {
        this.listEscort = listEscort;
    }

    public List<MemberTeam> getListMemberTeam() {
        return listMemberTeam;
    }

    public void setListMemberTeam(List<MemberTeam> listMemberTeam) {
        this.listMemberTeam = listMemberTeam;
    }

    public List<Task> getListRequest() {
        return listRequest;
    }

    public void setListRequest(List<Task> listRequest) {
        this.listRequest = listRequest;
    }

    public List<Trip> getListTrip() {
        return listTrip;
    }

    public void setListTrip(List<Trip> listTrip) {
        this.listTrip = listTrip;
    }

    public String getUserGroup() {
        return userGroup;
    }

    public void setUserGroup(String userGroup) {
        this.userGroup = userGroup;
    }

    public Boolean getIncludedInProgramm() {
        return includedInProgramm;
    }

    public void setIncludedInProgramm(Boolean includedInProgramm) {
        this.includedInProgramm = includedInProgramm;
    }
    
    @Override
    public String toString() {
        // Uses the same surname, name, patronymic order as column 0 of getColumnValue, so lists
        // and table cells show the same text.
        return TransportUtil.joinFullName(surname, name, patronymic);
    }

    /**
     * Maps a table column index to a cell value: 0 is the full name, 1 the post, 2 the user group
     * and 3 the level name. Any other index, such as 4 or -1, yields an empty string rather than
     * null.
     */
    public Object getColumnValue(int column) {
        if(column == 0) {
            return TransportUtil.joinFullName(surname, name, patronymic);
        }
        if(column == 1) {
            return post;
        }
        if(column == 2) {
            return userGroup;
        }
        if(column == 3) {
            return UserLevel.nameOf(level);
        }
        return "";
    }
}
