/* Stand-in for the maker's utility library (not available): written from this program's callers. */
package ru.medsoftpro.util;

import java.awt.Component;
import java.awt.Window;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import javax.swing.JOptionPane;

/** Message boxes and small date/number helpers. */
public final class SUtil {

    private SUtil() {
    }

    public static void Msgbox(Component parent, String msg) {
        Msgbox(parent, msg, JOptionPane.INFORMATION_MESSAGE);
    }

    /** @param messageType a JOptionPane message type */
    public static void Msgbox(Component parent, String msg, int messageType) {
        JOptionPane.showMessageDialog(parent, msg, "Сообщение", messageType);
    }

    /** @return the 1-based index of the pressed option; 0 when the box was closed */
    public static int MsgboxQuestion(Component parent, String msg, String[] options) {
        int r = JOptionPane.showOptionDialog(parent, msg, "Вопрос", JOptionPane.DEFAULT_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
        return r + 1;
    }

    /** Parses dd.MM.yyyy; null for null, blank or invalid text. */
    public static Date getStringDate(String ddMMyyyy) {
        if (ddMMyyyy == null || ddMMyyyy.trim().isEmpty()) {
            return null;
        }
        SimpleDateFormat f = new SimpleDateFormat("dd.MM.yyyy");
        f.setLenient(false);
        try {
            return f.parse(ddMMyyyy.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /** Whole calendar days from first to last (negative if last is earlier). */
    public static long getDaysBetweenDate(Date first, Date last) {
        return ChronoUnit.DAYS.between(toLocalDate(first), toLocalDate(last));
    }

    // getTime() rather than toInstant(): java.sql.Date does not support toInstant.
    private static LocalDate toLocalDate(Date d) {
        return Instant.ofEpochMilli(d.getTime()).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    public static String getSystemInfo() {
        return System.getProperty("os.name") + " " + System.getProperty("os.version")
                + " (" + System.getProperty("os.arch") + ")";
    }

    public static String getJavaInfo() {
        return System.getProperty("java.version") + ", " + System.getProperty("java.vendor");
    }

    /** True for a string of digits whose int value is above 0. */
    public static boolean isPositiveInteger(String s) {
        return s != null && s.matches("\\d+") && isNum(s) && Integer.parseInt(s) > 0;
    }

    /** True when Integer.parseInt accepts the string. */
    public static boolean isNum(String s) {
        try {
            Integer.parseInt(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static void setCenter(Window w) {
        w.setLocationRelativeTo(null);
    }
}
