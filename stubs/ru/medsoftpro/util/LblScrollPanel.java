/* Stand-in for the maker's utility library (not available): written from this program's callers. */
package ru.medsoftpro.util;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

/** Read-only text area that shows (HTML) text wrapped, with scroll bars when it does not fit. */
public class LblScrollPanel extends JScrollPane {

    private final JEditorPane view = new JEditorPane("text/html", "");
    private String text = "";

    public LblScrollPanel() {
        view.setEditable(false);
        view.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
        view.setFont(UIManager.getFont("Label.font"));
        setViewportView(view);
    }

    /** Text with or without the html wrapper; fragments with tags are shown as HTML. */
    public void setText(String text) {
        this.text = text == null ? "" : text;
        view.setText(this.text);
        view.setCaretPosition(0);
    }

    public boolean isEmpty() {
        return text.trim().isEmpty();
    }
}
