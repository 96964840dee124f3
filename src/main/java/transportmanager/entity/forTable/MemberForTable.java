/*
 * Builds one table row for a team member: it picks a row id, then adds the doctor's joined full
 * name, post and user group as the row's values, in that order.
 */
package transportmanager.entity.forTable;

import ru.medsoftpro.util.table.TableRow;

import transportmanager.entity.MemberTeam;

import unnamed.TransportUtil;

public class MemberForTable extends TableRow {
    private static int number = 1;
    private final int id;

    private final MemberTeam member;

    public MemberForTable(MemberTeam member) {
        this.member = member;

        // A member without an id takes the next value of a static counter that every instance
        // shares; a saved member keeps its stored id.
        if (member.getId() == null) {
            id = number;
            number++;
        } else {
            id = member.getId();
        }

        addToList(TransportUtil.joinFullName(member.getDoctor().getSurname(), member.getDoctor().getName(), member.getDoctor().getPatronymic()));
        addToList(member.getDoctor().getPost());
        addToList(member.getDoctor().getUserGroup());
    }

    @Override
    public Integer getId() {
        return id;
    }

    public MemberTeam getMemberTeam() {
        return member;
    }

}
