package transportmanager.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Сопровождающий пациента (сотрудник)
 */
@Entity
@Table(name = "ESCORT")
public class Escort implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.TABLE)
    @Column(name = "ID")
    private Integer id;

    /** Сотрудник; the column is USER_ID as User.listEscort fixes it. */
    @ManyToOne(targetEntity = User.class, fetch = FetchType.LAZY)
    @JoinColumn(name = "USER_ID")
    private User doctor;

    @ManyToOne(targetEntity = CargoPatient.class, fetch = FetchType.LAZY)
    @JoinColumn(name = "PATIENT_ID")
    private CargoPatient patient;

    public Integer getId() {
        return id;
    }

    public User getDoctor() {
        return doctor;
    }

    public void setDoctor(User doctor) {
        this.doctor = doctor;
    }

    public void setPatient(CargoPatient patient) {
        this.patient = patient;
    }

    /**
     * Two escorts are equal when they are the same user (compared by the user's id), so a
     * patient's list detects a user added twice. An escort without a user equals only itself.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Escort)) {
            return false;
        }
        User user = getDoctor();
        User otherUser = ((Escort) obj).getDoctor();
        if (user == null || otherUser == null) {
            return false;
        }
        if (user.getId() == null) {
            return user == otherUser;
        }
        return user.getId().equals(otherUser.getId());
    }

    @Override
    public int hashCode() {
        User user = getDoctor();
        return user == null || user.getId() == null ? 0 : user.getId().hashCode();
    }
}
