package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;

import transportmanager.entity.Cargo;
import transportmanager.entity.CargoPatient;
import transportmanager.entity.CargoTeam;

/**
 * Класс для обработки типов рейса заявки.
 * 
 */
public final class CargoType
{
    private static List<NamedCode> types = new ArrayList<NamedCode>();

    static
    {
        types.add(new NamedCode("Отправка пациента",100));
        types.add(new NamedCode("Отправка беременной",200));
        types.add(new NamedCode("Отправка сотрудников",400));
        types.add(new NamedCode("Отправка груза",500));
        types.add(new NamedCode("Отправка документации",600));
        types.add(new NamedCode("Получение груза",700));
        types.add(new NamedCode("Получение документации",800));
        types.add(new NamedCode("Транспортировка пациента на себя",900));
        types.add(new NamedCode("Транспортировка сотрудников на себя",1000));
    }

    /**
     *
     * @param val
     * @return Класс, соответствующий заданному типу груза. Если класс для типа еще не написан,
 * возвращает просто Cargo
     */
    public static Class entityClassFor(Integer val)
    {
        // Codes 100, 200 and 900 map to CargoPatient, and 400 and 1000 map to CargoTeam. Every
        // other value, unknown ones included, falls back to Cargo. A null val throws
        // NullPointerException.
        if (val==100 || val==200 || val==900) return CargoPatient.class;
        if (val==300 || val==400 || val==1000) return CargoTeam.class;
        return Cargo.class;
    }

    public static String nameOf(Integer val)
    {
        for (NamedCode nc : types)
            if (nc.code==val) return nc.label;
        return null;
    }

    /**
     *
     * @param val
     * @return Индекс типа с указанным номером в листе. Если типа с таким
 * номером не существует, возвращается -1
     */
    public static int indexOf(Integer val)
    {
        // The index follows insertion order, which is also the order fillComboBox uses, so the
        // result can serve as a combo box selected index.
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
        // Throws IndexOutOfBoundsException for an index outside 0..8, such as -1 from a combo box
        // with no selection.
        NamedCode nc=types.get(index);
        return nc.code;
    }

    public static void fillComboBox(JComboBox cmb)
    {
        // Only labels go into the box. The code is recovered from the selected index through
        // codeAt, so the list order must match the box.
        cmb.removeAllItems();
        for (NamedCode nc : types)
            cmb.addItem(nc.label);
    }
}
