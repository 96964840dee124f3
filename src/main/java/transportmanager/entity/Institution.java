/*
 * Maps one institution: a name, an address split into region, district, village, street, house and
 * flat, and free-text notes. As a table row it shows three columns. The address text is composed
 * on each call through TransportUtil.formatAddress and is never stored. The ChangeTracked methods
 * return null, and setDeleted only sets the DELETED flag.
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
 * Контрагент (учреждение)
 */
@Entity
@Table(name = "INSTITUTION")
public class Institution extends TableRow implements TransportUtil.ChangeTracked, Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.TABLE)
    @Column(name = "ID")
    private Integer id;

    /**
     * Up to 200 characters, the widest text column here apart from the 500-character notes.
     */
    @Column(name = "NAME", length = 200)
    private String name;

    @Column(name = "REGION", length = 100)
    private String region;

    @Column(name = "DISTRICT", length = 100)
    private String district;

    @Column(name = "VILLAGE", length = 100)
    private String village;

    @Column(name = "STREET", length = 100)
    private String street;

    /**
     * House and flat are kept as text of up to 20 characters rather than as numbers, so letters
     * and separators are allowed.
     */
    @Column(name = "HOUSE", length = 20)
    private String house;

    @Column(name = "FLAT", length = 20)
    private String flat;

    /** Заметки */
    @Column(name = "DESCRIPTION", length = 500)
    private String description;

    @Column(name = "DELETED")
    private Boolean deleted;

    @Override
    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getVillage() {
        return village;
    }

    public void setVillage(String village) {
        this.village = village;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getHouse() {
        return house;
    }

    public void setHouse(String house) {
        this.house = house;
    }

    public String getFlat() {
        return flat;
    }

    public void setFlat(String flat) {
        this.flat = flat;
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

    /** Изменения контрагентов не отслеживаются. */
    @Override
    public Date getDateLastChange() {
        return null;
    }

    @Override
    public Integer getDoctorChangerId() {
        return null;
    }

    /**
     * Columns: name, address (village, street, house, flat), notes.
     */
    @Override
    public Object getColumnValue(int column) {
        // Region and district are stored but left out of the address column. An index outside 0 to
        // 2 gives an empty string.
        switch (column) {
            case 0:
                return name;
            case 1:
                // Computed anew on every call from the four current fields, so changes made
                // through the setters appear the next time this column is read.
                return TransportUtil.formatAddress(village, street, house, flat);
            case 2:
                return description;
            default:
                return "";
        }
    }
}
