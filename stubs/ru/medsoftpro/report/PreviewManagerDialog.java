/* Stand-in for the maker's utility library (not available): written from this program's callers. */
/* Stands in for the maker's report renderer (template-driven preview, print and PDF export). */
package ru.medsoftpro.report;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

/**
 * Report preview. The template is not read (the program ships none): the texts are shown as
 * "KEY: value" lines in the order set, then the lists as a table whose columns are the list keys
 * in sorted order, one row per index. Values that start with "&lt;html&gt;" are shown as HTML,
 * others as plain text.
 */
public class PreviewManagerDialog {

    private final JDialog frame;
    private final Map<String, String> texts = new LinkedHashMap<>();
    private final Map<String, List<Object>> lists = new TreeMap<>();
    private boolean printButton;

    /** @param template the report template; not used, may be null */
    public PreviewManagerDialog(Window parent, URL template) {
        frame = new JDialog(parent, "Просмотр отчёта", Dialog.ModalityType.APPLICATION_MODAL);
        frame.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        frame.setSize(800, 600);
    }

    /** Shows the preview at 100 %, which is the only scale here. */
    public void setNormScale() {
    }

    /** The preview window (size and other window settings). */
    public JDialog getFrameTuning() {
        return frame;
    }

    /** No PDF writer is available here: a PDF can be made by printing to a PDF printer. */
    public void showBtnExportPdf(String defaultFileName) {
    }

    public void showBtnPrintParam() {
        printButton = true;
    }

    public void clearDynamicFields() {
        texts.clear();
        lists.clear();
    }

    public void setTextList(String key, List<String> values) {
        lists.put(key, new ArrayList<>(values));
    }

    public void setText(String key, String value) {
        texts.put(key, value);
    }

    /** Builds the preview and shows it modally. */
    public void start() {
        final JEditorPane page = new JEditorPane("text/html", buildHtml());
        page.setEditable(false);
        page.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
        page.setFont(UIManager.getFont("Label.font"));
        page.setBackground(Color.WHITE);

        frame.getContentPane().removeAll();
        frame.getContentPane().add(new JScrollPane(page), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        if (printButton) {
            JButton print = new JButton("Печать");
            print.addActionListener(e -> print(page));
            buttons.add(print);
        }
        JButton close = new JButton("Закрыть");
        close.addActionListener(e -> frame.dispose());
        buttons.add(close);
        frame.getContentPane().add(buttons, BorderLayout.SOUTH);
        frame.setLocationRelativeTo(frame.getOwner());
        frame.setVisible(true);
    }

    private String buildHtml() {
        StringBuilder sb = new StringBuilder("<html><body>");
        for (Map.Entry<String, String> e : texts.entrySet()) {
            sb.append("<p><b>").append(escape(e.getKey())).append(":</b> ").append(cell(e.getValue())).append("</p>");
        }
        if (!lists.isEmpty()) {
            int rows = 0;
            for (List<Object> values : lists.values()) {
                rows = Math.max(rows, values.size());
            }
            sb.append("<table border='1' cellspacing='0' cellpadding='3'><tr>");
            for (String key : lists.keySet()) {
                sb.append("<th>").append(escape(key)).append("</th>");
            }
            sb.append("</tr>");
            for (int r = 0; r < rows; r++) {
                sb.append("<tr>");
                for (List<Object> values : lists.values()) {
                    sb.append("<td valign='top'>").append(r < values.size() ? cell(values.get(r)) : "").append("</td>");
                }
                sb.append("</tr>");
            }
            sb.append("</table>");
        }
        return sb.append("</body></html>").toString();
    }

    private static String cell(Object v) {
        if (v == null) {
            return "";
        }
        String value = v.toString();
        if (value.regionMatches(true, 0, "<html>", 0, 6)) {
            return value.replaceAll("(?i)</?html>", "");
        }
        return escape(value);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Prints the preview scaled to the page width, page by page. */
    private void print(final JEditorPane page) {
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintable(new Printable() {
            @Override
            public int print(Graphics g, PageFormat pf, int index) {
                double scale = Math.min(1.0, pf.getImageableWidth() / page.getWidth());
                double pageHeight = pf.getImageableHeight() / scale;
                if (index * pageHeight >= page.getHeight()) {
                    return NO_SUCH_PAGE;
                }
                Graphics2D g2 = (Graphics2D) g;
                g2.translate(pf.getImageableX(), pf.getImageableY());
                g2.scale(scale, scale);
                g2.translate(0, -index * pageHeight);
                g2.setClip(0, (int) (index * pageHeight), page.getWidth(), (int) Math.ceil(pageHeight));
                page.printAll(g2);
                return PAGE_EXISTS;
            }
        });
        try {
            if (job.printDialog()) {
                job.print();
            }
        } catch (PrinterException e) {
            JOptionPane.showMessageDialog(frame, "Не удалось распечатать: " + e.getMessage(), "Печать",
                    JOptionPane.ERROR_MESSAGE);
        }
    }
}
