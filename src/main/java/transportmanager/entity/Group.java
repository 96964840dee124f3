/*
 * Maps one staff group, a name and a description, and presents it as a one-column table row that
 * shows only the name. The description is stored and reached through its accessors but appears in
 * no column. The ChangeTracked methods return null, and setDeleted only sets the DELETED flag.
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

import ru.medsoftpro.util.table.TableRow;

import unnamed.TransportUtil;

/**
 * Группа сотрудников. GROUP is a reserved word in Derby, hence the table name.
 */
@Entity
@Table(name = "USER_GROUPS")
public class Group extends TableRow implements TransportUtil.ChangeTracked, Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Generated through a table-based generator run by the JPA provider, so it stays null until
     * the group is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.TABLE)
    @Column(name = "ID")
    private Integer id;

    /** Copied as text into User.userGroup (USER_GROUP, 30 characters). */
    @Column(name = "GROUP_NAME", length = 30)
    private String groupName;

    @Column(name = "DESCRIPTION", length = 100)
    private String description;

    @Column(name = "DELETED")
    private Boolean deleted;

    @Override
    public Integer getId() {
        return id;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    /** Изменения групп не отслеживаются. */
    @Override
    public Date getDateLastChange() {
        return null;
    }

    @Override
    public Integer getDoctorChangerId() {
        return null;
    }

    /**
     * Column 0: name.
     */
    @Override
    public Object getColumnValue(int column) {
        // Column 0 is the only filled one. Any other index returns an empty string, so the
        // description never reaches a table through this method.
        if (column == 0) {
            return groupName;
        }
        return "";
    }
}
