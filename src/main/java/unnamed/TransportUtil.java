package unnamed;

import java.awt.Dimension;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JTable;

import ru.medsoftpro.util.ComponentsManager;
import ru.medsoftpro.util.SUtil;
import ru.medsoftpro.util.ToupleTwo;

import transportmanager.entity.Institution;
import transportmanager.entity.Task;
import transportmanager.entity.Trip;
import transportmanager.entity.User;

/**
 * Вспомогательные методы для работы с часто отображаемыми данными, прочие
 * разрозненные методы.
 */
public final class TransportUtil {

    /**
     * Интерфейс, который должны иметь все элементы, поддерживающие отслеживание
     * изменений.
     */
    public interface ChangeTracked {

        /**
         * describeLastChange returns an empty string when this date is null, whatever the changer
         * id is.
         */
        Date getDateLastChange();

        /**
         * When null, describeLastChange shows only the date, without a name.
         */
        Integer getDoctorChangerId();

        void setDeleted(Boolean isDeleted);
    }

    /**
     * Parts are joined with ", ". The description is added only when it is non-null and non-empty.
     */
    public static String describeInstitution(Institution inst) {
        String adress = TransportUtil.formatAddress(inst.getVillage(), inst.getStreet(), inst.getHouse(), inst.getFlat());
        String res = inst.getName() + ", " + adress;
        if (inst.getDescription() != null && !inst.getDescription().isEmpty()) {
            res += ", " + inst.getDescription();
        }
        return res;
    }

    /**
     * Подсчитать количество задач в поездке со статусом 200.
     */
    public static int countCompletedTasks(Trip trip) {
        int result = 0;
        // Each task's status must be non-null, because equals is called on it.
        for (Task task : trip.getListTask()) {
            if (task.getStatus().equals(200)) {
                result++;
            }
        }
        return result;
    }

    /**
     * Установить высоту заголовка таблицы.
     */
    public static void setHeaderHeight(JTable table) {
        // The current header width is kept, so only the height changes, to 37 pixels.
        int width = table.getTableHeader().getWidth();
        table.getTableHeader().setPreferredSize(new Dimension(width, 37));
    }

    /**
     * Форматировать дату (день+месяц+год часы:минуты) для отображения
     */
    public static String formatDate(Date date, Boolean dateOnly) {
        if (date == null) {
            return "";
        }
        DateFormat df;
        // A null flag is treated as false, so the result holds both date and time.
        if (dateOnly == null || !dateOnly) {
            df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        } else {
            df = DateFormat.getDateInstance(DateFormat.MEDIUM);
        }
        return df.format(date);
    }

    /**
     * Просроченная ли задача? :) Задача считается просроченной, если её дата
     * (создания или отправки, в зависимости от типа даты) раньше 23:59
     * предыдущих суток.
     */
    public static boolean isOverdue(Task task) {
        // The boundary is yesterday at 23:59 local time. For example, at 14:20 on the 10th it is
        // 23:59 on the 9th. A task dated 23:58 on the 9th is overdue, but one dated 23:59:30 on
        // the 9th is not.
        Date nowDate = new Date();

        // Граница: 23:59 предыдущих суток
        Calendar nowCal = Calendar.getInstance();
        nowCal.setTime(nowDate);
        Calendar newCal = Calendar.getInstance();
        // Milliseconds are not set here, so the boundary keeps the milliseconds of the current
        // time.
        newCal.set(nowCal.get(Calendar.YEAR), nowCal.get(Calendar.MONTH), nowCal.get(Calendar.DAY_OF_MONTH), 23, 59, 0);

        Date comparedDate = newCal.getTime();
        Calendar cDate = Calendar.getInstance();
        cDate.setTime(comparedDate);
        cDate.add(Calendar.DAY_OF_MONTH, -1);

        // Date type 100 compares the creation date. Any other type compares the sending date.
        // Whichever date is used must be non-null.
        if (task.getDateRelType().equals(100)) {
            if (task.getDateCreate().before(cDate.getTime())) {
                return true;
            }
        } else {
            if (task.getDateSending().before(cDate.getTime())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Описание последнего редактирования сущности
     */
    public static String describeLastChange(ChangeTracked item) {
        if (item == null || item.getDateLastChange() == null) {
            return "";
        }
        DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        StringBuilder result = new StringBuilder();
        result.append("Изменено: ").append(df.format(item.getDateLastChange()));

        if (item.getDoctorChangerId() != null) {
            // formatShortNameOrEmpty returns an empty string for a null user, so only " - " would follow
            // the date.
            result.append(" - ").append(TransportUtil.formatShortNameOrEmpty(DatabaseQueries.findUserById(item.getDoctorChangerId())));
        }
        return result.toString();
    }

    /**
     * Склонение слова "год"
     */
    public static String yearWord(Integer year) {
        if (year == null) {
            return "";
        }
        String sYear = Integer.toString(year);

        // The tens digit is checked first, so 11–19, 111, 212 and so on get "лет". After that the
        // last digit decides: 21 gives "год", 23 gives "года", 25 gives "лет".
        if (sYear.length() > 1 && sYear.substring(sYear.length() - 2, sYear.length() - 1).equals("1")) {
            return "лет";
        } else if (sYear.endsWith("1")) {
            return "год";
        } else if (sYear.endsWith("2") || sYear.endsWith("3") || sYear.endsWith("4")) {
            return "года";
        } else {
            return "лет";
        }
    }

    /**
     * Склонение слова "сотрудников"
     */
    public static String employeeWord(Integer number) {
        if (number == null) {
            return "";
        }
        String numStr = Integer.toString(number);

        // Same rule as yearWord: 11 gives "сотрудников", 21 gives "сотрудник", 22 gives
        // "сотрудника".
        if (numStr.length() > 1 && numStr.substring(numStr.length() - 2, numStr.length() - 1).equals("1")) {
            return "сотрудников";
        } else if (numStr.endsWith("1")) {
            return "сотрудник";
        } else if (numStr.endsWith("2") || numStr.endsWith("3") || numStr.endsWith("4")) {
            return "сотрудника";
        } else {
            return "сотрудников";
        }
    }

    /**
     * Склонение слова "неизвестных"
     */
    public static String unknownWord(Integer number) {
        if (number == null) {
            return "";
        }
        String numStr = Integer.toString(number);

        // Only a last digit of 1 outside 11–19 gives the singular form. Every other branch returns
        // the same plural.
        if (numStr.length() > 1 && numStr.substring(numStr.length() - 2, numStr.length() - 1).equals("1")) {
            return "неизвестных";
        } else if (numStr.endsWith("1")) {
            return "неизвестный";
        } else if (numStr.endsWith("2") || numStr.endsWith("3") || numStr.endsWith("4")) {
            return "неизвестных";
        } else {
            return "неизвестных";
        }
    }

    /**
     * Получить краткую форму ФИО пользователя или пустую строку, если
     * пользователь не задан.
     */
    public static String formatShortNameOrEmpty(User client) {
        if (client == null) {
            return "";
        }

        // Returns the short form, the same as formatShortName, but also accepts a null user.
        return TransportUtil.formatShortNameParts(client.getSurname(), client.getName(), client.getPatronymic());
    }

    /**
     * Получить простую форму "Иванов Иван Иванович" по частям ФИО.
     */
    public static String joinFullName(String surname, String name, String patronymic) {
        StringBuilder result = new StringBuilder();
        if (surname != null) {
            result.append(surname).append(" ");
        }
        if (name != null) {
            result.append(name).append(" ");
        }
        // A blank patronymic is skipped. Surname and name are appended as given, and trim only
        // removes spaces at the ends.
        if (patronymic != null && !patronymic.trim().isEmpty()) {
            result.append(patronymic);
        }

        return result.toString().trim();
    }

    /**
     * Получить краткую форму "Иванов И.И." из ФИО
     */
    public static String formatShortName(User client) {
        // client must be non-null. For null use formatShortNameOrEmpty.
        return TransportUtil.formatShortNameParts(client.getSurname(), client.getName(), client.getPatronymic());
    }

    /**
     * Сформировать краткое представление ФИО из частей.
     */
    public static String formatShortNameParts(String surname, String name, String patronymic) {
        StringBuilder result = new StringBuilder();
        if (surname != null && !surname.trim().isEmpty()) {
            result.append(surname.trim()).append(" ");
        }
        if (name != null && !name.trim().isEmpty()) {
            // Only the first character of name and patronymic is kept. For example, "Иванов",
            // "Иван", "Иванович" gives "Иванов И.И.", and without a surname it gives "И.И.".
            result.append(name.substring(0, 1)).append(".");
        }
        if (patronymic != null && !patronymic.trim().isEmpty()) {
            result.append(patronymic.substring(0, 1)).append(".");
        }
        return result.toString().trim();
    }

    /**
     * Заполнить на форме поля даты и времени, с учётом представления даты и
     * времени.
     * <p>
     * Стандартное представление даты/времени для работы в приложении: дата,
     * формат:
     * <pre>
     * ДД.ММ.ГГГГ
     * время, формат:
     * ЧЧ:ММ</pre>
     *
     * @param comps        - поиск компонентов на форме, чтобы две строки не писать
     * @param srcDate      - исходная дата/время
     * @param destDateName - название компонента, куда записываем дату
     * @param destTimeName - название компонента, куда записываем время
     */
    public static void setDateTimeFields(ComponentsManager comps, Date srcDate, String destDateName, String destTimeName) {
        ToupleTwo<String, String> ttDirectionDate;
        if (srcDate == null) {
            ttDirectionDate = new ToupleTwo<String, String>("", "");
        } else {
            DateFormat df = DateFormat.getDateInstance();
            // A one-digit hour is padded, so "9:05" becomes "09:05". readDateTimeFields reads
            // hours and minutes by fixed positions and depends on this.
            DateFormat dt = DateFormat.getTimeInstance(DateFormat.SHORT);
            String dtt = dt.format(srcDate);
            if (dtt.length() == 4) {
                dtt = "0" + dtt;
            }
            ttDirectionDate = new ToupleTwo<String, String>(df.format(srcDate), dtt);
        }

        comps.getFormattedTextField(destDateName).setValue(ttDirectionDate.first);
        comps.getFormattedTextField(destTimeName).setValue(ttDirectionDate.second);
    }

    /**
     * Считать дату/время из указанных полей (согласованно с
     * {@link #setDateTimeFields(ComponentsManager, java.util.Date, java.lang.String, java.lang.String) setDateTimeFields}).
     * Стандартное представление: дата, формат:
     * <pre>
     * ДД.ММ.ГГГГ
     * время, формат:
     * ЧЧ:ММ</pre>
     *
     * @param comps       - поиск компонентов на форме, чтобы две строки не писать
     * @param sourceDate  - название компонента, откуда считываем дату/время (дата)
     * @param sourceTime  - название компонента, откуда считываем дату/время (время)
     */
    public static Date readDateTimeFields(ComponentsManager comps, String sourceDate, String sourceTime) {
        // The date field value must be non-null, since toString is called on it.
        String stringDate = (comps.getFormattedTextField(sourceDate).getValue()).toString();

        String stringTime = null;
        if (comps.getFormattedTextField(sourceTime).getValue() != null) {
            stringTime = comps.getFormattedTextField(sourceTime).getValue().toString();
        }


        // With an empty time, the result is the date alone, as parsed by SUtil.getStringDate.
        if (stringTime == null || stringTime.isEmpty()) {
            return SUtil.getStringDate(stringDate);
        }
        // Past the check above, stringTime is non-null and non-empty, so only an empty date
        // returns null here.
        if (stringDate == null || stringTime == null || stringDate.isEmpty() || stringTime.isEmpty()) {
            return null;
        }
        Date date = SUtil.getStringDate(stringDate);
        Calendar mDate = Calendar.getInstance();
        Calendar oldDate = Calendar.getInstance();
        oldDate.setTime(date);
        // Characters 0–1 are the hours and 3–4 are the minutes, e.g. "09:05". Seconds are set to
        // 0.
        mDate.set(oldDate.get(Calendar.YEAR), oldDate.get(Calendar.MONTH), oldDate.get(Calendar.DAY_OF_MONTH), Integer.parseInt(stringTime.substring(0, 2)), Integer.parseInt(stringTime.substring(3, 5)), 0);
        return mDate.getTime();
    }

    /**
     * Получить "месяц" по его порядковому номеру (январь - 0)
     */
    public static String monthName(int i) {
        String nameMonth[] = {"январь", "февраль", "март", "апрель", "май", "июнь",
            "июль", "август", "сентябрь", "октябрь", "ноябрь", "декабрь"};
        // i must be 0–11. Any other value throws ArrayIndexOutOfBoundsException.
        return nameMonth[i];
    }

    /**
     * Проверить, пуст ли текст (равен null или содержит только пробельные
     * символы.
     */
    public static Boolean isEmptyText(String text) {
        if (text == null || text.trim().equals("")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Расчитать чистое количество полных лет между двумя датами (без учёта
     * времени
     * @param first дата более ранняя
     * @param last дата более поздняя
     */
    public static int yearsBetween(Date first, Date last) {
        // Counts calendar years and takes one off while last's month and day come before first's.
        // For example, 17.12.2025 to 17.12.2026 gives 1, and to 16.12.2026 gives 0.
        Calendar firstCal = Calendar.getInstance();
        firstCal.setTime(first);
        Calendar lastCal = Calendar.getInstance();
        lastCal.setTime(last);
        int years = lastCal.get(Calendar.YEAR) - firstCal.get(Calendar.YEAR);
        if (lastCal.get(Calendar.MONTH) < firstCal.get(Calendar.MONTH)
                || (lastCal.get(Calendar.MONTH) == firstCal.get(Calendar.MONTH)
                && lastCal.get(Calendar.DAY_OF_MONTH) < firstCal.get(Calendar.DAY_OF_MONTH))) {
            years--;
        }
        return years;
    }

    /**
     * Форматировать описание адреса, например:
     * <pre>
     * населённый пункт, улица, дом, квартира
     * или
     * улица, дом, квартира
     * или
     * дом, квартира</pre>
     */
    public static String formatAddress(String village, String street, String house, String flat) {
        StringBuilder result = new StringBuilder();
        result.append(prefixIfPresent(", ", village));
        result.append(prefixIfPresent(", ", street));
        result.append(prefixIfPresent(", д.", house));
        result.append(prefixIfPresent(", кв.", flat));

        String res = result.toString();
        // Every part carries a leading separator, so only the first one needs removing. For
        // example, street "Ленина" and house "5" give ", Ленина, д.5", which becomes "Ленина,
        // д.5".
        if (res.startsWith(", ")) {
            res = res.substring(2, res.length());
        }
        return res;
    }

    /**
     * Вспомогательный метод для {@link #formatAddress(java.lang.String, java.lang.String, java.lang.String, java.lang.String)},
     * возвращает непустую [prefix + value] если value не пустое или пустую строку, если value пусто.
     */
    private static String prefixIfPresent(String prefix, String value) {
        // Only null and "" count as empty. A value of spaces is still printed with its prefix.
        return value == null || value.equals("") ? "" : (prefix + value);
    }
}
