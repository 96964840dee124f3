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
 * Участник командируемой группы (сотрудник)
 */
@Entity
@Table(name = "MEMBER_TEAM")
public class MemberTeam implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.TABLE)
    @Column(name = "ID")
    private Integer id;

    /** Сотрудник; the column is USER_ID as User.listMemberTeam fixes it. */
    @ManyToOne(targetEntity = User.class, fetch = FetchType.LAZY)
    @JoinColumn(name = "USER_ID")
    private User doctor;

    @ManyToOne(targetEntity = CargoTeam.class, fetch = FetchType.LAZY)
    @JoinColumn(name = "TEAM_ID")
    private CargoTeam cargoTeam;

    public Integer getId() {
        return id;
    }

    public User getDoctor() {
        return doctor;
    }

    public void setDoctor(User doctor) {
        this.doctor = doctor;
    }

    public void setCargoTeam(CargoTeam cargoTeam) {
        this.cargoTeam = cargoTeam;
    }

    /**
     * Two members are equal when they are the same user (compared by the user's id), so a team's
     * list detects a user added twice. A member without a user equals only itself.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MemberTeam)) {
            return false;
        }
        User user = getDoctor();
        User otherUser = ((MemberTeam) obj).getDoctor();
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
