/*
 * Looks up, for one car, the drivers who ran trips in a reporting period, and prepares a preview
 * dialog for the trip-count report template. The constructor stores the period bounds and an
 * optional group, then loads and sizes the dialog. describeDrivers queries Hibernate in its own
 * short transaction and turns the distinct drivers into a bracketed label, or an empty string when
 * there are none.
 */
package unnamed;

import java.awt.Window;
import java.net.URL;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

import ru.medsoftpro.report.PreviewManagerDialog;

import transportmanager.entity.Car;
import transportmanager.entity.User;
import transportmanager.utilities.HibernateUtil;

public final class CarTripReport {

   public final PreviewManagerDialog reportDialog;
   public final Date begin;
   public final Date end;
   public String group;
   public final String period;

   /**
    * A null group and the general group both end up as null, so later code only has to check one
    * case.
    */
   public CarTripReport(Window parent, Date begin, Date end, String period, String group) {
      // the general group means no group filter
      if (group == null || group.equals("Общая")) {
         this.group = null;
      } else {
         this.group = group;
      }
      this.begin = begin;
      this.end = end;
      this.period = period;
      // The template is loaded from the classpath; the dialog is built, scaled, sized to 1100x580
      // and given PDF-export and print-parameter buttons before it is shown.
      URL resource = getClass().getResource("/transportmanager/res/count_trip.udx");
      reportDialog = new PreviewManagerDialog(parent, resource);
      reportDialog.setNormScale();
      reportDialog.getFrameTuning().setSize(1100, 580);
      reportDialog.showBtnExportPdf(null);
      reportDialog.showBtnPrintParam();
   }


   /**
    * Returns something like " (вод. A, B)", where A and B are the short names of every driver on a
    * non-deleted task of a non-deleted trip of this car sent in the period.
    */
   public String describeDrivers(Car car) {
      // The day bounds widen the range, so trips sent at any time on the first or last day are
      // still counted.
      Date beginDate = DateUtils.startOfDay(begin);
      Date endDate = DateUtils.endOfDay(end);
      Session session = HibernateUtil.openSession();
      Transaction tx = session.beginTransaction();
      String querySt = "select task.trip.driver from Task as task where task.trip.car.id=" + car.getId()
         + " and (task.trip.deleted is null or task.trip.deleted = false)"
         + " and (task.deleted is null or task.deleted = false)"
         + " and task.trip.dateSending between ? and ? ";
      Query query = session.createQuery(querySt)
         .setTimestamp(0, beginDate).setTimestamp(1, endDate);
      List<User> queryList;
      // The transaction is committed after the list is read and rolled back if the query fails;
      // the session is closed either way.
      try {
         queryList = query.list();
         tx.commit();
      } catch (RuntimeException e) {
         tx.rollback();
         throw e;
      } finally {
         HibernateUtil.closeSession();
      }

      // The query returns one driver per task, so a driver appears once for each task; the set
      // collapses equal User objects, and its iteration order is unspecified.
      Set<User> drivers = new HashSet<User>();
      for (User u: queryList) drivers.add(u);
      StringBuilder sb = new StringBuilder();
      for (User u: drivers) {
         sb.append(TransportUtil.formatShortName(u)).append(", ");
      }
      // Each name is followed by ", ", so the raw text ends in ", ". For example "A, B, " trims to
      // "A, B," and then loses its final comma to give "A, B".
      String result = sb.toString().trim();
      if (result.endsWith(","))
         result = result.substring(0, result.length()-1);
      // With no drivers the result is "" rather than an empty bracket.
      if (result.isEmpty()) return "";

      return " (вод. " + result + ")";
   }


}
