/*
 * Maps a MARKER row that holds a generated id and a nullable client code. The class declares no
 * accessors, and JPA reaches both fields directly because the mapping annotations sit on the
 * fields.
 */
package transportmanager.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Метка клиента, ищется по коду (DatabaseQueries.findMarkerByCode).
 */
@Entity
@Table(name = "MARKER")
public class Marker implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.TABLE)
    @Column(name = "ID")
    private Integer id;

    @Column(name = "CLIENT_CODE")
    private Integer clientCode;
}
