/* Stand-in for the maker's utility library (not available): written from this program's callers. */
package ru.medsoftpro.util;

import java.awt.Component;
import java.awt.Window;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/** Message boxes with option buttons, and the calendar picker for date fields. */
public final class SOptionPane {

    private SOptionPane() {
    }

    public static void msgbox(String msg) {
        msgbox(null, msg);
    }

    public static void msgbox(Component parent, String msg) {
        JOptionPane.showMessageDialog(parent, msg, "Сообщение", JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * @param type a JOptionPane message type; other values (4 is used) give a warning box
     * @return the 1-based index of the pressed option; 0 when the box was closed
     */
    public static int msgbox(Component parent, String msg, String title, int type, String[] options) {
        if (type < JOptionPane.PLAIN_MESSAGE || type > JOptionPane.QUESTION_MESSAGE) {
            type = JOptionPane.WARNING_MESSAGE;
        }
        int r = JOptionPane.showOptionDialog(parent, msg, title, JOptionPane.DEFAULT_OPTION, type, null,
                options, options[0]);
        return r + 1;
    }

    /**
     * Modal date chooser started from the field's date (today when empty).
     *
     * @return true when OK put the chosen date into the field as dd.MM.yyyy
     */
    public static boolean setDateFromCalendarInField(Window parent, SDataTextField field) {
        Date start = field.getDateValue();
        SpinnerDateModel model = new SpinnerDateModel(start == null ? new Date() : start, null, null,
                java.util.Calendar.DAY_OF_MONTH);
        JSpinner spinner = new JSpinner(model);
        JSpinner.DateEditor editor = new JSpinner.DateEditor(spinner, "dd.MM.yyyy");
        spinner.setEditor(editor);
        String[] options = {"ОК", "Отмена"};
        int r = JOptionPane.showOptionDialog(parent, spinner, "Выбор даты", JOptionPane.DEFAULT_OPTION,
                JOptionPane.PLAIN_MESSAGE, null, options, options[0]);
        if (r != 0) {
            return false;
        }
        try {
            editor.getTextField().commitEdit();
        } catch (ParseException e) {
            // the last valid date stays in the model
        }
        field.setValue(new SimpleDateFormat("dd.MM.yyyy").format(model.getDate()));
        return true;
    }
}
