/*
 * Shows a modal dialog that lists a user's past tasks, filtered by a date interval, so that one
 * task can be picked as the basis for a new one. Changing the user or choosing an interval calls
 * reloadTable, which builds an HQL query and a row count from the same three filter values and
 * hands them to the gradual table loader. Selecting a row enables the Done button. Done loads the
 * full Task by the row's id, stores it in selectedTask, sets confirmed and disposes the dialog.
 * Both fields stay readable after the modal dialog closes.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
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
import ru.medsoftpro.util.SDataTextField;
import ru.medsoftpro.util.table.PanelGradualTable;
import ru.medsoftpro.util.table.UniversalSorter;

import transportmanager.entity.Task;
import transportmanager.entity.User;
import transportmanager.utilities.HibernateUtil;

@SuppressWarnings("serial")
public final class TaskSelectDialog extends JDialog  {
    /**
     * Stays null unless Done was pressed; it is read together with confirmed.
     */
    Task selectedTask;
    boolean confirmed = false;
    
    private JButton intervalButton;
    private JButton doneButton;
    /**
     * Package-private and left raw; after construction its items are User objects, which
     * reloadTable casts directly.
     */
    JComboBox userComboBox;
    private JLabel titleLabel;
    private JLabel userLabel;
    private JLabel endDateLabel;
    private JLabel startDateLabel;
    private PanelGradualTable taskTable;
    private SDataTextField startDateField;
    private SDataTextField endDateField;
    
    public TaskSelectDialog(Dialog parent){
        // Passing true makes the dialog modal, so setVisible on it blocks the calling code until
        // dispose runs.
        super(parent, true);
        taskTable = new PanelGradualTable();
        titleLabel = new JLabel();
        userComboBox = new JComboBox();
        userLabel = new JLabel();
        startDateLabel = new JLabel();
        startDateField = new SDataTextField();
        endDateField = new SDataTextField();
        endDateLabel = new JLabel();
        intervalButton = new JButton();
        doneButton = new JButton();
        
        
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setMinimumSize(new Dimension(1055, 605));
        setPreferredSize(new Dimension(1055, 605));
        // AbsoluteLayout places every component at fixed pixel coordinates; in AbsoluteConstraints
        // a width or height of -1 means the component's preferred size.
        getContentPane().setLayout(new AbsoluteLayout());
        
        taskTable.setMinimumSize(new Dimension(400, 470));
        taskTable.setPreferredSize(new Dimension(400, 470));
        taskTable.addComponentListener(new ComponentAdapter() {
            @Override
            public final void componentResized(ComponentEvent evt) {
            
            }
        });
        
        getContentPane().add(taskTable, new AbsoluteConstraints(10, 80, 1020, 440));
        
        titleLabel.setFont(new Font("Tahoma", 0, 14));
        titleLabel.setText("Выбор заявки, для создания на ее основе новой");
        getContentPane().add(titleLabel, new AbsoluteConstraints(10, 10, 430, 20));
        
        userComboBox.setFont(new Font("Tahoma", 0, 12));
        userComboBox.setModel(new DefaultComboBoxModel(new String[] {"Item 1", "Item 2", "Item 3", "Item 4"}));
        userComboBox.addActionListener(new ActionListener() {
            public final void actionPerformed(final ActionEvent evt) {
                reloadTable();
            }
        });
        getContentPane().add(userComboBox, new AbsoluteConstraints(100, 50, 270, -1));
        
        userLabel.setFont(new Font("Tahoma", 0, 12));
        userLabel.setText("Пользователь");
        getContentPane().add(userLabel, new AbsoluteConstraints(10, 50, 160, 20));
        
        startDateLabel.setFont(new Font("Tahoma", 0, 12));
        startDateLabel.setText("Начальная дата");
        getContentPane().add(startDateLabel, new AbsoluteConstraints(500, 50, 100, 20));
        
        // The date fields are read-only, so their values change only through the interval picker
        // below.
        startDateField.setEditable(false);
        startDateField.setBackground(new Color(252, 252, 252));
        startDateField.setFont(new Font("Tahoma", 0, 12));
        startDateField.setMinimumSize(new Dimension(110, 21));
        startDateField.setName("DATE_CREATE");

        getContentPane().add(startDateField, new AbsoluteConstraints(600, 50, 80, -1));
        
        endDateField.setEditable(false);
        endDateField.setBackground(new Color(252, 252, 252));
        endDateField.setFont(new Font("Tahoma", 0, 12));
        endDateField.setMinimumSize(new Dimension(110, 21));
        endDateField.setName("DATE_CREATE");
        
        getContentPane().add(endDateField, new AbsoluteConstraints(790, 50, 80, -1));
        
        endDateLabel.setFont(new Font("Tahoma", 0, 12));
        endDateLabel.setText("Конечная дата");
        getContentPane().add(endDateLabel, new AbsoluteConstraints(700, 50, 90, 20));
        
        intervalButton.setFont(new Font("Tahoma", 0, 12));
        intervalButton.setText("Выбрать интервал...");
        intervalButton.addActionListener(new ActionListener() {
            public final void actionPerformed(final ActionEvent evt) {
            	
            	// The picker's begin and end values are read as soon as setVisible returns.
            	PeriodDialog picker = new PeriodDialog(TaskSelectDialog.this);
                picker.setVisible(true);
                
                final String beginDate = picker.getBeginDate();
                final String endDate = picker.getEndDate();
                
                // An empty value leaves the existing date in place, so one bound can change
                // without clearing the other.
                if(!beginDate.isEmpty()){                
                    startDateField.setValue(beginDate);
                }
               
                if(!endDate.isEmpty()){                
                    endDateField.setValue(endDate);
                }     
                
                // The table reloads even if neither date changed.
                reloadTable();
            }
        });
        getContentPane().add(intervalButton, new AbsoluteConstraints(880, 50, -1, -1));
        
        doneButton.setFont(new Font("Tahoma", 0, 12));
        doneButton.setText("Готово");
        doneButton.addActionListener(new ActionListener() {
            public final void actionPerformed(final ActionEvent evt) {
                // This is safe to call only with a row selected; the button starts disabled and
                // SelectionListener enables it only while getSelectedTableRow is non-null.
                selectedTask = DatabaseQueries.loadById(new Task(), taskTable.getSelectedTableRow().getId());
                confirmed = true;
                dispose();
            }
        });
        getContentPane().add(doneButton, new AbsoluteConstraints(780, 530, 250, -1));
        
        pack();
        
        // This runs after pack so that centring uses the final dialog size.
        this.setLocationRelativeTo(parent);
        
        // This replaces the string model from earlier with user entries; reloadTable depends on
        // getSelectedItem returning a User.
        userComboBox.setModel(new UserComboBoxModel());
        doneButton.setEnabled(false);
       
        // The header and width arrays are matched by index, six each; for example "Описание" gets
        // 400 pixels.
        taskTable.createTableModel(
                new String[] { "№", "Дата", "Тип", "Описание", "Пункт назначения", "Статус"  },
                new Integer[] { 50, 100, 200, 400, 400, 240  });
        taskTable.useDefaultSorter();
        // Rows are sorted by column 0, the "№" column, in descending order, so the highest number
        // appears first.
        taskTable.getTable().setRowSorter(UniversalSorter.getSorter(taskTable.getTable(), 0, SortOrder.DESCENDING));
        // Single selection keeps the Done handler's one-row lookup unambiguous.
        taskTable.getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // 34-pixel rows leave room for the HTML text that the renderer may wrap onto a second
        // line.
        taskTable.getTable().setRowHeight(34);
        taskTable.getTable().getTableHeader().setFont(new Font("Tahoma", Font.BOLD, 12));
        
        // Registering the renderer for Object.class covers every column whose class resolves to
        // Object.
        taskTable.getTable().setDefaultRenderer(Object.class, new HtmlCellRenderer());
      
        taskTable.getTable().getSelectionModel().addListSelectionListener(new SelectionListener());
   
    }
    
    /**
     * The query and the count use the same user and date values, so the loader's total matches the
     * rows the query returns.
     */
    void reloadTable(){
        String hql = DatabaseQueries.buildPastTaskQuery((User)userComboBox.getSelectedItem(), startDateField.getDateValue(), endDateField.getDateValue());          
        int count = DatabaseQueries.countUserTasks((User)userComboBox.getSelectedItem(), startDateField.getDateValue(), endDateField.getDateValue()); 
        
        // A fresh session provider is passed on each reload, and the table opens and closes
        // sessions through it.
        taskTable.updateFillerGradual(new HibernateSessionProvider(), hql, count);
    }
    
    /**
     * Wraps each cell value in html tags so that Swing renders its markup, and builds a new label
     * for every call so that no state carries between cells.
     */
    final class HtmlCellRenderer implements TableCellRenderer {
        @Override
        public final Component getTableCellRendererComponent(final JTable table,
                final Object value, final boolean isSelected, final boolean hasFocus,
                final int row, final int column) {
            
            final JLabel lbl = new JLabel();
            lbl.setFont(new Font("Tahoma", 0, 12));
            lbl.setVerticalAlignment(SwingConstants.TOP);
            lbl.setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));
            lbl.setText("<html>" + value + "</html>");
            
            if (isSelected) {
                // Only selected rows get a custom colour; other cells keep the plain label
                // defaults.
                RowColorStyles.applyRowColors(lbl, 115);
            } 

            // Для столбцов 3 и 4 длинный текст без разметки показывается во всплывающей подсказке.
            if ((column == 3 || column == 4) && value != null) {
                final String html = value.toString();
                HtmlParser parser = new HtmlParser(html);
                String plainText = parser.getHtmlMap().getPureText();
                // The threshold applies to the text with markup stripped; for example, 75
                // characters of visible text get a tooltip, while 60 do not, however long the raw
                // HTML is.
                if (plainText.length() > 60){
                    lbl.setToolTipText( parser.getHtmlMap().getPureText());
                }
            }
            
            return lbl;
        }
    }
    
    final class SelectionListener implements ListSelectionListener {
        @Override
        public final void valueChanged(final ListSelectionEvent e) {
            // This runs on every selection change, including when the table reloads and clears the
            // selection, which disables Done again.
            if (taskTable.getSelectedTableRow() != null)
                doneButton.setEnabled(true);
            else
                doneButton.setEnabled(false);
        }
    }
    
    /**
     * Adapts HibernateUtil's current-session helpers to the HibernateSession interface that
     * PanelGradualTable calls while it fills rows.
     */
    final class HibernateSessionProvider implements HibernateSession {
        public final Session openSession() {
            return HibernateUtil.getCurrentSession();            
        }

        public final void closeSession() {
            HibernateUtil.closeSession();
        }
    }
}
