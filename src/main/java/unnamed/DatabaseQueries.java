/*
 * Static helpers built on Hibernate sessions from HibernateUtil: lookups by id or key, searches
 * that return rows for tables, saves and deletes, next-number generation, and builders that return
 * HQL strings for the task and trip tables. Most methods open a session, begin a transaction, run
 * one query, commit, and on a RuntimeException roll back and rethrow. Only saveSetting and
 * findSetting close the session in a finally block; the save and delete methods close it only when
 * they fail. The instance state (a diagnosis picker and the picked code and text) lives only for
 * the length of one selectAndFill call.
 */
package unnamed;

import MKB.Disease;

import java.awt.Dialog;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.text.JTextComponent;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

import ru.medsoftpro.report.PreviewManagerDialog;
import ru.medsoftpro.util.table.TableRow;

import transportmanager.entity.AnyData;
import transportmanager.entity.Car;
import transportmanager.entity.CargoPatient;
import transportmanager.entity.CargoTeam;
import transportmanager.entity.Destination;
import transportmanager.entity.Institution;
import transportmanager.entity.Marker;
import transportmanager.entity.Task;
import transportmanager.entity.Trip;
import transportmanager.entity.User;
import transportmanager.utilities.HibernateUtil;

/**
 * Часто используемые запросы к базе: поиск, выборка справочников, сохранение
 * и удаление сущностей, а также построение HQL-запросов для таблиц.
 */
public class DatabaseQueries {

  /**
   * Private, so only selectAndFill creates instances. selectedCode starts as "" so that the check
   * after the dialog treats a cancelled or unconfirmed pick as no selection. selectedDiagnosis
   * stays null until a pick is confirmed.
   */
  private DatabaseQueries(Dialog parent) {
    picker = new DiagnosisSearchDialog(parent);
    selectedCode = "";
  }

  /**
   * Открывает окно выбора диагноза. Если поле не пустое, его текст передаётся
   * окну как начальный код. При подтверждённом выборе записывает выбранный код
   * в поле и возвращает диагноз, иначе возвращает пустую строку.
   */
  public static String selectAndFill(Dialog parent, JTextComponent field) {
    // A fresh instance per call means a code picked in an earlier call can never be reported
    // again.
    DatabaseQueries queries = new DatabaseQueries(parent);
    // An empty field opens the picker with a null code. Any other text is passed as the starting
    // code, so the user can refine a code typed by hand.
    if (field.getText().equals("")) {
      queries.picker.showWithCode(null);
      if (queries.picker.confirmed) {
        // selectedCode gets the code that is written into the field, and selectedDiagnosis gets
        // the diagnosis that is returned.
        queries.selectedCode = queries.picker.getSelectedCode();
        queries.selectedDiagnosis = queries.picker.getSelectedDiagnosis();

      }
    } else {
      String currentDiagnose = field.getText();
      queries.picker.showWithCode(currentDiagnose);
      if (queries.picker.confirmed) {
        queries.selectedCode = queries.picker.getSelectedCode();
        queries.selectedDiagnosis = queries.picker.getSelectedDiagnosis();
      }
    }
    // The field is overwritten only when a confirmed pick produced a non-empty code. Otherwise the
    // field keeps its text and "" is returned.
    if (!queries.selectedCode.equals("")) {
      field.setText(queries.selectedCode);
      return queries.selectedDiagnosis;
    } else {
      return "";
    }
  }

  /**
   * Returns "" without querying for null, empty, or any code whose length is neither 3 nor 5. For
   * example, a 4-character code never reaches the database. A code of length 3 or 5 with no
   * matching row also gives "".
   */
  public static String getDiagnosisByCode(String code) {
    String fromMKB;
    if (code == null || code.equals("")) {
      fromMKB = "";
    } else {
      if (code.length() == 3 || code.length() == 5) {
        Disease myDisease;
        myDisease = findDiseaseByCode(code);
        if (myDisease == null) {
          fromMKB = "";
        } else {
          fromMKB = myDisease.getDiagnosis();
        }
      } else fromMKB = "";
    }
    return fromMKB;
  }

  /**
   * st must not be null, because equals is called on it. An empty st lists every disease ordered
   * by kd. Otherwise the match ignores case and finds st anywhere in the diagnosis text: "grip" is
   * bound as "%grip%" and lowered on both sides.
   */
  public static List<TableRow> searchDiseases(String st) {
    Session sessionWork = HibernateUtil.openSession();
    Transaction transactionWork = sessionWork.beginTransaction();
    try {
      StringBuilder stringBuilderWork = new StringBuilder();
      if (st.equals("")) {
        stringBuilderWork.append("select disease from Disease as disease");
        stringBuilderWork.append(" order by disease.kd");
      } else {
        stringBuilderWork.append("select disease from Disease as disease");
        stringBuilderWork.append(" where lower(disease.diagnosis)");
        stringBuilderWork.append(" like ");
        stringBuilderWork.append("lower(:pattern)");
        stringBuilderWork.append(" order by disease.kd");
      }
      Query query = sessionWork.createQuery(stringBuilderWork.toString());
      if (!st.equals("")) {
        query.setString("pattern", "%" + st + "%");
      }
      List<TableRow> myList = query.list();
      transactionWork.commit();
      return myList;
    } catch (RuntimeException e) {
      transactionWork.rollback();
      throw e;
    }
  }

  /**
   * Binds kd as a positional parameter. uniqueResult returns null when no disease has that code
   * and throws when more than one does.
   */
  public static Disease findDiseaseByCode(String kd) {
    Session sessionWork = HibernateUtil.openSession();
    Transaction transactionWork = sessionWork.beginTransaction();
    try {
      String hqlWork = "select disease from Disease as disease"
        + " where disease.kd = ?"
        + " order by disease.kd";
      Disease myDisease = (Disease) sessionWork.createQuery(hqlWork).setString(0, kd).uniqueResult();
      transactionWork.commit();
      return myDisease;
    } catch (RuntimeException e) {
      transactionWork.rollback();
      throw e;
    }
  }

  /**
   * Looks the key up first so that an existing row is updated instead of a second row being
   * created. A second row would make every later findSetting for that key throw. findSetting
   * closes its session, so the row loaded here is saved through a new session by saveOrUpdate. A
   * new AnyData has no identifier yet and is inserted.
   */
  public static void saveSetting(String key, String val) {
    AnyData myData = findSetting(key);
    if (myData == null) {
      myData = new AnyData();
      myData.setKeyValue(key);
    }
    myData.setValueText(val);
    Session sessionWork = HibernateUtil.openSession();
    Transaction transactionWork = sessionWork.beginTransaction();
    try {
      sessionWork.saveOrUpdate(myData);
      transactionWork.commit();
    } catch (RuntimeException e) {
      transactionWork.rollback();
      throw e;
    } finally {
      HibernateUtil.closeSession();
    }
  }

  /**
   * Returns null when no row has the key. Two rows with the same key make uniqueResult throw. The
   * thread's session is closed afterwards, so the next lookup reads the stored value.
   */
  private static AnyData findSetting(String key) {
    Session sessionWork = HibernateUtil.openSession();
    Transaction transactionWork = sessionWork.beginTransaction();
    try {
      String hqlWork = "select anyData from AnyData as anyData"
        + " where anyData.keyValue = ?";
      AnyData myData = (AnyData) sessionWork.createQuery(hqlWork).setString(0, key).uniqueResult();
      transactionWork.commit();
      return myData;
    } catch (RuntimeException e) {
      transactionWork.rollback();
      throw e;
    } finally {
      HibernateUtil.closeSession();
    }
  }

  /**
   * Gives "" for a missing key. A stored row whose value text is null still yields null.
   */
  public static String getSettingValue(String key) {
    AnyData myData = findSetting(key);
    if (myData == null) {
      return "";
    } else {
      return myData.getValueText();
    }
  }

  /**
   * defaultValue is used only when no row exists for the key. A stored row with null or empty
   * value text is returned as it is, not replaced by the default.
   */
  public static String getSettingOrDefault(String key, String defaultValue) {
    AnyData myData = findSetting(key);
    if (myData == null) {
      return defaultValue;
    } else {
      return myData.getValueText();
    }
  }

  /**
   * listGroups must not be null. The surname is matched as a prefix, ignoring case, so "Iv" is
   * bound as "iv%". Each group gets its own named parameter and the groups are joined with or.
   * With two groups the clause reads "and (entity.userGroup = :group0 or entity.userGroup =
   * :group1 )". Deleted users are left out.
   */
  public static List<TableRow> searchUsers(String surname, List<String> listGroups) {
    Session sessionWork = HibernateUtil.openSession();
    Transaction transactionWork = sessionWork.beginTransaction();
    try {
      String hqlWork = "select entity from User as entity"
        + " where (entity.deleted is null or entity.deleted = false) ";
      if (surname != null && !surname.isEmpty()) {
        hqlWork = hqlWork
          + "and lower(entity.surname) like :surname ";
      }
      if (!listGroups.isEmpty()) {
        hqlWork = hqlWork + "and (";
        int groupIndex = 0;
        for (String group : listGroups) {
          hqlWork = hqlWork
            + "entity.userGroup = :group"
            + groupIndex
            + " or ";
          groupIndex++;
        }
        // Trimming puts the trailing "or" at the very end of the string so the endsWith check can
        // cut it. The space before it stays behind and keeps the last parameter name apart from
        // the closing bracket.
        hqlWork = hqlWork.trim();
        if (hqlWork.endsWith("or")) {
          hqlWork = hqlWork.substring(0, hqlWork.length() - 2);
        }
        hqlWork = hqlWork + ")";
      }
      // Without groups the string already ends with a space. With groups, ")" is directly followed
      // by "order", which the HQL parser still splits into separate tokens.
      hqlWork = hqlWork + "order by entity.surname";
      Query query = sessionWork.createQuery(hqlWork);
      if (surname != null && !surname.isEmpty()) {
        query.setString("surname", surname.toLowerCase() + "%");
      }
      // This loop must walk listGroups in the same order and with the same counter as the building
      // loop, so that every :groupN placeholder gets bound. An unbound name makes list() fail.
      int groupIndex = 0;
      for (String group : listGroups) {
        query.setString("group" + groupIndex, group);
        groupIndex++;
      }
      List<TableRow> listResult = query.list();
      transactionWork.commit();
      return listResult;
    } catch (RuntimeException e) {
      transactionWork.rollback();
      throw e;
    }
  }

  /**
   * Institution names are matched anywhere in the text ("%x%"), ignoring case. Destinations and
   * users match only as a prefix.
   */
  public static List<TableRow> searchInstitutions(String search) {
    Session sessionWork = HibernateUtil.openSession();
    Transaction transactionWork = sessionWork.beginTransaction();
    try {
      String hqlWork = "select entity from Institution as entity"
        + " where (entity.deleted is null or entity.deleted = false) ";
      if (search != null && !search.isEmpty()) {
        hqlWork = hqlWork
          + "and lower(entity.name) like :name ";
      }
      hqlWork = hqlWork + "order by entity.name";
      Query query = sessionWork.createQuery(hqlWork);
      if (search != null && !search.isEmpty()) {
        query.setString("name", "%" + search.toLowerCase() + "%");
      }
      List<TableRow> listWork = query.list();
      transactionWork.commit();
      return listWork;
    } catch (RuntimeException e) {
      transactionWork.rollback();
      throw e;
    }
  }

  /**
   * Destination names are matched as a prefix: "mos" is bound as "mos%", compared with the lowered
   * name.
   */
  public static List<TableRow> searchDestinations(String search) {
    Session sessionWork = HibernateUtil.openSession();
    Transaction transactionWork = sessionWork.beginTransaction();
    try {
      String hqlWork = "select entity from Destination as entity"
        + " where (entity.deleted is null or entity.deleted = false) ";
      if (search != null && !search.isEmpty()) {
        hqlWork = hqlWork
          + "and lower(entity.destinationName) like :name ";
      }
      hqlWork = hqlWork + "order by entity.destinationName";
      Query query = sessionWork.createQuery(hqlWork);
      if (search != null && !search.isEmpty()) {
        query.setString("name", search.toLowerCase() + "%");
      }
      List<TableRow> listWork = query.list();
      transactionWork.commit();
      return listWork;
    } catch (RuntimeException e) {
      transactionWork.rollback();
      throw e;
    }
  }

  /**
   * The brackets keep the or inside a single condition, so deleted cars stay excluded whichever
   * side matches. The model is matched as a prefix and the number anywhere. For example, "12"
   * finds cars whose model starts with 12 or whose number contains 12.
   */
  public static List<TableRow> searchCars(String search) {
    Session sessionWork = HibernateUtil.openSession();
    Transaction transactionWork = sessionWork.beginTransaction();
    try {
      String hqlWork = "select entity from Car as entity"
        + " where (entity.deleted is null or entity.deleted = false) ";
      if (search != null && !search.isEmpty()) {
        hqlWork = hqlWork
          + "and (lower(entity.carModel) like :model ";
        hqlWork = hqlWork
          + "or lower(entity.carNumber) like :number ) ";
      }
      hqlWork = hqlWork + "order by entity.carModel";
      Query query = sessionWork.createQuery(hqlWork);
      if (search != null && !search.isEmpty()) {
        query.setString("model", search.toLowerCase() + "%");
        query.setString("number", "%" + search.toLowerCase() + "%");
      }
      List<TableRow> listWork = query.list();
      transactionWork.commit();
      return listWork;
    } catch (RuntimeException e) {
      transactionWork.rollback();
      throw e;
    }
  }

  /**
   * Returns an "and field between ..." fragment that must follow an existing where clause. The
   * range runs from 00:00:00 on begin's day to 23:59:59 on end's day, in the default time zone. If
   * begin and end fall on the same day, the range covers only that day.
   */
  public static String buildDateRangeClause(String field, Date begin, Date end) {
    // A new SimpleDateFormat on each call, since instances of that class must not be shared
    // between threads. HH is the 24-hour field, so the end bound reads 23:59:59. The dates are
    // embedded as quoted text that the database compares with the field.
    SimpleDateFormat sfTs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    String aHql = "and "
      + field
      + " between '"
      + sfTs.format(startOfDay(begin))
      + "' and '"
      + sfTs.format(endOfDay(end))
      + "' ";
    return aHql;
  }

  /**
   * Uses a query instead of Session.get and returns null when no task has the id. There is no
   * deleted filter, so a soft-deleted task is still found here while findTasksByStatus hides it.
   */
  public static Task findTaskById(Integer id) {
    Session sessionWork = HibernateUtil.openSession();
    Transaction transactionWork = sessionWork.beginTransaction();
    try {
      String hqlWork = "select entity from Task as entity"
        + " where entity.id = ?";
      Task taskWork = (Task) sessionWork.createQuery(hqlWork).setInteger(0, id).uniqueResult();
      transactionWork.commit();
      return taskWork;
    } catch (RuntimeException e) {
      transactionWork.rollback();
      throw e;
    }
  }

  /**
   * Same lookup for User. Deleted users are returned too, unlike in searchUsers.
   */
  public static User findUserById(Integer id) {
    Session sessionWork = HibernateUtil.openSession();
    Transaction transactionWork = sessionWork.beginTransaction();
    try {
      String hqlWork = "select entity from User as entity"
        + " where entity.id = ?";
      User userWork = (User) sessionWork.createQuery(hqlWork).setInteger(0, id).uniqueResult();
      transactionWork.commit();
      return userWork;
    } catch (RuntimeException e) {
      transactionWork.rollback();
      throw e;
    }
  }

  /**
   * Same id lookup for Institution, also without the deleted filter.
   */
  public static Institution findInstitutionById(Integer id) {
    Session sessionWork = HibernateUtil.openSession();
    Transaction transactionWork = sessionWork.beginTransaction();
    try {
      String hqlWork = "select entity from Institution as entity"
        + " where entity.id = ?";
      Institution instWork = (Institution) sessionWork.createQuery(hqlWork).setInteger(0, id).uniqueResult();
      transactionWork.commit();
      return instWork;
    } catch (RuntimeException e) {
      transactionWork.rollback();
      throw e;
    }
  }

  /**
   * Same id lookup for Car. Null when absent.
   */
  public static Car findCarById(Integer id) {
    Session sessionWork = HibernateUtil.openSession();
    Transaction transactionWork = sessionWork.beginTransaction();
    try {
      String hqlWork = "select entity from Car as entity"
        + " where entity.id = ?";
      Car carWork = (Car) sessionWork.createQuery(hqlWork).setInteger(0, id).uniqueResult();
      transactionWork.commit();
      return carWork;
    } catch (RuntimeException e) {
      transactionWork.rollback();
      throw e;
    }
  }

  /**
   * Same id lookup for Destination. Null when absent.
   */
  public static Destination findDestinationById(Integer id) {
    Session sessionWork = HibernateUtil.openSession();
    Transaction transactionWork = sessionWork.beginTransaction();
    try {
      String hqlWork = "select entity from Destination as entity"
        + " where entity.id = ?";
      Destination destWork = (Destination) sessionWork.createQuery(hqlWork).setInteger(0, id).uniqueResult();
      transactionWork.commit();
      return destWork;
    } catch (RuntimeException e) {
      transactionWork.rollback();
      throw e;
    }
  }

  /**
   * Hibernate deletes by the identifier of the object passed in, in the thread's session.
   */
  public static void deleteEntity(Object entity) {
    Session sessionWork = HibernateUtil.openSession();
    Transaction transactionWork = sessionWork.beginTransaction();
    try {
      sessionWork.delete(entity);
      transactionWork.commit();
    } catch (RuntimeException e) {
      transactionWork.rollback();
      HibernateUtil.closeSession();
      throw e;
    }
  }

  /**
   * Next number is the largest stored number plus one: a maximum of 41 gives 42. With no tasks,
   * max returns null and the result is 1. Deleted tasks count toward the maximum because there is
   * no deleted filter, so their numbers are not handed out again.
   */
  public static Integer nextTaskNumber() {
    Session sessionWork = HibernateUtil.openSession();
    Transaction transactionWork = sessionWork.beginTransaction();
    try {
      String hqlWork = "select max(entity.number)"
        + " from Task as entity ";
      Integer number = (Integer) sessionWork.createQuery(hqlWork).uniqueResult();
      transactionWork.commit();
      if (number != null) {
        number = number + 1;
      } else {
        number = 1;
      }
      return number;
    } catch (RuntimeException e) {
      transactionWork.rollback();
      throw e;
    }
  }

  /**
   * Same scheme over Trip, a numbering separate from tasks: 1 when there are no trips, otherwise
   * max + 1.
   */
  public static Integer nextTripNumber() {
    Session sessionWork = HibernateUtil.openSession();
    Transaction transactionWork = sessionWork.beginTransaction();
    try {
      String hqlWork = "select max(entity.number)"
        + " from Trip as entity ";
      Integer number = (Integer) sessionWork.createQuery(hqlWork).uniqueResult();
      transactionWork.commit();
      if (number != null) {
        number = number + 1;
      } else {
        number = 1;
      }
      return number;
    } catch (RuntimeException e) {
      transactionWork.rollback();
      throw e;
    }
  }

  /**
   * saveOrUpdate inserts an object without an identifier and updates one that has an identifier.
   * The typed save methods below do the same for their own classes. The thread's session stays
   * open for the caller, which may go on with the entities loaded in it; a failed save rolls back
   * and closes it, since its entities can no longer be flushed.
   */
  public static void saveEntity(Object entity) {
    Session sessionWork = HibernateUtil.openSession();
    Transaction transactionWork = sessionWork.beginTransaction();
    try {
      sessionWork.saveOrUpdate(entity);
      transactionWork.commit();
    } catch (RuntimeException e) {
      transactionWork.rollback();
      HibernateUtil.closeSession();
      throw e;
    }
  }

  public static void saveCargoPatient(CargoPatient entity) {
    Session sessionWork = HibernateUtil.openSession();
    Transaction transactionWork = sessionWork.beginTransaction();
    try {
      sessionWork.saveOrUpdate(entity);
      transactionWork.commit();
    } catch (RuntimeException e) {
      transactionWork.rollback();
      HibernateUtil.closeSession();
      throw e;
    }
  }

  public static void saveUser(User entity) {
    Session sessionWork = HibernateUtil.openSession();
    Transaction transactionWork = sessionWork.beginTransaction();
    try {
      sessionWork.saveOrUpdate(entity);
      transactionWork.commit();
    } catch (RuntimeException e) {
      transactionWork.rollback();
      HibernateUtil.closeSession();
      throw e;
    }
  }

  public static void saveCargoTeam(CargoTeam entity) {
    Session sessionWork = HibernateUtil.openSession();
    Transaction transactionWork = sessionWork.beginTransaction();
    try {
      sessionWork.saveOrUpdate(entity);
      transactionWork.commit();
    } catch (RuntimeException e) {
      transactionWork.rollback();
      HibernateUtil.closeSession();
      throw e;
    }
  }

  public static void saveTask(Task entity) {
    Session sessionWork = HibernateUtil.openSession();
    Transaction transactionWork = sessionWork.beginTransaction();
    try {
      sessionWork.saveOrUpdate(entity);
      transactionWork.commit();
    } catch (RuntimeException e) {
      transactionWork.rollback();
      HibernateUtil.closeSession();
      throw e;
    }
  }

  public static void saveTrip(Trip entity) {
    Session sessionWork = HibernateUtil.openSession();
    Transaction transactionWork = sessionWork.beginTransaction();
    try {
      sessionWork.saveOrUpdate(entity);
      transactionWork.commit();
    } catch (RuntimeException e) {
      transactionWork.rollback();
      HibernateUtil.closeSession();
      throw e;
    }
  }

  /**
   * object serves only as a type token through getClass. Its field values are ignored, and it must
   * not be null. Session.get returns null when no row has the id.
   */
  public static <T> T loadById(T object, Integer id) {
    Session sessionWork = HibernateUtil.openSession();
    Transaction transactionWork = sessionWork.beginTransaction();
    try {
      T entity = (T) sessionWork.get(object.getClass(), id);
      transactionWork.commit();
      return entity;
    } catch (RuntimeException e) {
      transactionWork.rollback();
      throw e;
    }
  }

  /**
   * Статусы 500 и 600 — составные фильтры по нескольким статусам заявок.
   */
  public static List<Task> findTasksByStatus(Integer status) {
    Session sessionWork = HibernateUtil.openSession();
    Transaction transactionWork = sessionWork.beginTransaction();
    try {
      String hqlWork = "select entity from Task as entity"
        + " where (entity.deleted is null or entity.deleted = false) ";
      String aHql = "and ";
      // status must not be null, since equals is called on it. 500 becomes "entity.status <> 200"
      // and 600 becomes "(entity.status = 100 or entity.status = 400)". Any other value is written
      // into the query as a literal, for example 300 gives "and entity.status = 300 ".
      if (status.equals(500)) {
        aHql = aHql + "entity.status <> 200 ";
      } else if (status.equals(600)) {
        aHql = aHql + "(entity.status = 100 or entity.status = 400) ";
      } else {
        aHql = aHql + "entity.status = " + status + " ";
      }
      hqlWork = hqlWork + aHql;
      List<Task> listWork = sessionWork.createQuery(hqlWork).list();
      transactionWork.commit();
      return listWork;
    } catch (RuntimeException e) {
      transactionWork.rollback();
      throw e;
    }
  }

  /**
   * Picks tasks that are not deleted, have status 300 and have no trip. The result is not ordered.
   */
  public static List<Task> findUnassignedTasks() {
    Session sessionWork = HibernateUtil.openSession();
    Transaction transactionWork = sessionWork.beginTransaction();
    try {
      String hqlWork = "select entity from Task as entity"
        + " where (entity.deleted is null or entity.deleted = false) "
        + "and entity.status = 300 "
        + "and entity.trip is null ";
      List<Task> listWork = sessionWork.createQuery(hqlWork).list();
      transactionWork.commit();
      return listWork;
    } catch (RuntimeException e) {
      transactionWork.rollback();
      throw e;
    }
  }

  /**
   * Builds but does not run the query. The select new expression calls the TaskForTable
   * constructor for each task. "where" is added only when there is at least one condition. For
   * example, status null with withDeleted true gives "select new ... from Task as entity order by
   * entity.id desc ". Status 100 with withDeleted false gives "... where (entity.deleted is null
   * or entity.deleted = false) and entity.status = 100 order by entity.id desc ". countTasks
   * builds the same conditions, so a count matches the rows listed.
   */
  public static String buildTaskQuery(Integer status, boolean withDeleted) {
    String hql = "select new transportmanager.entity.forTable.TaskForTable(entity) from Task as entity ";
    String aHql = "";
    if (!withDeleted) {
      aHql = aHql + "(entity.deleted is null or entity.deleted = false) ";
    }
    if (status != null) {
      if (!aHql.isEmpty()) {
        aHql = aHql + "and ";
      }
      if (status.equals(500)) {
        aHql = aHql + "entity.status <> 200 ";
      } else if (status.equals(600)) {
        aHql = aHql + "(entity.status = 100 or entity.status = 400) ";
      } else {
        aHql = aHql + "entity.status = " + status + " ";
      }
    }
    if (!aHql.isEmpty()) {
      aHql = "where " + aHql;
    }
    hql = hql + aHql;
    hql = hql + "order by entity.id desc ";
    return hql;
  }

  /**
   * A null user counts tasks for every user. The date range applies only when both begin and end
   * are given. With only one of them, no date filter is added. count comes back as a Long that is
   * unboxed and narrowed to int. The filter matches buildPastTaskQuery, so the count agrees with
   * its rows.
   */
  public static int countUserTasks(User user, Date begin, Date end) {
    Session sessionWork = HibernateUtil.openSession();
    Transaction transactionWork = sessionWork.beginTransaction();
    try {
      String hql = "select count(entity) from Task as entity ";
      hql = hql + "where (entity.deleted is null or entity.deleted = false) ";
      if (user != null) {
        hql = hql + "and entity.user.id=" + user.getId() + " ";
      }
      if (begin != null && end != null) {
        hql = hql + buildDateRangeClause("entity.dateCreate", begin, end);
      }
      long count = (long) sessionWork.createQuery(hql).uniqueResult();
      transactionWork.commit();
      return (int) count;
    } catch (RuntimeException e) {
      transactionWork.rollback();
      throw e;
    }
  }

  /**
   * The where clause is always present, so the "and" fragments that follow are valid. There is no
   * order by, so the rows come back in whatever order the database returns them.
   */
  public static String buildPastTaskQuery(User user, Date begin, Date end) {
    String hql = "select new transportmanager.entity.forTable.PastTaskForTable(entity) from Task as entity ";
    hql = hql + "where (entity.deleted is null or entity.deleted = false) ";
    if (user != null) {
      hql = hql + "and entity.user.id=" + user.getId() + " ";
    }
    if (begin != null && end != null) {
      hql = hql + buildDateRangeClause("entity.dateCreate", begin, end);
    }
    return hql;
  }

  /**
   * Same conditions as buildTaskQuery, including the 500 and 600 combined filters and leaving out
   * "where" when there are none.
   */
  public static int countTasks(Integer status, boolean withDeleted) {
    Session sessionWork = HibernateUtil.openSession();
    Transaction transactionWork = sessionWork.beginTransaction();
    try {
      String hql = "select count(entity) from Task as entity ";
      String aHql = "";
      if (!withDeleted) {
        aHql = aHql + "(entity.deleted is null or entity.deleted = false) ";
      }
      if (status != null) {
        if (!aHql.isEmpty()) {
          aHql = aHql + "and ";
        }
        if (status.equals(500)) {
          aHql = aHql + "entity.status <> 200 ";
        } else if (status.equals(600)) {
          aHql = aHql + "(entity.status = 100 or entity.status = 400) ";
        } else {
          aHql = aHql + "entity.status = " + status + " ";
        }
      }
      if (!aHql.isEmpty()) {
        aHql = "where " + aHql;
      }
      hql = hql + aHql;
      long count = (long) sessionWork.createQuery(hql).uniqueResult();
      transactionWork.commit();
      return (int) count;
    } catch (RuntimeException e) {
      transactionWork.rollback();
      throw e;
    }
  }

  /**
   * Status 400 keeps every trip whose status is not 200, plus trips with status 200 that arrived
   * after a cutoff. The cutoff is the current moment, time of day included, minus N days. N is
   * read from the TRIP_DAYS_COUNT setting and defaults to 14 when no row exists. A stored value
   * that is not an integer makes parseInt throw NumberFormatException. Any other status is
   * compared as a literal.
   */
  public static String buildTripQuery(Integer status, boolean withDeleted) {
    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    String hql = "select new transportmanager.entity.forTable.TripForTable(entity) from Trip as entity ";
    String aHql = "";
    if (!withDeleted) {
      aHql = aHql + "(entity.deleted is null or entity.deleted = false) ";
    }
    if (status != null) {
      if (!aHql.isEmpty()) {
        aHql = aHql + "and ";
      }
      if (status.equals(400)) {
        aHql = aHql
          + "(entity.status <> 200 "
          + "or (entity.status=200"
          + " and entity.dateArrival>'";
        Date dateNow = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(dateNow);
        cal.add(Calendar.DAY_OF_YEAR, -Integer.parseInt(DatabaseQueries.getSettingOrDefault("TRIP_DAYS_COUNT", "14")));
        // The clause ends with "'))" and no space. The "order by" added later still parses because
        // a bracket separates the tokens.
        aHql = aHql + sf.format(cal.getTime()) + "'))";
      } else {
        aHql = aHql + "entity.status = " + status + " ";
      }
    }
    if (!aHql.isEmpty()) {
      aHql = "where " + aHql;
    }
    hql = hql + aHql;
    hql = hql + "order by entity.id desc";
    return hql;
  }

  /**
   * For 400 the count uses only "entity.status <> 200", without the recent-arrival branch that
   * buildTripQuery adds for the same status. Other statuses are compared as literals.
   */
  public static int countTrips(Integer status, boolean withDeleted) {
    Session sessionWork = HibernateUtil.openSession();
    Transaction transactionWork = sessionWork.beginTransaction();
    try {
      String hql = "select count(entity) from Trip as entity ";
      String aHql = "";
      if (!withDeleted) {
        aHql = aHql + "(entity.deleted is null or entity.deleted = false) ";
      }
      if (status != null) {
        if (!aHql.isEmpty()) {
          aHql = aHql + "and ";
        }
        if (status.equals(400)) {
          aHql = aHql + "entity.status <> 200 ";
        } else {
          aHql = aHql + "entity.status = " + status + " ";
        }
      }
      if (!aHql.isEmpty()) {
        aHql = "where " + aHql;
      }
      hql = hql + aHql;
      long count = (long) sessionWork.createQuery(hql).uniqueResult();
      transactionWork.commit();
      return (int) count;
    } catch (RuntimeException e) {
      transactionWork.rollback();
      throw e;
    }
  }

  /**
   * Keeps the date part of date and sets the time to 00:00:00, in the default time zone.
   */
  private static Date startOfDay(Date date) {
    // newCal starts from the current clock, and set replaces year through second, so the
    // milliseconds of the moment of the call remain. The seconds-only format in
    // buildDateRangeClause drops them.
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    Calendar newCal = Calendar.getInstance();
    newCal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
    return newCal.getTime();
  }

  /**
   * Keeps the date part of date and sets the time to 23:59:59.
   */
  private static Date endOfDay(Date date) {
    // As in startOfDay, only the fields from year to second are replaced. The milliseconds come
    // from the current clock and are lost when formatted.
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    Calendar newCal = Calendar.getInstance();
    newCal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
    return newCal.getTime();
  }

  /**
   * Matches cargoType against the given value, including deleted tasks. cargoType must not be
   * null because Integer.toString unboxes it.
   */
  public static List<Task> findTasksByCargoType(Integer cargoType) {
    Session sessionWork = HibernateUtil.openSession();
    Transaction transactionWork = sessionWork.beginTransaction();
    try {
      String hqlWork = "select entity from Task as entity"
        + " where entity.cargoType=";
      hqlWork = hqlWork + Integer.toString(cargoType) + " ";
      List<Task> listWork = sessionWork.createQuery(hqlWork).list();
      transactionWork.commit();
      return listWork;
    } catch (RuntimeException e) {
      transactionWork.rollback();
      throw e;
    }
  }

  /**
   * className is placed into the query as the entity name. It must name a mapped entity that has a
   * deleted property, or the query fails. The rows are not ordered.
   */
  public static List<TableRow> listEntities(String className) {
    Session sessionWork = HibernateUtil.openSession();
    Transaction transactionWork = sessionWork.beginTransaction();
    try {
      String hqlWork = "select entity from "
        + className
        + " as entity"
        + " where (entity.deleted is null or entity.deleted = false) ";
      List<TableRow> listWork = sessionWork.createQuery(hqlWork).list();
      transactionWork.commit();
      return listWork;
    } catch (RuntimeException e) {
      transactionWork.rollback();
      throw e;
    }
  }

  /**
   * Matches by clientCode. Returns null when there is no marker and throws when several markers
   * share the code.
   */
  public static Marker findMarkerByCode(Integer code) {
    Session sessionWork = HibernateUtil.openSession();
    Transaction transactionWork = sessionWork.beginTransaction();
    try {
      String hqlWork = "select marker from Marker as marker"
        + " where marker.clientCode = ?";
      Marker entityWork = (Marker) sessionWork.createQuery(hqlWork).setInteger(0, code).uniqueResult();
      transactionWork.commit();
      return entityWork;
    } catch (RuntimeException e) {
      transactionWork.rollback();
      throw e;
    }
  }

  /**
   * A null value leaves the field's current text as it is. An empty string is still passed to
   * setText.
   */
  public static void setPreviewField(PreviewManagerDialog previewManager, String fieldName, String value) {
    if (value != null) {
      previewManager.setText(fieldName, value);
    }
  }

  /**
   * Created by the constructor and shown once by selectAndFill. Its confirmed flag decides whether
   * the selected code and diagnosis are copied into the two fields below.
   */
  private DiagnosisSearchDialog picker;
  private String selectedCode;
  private String selectedDiagnosis;

}
