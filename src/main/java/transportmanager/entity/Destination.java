/*
 * Maps one trip destination, which carries only a name, read alike through getDestinationName,
 * table column 0 and toString. The ChangeTracked methods return null, and setDeleted only sets the
 * DELETED flag.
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
 * Пункт назначения рейса
 */
@Entity
@Table(name = "DESTINATION")
public class Destination extends TableRow implements TransportUtil.ChangeTracked, Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Assigned from a generator table by the JPA provider, so it is null until the destination is
     * first persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.TABLE)
    @Column(name = "ID")
    private Integer id;

    @Column(name = "DESTINATION_NAME", length = 100)
    private String destinationName;

    @Column(name = "DELETED")
    private Boolean deleted;

    @Override
    public Integer getId() {
        return id;
    }

    public String getDestinationName() {
        return destinationName;
    }

    public void setDestinationName(String destinationName) {
        this.destinationName = destinationName;
    }

    @Override
    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    /** Изменения пунктов назначения не отслеживаются. */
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
        // Only column 0 has a value; every other index, negative ones included, gives an empty
        // string.
        if (column == 0) {
            return destinationName;
        }
        return "";
    }

    /** The trip table shows the destination object itself, as its name. */
    @Override
    public String toString() {
        // Returns null, not an empty string, when no name has been set.
        return destinationName;
    }
}
