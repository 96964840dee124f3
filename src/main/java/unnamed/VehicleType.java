package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;

/**
 * Класс для обработки типов транспортных средств.
 */
public final class VehicleType
{
    private static List<NamedCode> types = new ArrayList<NamedCode>();

    static
    {
        types.add(new NamedCode("Легковой автомобиль",100));
        types.add(new NamedCode("Автомобиль скорой помощи",200));
        types.add(new NamedCode("Реанимобиль",300));
        types.add(new NamedCode("Пассажирская газель",400));
        types.add(new NamedCode("Грузовая газель",500));
    }
    
    /**
     * An unknown code returns null. A null val throws NullPointerException on unboxing.
     */
    public static String nameOf(Integer val)
    {
        for (NamedCode nc : types)
            if (nc.code==val) return nc.label;
        return null;
    }

    /**
     *
     * @param val
     * @return Индекс типа ТС с указанным номером в листе. Если типа с таким
 * номером не существует, возвращается -1
     */
    public static int indexOf(Integer val)
    {
        // The index follows the combo box order set by fillComboBox, and is -1 when no entry has
        // the code.
        int i=0;
        for (NamedCode nc : types)
        {
            if (nc.code==val) return i;
            i++;
        }
        return -1;
    }

    /**
     *
     * @param index
     * @return Номер значения в листе, соответствующий указанному индексу.
     */
    public static int codeAt(int index)
    {
        // Throws IndexOutOfBoundsException outside 0..4, for example on -1 from an empty
        // selection.
        NamedCode nc=types.get(index);
        return nc.code;
    }
    
    public static void fillComboBox(JComboBox cmb)
    {
        // Clears the box first so repeated calls don't duplicate entries.
        cmb.removeAllItems();
        for (NamedCode nc : types)
            cmb.addItem(nc.label);
    }
}
