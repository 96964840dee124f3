/*
 * Builds the application's main window and switches between its four data panels. The constructor
 * first runs a login dialog when settings require it, and ends the process if login fails. It then
 * creates the task, trip, analytics and car-report panels, adds them to mainFrame and hides them
 * all. showTable and currentPanel share currentStatus to hide the panel on screen and show the
 * requested one. MenuListener maps integer menu codes to dialogs, panel switches or exit, and both
 * panel listeners reapply user rights on code 27. UpdateSender fills and starts a ServerManager,
 * which menu code 17 later reuses.
 */
package unnamed;

import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

import report.main.StartReport;
import report.utilities.RepListener;

import ru.medsoftpro.updateProgs.ServerManager;
import ru.medsoftpro.util.InterformListener;
import ru.medsoftpro.util.SUtil;

import transportmanager.Status;
import transportmanager.utilities.CurrentUser;
import transportmanager.utilities.HibernateUtil;

/**
 * Главный класс.
 *
 */
public class MainWindow {

    /**
     * Created during field initialization, before the constructor body assigns the panels.
     * MenuListener reads them only when a menu action arrives.
     */
    public final MainFrame mainFrame = new MainFrame(new MenuListener());

    // Таблицы
    private final TripListPanel tripPanel;
    private final RequestPanel taskPanel;
    private final AnalyticsPanel analyticsPanel;
    private final CarReportPanel reportPanel;

    /**
     * Starts as TABLE_TASK although no panel is visible. The first showTable call only hides the
     * already hidden task panel.
     */
    private Status currentStatus;

    /**
     * Its items are cleared each time the task table is shown.
     */
    private final ObjectList taskState = new ObjectList();
    /**
     * Assigned only in UpdateSender.action; menu code 17 depends on that having run.
     */
    private ServerManager serverManager;

    public MainWindow() {

        CurrentUser currentUser = CurrentUser.getInstance();

        ConnectionSettings connSets = new ConnectionSettings();

        // parseBoolean is case-insensitive, and the default "FALSE" yields false. The admin prompt
        // therefore appears only when ADMIN_ALWAYS_PASS is explicitly true and the app runs in
        // network mode.
        if (connSets.isNetworkMode() && currentUser.isAdmin()
                && Boolean.parseBoolean(DatabaseQueries.getSettingOrDefault("ADMIN_ALWAYS_PASS", "FALSE"))) {
            UserLoginDialog login = new UserLoginDialog(mainFrame, currentUser.getUser());
            login.setVisible(true);
            if (login.authenticated) {
                currentUser.setUser(login.selectedUser);
                CurrentUser.saveCurrent();
            } else {
                // Exiting here stops the process before any panel is built.
                System.exit(0);
            }
        } else if (currentUser.getLoginStatus().equals(CurrentUser.LOGIN_PASS)) {
            // Unlike the other two branches, the dialog gets no current user.
            UserLoginDialog login = new UserLoginDialog(mainFrame);
            login.setVisible(true);
            if (login.authenticated) {
                currentUser.setUser(login.selectedUser);
                CurrentUser.saveCurrent();
            } else {
                System.exit(0);
            }
        } else if (currentUser.getLoginStatus().equals(CurrentUser.LOGIN_AUTO)) {
            UserLoginDialog login = new UserLoginDialog(mainFrame, currentUser.getUser());
            login.setVisible(true);
            if (login.authenticated) {
                currentUser.setUser(login.selectedUser);
                CurrentUser.saveCurrent();
            } else {
                System.exit(0);
            }
        }

        // Таблица путевых листов
        tripPanel = new TripListPanel(mainFrame, new TripListPanelListener());
        // Таблица заявок
        taskPanel = new RequestPanel(mainFrame, new RequestPanelListener());
        // Панель для вывода аналитики
        analyticsPanel = new AnalyticsPanel(mainFrame);
        // Таблица отчета по машинам
        reportPanel = new CarReportPanel(mainFrame);

        // All four panels are added before being hidden, so switching only toggles visibility and
        // never rebuilds them.
        mainFrame.addPanel(tripPanel);
        mainFrame.addPanel(taskPanel);
        mainFrame.addPanel(analyticsPanel);
        mainFrame.addPanel(reportPanel);

        // Прячем то, что пока не нужно
        tripPanel.setVisible(false);
        taskPanel.setVisible(false);
        analyticsPanel.setVisible(false);
        reportPanel.setVisible(false);

        // Текущая таблица - таблица заявок
        currentStatus = Status.TABLE_TASK;

        // Logged at INFO once startup finishes.
        Logger.getLogger(getClass().getName()).log(Level.INFO, "start horse"); //NOI18N
    }

    /**
     * Выбор таблицы отображения. Возможный выбор: таблица заявок, таблица
     * путевых листов, Таблица отчета по машинам, Аналитика.
     *
     * @param newStatus
     */
    public void showTable(Status newStatus) {

        // Hides the old panel before showing the new one. For a status outside the four cases,
        // nothing becomes visible, but newStatus is still stored. currentPanel then returns null,
        // and the next hide is skipped.
        hideCurrentPanel();

        switch (newStatus) {
            case TABLE_TASK:
                taskPanel.setVisible(true);
                taskState.items.clear();
                break;
            case TABLE_TRIP:
                tripPanel.setVisible(true);
                break;
            case TABLE_ANALITICS:
                analyticsPanel.setVisible(true);
                break;
            case TABLE_REPORT:
                reportPanel.setVisible(true);
                break;
            default:
                break;
        }

        currentStatus = newStatus;
    }

    private void hideCurrentPanel() {
        JPanel current;

        if ((current = currentPanel()) != null) {
            current.setVisible(false);
        }
    }

    /**
     * Maps currentStatus to its panel, and returns null for any other status.
     */
    private JPanel currentPanel() {
        switch (currentStatus) {
            case TABLE_TASK:
                return taskPanel;
            case TABLE_TRIP:
                return tripPanel;
            case TABLE_ANALITICS:
                return analyticsPanel;
            case TABLE_REPORT:
                return reportPanel;
            default:
                return null;
        }
    }

    final class MenuListener implements InterformListener {

        MenuListener() {
        }

        public final void action(Object obj) {

            // Unboxing cast: a non-Integer object throws ClassCastException, and null throws
            // NullPointerException.
            int code = (Integer) obj;

            switch (code) {
                case 7:
                    ConfigDialog cf = new ConfigDialog(mainFrame);
                    cf.setVisible(true);
                    break;
                case 8:
                    if (currentStatus == Status.TABLE_TASK) {
                        // Stores START_FORM as 2000 for the task table and 1000 for the trip
                        // table. Other tables store nothing before exit.
                        PreferencesStore.setInt(MainWindow.class.getName(), "START_FORM", 2000);
                    } else if (currentStatus == Status.TABLE_TRIP) {
                        PreferencesStore.setInt(MainWindow.class.getName(), "START_FORM", 1000);
                    }
                    System.exit(0);
                    break;
                case 9:
                    AboutDialog about = new AboutDialog(mainFrame);
                    // The button state and label text are set by the caller here, after the
                    // AboutDialog constructor has run.
                    if (StartReport.isReportAccording()) {
                        about.exitButton.setEnabled(false);
                        about.registeredVersionLabel.setText(about.registeredLabelText);
                    } else {
                        about.exitButton.setEnabled(true);
                        about.registeredVersionLabel.setText(about.unregisteredLabelText);
                    }

                    StringBuilder info = new StringBuilder();
                    info.append("<html>");
                    // A missing UPDATE_KEY appends the text "null" instead of failing.
                    info.append("<b>\u0412\u0435\u0440\u0441\u0438\u044f \u043f\u0440\u043e\u0434\u0443\u043a\u0442\u0430: </b>").append(OptionsStore.getInstance().getProgrammProperties().getProperty("UPDATE_KEY")).append("<br>");
                    info.append("<b>\u041a\u043e\u043d\u0442\u0430\u043a\u0442\u044b: </b>").append(about.rpText).append("<br>");
                    info.append("<b>\u0421\u0438\u0441\u0442\u0435\u043c\u0430: </b>").append(SUtil.getSystemInfo()).append("<br>");
                    info.append("<b>Java: </b>").append(SUtil.getJavaInfo()).append("<br>");
                    info.append("<br>");
                    info.append("</html>");

                    about.infoArea.setText(info.toString());

                    // Shown only after infoArea and the registration label are filled.
                    about.setVisible(true);
                    break;
                case 21:
                    EditDialog edit = new EditDialog(mainFrame);
                    edit.setVisible(true);
                    break;
                case 41:
                    showTable(Status.TABLE_TRIP);
                    // The session is closed after each table switch in cases 41, 43, 45 and 48.
                    HibernateUtil.closeSession();
                    break;
                case 43:
                    showTable(Status.TABLE_TASK);
                    HibernateUtil.closeSession();
                    break;
                case 45:
                    showTable(Status.TABLE_ANALITICS);
                    HibernateUtil.closeSession();
                    break;
                case 48:
                    showTable(Status.TABLE_REPORT);
                    HibernateUtil.closeSession();
                    break;
                case 1008:
                    LoginSettingsDialog ld = new LoginSettingsDialog(mainFrame);
                    ld.setVisible(true);
                    // The user may have been changed there ("Сменить пользователя..."): the menus
                    // and the shown journal (user, rows, buttons) follow.
                    mainFrame.applyUserRights();
                    // For these two statuses currentPanel is never null, so the call is safe from
                    // NullPointerException.
                    if (currentStatus == Status.TABLE_TASK || currentStatus == Status.TABLE_TRIP) {
                        currentPanel().setVisible(true);
                    }
                    break;
                case 17:
                    // Restarts the update through the ServerManager that UpdateSender created most
                    // recently.
                    serverManager.startServerUpdate();
                    break;
                default:
                    break;
            }
        }
    }

    final class RequestPanelListener implements InterformListener {

        RequestPanelListener() {
        }

        public final void action(Object obj) {

            int code = (Integer) obj;

            switch (code) {
                case 27:
                    // Code 27 refreshes the main frame's user rights; all other codes are ignored.
                    mainFrame.applyUserRights();
                    break;
                default:
                    break;
            }
        }
    }

    final class TripListPanelListener implements InterformListener {

        TripListPanelListener() {
        }

        public final void action(Object obj) {
            int code = (Integer) obj;

            switch (code) {
                case 27:
                    // Same handling as RequestPanelListener: only code 27 is acted on.
                    mainFrame.applyUserRights();
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Each call builds a new ServerManager and replaces the previous one in serverManager. If both
     * REGION and CORPORATE_NAME are missing, key 1206 gets ", ".
     */
    public final class UpdateSender implements RepListener {

        public final void action(Object obj) {

            OptionsStore options = OptionsStore.getInstance();

            Properties progProp = options.getProgrammProperties();

            serverManager = new ServerManager(mainFrame, OptionsStore.getInstance());

            serverManager.putData(1206,
                    DatabaseQueries.getSettingOrDefault("REGION", "") + ", "
                    + DatabaseQueries.getSettingOrDefault("CORPORATE_NAME", ""));

            Object idObj = OptionsStore.getInstance().getUserProperties().get("CODE");
            // A missing user CODE sends null rather than throwing.
            serverManager.putData(1201, idObj == null ? null : idObj.toString());
            serverManager.putData(1204,
                    progProp.get("PROGRAMM_NAME").toString());
            serverManager.putData(1200,
                    progProp.get("UPDATE_KEY").toString());

            // отчетная часть
            if (StartReport.isReportAccording()) {
                // Sends "1" when StartReport.isReportAccording is true, otherwise "0".
                serverManager.putData(1210, "1");
            } else {
                serverManager.putData(1210, "0");
            }
            serverManager.putData(1212, StartReport.getRawReport());

            // All putData calls come before start. The Hibernate session is closed afterwards, as
            // after each table switch.
            serverManager.start();
            HibernateUtil.closeSession();
        }
    }
}
