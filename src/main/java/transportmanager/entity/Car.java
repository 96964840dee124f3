/*
 * Maps one car row that also serves as a table row: getColumnValue hands the model, number and
 * group name to a table by column index. The ChangeTracked methods answer with null because no
 * change data is kept for cars. The group is held only as text copied from a car group's name,
 * with no mapped link to a CAR_GROUP row, and setDeleted only sets the DELETED flag.
 */
package transportmanager.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import ru.medsoftpro.util.table.TableRow;

import unnamed.TransportUtil;

/**
 * Автомобиль
 */
@Entity
@Table(name = "CAR")
public class Car extends TableRow implements TransportUtil.ChangeTracked, Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.TABLE)
    @Column(name = "ID")
    private Integer id;

    @Column(name = "CAR_MODEL", length = 50)
    private String carModel;

    @Column(name = "CAR_NUMBER", length = 20)
    private String carNumber;

    /**
     * TemporalType.DATE stores only the calendar day, so a value set at 14:30 comes back after a
     * reload with its time part cleared.
     */
    @Column(name = "DATE_ISSUE")
    @Temporal(TemporalType.DATE)
    private Date dateIssue;

    /** Название группы автомобилей (CarGroup) текстом */
    @Column(name = "GROUP_NAME", length = 30)
    private String groupName;

    @Column(name = "DELETED")
    private Boolean deleted;

    @Override
    public Integer getId() {
        return id;
    }

    public String getCarModel() {
        return carModel;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public Date getDateIssue() {
        return dateIssue;
    }

    public void setDateIssue(Date dateIssue) {
        this.dateIssue = dateIssue;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    @Override
    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    /** Изменения автомобилей не отслеживаются. */
    @Override
    public Date getDateLastChange() {
        return null;
    }

    @Override
    public Integer getDoctorChangerId() {
        return null;
    }

    /**
     * Columns: model, number, group.
     */
    @Override
    public Object getColumnValue(int column) {
        // Any index other than 0, 1 or 2, such as 3 or -1, yields an empty string rather than
        // null, while a field that is itself null is returned as null.
        switch (column) {
            case 0:
                return carModel;
            case 1:
                return carNumber;
            case 2:
                return groupName;
            default:
                return "";
        }
    }
}
