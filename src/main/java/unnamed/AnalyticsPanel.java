/*
 * Builds an analytics screen of seven tabbed reports over completed trips and tasks. Each tab
 * holds a ReportTablePanel wrapped around one inner ReportTable subclass. The shared start and end
 * date fields feed every report: setVisible(true) fills them with the current month, the interval
 * button replaces them through a PeriodDialog, and both paths end in refresh. refresh reloads only
 * the report on the selected tab, and the tab change listener calls it again on each switch. Each
 * report's queryRows opens its own Hibernate session and transaction, runs an HQL query limited to
 * trips with status 200 that are not marked deleted, and closes the session before returning.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import ru.medsoftpro.util.SDataTextField;
import ru.medsoftpro.util.SUtil;
import ru.medsoftpro.util.table.TableRow;

public final class AnalyticsPanel extends JPanel {
    /**
     * Owner frame passed to the PeriodDialog that the interval button opens.
     */
    private final JFrame parentFrame;

    /**
     * One panel per tab. refresh picks among them by tab index, so that mapping must match the
     * addTab order in initComponents.
     */
    private ReportTablePanel carReport;
    private ReportTablePanel driverReport;
    private ReportTablePanel tripReport;
    private ReportTablePanel patientReport;
    private ReportTablePanel escortReport;
    private ReportTablePanel cargoTypeReport;
    private ReportTablePanel userReport;

    private javax.swing.JButton intervalButton;
    private javax.swing.JLabel titleLabel;
    private javax.swing.JLabel subtitleLabel;
    private javax.swing.JLabel endDateLabel;
    private javax.swing.JLabel startDateLabel;
    private javax.swing.JPanel hiddenPanel;
    private javax.swing.JPanel datePanel;
    private javax.swing.JPanel carTabPanel;
    private javax.swing.JPanel driverTabPanel;
    private javax.swing.JPanel escortTabPanel;
    private javax.swing.JPanel patientTabPanel;
    private javax.swing.JPanel tripTabPanel;
    private javax.swing.JPanel cargoTypeTabPanel;
    private javax.swing.JPanel userTabPanel;
    private javax.swing.JTabbedPane tabbedPane;
    private SDataTextField startDateField;
    private SDataTextField endDateField;
    private javax.swing.JLabel intervalLabel;

    /**
     * Creates new form AnalyticsPanel
     */
    public AnalyticsPanel(javax.swing.JFrame parentFrame) {
        // initComponents must run first: it creates the tab panels the report panels are added to
        // below, and the tabbed pane the listener is attached to.
        initComponents();
        this.parentFrame = parentFrame;

        carReport = new ReportTablePanel(new CarReport());
        carTabPanel.add(carReport);
        driverReport = new ReportTablePanel(new DriverReport());
        driverTabPanel.add(driverReport);
        tripReport = new ReportTablePanel(new DestinationReport());
        tripTabPanel.add(tripReport);
        patientReport = new ReportTablePanel(new PatientReport());
        patientTabPanel.add(patientReport);
        escortReport = new ReportTablePanel(new EscortReport());
        escortTabPanel.add(escortReport);
        cargoTypeReport = new ReportTablePanel(new CargoTypeReport());
        cargoTypeTabPanel.add(cargoTypeReport);
        userReport = new ReportTablePanel(new UserReport());
        userTabPanel.add(userReport);
        // Registered last, so a tab change can only reach refresh after all seven report fields
        // are assigned.
        tabbedPane.addChangeListener(new TabChangeListener());
    }

    private void initComponents() {
        titleLabel = new JLabel();
        tabbedPane = new JTabbedPane();
        carTabPanel = new JPanel();
        driverTabPanel = new JPanel();
        tripTabPanel = new JPanel();
        patientTabPanel = new JPanel();
        escortTabPanel = new JPanel();
        cargoTypeTabPanel = new JPanel();
        userTabPanel = new JPanel();
        hiddenPanel = new JPanel();
        datePanel = new JPanel();
        intervalButton = new JButton();
        endDateLabel = new JLabel();
        endDateField = new SDataTextField();
        startDateLabel = new JLabel();
        startDateField = new SDataTextField();
        subtitleLabel = new JLabel();
        intervalLabel = new JLabel();

        // The absolute layout places every child at fixed pixel coordinates. The tabbed pane
        // starts at y 130, below the date panel at y 40 and the subtitle at y 90.
        setMinimumSize(new Dimension(1005, 673));
        setPreferredSize(new Dimension(1005, 673));
        setLayout(new AbsoluteLayout());

        titleLabel.setFont(new Font("Tahoma", 0, 20));
        titleLabel.setText("Аналитика");
        add(titleLabel, new AbsoluteConstraints(0, 0, 130, 30));

        tabbedPane.setFont(new Font("Tahoma", 0, 12));
        // The order of these addTab calls defines the indices 0 to 6 used by the switch in
        // refresh.
        tabbedPane.addTab("Автомобили", carTabPanel);
        tabbedPane.addTab("Водители", driverTabPanel);
        tabbedPane.addTab("Рейсы", tripTabPanel);
        tabbedPane.addTab("Пациенты", patientTabPanel);
        tabbedPane.addTab("Сопровождающие", escortTabPanel);
        tabbedPane.addTab("Виды заявок", cargoTypeTabPanel);
        tabbedPane.addTab("Пользователи", userTabPanel);
        add(tabbedPane, new AbsoluteConstraints(0, 130, 1000, 550));
        // A width and height of -1 make the absolute layout use the panel's preferred size.
        add(hiddenPanel, new AbsoluteConstraints(0, 0, -1, -1));

        datePanel.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        datePanel.setLayout(new AbsoluteLayout());

        intervalButton.setFont(new Font("Tahoma", 0, 14));
        intervalButton.setText("Выбрать интервал...");
        // The anonymous listener only forwards to intervalButtonActionPerformed.
        intervalButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt) {
                intervalButtonActionPerformed(evt);
            }
        });
        datePanel.add(intervalButton, new AbsoluteConstraints(450, 10, -1, -1));

        endDateLabel.setFont(new Font("Tahoma", 0, 14));
        endDateLabel.setText("Конечная дата");
        datePanel.add(endDateLabel, new AbsoluteConstraints(230, 10, -1, 22));

        // Both date fields are read-only, so their values change only through setVisible and the
        // interval dialog.
        endDateField.setEditable(false);
        endDateField.setBackground(new Color(252, 252, 252));
        endDateField.setFont(new Font("Tahoma", 0, 12));
        endDateField.setMinimumSize(new Dimension(110, 21));
        endDateField.setName("DATE_CREATE");
        endDateField.setPreferredSize(new Dimension(110, 21));
        datePanel.add(endDateField, new AbsoluteConstraints(340, 10, 80, -1));

        startDateLabel.setFont(new Font("Tahoma", 0, 14));
        startDateLabel.setText("Начальная дата");
        datePanel.add(startDateLabel, new AbsoluteConstraints(10, 10, -1, 20));

        startDateField.setEditable(false);
        startDateField.setBackground(new Color(252, 252, 252));
        startDateField.setFont(new Font("Tahoma", 0, 12));
        startDateField.setMinimumSize(new Dimension(110, 21));
        startDateField.setName("DATE_CREATE");
        startDateField.setPreferredSize(new Dimension(110, 21));
        datePanel.add(startDateField, new AbsoluteConstraints(120, 10, 80, -1));

        add(datePanel, new AbsoluteConstraints(0, 40, 630, 50));

        subtitleLabel.setFont(new Font("Segoe UI", 2, 12));
        subtitleLabel.setText("По завершенным рейсам и выполненным заявкам");
        add(subtitleLabel, new AbsoluteConstraints(0, 90, 440, 30));

        intervalLabel.setFont(new Font("Tahoma", 1, 14));
        // This initial text is replaced by showInterval each time the panel is shown.
        intervalLabel.setText("Интервал: месяц июль");
        add(intervalLabel, new AbsoluteConstraints(120, 0, 610, 30));
    }

    @Override
    public final void setVisible(boolean aFlag) {
        super.setVisible(aFlag);
        if (aFlag) {
            Date now = new Date();
            Calendar calendar;     // для даты по умолчанию "за месяц"
            calendar = new GregorianCalendar();
            calendar.setTime(now);
            // Calendar.MONTH is zero-based, hence the +1. A single-digit result is padded so the
            // string keeps the dd.MM.yyyy shape; for example, month index 8 gives "09".
            String monthStr = Integer.toString(calendar.get(Calendar.MONTH) + 1);
            if (monthStr.length() == 1) monthStr = "0" + monthStr;
            String yearStr = Integer.toString(calendar.get(Calendar.YEAR));
            String monthFirstDay = "01." + monthStr + "." + yearStr;
            Calendar firstDayCalendar = new GregorianCalendar();
            // Parsing the built string back into a calendar lets getActualMaximum return that
            // month's length, for example 28 or 29 for February depending on the year. That number
            // becomes the day part of the end date.
            firstDayCalendar.setTime(SUtil.getStringDate(monthFirstDay));
            String monthLastDay = Integer.toString(firstDayCalendar.getActualMaximum(Calendar.DATE));
            startDateField.setValue(monthFirstDay);
            endDateField.setValue(monthLastDay + "." + monthStr + "." + yearStr);
            // firstDayCalendar still holds the zero-based month here, so monthName receives 0 for
            // January.
            showInterval(TransportUtil.monthName(firstDayCalendar.get(Calendar.MONTH)) + " " + firstDayCalendar.get(Calendar.YEAR) + " г.");
            // Runs only after both fields are set, so the reload uses the new month.
            refresh();
        }
    }

    /**
     * Replaces the whole label text. An empty argument leaves just the prefix.
     */
    private void showInterval(String periodDescription) {
        intervalLabel.setText("Интервал: " + periodDescription);
    }

    public final void refresh() {
        // Only the visible report is queried. An index outside 0 to 6, such as -1 when no tab is
        // selected, matches no case and reloads nothing. Each case reads the dates from the fields
        // at call time.
        switch (tabbedPane.getSelectedIndex()) {
            case 0:
                carReport.reload(startDateField.getDateValue(), endDateField.getDateValue());
                break;
            case 1:
                driverReport.reload(startDateField.getDateValue(), endDateField.getDateValue());
                break;
            case 2:
                tripReport.reload(startDateField.getDateValue(), endDateField.getDateValue());
                break;
            case 3:
                patientReport.reload(startDateField.getDateValue(), endDateField.getDateValue());
                break;
            case 4:
                escortReport.reload(startDateField.getDateValue(), endDateField.getDateValue());
                break;
            case 5:
                cargoTypeReport.reload(startDateField.getDateValue(), endDateField.getDateValue());
                break;
            case 6:
                userReport.reload(startDateField.getDateValue(), endDateField.getDateValue());
                break;
        }
    }

    private void intervalButtonActionPerformed(ActionEvent evt) {
        // The chosen dates are read as soon as setVisible returns. An empty string from either
        // getter means that bound was not chosen, and the current field value stays in place.
        PeriodDialog dialog = new PeriodDialog(parentFrame);
        dialog.setVisible(true);
        String startDate = dialog.getBeginDate();
        String endDate = dialog.getEndDate();
        if (!startDate.isEmpty()) {
            startDateField.setValue(startDate);
        }
        if (!endDate.isEmpty()) {
            endDateField.setValue(endDate);
        }
        // The description is shown only when both bounds came back. If just one did, that field
        // still changes but the label falls back to the bare prefix.
        if (!startDate.isEmpty() && !endDate.isEmpty()) {
            showInterval(dialog.periodDescription);
        } else {
            showInterval("");
        }
        // The reload runs even when the dialog returned nothing, re-querying with the unchanged
        // dates.
        refresh();
    }

    /**
     * For each car and destination, counts the trips and their attached tasks within the selected
     * interval.
     */
    final class CarReport extends ReportTable {
        public CarReport() {
            setTitles("Автомобиль", "Номер", "Пункт назначения", "Количество рейсов", "Количество заявок");
            setWidths(300, 40, 130, 40, 40);
            addCentredColumns(2, 3, 4);
        }

        @Override
        public final List<TableRow> queryRows(Date date1, Date date2) {
            Transaction hibTransaction;
            Session hibSession = transportmanager.utilities.HibernateUtil.openSession();
            hibTransaction = hibSession.beginTransaction();
            // The left outer join keeps trips that have no tasks, and it repeats a trip once per
            // task. That is why trips are counted with count(distinct trip) while count(task.id)
            // counts tasks. For example, one trip with three tasks yields counts 1 and 3, and a
            // trip with no tasks yields 1 and 0.
            String query = "select new transportmanager.entity.forTable.SimpleForTable(" +
                    "trip.car.carModel, trip.car.carNumber, trip.destination.destinationName, " +
                    "count(distinct trip), count(task.id)) from Trip as trip " +
                    "left outer join trip.listTask as task " +
                    "where (trip.deleted is null or trip.deleted = false) " +
                    "and trip.status=200 ";
            // Unless both dates are given, no range clause is added and the report covers all
            // completed trips. The clause is appended before group by, which must stay last in the
            // query.
            if (date1 != null && date2 != null) {
                query += DatabaseQueries.buildDateRangeClause("trip.dateSending", date1, date2);
            }
            query += "group by trip.car.carModel, trip.car.carNumber, trip.destination.destinationName ";
            List<TableRow> resultList;
            // list() returns a raw list, cast here to the TableRow rows built by the select new
            // constructor. On any RuntimeException the transaction is rolled back and the
            // exception rethrown. closeSession runs in finally on both paths.
            try {
                resultList = hibSession.createQuery(query).list();
                hibTransaction.commit();
            } catch (RuntimeException e) {
                hibTransaction.rollback();
                throw e;
            } finally {
                transportmanager.utilities.HibernateUtil.closeSession();
            }
            return resultList;
        }
    }

    /**
     * Same shape as CarReport, but grouped by driver full name and destination.
     */
    final class DriverReport extends ReportTable {
        public DriverReport() {
            setTitles("Водитель", "Пункт назначения", "Количество рейсов", "Количество заявок");
            setWidths(300, 130, 40, 40);
            addCentredColumns(1, 2, 3);
        }

        @Override
        public final List<TableRow> queryRows(Date date1, Date date2) {
            Transaction hibTransaction;
            Session hibSession = transportmanager.utilities.HibernateUtil.openSession();
            hibTransaction = hibSession.beginTransaction();
            // The driver name is joined from three parts with spaces in HQL. The group by lists
            // the same three parts so the select expression is covered by the grouping.
            String query = "select new transportmanager.entity.forTable.SimpleForTable(" +
                    "trip.driver.surname || ' ' || trip.driver.name || ' ' || trip.driver.patronymic, " +
                    "trip.destination.destinationName, count(distinct trip), count(task.id)) from Trip as trip " +
                    "left outer join trip.listTask as task " +
                    "where (trip.deleted is null or trip.deleted = false) " +
                    "and trip.status=200 ";
            if (date1 != null && date2 != null) {
                query += DatabaseQueries.buildDateRangeClause("trip.dateSending", date1, date2);
            }
            // Drivers with identical full names fall into one group, since the grouping uses name
            // parts rather than an id.
            query += "group by trip.driver.surname, trip.driver.name, trip.driver.patronymic, trip.destination.destinationName ";
            List<TableRow> resultList;
            try {
                resultList = hibSession.createQuery(query).list();
                hibTransaction.commit();
            } catch (RuntimeException e) {
                hibTransaction.rollback();
                throw e;
            } finally {
                transportmanager.utilities.HibernateUtil.closeSession();
            }
            return resultList;
        }
    }

    /**
     * Trip and task totals per destination only.
     */
    final class DestinationReport extends ReportTable {
        public DestinationReport() {
            setTitles("Пункт назначения", "Количество рейсов", "Количество заявок");
            setWidths(130, 40, 40);
            addCentredColumns(1, 2);
        }

        @Override
        public final List<TableRow> queryRows(Date date1, Date date2) {
            Transaction hibTransaction;
            Session hibSession = transportmanager.utilities.HibernateUtil.openSession();
            hibTransaction = hibSession.beginTransaction();
            String query = "select new transportmanager.entity.forTable.SimpleForTable(" +
                    "trip.destination.destinationName, count(distinct trip), count(task.id)) from Trip as trip " +
                    "left outer join trip.listTask as task " +
                    "where (trip.deleted is null or trip.deleted = false) " +
                    "and trip.status=200 ";
            if (date1 != null && date2 != null) {
                query += DatabaseQueries.buildDateRangeClause("trip.dateSending", date1, date2);
            }
            // Grouping by name alone merges destinations that share a name.
            query += "group by trip.destination.destinationName ";
            List<TableRow> resultList;
            try {
                resultList = hibSession.createQuery(query).list();
                hibTransaction.commit();
            } catch (RuntimeException e) {
                hibTransaction.rollback();
                throw e;
            } finally {
                transportmanager.utilities.HibernateUtil.closeSession();
            }
            return resultList;
        }
    }

    /**
     * Produces one row per patient cargo record, with no grouping. Both the trip and the task must
     * be non-deleted, and the date filter applies to the trip's sending date reached through the
     * task.
     */
    final class PatientReport extends ReportTable {
        public PatientReport() {
            setTitles("ФИО", "Дата рождения", "Экстренный", "Отделение", "Диагноз", "Врач", "Дата отправки");
            setWidths(200, 30, 20, 50, 20, 200, 30);
        }

        @Override
        public final List<TableRow> queryRows(Date date1, Date date2) {
            Transaction hibTransaction;
            Session hibSession = transportmanager.utilities.HibernateUtil.openSession();
            hibTransaction = hibSession.beginTransaction();
            String query = "select new transportmanager.entity.forTable.SimpleForTable(" +
                    "patient.surname || ' ' || patient.name || ' ' || patient.patronymic, patient.dateBirth," +
                    " patient.urgently, patient.ward, patient.codeDiagnosis," +
                    " patient.doctor.surname || ' ' || patient.doctor.name || ' ' || patient.doctor.patronymic," +
                    " patient.task.trip.dateSending) from CargoPatient as patient where (patient.task.trip.deleted is" +
                    " null or patient.task.trip.deleted = false) and (patient.task.deleted is null or patient.task.deleted" +
                    " = false)and patient.task.trip.status=200 ";
            if (date1 != null && date2 != null) {
                query += DatabaseQueries.buildDateRangeClause("patient.task.trip.dateSending", date1, date2);
            }
            List<TableRow> resultList;
            try {
                resultList = hibSession.createQuery(query).list();
                hibTransaction.commit();
            } catch (RuntimeException e) {
                hibTransaction.rollback();
                throw e;
            } finally {
                transportmanager.utilities.HibernateUtil.closeSession();
            }
            return resultList;
        }
    }

    /**
     * Counts, per escorting doctor and destination, the tasks of escorted patients. It then
     * appends per-destination rows under a fixed unknown-escort label.
     */
    final class EscortReport extends ReportTable {
        public EscortReport() {
            setTitles("ФИО", "Должность", "Пункт назначения", "Количество рейсов");
            setWidths(200, 300, 40, 40);
            addCentredColumns(2, 3);
        }

        @Override
        public final List<TableRow> queryRows(Date date1, Date date2) {
            Transaction hibTransaction;
            Session hibSession1 = transportmanager.utilities.HibernateUtil.openSession();
            hibTransaction = hibSession1.beginTransaction();
            // count(escort.patient.task) counts escort rows whose patient has a task, so a patient
            // with two escorts adds one to each doctor's count.
            String query = "select new transportmanager.entity.forTable.SimpleForTable(" +
                    "escort.doctor.surname || ' ' || escort.doctor.name || ' ' || escort.doctor.patronymic," +
                    " escort.doctor.post, escort.patient.task.trip.destination.destinationName," +
                    " count(escort.patient.task)) from Escort as escort where (escort.patient.task.trip.deleted" +
                    " is null or escort.patient.task.trip.deleted = false) and (escort.patient.task.deleted is null or" +
                    " escort.patient.task.deleted = false)and escort.patient.task.trip.status=200 ";
            if (date1 != null && date2 != null) {
                query += DatabaseQueries.buildDateRangeClause("escort.patient.task.trip.dateSending", date1, date2);
            }
            query += "group by escort.doctor.surname, escort.doctor.name, escort.doctor.patronymic," +
                    " escort.doctor.post, escort.patient.task.trip.destination.destinationName ";
            List<TableRow> resultList;
            try {
                resultList = hibSession1.createQuery(query).list();
                hibTransaction.commit();
            } catch (RuntimeException e) {
                hibTransaction.rollback();
                throw e;
            } finally {
                transportmanager.utilities.HibernateUtil.closeSession();
            }

            // A second, separate session is opened after the first was closed in its finally
            // block. If this query fails, the exception propagates and the rows already fetched
            // are dropped.
            Transaction hibTransaction2;
            Session hibSession2 = transportmanager.utilities.HibernateUtil.openSession();
            hibTransaction2 = hibSession2.beginTransaction();
            // Only escorts whose patient has countEscort set are included here. They are grouped
            // by destination alone, with a constant name and an empty post.
            query = "select new transportmanager.entity.forTable.SimpleForTable('Неизвестный сопровождающий',"
                    + " '', escort.patient.task.trip.destination.destinationName,"
                    + " count(escort.patient.task)) from Escort as escort "
                    + "where (escort.patient.task.trip.deleted"
                    + " is null or escort.patient.task.trip.deleted = false) "
                    + "and (escort.patient.task.deleted is null or "
                    + "escort.patient.task.deleted = false) and escort.patient.task.trip.status=200 "
                    + "and escort.patient.countEscort is not null ";
            if (date1 != null && date2 != null) {
                query += DatabaseQueries.buildDateRangeClause("escort.patient.task.trip.dateSending", date1, date2);
            }
            query += "group by escort.patient.task.trip.destination.destinationName ";
            List<TableRow> unknownEscortRows;
            try {
                unknownEscortRows = hibSession2.createQuery(query).list();
                hibTransaction2.commit();
            } catch (RuntimeException e) {
                hibTransaction2.rollback();
                throw e;
            } finally {
                transportmanager.utilities.HibernateUtil.closeSession();
            }
            // The unknown-escort rows come after the named ones in the same list.
            resultList.addAll(unknownEscortRows);
            return resultList;
        }
    }

    /**
     * Counts trips and tasks per cargo type and destination, building TaskForTableAnalytic rows
     * instead of SimpleForTable.
     */
    final class CargoTypeReport extends ReportTable {
        public CargoTypeReport() {
            setTitles("Тип заявки", "Пункт назначения", "Количество рейсов", "Количество заявок");
            setWidths(200, 30, 30, 30);
            addCentredColumns(1, 2, 3);
        }

        @Override
        public final List<TableRow> queryRows(Date date1, Date date2) {
            Transaction hibTransaction;
            Session hibSession = transportmanager.utilities.HibernateUtil.openSession();
            hibTransaction = hibSession.beginTransaction();
            // Starting from Task, count(distinct task.trip.id) collapses tasks that share a trip.
            // For example, two tasks on one trip give a trip count of 1 and a task count of 2.
            String query = "select new transportmanager.entity.forTable.TaskForTableAnalytic(" +
                    "task.cargoType, " +
                    "task.trip.destination.destinationName, count(distinct task.trip.id), count(task.id)) from Task as task " +
                    " where (task.trip.deleted is null or task.trip.deleted = false) " +
                    "and (task.deleted is null or task.deleted = false)" +
                    "and task.trip.status=200 ";
            if (date1 != null && date2 != null) {
                query += DatabaseQueries.buildDateRangeClause("task.trip.dateSending", date1, date2);
            }
            query += "group by task.cargoType, task.trip.destination.destinationName ";
            List<TableRow> resultList;
            try {
                resultList = hibSession.createQuery(query).list();
                hibTransaction.commit();
            } catch (RuntimeException e) {
                hibTransaction.rollback();
                throw e;
            } finally {
                transportmanager.utilities.HibernateUtil.closeSession();
            }
            return resultList;
        }
    }

    /**
     * Same counts as CargoTypeReport, but grouped by the full name of the user attached to each
     * task.
     */
    final class UserReport extends ReportTable {
        public UserReport() {
            setTitles("ФИО", "Пункт назначения", "Количество рейсов", "Количество заявок");
            setWidths(200, 30, 30, 30);
            addCentredColumns(1, 2, 3);
        }

        @Override
        public final List<TableRow> queryRows(Date date1, Date date2) {
            Transaction hibTransaction;
            Session hibSession = transportmanager.utilities.HibernateUtil.openSession();
            hibTransaction = hibSession.beginTransaction();
            String query = "select new transportmanager.entity.forTable.SimpleForTable(" +
                    "task.user.surname || ' ' || task.user.name || ' ' || " +
                    "task.user.patronymic, task.trip.destination.destinationName, " +
                    "count(distinct task.trip.id), count(task.id)) from Task as task " +
                    " where (task.trip.deleted is null or task.trip.deleted = false) " +
                    "and (task.deleted is null or task.deleted = false)" +
                    "and task.trip.status=200 ";
            if (date1 != null && date2 != null) {
                query += DatabaseQueries.buildDateRangeClause("task.trip.dateSending", date1, date2);
            }
            // Users with identical full names fall into one group, because the grouping uses name
            // parts rather than an id.
            query += "group by task.user.surname, task.user.name, " +
                    "task.user.patronymic, task.trip.destination.destinationName ";
            List<TableRow> resultList;
            try {
                resultList = hibSession.createQuery(query).list();
                hibTransaction.commit();
            } catch (RuntimeException e) {
                hibTransaction.rollback();
                throw e;
            } finally {
                transportmanager.utilities.HibernateUtil.closeSession();
            }
            return resultList;
        }
    }

    /**
     * Every tab switch re-queries the newly selected report, so its data reflects the current date
     * fields.
     */
    final class TabChangeListener implements ChangeListener {
        @Override
        public final void stateChanged(ChangeEvent event) {
            refresh();
        }
    }
}
