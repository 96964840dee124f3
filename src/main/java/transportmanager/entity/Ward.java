/*
 * Maps one department, a name and a description, and shows the name as its single table column.
 * The ChangeTracked methods return null, and setDeleted only sets the DELETED flag.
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
 * Подразделение
 */
@Entity
@Table(name = "WARD")
public class Ward extends TableRow implements TransportUtil.ChangeTracked, Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Generated through a table generator run by the JPA provider, so it is null until the ward is
     * persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.TABLE)
    @Column(name = "ID")
    private Integer id;

    @Column(name = "WARD_NAME", length = 100)
    private String wardName;

    /**
     * Up to 200 characters, twice the name's 100. It is reached only through its accessors, never
     * through getColumnValue.
     */
    @Column(name = "DESCRIPTION", length = 200)
    private String description;

    @Column(name = "DELETED")
    private Boolean deleted;

    @Override
    public Integer getId() {
        return id;
    }

    public String getWardName() {
        return wardName;
    }

    public void setWardName(String wardName) {
        this.wardName = wardName;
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

    /** Изменения подразделений не отслеживаются. */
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
        // Column 0 gives the name, which may be null; any other index yields an empty string.
        if (column == 0) {
            return wardName;
        }
        return "";
    }
}
