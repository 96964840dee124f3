/* Stand-in for the maker's utility library (not available): written from this program's callers. */
package ru.medsoftpro.util;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/** Upper-cases the first letter of the text (names). */
public class FirstUcaseFilter extends DocumentFilter {

    @Override
    public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr)
            throws BadLocationException {
        super.insertString(fb, offset, atStart(offset, text), attr);
    }

    @Override
    public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
            throws BadLocationException {
        super.replace(fb, offset, length, atStart(offset, text), attrs);
    }

    private static String atStart(int offset, String text) {
        if (offset != 0 || text == null || text.isEmpty()) {
            return text;
        }
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }
}
