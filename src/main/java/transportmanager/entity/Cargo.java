/*
 * Maps a task's cargo to the CARGO table: a generated id and a name, a purpose and a place, each
 * at most 100 characters. It is linked one-to-one to a Task. toString renders an HTML fragment,
 * and the label it puts before the place depends on that task's cargo type.
 */
package transportmanager.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToOne;
import javax.persistence.Table;

@Entity
@Table(name = "CARGO")
public class Cargo {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.TABLE)
    @Column(name = "ID")
    private Integer id;
    /**
     * mappedBy makes Task's cargo field the owning side, so setting only this field does not
     * persist the link.
     */
    @OneToOne(mappedBy = "cargo")
    private Task task;
    @Column(name = "NAME", length = 100)
    private String name;
    @Column(name = "TARGET", length = 100)
    private String target;
    @Column(name = "CARGO_PLACE", length = 100)
    private String cargoPlace;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Task getTask() {
        return task;
    }

    public void setTask(Task task) {
        this.task = task;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getCargoPlace() {
        return cargoPlace;
    }

    public void setCargoPlace(String cargoPlace) {
        this.cargoPlace = cargoPlace;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<b>Название груза:</b> ").append(name).append("<br/>");
        sb.append("<b>Цель:</b> ").append(target).append("<br/>");
        // The task must be set. Cargo type 500 or 600 labels the place "Откуда забрать" (pick up
        // from) and 700 or 800 labels it "Куда доставить" (deliver to). Any other type appends the
        // place with no label; for example, type 300 gives the bare place text.
        if (this.getTask().getCargoType() == 500 || this.getTask().getCargoType() == 600) {
            sb.append("<b>Откуда забрать:</b> ");
        } else {
            if (this.getTask().getCargoType() == 700 || this.getTask().getCargoType() == 800) {
                sb.append("<b>Куда доставить:</b> ");
            }
        }
        sb.append(cargoPlace);
        return sb.toString();
    }
}
