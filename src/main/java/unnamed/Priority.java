package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;

/**
 * Класс для обработки приоритетов заявок.
 * 
 */
public final class Priority
{
    private static List<NamedCode> levels = new ArrayList<NamedCode>();

    static
    {
        levels.add(new NamedCode("Немедленно",100));
        levels.add(new NamedCode("Не позднее",200));
        levels.add(new NamedCode("Точно",300));
    }
    
    /**
     * An unknown code returns null. A null val throws NullPointerException on unboxing.
     */
    public static String nameOf(Integer val)
    {
        for (NamedCode nc : levels)
            if (nc.code==val) return nc.label;
        return null;
    }

    /**
     *
     * @param val
     * @return Индекс приоритета с указанным номером в листе. Если приоритета с таким
 * номером не существует, возвращается -1
     */
    public static int indexOf(Integer val)
    {
        // The index follows the combo box order set by fillComboBox, and is -1 when no level has
        // the code.
        int i=0;
        for (NamedCode nc : levels)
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
        // Throws IndexOutOfBoundsException outside 0..2, for example on -1 from an empty
        // selection.
        NamedCode nc=levels.get(index);
        return nc.code;
    }

    public static void fillComboBox(JComboBox cmb)
    {
        // Clears the box first so repeated calls don't duplicate entries.
        cmb.removeAllItems();
        for (NamedCode nc : levels)
            cmb.addItem(nc.label);
    }
}
