/*
 * Maps numeric order status codes to display labels and to a style number for each status.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Статусы заявки
 */
public final class OrderStatus
{
    /**
     * Codes are not in list order: 250 is added last, so a status's position does not follow its
     * code value.
     */
    public static final List<NamedCode> statuses = new ArrayList<NamedCode>();

    static
    {
        statuses.add(new NamedCode("Открыта",100));
        statuses.add(new NamedCode("Исполнена",200));
        statuses.add(new NamedCode("Исполняется",300));
        statuses.add(new NamedCode("Просрочена",400));
        statuses.add(new NamedCode("Включена в рейс",250));
    }
    
    public static String nameOf(Integer val)
    {
        for (NamedCode nc : statuses)
            if (nc.code==val) return nc.label;
        return null;
    }
    
    /**
     * Returns a fixed number for each of the five codes and -1 for any other; a null argument
     * throws NullPointerException when it is unboxed.
     */
    public static int styleCodeFor(Integer val)
    {
        if (val==100) return 135;
        if (val==200) return 145;
        if (val==300) return 155;
        if (val==400) return 165;
        if (val==250) return 175;
        return -1;
    }
}
