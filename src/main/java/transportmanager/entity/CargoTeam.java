/*
 * Persists a team attached to a task in the CARGO_TEAM table and renders it as an HTML fragment
 * for display. The task side owns the one-to-one link. This entity owns its member rows through a
 * TEAM_ID join column, cascades every operation to them and deletes any member dropped from the
 * list. toString builds a CargoTeamMembers view of this team and, depending on its total count,
 * prints either a count with names and an employer figure or the name and post of the first listed
 * member.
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
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import unnamed.CargoTeamMembers;
import unnamed.TransportUtil;

/**
 * Группа
 */
@Entity
@Table(name = "CARGO_TEAM")
public class CargoTeam {

    private static final long serialVersionUID = 1L;
    
    @Id
    @GeneratedValue(strategy = GenerationType.TABLE)
    @Column(name = "ID")
    private Integer id;
    
    /**
     * Inverse side, mapped by Task's cargoTeam field, so the CARGO_TEAM_ID column in TASK decides
     * the link and setting only this field changes nothing in the database.
     */
    @OneToOne(mappedBy = "cargoTeam")
    private Task task;
    
    /**
     * TEAM_ID lives in the member table. With orphan removal, a MemberTeam taken out of this list
     * has its row deleted on flush, and removing the team removes all its members.
     */
    @OneToMany(
            targetEntity = MemberTeam.class,
            fetch = FetchType.LAZY,
            cascade = CascadeType.ALL, orphanRemoval = true)
    @JoinColumn(name = "TEAM_ID")
    private List<MemberTeam> listMembers = new ArrayList<MemberTeam>();
    
    @Column(name = "TARGET", length = 100)
    private String target;
    
    @Column(name = "DATE_LAST_CHANGE")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dateLastChange;

    @Column(name = "USER_CHANGER_ID")
    private Integer userChangerId;
    
    @Column(name = "COUNT_EMPLOYERS")
    private Integer countEmployers;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getCountEmployers() {
        return countEmployers;
    }

    public void setCountEmployers(Integer countEmployers) {
        this.countEmployers = countEmployers;
    }

    public Task getTask() {
        return task;
    }

    public void setTask(Task task) {
        this.task = task;
    }

    public List<MemberTeam> getListMembers() {
        return listMembers;
    }

    public void setListMembers(List<MemberTeam> listMembers) {
        this.listMembers = listMembers;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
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
        // The counts and names used below come from this helper built over the team, not from
        // listMembers directly.
        CargoTeamMembers members = new CargoTeamMembers(this);
        StringBuilder builder = new StringBuilder();
        builder.append("<b>Цель отправки:</b> ");
        builder.append(target);
        builder.append("<br/>");
        // A total of 2 or more takes the summary branch; a total of 0 or 1 falls through to the
        // single-member line.
        if(members.getTotalMemberCount() > 1) {
            builder.append("<b>Количество:</b> ").append(members.getTotalMemberCount())
                                            .append(" ").append(TransportUtil.employeeWord(members.getTotalMemberCount()));
            builder.append(" (");
        
            String names = members.getMemberNames();
            String sotr = members.getEmployerCount() == 0 ? "" : (Integer.toString(members.getEmployerCount()) + " " 
                                                            + TransportUtil.unknownWord(members.getEmployerCount()) + " сотр.");
            
            // A comma separates the names from the employer part only when both are non-empty. If
            // both are empty, the output keeps an empty pair of parentheses.
            if(!names.isEmpty() && !sotr.isEmpty()) {
                builder.append(names).append(", ").append(sotr);
            } else if(!names.isEmpty() && sotr.isEmpty()) {
                builder.append(names);
            } else if(names.isEmpty() && !sotr.isEmpty()) {
                builder.append(sotr);
            }
            builder.append(")");
        } else {
            builder.append("<b>Сотрудник:</b> ");
            // This branch reads listMembers itself, so an empty list gives the fixed placeholder
            // word.
            if(listMembers.isEmpty()) {
                builder.append("неизвестный");
            } else {
                // Only the first member's user is shown: full name in surname, name, patronymic
                // order, then a comma and the post.
                MemberTeam mem = listMembers.get(0);
                User user = mem.getDoctor();
                String fullName = TransportUtil.joinFullName(user.getSurname(), 
                                                             user.getName(), user.getPatronymic());
                builder.append(fullName);
                builder.append(", ").append(user.getPost());
            }
        }
        return builder.toString();
    }
}
