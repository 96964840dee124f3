/*
 * Builds a Swing panel where the user picks a report type, a date interval and a car group, then
 * produces a per-car trip report. Selecting the single list entry puts a CarGroupPanel into
 * reportContainer. The interval comes from two date fields, their calendar buttons or
 * PeriodDialog, and intervalText follows those changes. The create action checks the report type,
 * the interval and the group in that order. It loads the group's non-deleted cars ordered by model
 * and runs four Hibernate count queries per car, each in its own session and transaction. The
 * results fill seven parallel column lists, which are handed to the report dialog before it is
 * started.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

import org.hibernate.Session;
import org.hibernate.Transaction;

import ru.medsoftpro.util.InterformListener;
import ru.medsoftpro.util.SDataTextField;
import ru.medsoftpro.util.SOptionPane;
import ru.medsoftpro.util.SUtil;

import transportmanager.entity.Car;
import transportmanager.utilities.HibernateUtil;

/**
 * Keeps only owner and intervalText as its own state; every other field is a component created in
 * initComponents. The create action reads the first child of reportContainer back as the group
 * selector.
 */
public final class CarReportPanel extends JPanel {

    /**
     * Parent window for PeriodDialog, the calendar popups, the message boxes and CarTripReport. It
     * is assigned after initComponents, which works because it is read only inside event handlers.
     */
    private final JFrame owner;
    /**
     * Period text passed to CarTripReport and copied into every row of the period column.
     * updateIntervalText clears it unless both dates are set, and the period dialog may replace it
     * with its own description.
     */
    private String intervalText = "";

    /**
     * initComponents must run first so the date fields and the list exist before listeners and the
     * model are attached to them.
     */
    public CarReportPanel(JFrame mainWindow) {
        initComponents();
        owner = mainWindow;
        startDateField.setChangeListener(new DateChangeListener());
        endDateField.setChangeListener(new DateChangeListener());
        reportList.removeAll();
        // The model holds one fixed entry. Its text must equal the literal tested in
        // reportList_valueChanged, and its index 0 is the only index getReportType maps to 12.
        reportList.setModel(new AbstractListModel() {
            private String[] items = {"По выездам автотранспорта"};

            @Override
            public int getSize() {
                return items.length;
            }

            @Override
            public Object getElementAt(int index) {
                return items[index];
            }
        });
    }

    // 12 - отчет по выездам автотранспорта, 10 - отчет не выбран
    private int getReportType() {
        // With no selection the index is -1, which falls to the default and gives 10, the same as
        // any index other than 0.
        switch (reportList.getSelectedIndex()) {
        case 0: return 12;
        default: return 10;
        }
    }

    /**
     * The text is built only when both fields have a value; otherwise it is cleared rather than
     * left half-built. For field strings A and B the result reads "c A по B".
     */
    private void updateIntervalText() {
        if (startDateField.isEmpty() || endDateField.isEmpty())
            intervalText = "";
        else
            intervalText = "c " + startDateField.getStringValue() + " по " + endDateField.getStringValue();
    }

    // Динамический слушатель изменения дат начального и конечного интервала
    final class DateChangeListener implements InterformListener {
        /**
         * Ignores the passed value and rebuilds intervalText from both fields, so a change to
         * either field keeps the text in step with the pair.
         */
        @Override
        public void action(Object value) {
            updateIntervalText();
        }
    }

    // Слушатели событий
    private final class PeriodChoiseListener implements ActionListener {
        /**
         * Opens PeriodDialog and reads its begin and end strings as soon as setVisible returns. An
         * empty string leaves the matching field as it was.
         */
        @Override
        public void actionPerformed(java.awt.event.ActionEvent event) {
            PeriodDialog periodDialog = new PeriodDialog(owner);
            periodDialog.setVisible(true);
            String begin = periodDialog.getBeginDate();
            String end = periodDialog.getEndDate();
            if (!begin.isEmpty())
                startDateField.setValue(begin);
            if (!end.isEmpty())
                endDateField.setValue(end);
            // The dialog's description is used only when it supplied both dates. It is assigned
            // after the setValue calls, so it is the value left in intervalText even if those
            // calls notify DateChangeListener.
            if (!begin.isEmpty() && !end.isEmpty())
                intervalText = periodDialog.periodDescription;
        }
    }

    private void reportList_valueChanged(javax.swing.event.ListSelectionEvent event) {
        // Swing sends intermediate events while a selection is still changing; only the final
        // event rebuilds the container.
        if (event.getValueIsAdjusting())
            return;
        // The old panel is removed first, so the container holds at most one child, and any other
        // selection leaves it empty.
        reportContainer.removeAll();
        // This literal must stay identical to the list model's entry for the group panel to be
        // added.
        if ("По выездам автотранспорта".equals(reportList.getSelectedValue()))
        {
            CarGroupPanel groupPanel = new CarGroupPanel();
            GridBagConstraints gridConstraints = new GridBagConstraints();
            gridConstraints.gridx = 0;
            gridConstraints.gridy = 0;
            // BOTH fill with weights of 1 lets the group panel take the whole cell of the
            // container.
            gridConstraints.fill = GridBagConstraints.BOTH;
            gridConstraints.anchor = GridBagConstraints.NORTHWEST;
            gridConstraints.weightx = 1;
            gridConstraints.weighty = 1;
            gridConstraints.insets = new Insets(0, 3, 3, 3);
            reportContainer.add(groupPanel, gridConstraints);
            // validate lays out the newly added child so it gets a size now instead of at some
            // later layout pass.
            reportContainer.validate();
        }
    }

    private void createReportButton_actionPerformed(java.awt.event.ActionEvent event) {
        // The checks run in a fixed order: report chosen, both dates present, group chosen. Each
        // failure shows a message and returns before any database work.
        if (getReportType() == 10) {
            SOptionPane.msgbox(owner, "Не выбрана отчетная форма");
            return;
        }
        // A null field value counts as a missing date. This check uses getValue, not isEmpty as
        // updateIntervalText does.
        if (startDateField.getValue() == null || endDateField.getValue() == null) {
            SOptionPane.msgbox(owner, "Не задан интервал");
            return;
        }
        switch (getReportType()) {
        case 12: {
            // Type 12 means index 0 is selected, and its value matches the literal that made
            // reportList_valueChanged add a CarGroupPanel. The first child is therefore expected
            // to be that panel.
            CarGroupPanel groupPanel = (CarGroupPanel) reportContainer.getComponents()[0];
            if (groupPanel.getSelectedItem() == null) {
                SOptionPane.msgbox(owner, "Не выбрана группа автомобилей");
                return;
            }
            // Dates are rebuilt by passing the fields' values, turned into strings, to
            // SUtil.getStringDate.
            Date begin = SUtil.getStringDate(startDateField.getValue().toString());
            Date end = SUtil.getStringDate(endDateField.getValue().toString());
            String period = intervalText;
            String group = groupPanel.getSelectedItem();
            CarTripReport report = new CarTripReport(owner, begin, end, period, group);

            // A default-locale date format, used for each car's issue date.
            DateFormat dateFormat = DateFormat.getDateInstance();
            // The dynamic fields are cleared before any column list is set on the dialog.
            report.reportDialog.clearDynamicFields();
            // Seven parallel lists, one per report column. Each pass of the car loop appends
            // exactly one entry to every list, so position i in each list belongs to car i.
            List carNames = new ArrayList<>();
            List issueDates = new ArrayList<>();
            List periods = new ArrayList<>();
            List taskCounts = new ArrayList<>();
            List tripCounts400 = new ArrayList<>();
            List tripCounts500_600 = new ArrayList<>();
            List tripCounts100_200 = new ArrayList<>();

            // Список автомобилей выбранной группы
            String groupName = report.group;
            // The car list is read in its own session and transaction, committed once the list is
            // loaded; the session is then closed.
            Session session = HibernateUtil.openSession();
            Transaction transaction = session.beginTransaction();
            // Cars flagged deleted are skipped; a null flag counts as not deleted.
            String query = "select entity from Car as entity where (entity.deleted is null or entity.deleted = false) ";
            // Example: a group named X selects only cars in X. A null group or "Общая" selects the
            // cars in "Общая" plus the cars with no group at all.
            if (groupName != null && !groupName.equals("Общая"))
                query += "and entity.groupName=:groupName ";
            else
                query += "and (entity.groupName=:groupName or entity.groupName is null)";
            // The ordering by car model sets the row order of the report. CarTripReport keeps a null
            // group for "Общая", so the "Общая" way binds that name.
            List cars;
            try {
                // list returns an untyped List, which the loop below casts to List<Car>.
                cars = session.createQuery(query + "order by entity.carModel")
                        .setString("groupName", groupName == null ? "Общая" : groupName).list();
                transaction.commit();
            } catch (RuntimeException e) {
                // On a runtime failure the transaction is rolled back and the exception rethrown,
                // so no report is shown; finally still closes the session.
                transaction.rollback();
                throw e;
            } finally {
                HibernateUtil.closeSession();
            }

            // Each car runs four count queries, each in a freshly opened session with its own
            // transaction, closed after the query.
            for (Car car : (List<Car>) cars) {
                // The row label joins model, number and the driver text that CarTripReport builds
                // for the car.
                carNames.add(car.getCarModel() + " " + car.getCarNumber() + report.describeDrivers(car));
                issueDates.add(dateFormat.format(car.getDateIssue()));
                periods.add(report.period);

                // The window is widened to whole days, from the start of the begin day to the end
                // of the end day, and between includes both bounds. With begin and end on the same
                // date, a trip sent late that evening is still counted.
                Date from = DateUtils.startOfDay(report.begin);
                Date to = DateUtils.endOfDay(report.end);
                Session taskSession = HibernateUtil.openSession();
                Transaction taskTransaction = taskSession.beginTransaction();
                long count;
                try {
                    // Counts tasks, not trips, with cargo type 100 or 200 in the window; both the
                    // task and its trip must be undeleted. The car id is concatenated into the
                    // query text, while the two dates are bound by position.
                    count = (Long) taskSession.createQuery("select count(task) from Task as task where task.trip.car.id="
                            + car.getId()
                            + " and (task.cargoType=200 or task.cargoType=100) and (task.trip.deleted is null or task.trip.deleted = false) and (task.deleted is null or task.deleted = false) and task.trip.dateSending between ? and ? ")
                            .setTimestamp(0, from).setTimestamp(1, to).uniqueResult();
                    taskTransaction.commit();
                } catch (RuntimeException e) {
                    taskTransaction.rollback();
                    throw e;
                } finally {
                    HibernateUtil.closeSession();
                }
                // The count comes back as a Long from uniqueResult and is narrowed to int before
                // it is stored as text.
                taskCounts.add(Integer.toString((int) count));

                // The bounds are recomputed from the same report dates, so they equal those of the
                // first query.
                from = DateUtils.startOfDay(report.begin);
                to = DateUtils.endOfDay(report.end);
                taskSession = HibernateUtil.openSession();
                taskTransaction = taskSession.beginTransaction();
                // count(distinct task.trip) counts a trip with several matching tasks once.
                try {
                    // Counts trips that have at least one undeleted task of cargo type 400 in the
                    // window.
                    count = (Long) taskSession.createQuery("select count(distinct task.trip) from Task as task where task.trip.car.id="
                            + car.getId()
                            + " and task.cargoType=400 and (task.trip.deleted is null or task.trip.deleted = false) and (task.deleted is null or task.deleted = false) and task.trip.dateSending between ? and ? ")
                            .setTimestamp(0, from).setTimestamp(1, to).uniqueResult();
                    taskTransaction.commit();
                } catch (RuntimeException e) {
                    taskTransaction.rollback();
                    throw e;
                } finally {
                    HibernateUtil.closeSession();
                }
                tripCounts400.add(Integer.toString((int) count));

                from = DateUtils.startOfDay(report.begin);
                to = DateUtils.endOfDay(report.end);
                taskSession = HibernateUtil.openSession();
                taskTransaction = taskSession.beginTransaction();
                try {
                    // Counts trips with any task of cargo type 500 or 600; a trip holding both
                    // kinds is counted once.
                    count = (Long) taskSession.createQuery("select count(distinct task.trip) from Task as task where task.trip.car.id="
                            + car.getId()
                            + " and (task.cargoType=500 or task.cargoType=600) and (task.trip.deleted is null or task.trip.deleted = false) and (task.deleted is null or task.deleted = false) and task.trip.dateSending between ? and ? ")
                            .setTimestamp(0, from).setTimestamp(1, to).uniqueResult();
                    taskTransaction.commit();
                } catch (RuntimeException e) {
                    taskTransaction.rollback();
                    throw e;
                } finally {
                    HibernateUtil.closeSession();
                }
                tripCounts500_600.add(Integer.toString((int) count));

                from = DateUtils.startOfDay(report.begin);
                to = DateUtils.endOfDay(report.end);
                taskSession = HibernateUtil.openSession();
                taskTransaction = taskSession.beginTransaction();
                // Same filter as the first query, but it counts the distinct trips of the matching
                // tasks.
                try {
                    count = (Long) taskSession.createQuery("select count(distinct task.trip) from Task as task where task.trip.car.id="
                            + car.getId()
                            + " and (task.cargoType=200 or task.cargoType=100) and (task.trip.deleted is null or task.trip.deleted = false) and (task.deleted is null or task.deleted = false) and task.trip.dateSending between ? and ? ")
                            .setTimestamp(0, from).setTimestamp(1, to).uniqueResult();
                    taskTransaction.commit();
                } catch (RuntimeException e) {
                    taskTransaction.rollback();
                    throw e;
                } finally {
                    HibernateUtil.closeSession();
                }
                // Example: one trip with three tasks of type 100 adds 3 to COL_4 but only 1 to
                // COL_7, so COL_4 is never below COL_7 for a car.
                tripCounts100_200.add(Integer.toString((int) count));
            }
            // Each list is bound to a named column in the order the loop filled them; a list of a
            // different length would misalign the rows.
            report.reportDialog.setTextList("COL_1", carNames);
            report.reportDialog.setTextList("COL_2", issueDates);
            report.reportDialog.setTextList("COL_3", periods);
            report.reportDialog.setTextList("COL_4", taskCounts);
            report.reportDialog.setTextList("COL_5", tripCounts400);
            report.reportDialog.setTextList("COL_6", tripCounts500_600);
            report.reportDialog.setTextList("COL_7", tripCounts100_200);
            // start is called only after all seven columns are set.
            report.reportDialog.start();
            break;
        }
        // Type 10 has already returned above, so any other type reaching this point does nothing.
        default:
            break;
        }
    }

    /**
     * Creates every component before configuring any, then stacks them in one GridBagLayout. Rows
     * from top: 0 title, 1 separator, 2 type label, 3 list, 4 separator, 5 interval label, 6
     * interval button, 7 date panel, 8 separator, 9 extra-data label, 10 report container, 11
     * separator, 12 generate label, 14 create button, 15 filler.
     */
    private void initComponents() {
        titleLabel = new JLabel();
        listScroll = new JScrollPane();
        reportList = new JList();
        lowerSeparator = new JSeparator();
        upperSeparator = new JSeparator();
        reportTypeLabel = new JLabel();
        generateLabel = new JLabel();
        intervalSeparator = new JSeparator();
        createReportButton = new JButton();
        selectIntervalButton = new JButton();
        intervalLabel = new JLabel();
        datePanel = new JPanel();
        startDateLabel = new JLabel();
        startDateField = new SDataTextField();
        startDateButton = new JButton();
        endDateLabel = new JLabel();
        endDateField = new SDataTextField();
        endDateButton = new JButton();
        reportContainer = new JPanel();
        extraSeparator = new JSeparator();
        extraDataLabel = new JLabel();
        bottomPanel = new JPanel();

        //======== this ========
        setMinimumSize(new Dimension(1000, 670));
        // Minimum and preferred size are both 1000 by 670, so the panel does not ask to shrink
        // below its designed layout.
        setPreferredSize(new Dimension(1000, 670));
        setLayout(new GridBagLayout());

        //---- titleLabel ----
        titleLabel.setFont(new Font("Tahoma", Font.PLAIN, 20));
        titleLabel.setText("\u041e\u0442\u0447\u0435\u0442\u043d\u044b\u0435 \u0444\u043e\u0440\u043c\u044b");
        // The GridBagConstraints arguments are, in order: gridx, gridy, gridwidth, gridheight,
        // weightx, weighty, anchor, fill, insets, ipadx and ipady.
        add(titleLabel, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(0, 5, 10, 0), 141, 0));

        //======== listScroll ========
        {
            listScroll.setMinimumSize(new Dimension(300, 100));
            listScroll.setPreferredSize(new Dimension(300, 100));

            //---- reportList ----
            reportList.setFont(new Font("Tahoma", Font.PLAIN, 14));
            reportList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // The no-argument factory returns a listener that forwards each event to the overload
            // of the same name that takes the event.
            reportList.addListSelectionListener(reportList_valueChanged());
            listScroll.setViewportView(reportList);
        }
        // A weightx of 1.0 with HORIZONTAL fill lets the list widen with the panel.
        add(listScroll, new GridBagConstraints(0, 3, 6, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(10, 10, 0, 10), 767, 0));
        add(lowerSeparator, new GridBagConstraints(0, 4, 7, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(10, 0, 0, 0), 0, 9));
        add(upperSeparator, new GridBagConstraints(0, 1, 7, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 959, 9));

        //---- reportTypeLabel ----
        reportTypeLabel.setFont(new Font("Tahoma", Font.PLAIN, 14));
        reportTypeLabel.setForeground(new Color(0, 51, 102));
        reportTypeLabel.setText("\u0412\u0438\u0434 \u043e\u0442\u0447\u0435\u0442\u0430");
        add(reportTypeLabel, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(0, 10, 0, 0), 126, 3));

        //---- generateLabel ----
        generateLabel.setFont(new Font("Tahoma", Font.PLAIN, 14));
        generateLabel.setForeground(new Color(0, 51, 102));
        generateLabel.setText("\u0413\u0435\u043d\u0435\u0440\u0430\u0446\u0438\u044f \u043e\u0442\u0447\u0435\u0442\u0430");
        add(generateLabel, new GridBagConstraints(0, 12, 2, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(0, 10, 0, 0), 83, 3));
        add(intervalSeparator, new GridBagConstraints(0, 8, 7, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(10, 0, 0, 0), 959, 9));

        //---- createReportButton ----
        createReportButton.setFont(new Font("Tahoma", Font.PLAIN, 12));
        createReportButton.setIcon(new ImageIcon(getClass().getResource("/transportmanager/res/images/print_16.png")));
        createReportButton.setText("\u0421\u043e\u0437\u0434\u0430\u0442\u044c \u043e\u0442\u0447\u0435\u0442");
        createReportButton.setName("BTN_EXCEL");
        // Wired through the factory to the handler that checks the inputs and builds the report.
        createReportButton.addActionListener(createReportButton_actionPerformed());
        add(createReportButton, new GridBagConstraints(0, 14, 4, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(20, 10, 0, 0), 147, 5));

        //---- selectIntervalButton ----
        selectIntervalButton.setFont(new Font("Tahoma", Font.PLAIN, 14));
        selectIntervalButton.setText("\u0412\u044b\u0431\u0440\u0430\u0442\u044c \u0438\u043d\u0442\u0435\u0440\u0432\u0430\u043b...");
        // Opens the period dialog, which fills both date fields at once.
        selectIntervalButton.addActionListener(new PeriodChoiseListener());
        add(selectIntervalButton, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(12, 10, 0, 0), 0, 0));

        //---- intervalLabel ----
        intervalLabel.setFont(new Font("Tahoma", Font.PLAIN, 14));
        intervalLabel.setForeground(new Color(0, 51, 102));
        intervalLabel.setText("\u0418\u043d\u0442\u0435\u0440\u0432\u0430\u043b \u043e\u0445\u0432\u0430\u0442\u0430");
        add(intervalLabel, new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(0, 10, 0, 0), 89, 3));

        //======== datePanel ========
        {
            datePanel.setPreferredSize(new Dimension(521, 23));
            datePanel.setLayout(new GridBagLayout());

            //---- startDateLabel ----
            startDateLabel.setFont(new Font("Tahoma", Font.PLAIN, 14));
            startDateLabel.setText("\u043d\u0430\u0447\u0430\u043b\u044c\u043d\u0430\u044f \u0434\u0430\u0442\u0430");
            datePanel.add(startDateLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                    new Insets(0, 0, 0, 0), 0, 3));

            //---- startDateField ----
            startDateField.setFont(new Font("Tahoma", Font.PLAIN, 12));
            startDateField.setName("DATE_CREATE");
            startDateField.setMinimumSize(new Dimension(110, 21));
            startDateField.setPreferredSize(new Dimension(110, 21));
            // The negative ipadx shrinks the field inside datePanel below its set size.
            datePanel.add(startDateField, new GridBagConstraints(1, 0, 1, 2, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                    new Insets(1, 9, 0, 0), -26, 0));

            //---- startDateButton ----
            startDateButton.setIcon(new ImageIcon(getClass().getResource("/transportmanager/res/images/calendar.png")));
            startDateButton.setMinimumSize(new Dimension(23, 23));
            startDateButton.setName("BTN_DATE_CREATE");
            startDateButton.setPreferredSize(new Dimension(23, 23));
            // Opens a calendar for the start field only.
            startDateButton.addActionListener(startDateButton_actionPerformed());
            datePanel.add(startDateButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                    new Insets(0, 0, 0, 0), 0, 0));

            //---- endDateLabel ----
            endDateLabel.setFont(new Font("Tahoma", Font.PLAIN, 14));
            endDateLabel.setText("\u043a\u043e\u043d\u0435\u0447\u043d\u0430\u044f \u0434\u0430\u0442\u0430");
            // The large left inset separates the end-date group from the start-date group.
            datePanel.add(endDateLabel, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                    new Insets(0, 87, 0, 0), 0, 5));

            //---- endDateField ----
            endDateField.setFont(new Font("Tahoma", Font.PLAIN, 12));
            endDateField.setName("DATE_CREATE");
            endDateField.setMinimumSize(new Dimension(110, 21));
            endDateField.setPreferredSize(new Dimension(110, 21));
            datePanel.add(endDateField, new GridBagConstraints(4, 0, 1, 2, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                    new Insets(1, 16, 0, 0), -26, 0));

            //---- endDateButton ----
            endDateButton.setIcon(new ImageIcon(getClass().getResource("/transportmanager/res/images/calendar.png")));
            endDateButton.setMinimumSize(new Dimension(23, 23));
            endDateButton.setName("BTN_DATE_CREATE");
            endDateButton.setPreferredSize(new Dimension(23, 23));
            endDateButton.addActionListener(endDateButton_actionPerformed());
            datePanel.add(endDateButton, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                    new Insets(0, 0, 0, 0), 0, 0));
        }
        add(datePanel, new GridBagConstraints(0, 7, 5, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(10, 20, 0, 0), 0, -1));

        //======== reportContainer ========
        {
            // Only the height of 70 matters here; the width comes from HORIZONTAL fill with
            // weightx 1.0.
            reportContainer.setMinimumSize(new Dimension(0, 70));
            reportContainer.setPreferredSize(new Dimension(0, 70));
            reportContainer.setLayout(new GridBagLayout());
        }
        add(reportContainer, new GridBagConstraints(0, 10, 7, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(10, 10, 0, 10), 0, 0));
        add(extraSeparator, new GridBagConstraints(0, 11, 7, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(10, 0, 0, 0), 1, 9));

        //---- extraDataLabel ----
        extraDataLabel.setFont(new Font("Tahoma", Font.PLAIN, 14));
        extraDataLabel.setForeground(new Color(0, 51, 102));
        extraDataLabel.setText("\u0414\u043e\u043f\u043e\u043b\u043d\u0438\u0442\u0435\u043b\u044c\u043d\u044b\u0435 \u0434\u0430\u043d\u043d\u044b\u0435");
        add(extraDataLabel, new GridBagConstraints(0, 9, 2, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(0, 10, 0, 0), 83, 3));
        // bottomPanel is the only component with vertical weight, so it takes all extra height and
        // keeps the rows above packed at the top.
        add(bottomPanel, new GridBagConstraints(4, 15, 1, 1, 0.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
                new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Returns a listener that forwards to the event-taking overload, keeping the handler body out
     * of initComponents.
     */
    private ActionListener createReportButton_actionPerformed()
    {
        return new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent event) {
                createReportButton_actionPerformed(event);
            }
        };
    }

    /**
     * Same forwarding pattern as the create-button factory, here for list selection events.
     */
    private ListSelectionListener reportList_valueChanged()
    {
        return new ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent event) {
                reportList_valueChanged(event);
            }
        };
    }

    /**
     * Opens a calendar popup for the start field; intervalText is rebuilt only when the call
     * returns true.
     */
    private ActionListener startDateButton_actionPerformed()
    {
        return new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent event)
            {
                if (SOptionPane.setDateFromCalendarInField(owner, startDateField))
                    updateIntervalText();
            }
        };
    }

    /**
     * Same as the start-date button, but it targets endDateField.
     */
    private ActionListener endDateButton_actionPerformed()
    {
        return new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent event)
            {
                if (SOptionPane.setDateFromCalendarInField(owner, endDateField))
                    updateIntervalText();
            }
        };
    }

    //=================================================
    private JLabel titleLabel;
    private JScrollPane listScroll;
    /**
     * Single-selection list whose one entry decides both the container content and the report
     * type.
     */
    private JList reportList;
    private JSeparator lowerSeparator;
    private JSeparator upperSeparator;
    private JLabel reportTypeLabel;
    private JLabel generateLabel;

    private JSeparator intervalSeparator;
    private JButton createReportButton;

    private JButton selectIntervalButton;
    private JLabel intervalLabel;


    private JPanel datePanel;
    private JLabel startDateLabel;
    /**
     * Start of the interval. Its value is parsed into the report's begin date, and its emptiness
     * decides whether intervalText is built.
     */
    private SDataTextField startDateField;
    private JButton startDateButton;
    private JLabel endDateLabel;
    /**
     * End of the interval; it is parsed into the report's end date, which is stretched to the end
     * of that day in the count queries.
     */
    private SDataTextField endDateField;
    private JButton endDateButton;

    /**
     * Holds at most one report-specific panel, replaced on every settled selection change.
     */
    private JPanel reportContainer;

    private JSeparator extraSeparator;
    private JLabel extraDataLabel;

    /**
     * An empty filler that absorbs spare vertical space below the create button.
     */
    private JPanel bottomPanel;
}
