/* Stand-in for the maker's utility library (not available): written from this program's callers. */
package ru.medsoftpro.util;

import java.text.ParseException;
import java.util.Date;
import javax.swing.JFormattedTextField;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.DefaultFormatterFactory;

/**
 * Date field. The value is a String "dd.MM.yyyy", or null when no date. Typed text is committed
 * as soon as it is a valid dd.MM.yyyy date; blank text commits null.
 */
public class SDataTextField extends JFormattedTextField {

    public SDataTextField() {
        DefaultFormatter formatter = new DefaultFormatter() {
            @Override
            public Object stringToValue(String text) throws ParseException {
                if (text == null || text.trim().isEmpty()) {
                    return null;
                }
                String s = text.trim();
                if (!s.matches("\\d{2}\\.\\d{2}\\.\\d{4}") || SUtil.getStringDate(s) == null) {
                    throw new ParseException(text, 0);
                }
                return s;
            }

            @Override
            public String valueToString(Object value) {
                return value == null ? "" : value.toString();
            }
        };
        formatter.setOverwriteMode(false);
        formatter.setCommitsOnValidEdit(true);
        setFormatterFactory(new DefaultFormatterFactory(formatter));
    }

    /**
     * A read-only field may show other text (e.g. "dd.MM.yyyy HH:mm" via setText); it is kept
     * on focus loss instead of being reverted to the value.
     */
    @Override
    public void setEditable(boolean editable) {
        super.setEditable(editable);
        setFocusLostBehavior(editable ? COMMIT_OR_REVERT : PERSIST);
    }

    /** The date, or null when the field holds none. */
    public Date getDateValue() {
        Object v = getValue();
        return v == null ? null : SUtil.getStringDate(v.toString());
    }

    /** The date text, "" when empty. */
    public String getStringValue() {
        Object v = getValue();
        return v == null ? "" : v.toString();
    }

    public boolean isEmpty() {
        return getDateValue() == null;
    }

    /** l.action(newValue) runs on every change of the value, also by setValue. */
    public void setChangeListener(final InterformListener l) {
        addPropertyChangeListener("value", evt -> l.action(evt.getNewValue()));
    }
}
