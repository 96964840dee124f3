/*
 * Maps one ANY_DATA row, a key with a text value of up to 500 characters. Callers set the key and
 * set or read the text, and JPA fills the fields directly because the mapping annotations sit on
 * the fields.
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
 * Настройка, общая для всех рабочих мест: значение по ключу.
 */
@Entity
@Table(name = "ANY_DATA")
public class AnyData implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Drawn from a generator table run by the JPA provider, so it stays null until the row is
     * persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.TABLE)
    @Column(name = "ID")
    private Integer id;

    @Column(name = "KEY_VALUE", length = 50)
    private String keyValue;

    @Column(name = "VALUE_TEXT", length = 500)
    private String valueText;

    public void setKeyValue(String keyValue) {
        this.keyValue = keyValue;
    }

    public String getValueText() {
        return valueText;
    }

    public void setValueText(String valueText) {
        this.valueText = valueText;
    }
}
