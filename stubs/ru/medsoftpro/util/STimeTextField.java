/* Stand-in for the maker's utility library (not available): written from this program's callers. */
package ru.medsoftpro.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import javax.swing.JFormattedTextField;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.DefaultFormatterFactory;

/**
 * Time field. The value is a String "HH:mm" with a two-digit hour ("9:05" becomes "09:05"), or
 * null when empty. Typed text is committed as soon as it is a valid time; blank text commits null.
 */
public class STimeTextField extends JFormattedTextField {

    public STimeTextField() {
        DefaultFormatter formatter = new DefaultFormatter() {
            @Override
            public Object stringToValue(String text) throws ParseException {
                if (text == null || text.trim().isEmpty()) {
                    return null;
                }
                String s = normalise(text.trim());
                if (s == null) {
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

    /** "H:mm" or "HH:mm" → "HH:mm"; null when not a valid time. */
    private static String normalise(String s) {
        if (!s.matches("\\d{1,2}:\\d{2}")) {
            return null;
        }
        int colon = s.indexOf(':');
        int h = Integer.parseInt(s.substring(0, colon));
        int m = Integer.parseInt(s.substring(colon + 1));
        if (h > 23 || m > 59) {
            return null;
        }
        return String.format("%02d:%02d", h, m);
    }

    /** A one-digit hour in a String value is padded. */
    @Override
    public void setValue(Object value) {
        if (value instanceof String && normalise(((String) value).trim()) != null) {
            value = normalise(((String) value).trim());
        }
        super.setValue(value);
    }

    /** Shows the time of day of d; null clears the field. */
    public void setDateValue(Date d) {
        setValue(d == null ? null : new SimpleDateFormat("HH:mm").format(d));
    }

    /** Today's date at the field's time (seconds 0), or null when the field is empty. */
    public Date getDateValue() {
        Object v = getValue();
        String s = v == null ? null : normalise(v.toString().trim());
        if (s == null) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(s.substring(0, 2)));
        c.set(Calendar.MINUTE, Integer.parseInt(s.substring(3, 5)));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }
}
