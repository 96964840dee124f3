/*
 * Supplies a combo box with the users read once from the database at construction, and keeps the
 * current selection in a field.
 */
package unnamed;

import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataListener;

import org.hibernate.Session;
import org.hibernate.Transaction;

import transportmanager.entity.User;
import transportmanager.utilities.HibernateUtil;

public final class UserComboBoxModel implements ComboBoxModel {
	private final List<User>  users;
	private User selectedUser;
	
	public UserComboBoxModel(){
		Session  session = HibernateUtil.openSession();
		Transaction  tx = session.beginTransaction();
		
		// A user is listed when not deleted and either included in the program or surnamed
		// "admin". A deleted admin is left out, because the deleted test applies to both branches.
		// Results are sorted by surname.
		String  hql = "select entity from User as entity where (entity.deleted is null or entity.deleted = false) and ((entity.includedInProgramm is not null and entity.includedInProgramm = true) or entity.surname='admin') order by entity.surname";
		
		try {
			this.users = session.createQuery(hql).list();

			tx.commit();
		} catch (RuntimeException e) {
			// The rollback runs before the exception is rethrown, so construction fails and no
			// model is created.
			tx.rollback();
			throw e;
		} finally {
			// The users are read only for their names, ids and passwords, so they are kept detached.
			HibernateUtil.closeSession();
		}
	}

	@Override
	public void setSelectedItem(Object anItem) {
		// The cast accepts a User or null; any other object throws ClassCastException.
		this.selectedUser = (User) anItem;
	}

	@Override
	public Object getSelectedItem() {
		return this.selectedUser;
	}

	@Override
	public int getSize() {
		return this.users.size();
	}

	// The user list is loaded once, so listeners are never notified
	@Override
	public void addListDataListener(ListDataListener l) {
		
	}

	@Override
	public void removeListDataListener(ListDataListener l) {
		
	}

	@Override
	public Object getElementAt(int index) {
		return this.users.get(index);
	}
}
