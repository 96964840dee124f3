/*
 * Shows a modal picker over the disease classification: a table of Disease rows filtered either by
 * free-text search or by a code typed in a DiagnosisCodeField. Callers run showWithCode, which
 * blocks until the dialog is disposed, then check confirmed and read getSelectedCode and
 * getSelectedDiagnosis. Text searches and the refresh button load rows through DatabaseQueries.
 * Each accepted edit of the code field instead runs its own Hibernate query in
 * SearchChangeListener. The searching flag, raised around the button and text-search handlers,
 * stops their clearing of the code field from starting that second query.
 */
package unnamed;

import MKB.Disease;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.hibernate.Session;
import org.hibernate.Transaction;

import ru.medsoftpro.util.InterformListener;
import ru.medsoftpro.util.LblScrollPanel;
import ru.medsoftpro.util.table.PanelWithTable;
import ru.medsoftpro.util.table.TableRow;

import transportmanager.utilities.HibernateUtil;

public final class DiagnosisSearchDialog extends JDialog {

    /**
     * True only after OK or a double-click on a selected row; closing the window leaves it false,
     * because showWithCode resets it on each showing.
     */
    boolean confirmed;
    /**
     * Raised while a handler clears codeField itself. setText("") goes through the code document's
     * remove, which calls SearchChangeListener, and without the flag that listener would overwrite
     * the text-search results with a code query.
     */
    private boolean searching = false;
    private JButton okButton;
    private JButton refreshButton;
    private JButton searchButton;
    private JLabel codeLabel;
    private JLabel findLabel;
    private JSeparator separator;
    private LblScrollPanel descriptionPanel;
    private PanelWithTable diseaseTable;
    private DiagnosisCodeField codeField;
    private JTextField searchField;

    public DiagnosisSearchDialog(java.awt.Dialog parent) {
        super(parent, true);
        okButton = new JButton();
        codeLabel = new JLabel();
        searchField = new JTextField();
        separator = new JSeparator();
        findLabel = new JLabel();
        refreshButton = new JButton();
        codeField = new DiagnosisCodeField();
        descriptionPanel = new LblScrollPanel();
        diseaseTable = new PanelWithTable();
        searchButton = new JButton();
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Международная классификация болезней МКБ-10");
        setMinimumSize(new java.awt.Dimension(615, 605));
        setPreferredSize(new java.awt.Dimension(615, 605));
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
        okButton.setFont(new java.awt.Font("Tahoma", 0, 12));
        okButton.setText("OK");
        okButton.setMinimumSize(new java.awt.Dimension(90, 23));
        okButton.setName("BTN_OK");
        okButton.setPreferredSize(new java.awt.Dimension(90, 23));
        okButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                confirmed = true;
                dispose();
            }
        });
        getContentPane().add(okButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(370, 530, 220, -1));
        codeLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        codeLabel.setText("Код МКБ");
        getContentPane().add(codeLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, -1, 20));
        searchField.setFont(new java.awt.Font("Tahoma", 0, 12));
        searchField.setMinimumSize(new java.awt.Dimension(260, 21));
        searchField.setName("TXT_SEARCH");
        searchField.setPreferredSize(new java.awt.Dimension(260, 21));
        searchField.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                // Searching by text first empties the code field, so only one filter is in effect
                // at a time.
                searching = true;
                codeField.setText("");
                refreshTable();
                searching = false;
            }
        });
        searchField.addKeyListener(new KeyAdapter() {


            @Override
            public void keyPressed(KeyEvent evt) {
            }
        });
        getContentPane().add(searchField, new org.netbeans.lib.awtextra.AbsoluteConstraints(310, 10, 220, -1));
        separator.setMinimumSize(new java.awt.Dimension(450, 10));
        separator.setPreferredSize(new java.awt.Dimension(400, 10));
        getContentPane().add(separator, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 520, 580, -1));
        findLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        findLabel.setText("Найти по диагнозу");
        getContentPane().add(findLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 10, -1, 20));
        refreshButton.setFont(new java.awt.Font("Tahoma", 0, 12));
        refreshButton.setIcon(new ImageIcon(getClass().getResource("/transportmanager/res/images/refresh.png")));
        refreshButton.setPreferredSize(new java.awt.Dimension(85, 22));
        refreshButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                // Refresh clears both filters, so refreshTable passes an empty search string.
                searching = true;
                searchField.setText("");
                codeField.setText("");
                refreshTable();
                searching = false;
            }
        });
        getContentPane().add(refreshButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(560, 9, 30, 23));
        getContentPane().add(codeField, new org.netbeans.lib.awtextra.AbsoluteConstraints(70, 10, -1, -1));
        getContentPane().add(descriptionPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 440, 580, 70));
        getContentPane().add(diseaseTable, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, 580, 390));
        searchButton.setFont(new java.awt.Font("Tahoma", 0, 12));
        searchButton.setIcon(new ImageIcon(getClass().getResource("/transportmanager/res/images/small_binoculars.png")));
        searchButton.setPreferredSize(new java.awt.Dimension(85, 22));
        searchButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                searching = true;
                codeField.setText("");
                refreshTable();
                searching = false;
            }
        });
        getContentPane().add(searchButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(530, 9, 30, 23));
        pack();
        setLocationRelativeTo(parent);

        // Single selection makes getSelectedTableRow refer to one row, which the description panel
        // and both getters read.
        diseaseTable.createTableModel(new String[]{"Код", "Диагноз"}, new Integer[]{50, 460});
        diseaseTable.getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        diseaseTable.getTable().getSelectionModel().addListSelectionListener(new TableSelectionListener());
        diseaseTable.getTable().addMouseListener(new RowDoubleClickListener());
        // Attached last, once the table exists, so every accepted code edit refilters it.
        codeField.changeListener = new SearchChangeListener();
    }

    /**
     * Resets confirmed, reloads the table with the current search text and, when a code is given,
     * preselects the matching disease. setVisible on this modal dialog then returns only after OK,
     * a double-click or closing the window.
     */
    public void showWithCode(String code) {
        confirmed = false;

        refreshTable();
        if (code != null) {
            Disease disease = DatabaseQueries.findDiseaseByCode(code);
            diseaseTable.setSelectedRow(disease);
        }
        setVisible(true);
    }


    /**
     * Replaces all table rows with the result for the trimmed search text.
     */
    private void refreshTable() {
        List<TableRow> list = DatabaseQueries.searchDiseases(searchField.getText().trim());
        diseaseTable.updateTable(list);
    }

    /**
     * Returns "" when nothing is selected and assumes each row is a Disease. It drops one trailing
     * asterisk, so a code stored as "A17.0*" comes back as "A17.0".
     */
    public String getSelectedCode() {
        if (diseaseTable.getSelectedTableRow() == null) return "";
        String s = ((Disease) diseaseTable.getSelectedTableRow()).getKd();
        if (s.endsWith("*"))
            s = s.substring(0, s.length() - 1);
        return s;
    }

    public String getSelectedDiagnosis() {
        if (diseaseTable.getSelectedTableRow() == null) return "";
        return ((Disease) diseaseTable.getSelectedTableRow()).getDiagnosis();
    }

    final class TableSelectionListener implements ListSelectionListener {

        @Override
        public void valueChanged(ListSelectionEvent e) {
            // With no selection both getters return "", so the panel shows only the bold tags and
            // the dash.
            descriptionPanel.setText("<html><b>" + getSelectedCode() + "</b> - " + getSelectedDiagnosis() + "</html>");
        }
    }

    final class RowDoubleClickListener extends MouseAdapter {

        @Override
        public void mouseClicked(final MouseEvent e) {
            // A double-click confirms and closes like OK, but only when a row is selected.
            if (e.getClickCount() == 2) {
                final int row = diseaseTable.getSelectedRow();
                if (row != -1) {
                    confirmed = true;
                    dispose();
                }
            }
        }
    }

    final class SearchChangeListener implements InterformListener {

        @Override
        public void action(Object arg) {
            // Set while a button or text search clears this field; see the searching field.
            if (searching) return;

            // A code edit clears any text search so the table reflects the code alone. setText
            // does not fire searchField's action listener, so no text search starts.
            if (!searchField.getText().trim().isEmpty())
                searchField.setText("");

            String code = codeField.getText();

            // The thread's session stays open on success: the dialogs that opened this picker still
            // work with their entities in it. A failed query is rolled back and its session closed.
            Session session = HibernateUtil.openSession();
            Transaction transaction = session.beginTransaction();
            List list;
            try {
                // An empty code lists every disease ordered by code. Otherwise the code matches
                // anywhere in kd, so "Z1" finds "Z10", "Z11.2" and any other code containing "Z1".
                if (code.equals("")) {
                    list = session.createQuery("select disease from Disease as disease order by disease.kd").list();
                } else {
                    list = session.createQuery("select disease from Disease as disease where disease.kd like(:code) order by disease.kd")
                            .setParameter("code", "%" + code + "%").list();
                }
                transaction.commit();
            } catch (RuntimeException e) {
                transaction.rollback();
                HibernateUtil.closeSession();
                throw e;
            }
            // The table changes only after a successful commit; a failed query rethrows before
            // this line and leaves the previous rows shown.
            diseaseTable.updateTable(list);
        }
    }

}
