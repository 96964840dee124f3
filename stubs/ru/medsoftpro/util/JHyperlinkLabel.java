/* Stand-in for the maker's utility library (not available): written from this program's callers. */
package ru.medsoftpro.util;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.JLabel;

/** A label that acts as a link: a click on an enabled label notifies the observer. */
public class JHyperlinkLabel extends JLabel {

    private InterformListener observer;
    /** Passed to the observer instead of the link text; null means the plain link text. */
    private String message;

    public JHyperlinkLabel() {
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (observer != null && isEnabled()) {
                    observer.action(message != null ? message : plainText(getText()));
                }
            }
        });
    }

    /** A click calls l.action(plain link text). */
    public void setObserver(InterformListener l) {
        setObserver(l, null);
    }

    /** A click calls l.action(message). */
    public void setObserver(InterformListener l, String message) {
        this.observer = l;
        this.message = message;
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    /** Shows the text styled as a link (blue, underlined) with a hand cursor. */
    public void prepareLabel(String text) {
        setForeground(Color.BLUE);
        setText("<html><u>" + text + "</u></html>");
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    private static String plainText(String text) {
        return text == null ? "" : new ru.medsoftpro.editPanel.HtmlParser(text).getHtmlMap().getPureText();
    }
}
