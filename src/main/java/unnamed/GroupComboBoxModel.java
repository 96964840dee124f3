/*
 * Lists car group names for a combo box, read once at construction, with the common group always
 * at index 0; the selection is a plain string kept apart from the list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataListener;

import org.hibernate.Session;
import org.hibernate.Transaction;

import transportmanager.entity.CarGroup;
import transportmanager.utilities.HibernateUtil;

public final class GroupComboBoxModel implements ComboBoxModel {
  
  private List<String> groupNames=new ArrayList<>();
  private String selectedItem;

  
  public GroupComboBoxModel() {
    Session s = HibernateUtil.openSession();
    Transaction t = s.beginTransaction();
    List carGroupList;
    try {
      carGroupList= s.createQuery("select entity from CarGroup as entity where (entity.deleted is null or entity.deleted = false) ").list();
      t.commit();
    } catch (RuntimeException e) {
      t.rollback();
      // Rolled back before rethrowing, so a failed query leaves no model built.
      throw e;
    }
    for (CarGroup group: (List<CarGroup>) carGroupList){
      groupNames.add(group.getGroupName());
    }    
    // the common group always comes first
    groupNames.add(0,"Общая");
  }

  @Override
  public final void setSelectedItem(Object anItem) {
    // Values are stored as strings without checking that they are in the list.
    if (anItem == null) selectedItem = "Общая";
    else                selectedItem = anItem.toString();
  }

  @Override
  public final Object getSelectedItem() {
    return selectedItem;
  }

  @Override
  public final int getSize() {
    return groupNames.size();
  }

  @Override
  public final void addListDataListener(ListDataListener l) {
  }

  @Override
  public final void removeListDataListener(ListDataListener l) {
  }

  @Override
  public final Object getElementAt(int i) {
    return groupNames.get(i);
  }

}
