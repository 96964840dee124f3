/*
 * Maps a patient carried under a task to the CARGO_PATIENT table. It holds name parts, birth date,
 * sex, urgency, ward, a diagnosis code, transport position and change-tracking fields. It owns a
 * list of Escort rows, joined by PATIENT_ID, and a lazily loaded doctor, and Task's cargoPatient
 * field owns their one-to-one link. toString builds an HTML summary from these fields through
 * TransportUtil helpers, and reads the task's cargo type to decide whether the ward and doctor
 * appear.
 */
package transportmanager.entity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import unnamed.TransportUtil;

@Entity
@Table(name = "CARGO_PATIENT")
public class CargoPatient {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.TABLE)
    @Column(name = "ID")
    private Integer id;
    @OneToOne(mappedBy = "cargoPatient")
    private Task task;
    /**
     * The PATIENT_ID join column sits in the escort table. CascadeType.ALL saves and removes
     * escorts together with the patient, and orphanRemoval deletes any escort taken out of this
     * list.
     */
    @OneToMany(targetEntity = Escort.class, fetch = FetchType.LAZY,
            cascade = {CascadeType.ALL},
            orphanRemoval = true)
    @JoinColumn(name = "PATIENT_ID")
    private List<Escort> listEscort = new ArrayList<Escort>();
    /**
     * The doctor is loaded lazily, on first access. toString reaches it, and each escort's doctor,
     * so with Hibernate it should run while the session is still open.
     */
    @ManyToOne(targetEntity = User.class, fetch = FetchType.LAZY)
    @JoinColumn(name = "DOCTOR_ID")
    private User doctor;
    @Column(name = "SURNAME", length = 50)
    private String surname;
    @Column(name = "NAME", length = 50)
    private String name;
    @Column(name = "PATRONYMIC", length = 50)
    private String patronymic;
    @Column(name = "DATE_BIRTH")
    @Temporal(value = TemporalType.DATE)
    private Date dateBirth;
    @Column(name = "SEX")
    private Integer sex;
    @Column(name = "URGENTLY")
    private Boolean urgently;
    @Column(name = "WARD", length = 70)
    private String ward;
    /**
     * Holds a diagnosis code of at most 7 characters.
     */
    @Column(name = "CODE_DIAGNOSIS", length = 7)
    private String codeDiagnosis;
    /**
     * toString reads 0 as lying and 1 as sitting; any other value, or null, leaves that line empty
     * after its label.
     */
    @Column(name = "POSITION")
    private Integer position;
    @Column(name = "DATE_LAST_CHANGE")
    @Temporal(value = TemporalType.TIMESTAMP)
    private Date dateLastChange;
    @Column(name = "USER_CHANGER_ID")
    private Integer userChangerId;
    /**
     * Counts escorts not listed by name; toString adds it to the size of listEscort.
     */
    @Column(name = "COUNT_ESCORT")
    private Integer countEscort; // Кол-во сопровождающих

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getCountEscort() {
        return countEscort;
    }

    public void setCountEscort(Integer countEscort) {
        this.countEscort = countEscort;
    }

    public Boolean getUrgently() {
        return urgently;
    }

    public void setUrgently(Boolean urgently) {
        this.urgently = urgently;
    }

    public Task getTask() {
        return task;
    }

    public void setTask(Task task) {
        this.task = task;
    }

    public List<Escort> getListEscort() {
        return listEscort;
    }

    public void setListEscort(List<Escort> listEscort) {
        this.listEscort = listEscort;
    }

    public User getDoctor() {
        return doctor;
    }

    public void setDoctor(User doctor) {
        this.doctor = doctor;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPatronymic() {
        return patronymic;
    }

    public void setPatronymic(String patronymic) {
        this.patronymic = patronymic;
    }

    public Date getDateBirth() {
        return dateBirth;
    }

    public void setDateBirth(Date dateBirth) {
        this.dateBirth = dateBirth;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public String getWard() {
        return ward;
    }

    public void setWard(String ward) {
        this.ward = ward;
    }

    public String getCodeDiagnosis() {
        return codeDiagnosis;
    }

    public void setCodeDiagnosis(String codeDiagnosis) {
        this.codeDiagnosis = codeDiagnosis;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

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

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // A null flag counts as not urgent, so the red banner appears only for an explicit true.
        if (urgently != null && urgently) {
            sb.append(" <u><b><font color='red'>Экстренно!!</font></b></u>").append("<br/>");
        }
        sb.append("<b>Пациент:</b> ").append(TransportUtil.joinFullName(surname, name, patronymic));

        // The age is whole years from the birth date to now. yearWord picks the form of the word
        // for "years" to suit that number.
        int yearsAgo = TransportUtil.yearsBetween(dateBirth, new Date());
        sb.append(", ").append(yearsAgo).append(" ").append(TransportUtil.yearWord(yearsAgo));
        sb.append("<br/>");
        sb.append("<b>Положение при транспортировке: </b>");
        if (position != null) {
            if (position == 0) {
                sb.append("лежа");
            } else if (position == 1) {
                sb.append("сидя");
            }
        }
        sb.append("<br/>");
        sb.append("<b>Сопровождение:</b> ");
        // "без сопровождения" (no escort) is written only when the list is empty and countEscort
        // is null or 0. Otherwise the total is the list size plus countEscort. Example: two named
        // escorts and countEscort 1 give "3 чел." followed by both short names in brackets. No
        // named escorts and countEscort 2 give "2 чел. ()".
        if (listEscort.isEmpty() && (countEscort == null || countEscort == 0)) {
            sb.append("без сопровождения");
        } else {
            int count = this.listEscort.size();
            if (countEscort != null) {
                count += countEscort;
            }
            sb.append(count).append(" чел.");
            sb.append(" (");
            int iteration = 1;
            for (Escort escort : listEscort) {
                sb.append(TransportUtil.formatShortNameParts(escort.getDoctor().getSurname(),
                        escort.getDoctor().getName(), escort.getDoctor().getPatronymic()));
                // Comparing the running position with the list size puts a comma between names but
                // none after the last one.
                if (iteration < listEscort.size()) {
                    sb.append(", ");
                }
                iteration++;
            }
            sb.append(")");
        }

        sb.append("<br/>");
        // The task must be set. The ward, and the attending doctor when one is set, appear only
        // for cargo types 100 and 200; for example, type 300 ends the summary after the escort
        // line.
        if (task.getCargoType() == 100 || task.getCargoType() == 200) {
            sb.append("<b>Отделение:</b> ").append(ward);
            if (doctor != null) {
                sb.append("<br/>");
                sb.append("<b>Лечащий врач:</b> ").append(TransportUtil.formatShortNameOrEmpty(doctor));
            }
        }
        return sb.toString();
    }
}
