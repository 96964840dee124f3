package unnamed;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    
    /**
     * Keeps the calendar day of date in the default time zone and sets the time to 00:00:00.000.
     */
    public static Date startOfDay(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        Calendar cal2 = Calendar.getInstance();
        cal2.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        cal2.set(Calendar.MILLISECOND, 0);
        return cal2.getTime();
    }
    
    /**
     * Same calendar day as date, with the time set to 23:59:59.999.
     */
    public static Date endOfDay(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        Calendar cal2 = Calendar.getInstance();
        cal2.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
        cal2.set(Calendar.MILLISECOND, 999);
        return cal2.getTime();
    }
}
