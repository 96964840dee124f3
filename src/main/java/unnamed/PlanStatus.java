/*
 * Maps numeric plan status codes to display labels and to style numbers.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Статусы плана.
 */
public final class PlanStatus
{
    private static List<NamedCode> statuses = new ArrayList<NamedCode>();

    static
    {
        statuses.add(new NamedCode("Запланирован",100));
        statuses.add(new NamedCode("Завершен",200));
        statuses.add(new NamedCode("Выполняется",300));
    }
    /**
     * Searches the list by the unboxed value; an unknown code gives null, and a null argument
     * throws NullPointerException.
     */
    public static String nameOf(Integer val)
    {
        for (NamedCode nc : statuses)
            if (nc.code==val) return nc.label;
        return null;
    }
    /**
     * For example, 100 gives 175, the same number OrderStatus returns for code 250; unknown codes
     * give -1.
     */
    public static int styleCodeFor(Integer val)
    {
        if (val==100) return 175;
        if (val==200) return 145;
        if (val==300) return 155;        
        return -1;        
    }
    
}
