/*
 * A Swing panel that lists transport requests (Task entities) in a table and lets the current user
 * add, edit, soft-delete and restore them. The table is filled gradually from an HQL query built
 * by DatabaseQueries, through a SessionProvider that hands out the current Hibernate session.
 * Whenever the panel is built, shown or refreshed, updateTaskStatuses first rewrites stored
 * statuses, then reloadTable queries the rows and updateButtons sets the buttons from the
 * selection and the user's level. Whether a task opens editable or read-only depends on the
 * current user's level, administrator flag, authorship and the task's status code. Most handlers
 * end with HibernateUtil.closeSession, so the session opened for one action does not outlive it.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

import org.hibernate.Session;
import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import ru.medsoftpro.editPanel.HtmlParser;
import ru.medsoftpro.util.HibernateSession;
import ru.medsoftpro.util.InterformListener;
import ru.medsoftpro.util.JHyperlinkLabel;
import ru.medsoftpro.util.SUtil;
import ru.medsoftpro.util.table.ObjectTableModel;
import ru.medsoftpro.util.table.PanelGradualTable;
import ru.medsoftpro.util.table.UniversalSorter;

import transportmanager.entity.Task;
import transportmanager.entity.User;
import transportmanager.entity.forTable.TaskForTable;
import transportmanager.utilities.CurrentUser;
import transportmanager.utilities.HibernateUtil;

/**
 * Holds the widgets, the gradual table and the frame and observer passed in; all work runs on the
 * Swing event thread through listeners on these widgets.
 */
public final class RequestPanel extends JPanel {
   private final JFrame                  parentFrame;
   private final InterformListener       observer;
   /**
    * Guard for reloadTable: while true, reloads are skipped, so no query runs before the model,
    * sorter and renderer are configured.
    */
   private boolean                       initializing = false;
   private JButton                       addButton;
   private JButton                       deleteButton;
   private JButton                       editButton;
   private ButtonGroup                   buttonGroup  = new ButtonGroup();
   private JButton                       refreshButton;
   private JButton                       restoreButton;
   private JCheckBox                     showDeletedBox;
   private JLabel                        titleLabel;
   private JPanel                        filterPanel;
   private JHyperlinkLabel               userInfoLabel;
   /**
    * Created at field initialization, so it already exists when initComponents adds it to the
    * layout.
    */
   private PanelGradualTable             requestTable = new PanelGradualTable();
   private JRadioButton                  executedRadio;
   private JRadioButton                  currentRadio;
   private JTextField                    userField;

   /**
    * initComponents must run first because every later step uses the widgets it creates; the
    * initial reload happens only after initializing is cleared again.
    */
   public RequestPanel(JFrame parent, InterformListener observer) {
      this.initComponents();

      this.initializing = true;
      this.observer = observer;
      this.parentFrame = parent;

      // Seven headers paired with seven preferred widths by position, e.g. the fourth column, the
      // description, gets 400; the renderer relies on these positions (3 and 4 for tooltips, 6 for
      // the status colour).
      this.requestTable.createTableModel(new String[] { "№", "Автор",
         "Тип", "Описание", "Пункт назначения", "<html>Планируемая<br/>дата<html>", "Статус" }, new Integer[] { 50, 110, 200, 400, 400, 200, 240 });
      this.requestTable.useDefaultSorter();

      this.userInfoLabel.setObserver(new UserLinkListener(), "LINK_USER");

      final CurrentUser client = CurrentUser.getInstance();
      this.userField.setText(client.getUser().toString());

      this.buttonGroup.add(this.executedRadio);
      this.buttonGroup.add(this.currentRadio);

      this.currentRadio.setSelected(true);

      // This sorter replaces the default one set just above and orders by column 0 descending, so
      // the highest request numbers appear on top.
      this.requestTable.getTable().setRowSorter(UniversalSorter.getSorter(this.requestTable.getTable(), 0, SortOrder.DESCENDING));
      this.requestTable.getTable().getSelectionModel().addListSelectionListener(new SelectionListener());
      // Registered for Object.class, so it draws every cell whose column class resolves to Object.
      this.requestTable.getTable().setDefaultRenderer(Object.class, new RequestCellRenderer());
      this.requestTable.getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      this.requestTable.getTable().setRowHeight(34);
      this.requestTable.getTable().getTableHeader().setFont(new Font("Tahoma", 1, 12));
      this.requestTable.getTable().addMouseListener(new TableDoubleClickListener());
      // Header height is set after the header font so the two-line planned-date header fits.
      TransportUtil.setHeaderHeight(this.requestTable.getTable());

      // From here on, reloadTable runs queries; the three calls below do the first load.
      this.initializing = false;

      updateTaskStatuses();
      reloadTable();
      this.updateButtons();
   }

   /**
    * Each time the panel is shown, it re-reads the current user, which may have changed elsewhere,
    * and repeats the status update, the reload and the button update before closing the session.
    */
   @Override
   public final void setVisible(final boolean val) {
      super.setVisible(val);

      if (val) {
         this.userField.setText(CurrentUser.getInstance().getUser().toString());
         updateTaskStatuses();
         this.reloadTable();
         this.updateButtons();

         HibernateUtil.closeSession();
      }
   }

   /**
    * Picks the query limit from the radio buttons (500 for current, 200 for executed) and passes
    * the show-deleted flag, then starts a gradual fill with the query and its row count. Returns
    * without doing anything while initializing is true.
    */
   private void reloadTable() {
      if (this.initializing) {
         return;
      }

      final String hql;
      final int count;      

      // buildTaskQuery and countTasks get the same arguments, so the count given to the filler
      // matches the query it runs.
      if (this.currentRadio.isSelected()) {
         hql = DatabaseQueries.buildTaskQuery(500, this.showDeletedBox.isSelected());
         count = DatabaseQueries.countTasks(500, this.showDeletedBox.isSelected());
      }
      else {
         hql = DatabaseQueries.buildTaskQuery(200, this.showDeletedBox.isSelected());
         count = DatabaseQueries.countTasks(200, this.showDeletedBox.isSelected());
      }
      
      // The listener is set before the fill starts, so it also receives the filler's messages for
      // this load.
      this.requestTable.setFillerObserver(new RefreshListener());
      this.requestTable.updateFillerGradual(new SessionProvider(), hql, count);
   }

   /**
    * Static and table-independent: every task with status 600 is set to 400 if
    * TransportUtil.isOverdue says so and to 100 otherwise, then saved one by one; every task
    * returned by findUnassignedTasks is set to 100. An empty list simply skips its loop.
    */
   private static void updateTaskStatuses() {
     final List<Task> availableList = DatabaseQueries.findTasksByStatus(600);
     for (final Task t : availableList) {
         if (TransportUtil.isOverdue(t)) {
            t.setStatus(400);
         }
         else {
            t.setStatus(100);
         }

         DatabaseQueries.saveTask(t);
      }
      
     // Runs after the first loop, so a task found by both queries ends at 100.
     final List<Task> orphanList = DatabaseQueries.findUnassignedTasks();
     for (final Task t : orphanList) {
        t.setStatus(100);
        DatabaseQueries.saveTask(t);
     }
   }

   /**
    * Starts from everything visible and enabled and then only removes rights, so each rule below
    * can just disable or hide without caring about earlier state.
    */
   private void updateButtons() {
      this.restoreButton.setVisible(true);
      this.showDeletedBox.setVisible(true);
      
      this.addButton.setEnabled(true);
      this.deleteButton.setEnabled(true);
      this.editButton.setEnabled(true);
      this.restoreButton.setEnabled(true);
      
      // With no selected row, delete, edit and restore are disabled whatever the user level.
      if (this.requestTable.getSelectedTableRow() == null) {
         this.deleteButton.setEnabled(false);
         this.editButton.setEnabled(false);
         this.restoreButton.setEnabled(false);
      }

      // проверка прав доступа
      final CurrentUser client = CurrentUser.getInstance();
      // Only the PROGRAM_ADMIN level sees the restore button and the show-deleted filter; every
      // other level has both hidden.
      if (!client.getUser().getLevel().equals(UserLevel.PROGRAM_ADMIN)) {
         this.restoreButton.setVisible(false);
         this.showDeletedBox.setVisible(false);
      }
      else {
         if (this.requestTable.getSelectedTableRow() == null) {
            this.restoreButton.setEnabled(false);
         }
         else {
            // For an administrator with a selection, the task is reloaded by id: a deleted task
            // can only be restored (delete and edit disabled), and a live one cannot be restored.
            // A null deleted flag counts as not deleted.
            Task task = new Task();
            task = DatabaseQueries.loadById(task, this.requestTable.getSelectedTableRow().getId());
            if ((task.getDeleted() != null) && task.getDeleted()) {
               this.deleteButton.setEnabled(false);
               this.editButton.setEnabled(false);
            }
            else {
               this.restoreButton.setEnabled(false);
            }
         }
      }
   }   

   /**
    * Opens the selected task in CargoRequestDialog in the mode the checks below select, then
    * copies a saved result back into the table row. Each read-only branch closes the session and
    * returns early; the editable and unlockable branches fall through to the result handling.
    */
   private void openTaskDialog() {
      // ничего не выбрано
      if (this.requestTable.getSelectedTableRow() == null) {
          return;
      }

      final CargoRequestDialog dialog = new CargoRequestDialog(parentFrame);
   
      Task task = new Task();
      task = DatabaseQueries.loadById(task, this.requestTable.getSelectedTableRow().getId());

      // проверка прав видимости и редактирования
      User usr = CurrentUser.getInstance().getUser();

      // The VIEW_ONLY level always gets a plain read-only view, before any status or authorship
      // check.
      if (usr.getLevel().equals(UserLevel.VIEW_ONLY)) {
         // роль "только просмотр"
         dialog.showReadOnly(task, "Просмотр заявки", "Редактирование невозможно<br/>Аккаунт только для просмотра");
         HibernateUtil.closeSession();
         return;
      }
   
      // проверки для простого пользователя
      final CurrentUser client = CurrentUser.getInstance();
   
      // A non-administrator cannot open tasks with status 200, 300 or 250 for editing at all;
      // administrators pass through both of these empty branches.
      if (client.isAdministrator()) {
         // администратор может любые заявки
      }
      else {
         // статус заявки запрещает редактирование не администратору
         if (task.getStatus().equals(200)
                  || task.getStatus().equals(300)
                  || task.getStatus().equals(250)) {
            dialog.showReadOnly(task, "Просмотр заявки", "Статус заявки <b>" + OrderStatus.nameOf(task.getStatus()) + "</b><br/>Редактирование разрешено только администратору программы");
            HibernateUtil.closeSession();
            return;
         }
      }
   
      if (client.isAdministrator()) {
         // администратор
      }
      else {
         // A non-administrator who did not create the task gets a read-only view unless their
         // level is PROGRAM_ADMIN.
         if (!client.getUser().equals(task.getUser()) && !client.getUser().getLevel().equals(UserLevel.PROGRAM_ADMIN)) {
            // заявку создал другой пользователь, текущий пользователь не администратор программы
            dialog.showReadOnly(task, "Просмотр заявки", "заявка создана другим пользователем<br/>Редактирование разрешено только администратору программы");
            HibernateUtil.closeSession();
            return;
         }
      }
   
      // Reached by administrators and by users allowed so far: status 200, 300 or 250 shows the
      // task locked but unlockable, as does a task by another author; only the author of a task in
      // another status gets the editable dialog directly.
      if (task.getStatus().equals(200) || task.getStatus().equals(300)
               || task.getStatus().equals(250)) {
         dialog.showReadOnlyWithUnlock(task, "Просмотр заявки", "Статус заявки <b>" + OrderStatus.nameOf(task.getStatus()) + "</b>, редактирование заблокировано");
      }
      else {
         // статус позволяет редактирование, свободно редактирует только автор заявки
         if (!client.getUser().equals(task.getUser())) {
            dialog.showReadOnlyWithUnlock(task, "Просмотр заявки", "Заявка создана другим пользователем, редактирование заблокировано");
         }
         else {
            dialog.openTask(task, "");
         }
      }
      
      // получение результатов редактирования
      if (dialog.saved) {
         // Only statuses 100 and 400 are recomputed by overdue check, e.g. a saved task with
         // status 100 whose date has passed becomes 400; other statuses are left unchanged.
         Task nTask = dialog.task;
         
         // статусы 100 и 400 пересчитываются по просрочке
         if ((nTask.getStatus() == 100) 
              || (nTask.getStatus() == 400)) {
            
            if (TransportUtil.isOverdue(nTask))
               task.setStatus(400);
            else
               task.setStatus(100);
            
         }
         
         // The row is rebuilt from the dialog's task and replaces the matching row in the table.
         this.requestTable.changeRowInTable(new TaskForTable(dialog.task));
      }
   
      HibernateUtil.closeSession();
   }
   
   /**
    * A double click on a row does the same as the edit button; single clicks only change the
    * selection.
    */
   final class TableDoubleClickListener extends MouseAdapter
   {
      @Override
      public final void mouseClicked(MouseEvent e) {
         if (e.getClickCount() == 2) {
            openTaskDialog();
         }
      }
   }

   /**
    * Builds a fresh JLabel for each cell, wrapping the value in HTML so markup in the data renders
    * and long text wraps within the 34-pixel row height.
    */
   final class RequestCellRenderer implements
            TableCellRenderer {
      @Override
      public final Component getTableCellRendererComponent(
               JTable table, Object value, boolean isSelected,
               boolean hasFocus, int row, int column) {
         // The view row must be mapped to the model row because the sorter reorders rows; e.g.
         // with ten rows sorted descending, view row 0 may be model row 9, and using row directly
         // would take the wrong task's deleted flag and status.
         int rowModelIndex = row;

         final RowSorter<?> sorter = table.getRowSorter();
         if (sorter != null) {
            rowModelIndex = sorter.convertRowIndexToModel(row);
         }

         final ObjectTableModel model = (ObjectTableModel) table
                  .getModel();
         final List list = model.getList();

         // The model list holds TaskForTable objects, which carry the deleted flag and status that
         // the value alone lacks.
         final TaskForTable task = (TaskForTable) list.get(rowModelIndex);

         final JLabel label = new JLabel();
         label.setFont(new Font("Tahoma", 0, 12));
         label.setVerticalAlignment(SwingConstants.TOP);
         label.setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));
         // Deleted tasks are shown struck through in every column; a null value leaves the label
         // empty.
         if (value != null) {
            if (task.isDeleted()) {
               label.setText("<html><strike>" + value + "</strike></html>");
            }
            else {
               label.setText("<html>" + value + "</html>");
            }
         }

         // Selected rows get the colour set coded 115, except that column 6 overwrites it with its
         // status colour below.
         if (isSelected) {
            RowColorStyles.applyRowColors(label, 115);
         }
         
         // Description and destination get a tooltip only when their plain text, with HTML
         // stripped by HtmlParser, is longer than 60 characters; a 61-character text gets one, a
         // 60-character text does not.
         if ((column == 3) || (column == 4)) {
            if (value != null) {
               final String html = value.toString();
               final HtmlParser parser = new HtmlParser(html);
               if (parser.getHtmlMap().getPureText().length() > 60) {
                  label.setToolTipText(parser.getHtmlMap().getPureText());
               }
            }
         }
         
         // The status cell is coloured by the style code OrderStatus maps its status to; when the
         // row is selected, a border in colour set 115 keeps the selection visible over the status
         // colour.
         if (column == 6) {
            RowColorStyles.applyRowColors(label, OrderStatus.styleCodeFor(task.getStatus()));
            if (isSelected) {
               RowColorStyles.applyBorderColors(label, 115);
            }
         }

         return label;
      }
   }

   /**
    * Gives the gradual table access to Hibernate's current session for filling and lets it close
    * that session when done.
    */
   final class SessionProvider implements HibernateSession
   {
      @Override
      public final Session openSession() {
         return HibernateUtil.getCurrentSession();
      }

      @Override
      public final void closeSession() {
         HibernateUtil.closeSession();
      }
   }

   /**
    * Recomputes the buttons on each selection change; updateButtons may load the selected task,
    * hence the session close after it.
    */
   final class SelectionListener implements
            ListSelectionListener {
      @Override
      public final void valueChanged(ListSelectionEvent e) {
         updateButtons();

         HibernateUtil.closeSession();
      }
   }

   /**
    * Reacts only to the "LINK_USER" message from the user label: opens the login dialog for the
    * current user, and on successful authentication switches and saves the current user, updates
    * the user field and notifies the outer observer with 27.
    */
   final class UserLinkListener implements
            InterformListener {
      @Override
      public final void action(final Object arg) {
         final String s = arg.toString();
         if (s.equals("LINK_USER")) {
            CurrentUser client = CurrentUser.getInstance();

            final UserLoginDialog dialog = new UserLoginDialog(parentFrame, client
                     .getUser());
            dialog.setVisible(true);
            // Reload and button update follow the switch, since the rights checks depend on the
            // new user; if the dialog is cancelled nothing changes except the session being
            // closed.
            if (dialog.authenticated) {
               client = CurrentUser.getInstance();
               client.setUser(dialog.selectedUser);
               CurrentUser.saveCurrent();
               userField.setText(client.getUser().toString());

               observer.action(27);

               reloadTable();
               updateButtons();
            }

            HibernateUtil.closeSession();
         }
      }
   }

   /**
    * Closes the session when the gradual filler sends a message whose text is "1000"; all other
    * messages are ignored.
    */
   final class RefreshListener implements InterformListener
   {
      @Override
      public final void action(final Object o) {
         final String s = o.toString();
         if (s.equals("1000")) {
            HibernateUtil.closeSession();
         }
      }
   }

   /**
    * Creates every widget and places it at fixed coordinates in an AbsoluteLayout; a width or
    * height of -1 in AbsoluteConstraints means the component's preferred size.
    */
   private void initComponents() {
      this.addButton = new JButton();
      this.deleteButton = new JButton();
      this.editButton = new JButton();
      this.refreshButton = new JButton();
      this.restoreButton = new JButton();
      this.userField = new JTextField();
      this.showDeletedBox = new JCheckBox();
      this.titleLabel = new JLabel();
      this.userInfoLabel = new JHyperlinkLabel();
      this.filterPanel = new JPanel();
      this.currentRadio = new JRadioButton();
      this.executedRadio = new JRadioButton();

      this.setMinimumSize(new Dimension(1005, 673));
      this.setPreferredSize(new Dimension(1005, 673));
      this.setLayout(new AbsoluteLayout());

      this.requestTable.setMinimumSize(new Dimension(400, 470));
      this.requestTable.setPreferredSize(new Dimension(400, 470));
      this.requestTable.addComponentListener(new ComponentAdapter() {
         @Override
         public final void componentResized(ComponentEvent evt) {
         }
      });
      this.add(this.requestTable, new AbsoluteConstraints(0, 90, 1000, 590));

      this.titleLabel.setFont(new Font("Tahoma", 0, 20));
      this.titleLabel.setText("Журнал заявок");
      this.add(this.titleLabel, new AbsoluteConstraints(0, 0, 250, 30));

      // Resources are looked up on the class path, so each image must exist under
      // transportmanager/res/images or the ImageIcon constructor will fail.
      this.deleteButton.setIcon(new ImageIcon(this.getClass().getResource("/transportmanager/res/images/delete.png")));
      this.deleteButton.setToolTipText("Удалить заявку");
      this.deleteButton.setMinimumSize(new Dimension(45, 41));
      this.deleteButton.setPreferredSize(new Dimension(45, 41));
      this.deleteButton.addActionListener(new ActionListener() {
         @Override
         public final void actionPerformed(ActionEvent evt) {
            if (RequestPanel.this.requestTable.getSelectedTableRow() == null) {
               return;
            }
            
            User usr = CurrentUser.getInstance().getUser();
            // проверка прав видимости и редактирования
            if (usr.getLevel().equals(UserLevel.VIEW_ONLY)) {
                // роль "только просмотр"
                SUtil.Msgbox(RequestPanel.this.parentFrame, "Невозможно для данного уровня");

                HibernateUtil.closeSession();
                return;
             }
            
            
          // проверки для простого пользователя
            CurrentUser client = CurrentUser.getInstance();
            Task task = new Task();
            task = DatabaseQueries.loadById(task, RequestPanel.this.requestTable.getSelectedTableRow().getId());

            // Delete uses the same rights rules as opening for edit: VIEW_ONLY is refused,
            // non-administrators cannot delete status 200, 300 or 250, and cannot delete another
            // user's task unless their level is PROGRAM_ADMIN. Each refusal shows a message and
            // closes the session.
            if (client.isAdministrator()) {
               // администратор может любые заявки
            }
            else {
               if (task.getStatus().equals(200)
                        || task.getStatus().equals(300)
                        || task.getStatus().equals(250)) {
                  SUtil.Msgbox(RequestPanel.this.parentFrame, "Удаление невозможно ввиду статуса заявки '" +
                           OrderStatus.nameOf(task.getStatus()) + "'");

                  HibernateUtil.closeSession();
                  return;
               }
            }

            if (client.isAdministrator()) {
               // администратор удаляет любые заявки 
            }
            else {
               // не администратор удаляет заявку, другой создал
               if (!client.getUser().equals(task.getUser())
                        && !client.getUser().getLevel().equals(UserLevel.PROGRAM_ADMIN)) {
                  SUtil.Msgbox(RequestPanel.this.parentFrame, "Невозможно удалить заявку созданную другим пользователем");

                  HibernateUtil.closeSession();
                  return;
               }
            }

            // The task is only marked deleted and saved, not removed from the database; this runs
            // only when MsgboxQuestion returns 1.
            final int i = SUtil.MsgboxQuestion(RequestPanel.this.parentFrame, "Заявка будет удалена. Продолжать?", new String[] {"ОК", "Отмена"});
            if (i == 1) {
               task.setDeleted(true);
               DatabaseQueries.saveTask(task);
               // With deleted tasks shown, the row stays and is redrawn struck through; otherwise
               // it is removed from the table.
               if (RequestPanel.this.showDeletedBox.isSelected()) {
                  RequestPanel.this.requestTable.changeRowInTable(new TaskForTable(task));
               }
               else {
                  RequestPanel.this.requestTable.deleteFromTable(new TaskForTable(task));
               }
            }

            HibernateUtil.closeSession();
         }
      });
      this.add(this.deleteButton, new AbsoluteConstraints(110, 49, 50, 40));

      this.addButton.setIcon(new ImageIcon(this.getClass().getResource("/transportmanager/res/images/add.png")));
      this.addButton.setToolTipText("Добавить заявку");
      this.addButton.setMinimumSize(new Dimension(45, 41));
      this.addButton.setPreferredSize(new Dimension(45, 41));
      this.addButton.addActionListener(new ActionListener() {
         @Override
         public final void actionPerformed(ActionEvent evt) {
            // A VIEW_ONLY user is refused before the dialog opens; this branch returns without
            // closing the session.
            User usr = CurrentUser.getInstance().getUser();
            // проверка прав видимости и редактирования
            if (usr.getLevel().equals(UserLevel.VIEW_ONLY)) {
               // роль "только просмотр"
               SUtil.Msgbox(parentFrame, "Недосточно прав доступа у уровня 'Только просмотр'");

               return;
            }

            final CargoRequestDialog q = new CargoRequestDialog(RequestPanel.this.parentFrame);
            // Passing null opens the dialog for a new task; on save the new row is inserted and
            // selected.
            q.openTask(null, "");

            // перехват результата редактирования
            if (q.saved) {
               final Task nTask = q.task;
   
               RequestPanel.this.requestTable.insertToTableAndSelectNewRec(new TaskForTable(nTask));
            }

             HibernateUtil.closeSession();
         }
      });
      this.add(this.addButton, new AbsoluteConstraints(0, 49, 50, 40));

      this.editButton.setIcon(new ImageIcon(this.getClass().getResource("/transportmanager/res/images/edit.png")));
      this.editButton.setToolTipText("Редактировать заявку");
      this.editButton.setMinimumSize(new Dimension(45, 41));
      this.editButton.setPreferredSize(new Dimension(45, 41));
      this.editButton.addActionListener(new ActionListener() {
         @Override
         public final void actionPerformed(ActionEvent evt) {
            RequestPanel.this.openTaskDialog();
         }
      });
      this.add(this.editButton, new AbsoluteConstraints(50, 49, 50, 40));

      this.userField.setEditable(false);
      // Read-only display of the current user, refreshed by the constructor, setVisible and the
      // user switch.
      this.add(this.userField, new AbsoluteConstraints(770, 0, 230, -1));

      this.userInfoLabel.setText("Пользователь");
      this.userInfoLabel.setFont(new Font("Tahoma", 1, 12));
      this.add(this.userInfoLabel, new AbsoluteConstraints(670, 4, -1, -1));

      this.restoreButton.setIcon(new ImageIcon(this.getClass().getResource("/transportmanager/res/images/restore.png")));
      this.restoreButton.setToolTipText("Восстановить");
      this.restoreButton.setMinimumSize(new Dimension(45, 41));
      this.restoreButton.setPreferredSize(new Dimension(45, 41));
      this.restoreButton.addActionListener(new ActionListener() {
         @Override
         public final void actionPerformed(ActionEvent evt) {
            if (RequestPanel.this.requestTable.getSelectedTableRow() == null) {
               return;
            }

            Task task = new Task();
            task = DatabaseQueries.loadById(task, RequestPanel.this.requestTable.getSelectedTableRow().getId());

            // Restore clears the deleted flag only after the user answers with 1 and redraws the
            // row in place; any other answer closes the session and returns.
            final int i = SUtil.MsgboxQuestion(RequestPanel.this.parentFrame, "Строка будет восстановлена. Продолжать?",
                     new String[] { "ОК", "Отмена" });
            if (i != 1) {
               HibernateUtil.closeSession();
               return;
            }

            task.setDeleted(false);
            DatabaseQueries.saveTask(task);
            RequestPanel.this.requestTable.changeRowInTable(new TaskForTable(task));

            HibernateUtil.closeSession();
         }
      });
      this.add(this.restoreButton, new AbsoluteConstraints(260, 49, 50, 40));

      this.showDeletedBox.setFont(new Font("Tahoma", 0, 12));
      this.showDeletedBox.setText("Показывать удаленные заявки");
      // Toggling the checkbox reruns the query with the new deleted filter; statuses are not
      // recomputed here.
      this.showDeletedBox.addActionListener(new ActionListener() {
         @Override
         public final void actionPerformed(ActionEvent evt) {
            RequestPanel.this.reloadTable();

            HibernateUtil.closeSession();
         }
      });
      this.add(this.showDeletedBox, new AbsoluteConstraints(800, 60, -1, -1));

      this.filterPanel.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
      this.filterPanel.setLayout(new AbsoluteLayout());

      this.currentRadio.setFont(new Font("Tahoma", 0, 12));
      this.currentRadio.setText("Текущие заявки");
      // Both radios share one ButtonGroup, so exactly one is selected and reloadTable chooses the
      // query limit from currentRadio alone.
      this.currentRadio.addActionListener(new ActionListener() {
        @Override
        public final void actionPerformed(ActionEvent evt) {
           RequestPanel.this.reloadTable();

           HibernateUtil.closeSession();
        }
     });
      this.filterPanel.add(this.currentRadio, new AbsoluteConstraints(10, 10, -1, -1));

      this.executedRadio.setFont(new Font("Tahoma", 0, 12));
      this.executedRadio.setText("Исполненные заявки");
      this.executedRadio.addActionListener(new ActionListener() {
        @Override
        public final void actionPerformed(ActionEvent evt) {
           RequestPanel.this.reloadTable();

           HibernateUtil.closeSession();
        }
     });
      this.filterPanel.add(this.executedRadio, new AbsoluteConstraints(140, 10, -1, -1));

      this.add(this.filterPanel, new AbsoluteConstraints(300, 0, 310, 40));

      this.refreshButton.setIcon(new ImageIcon(this.getClass().getResource("/transportmanager/res/images/refresh_32.png")));
      this.refreshButton.setToolTipText("Обновить");
      this.refreshButton.setMinimumSize(new Dimension(45, 41));
      this.refreshButton.setPreferredSize(new Dimension(45, 41));
      this.refreshButton.addActionListener(new ActionListener() {
         @Override
         public final void actionPerformed(ActionEvent evt) {
            // The refresh button does the same full sequence as showing the panel: recompute
            // statuses, reload, update buttons, close the session.
            updateTaskStatuses();
            RequestPanel.this.reloadTable();

            RequestPanel.this.updateButtons();

            HibernateUtil.closeSession();
         }
      });
      this.add(this.refreshButton, new AbsoluteConstraints(180, 49, 50, 40));

   }
}
