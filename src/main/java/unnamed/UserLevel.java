package unnamed;

/**
 * Класс для работы с константами уровней пользователей.
 */
public final class UserLevel
{
    /** Приватная переменная для хранения уровня "суперадмина" */
    private static Integer superAdminLevel=50;

    /**
     * The other levels are offsets from this one: USER 105, LOGIST 111, OPERATOR 115, VIEW_ONLY
     * 120. Changing PROGRAM_ADMIN shifts them all.
     */
    public static final Integer PROGRAM_ADMIN=100;
    public static final Integer USER=PROGRAM_ADMIN+5;
    public static final Integer LOGIST=PROGRAM_ADMIN+11;
    public static final Integer OPERATOR=PROGRAM_ADMIN+15;
    public static final Integer VIEW_ONLY=PROGRAM_ADMIN+20;


    public static String nameOf(Integer level)
    {
        // equals compares values, so boxed levels match even outside the Integer cache. A null
        // level throws NullPointerException.
        if (level.equals(superAdminLevel)) return "Суперадминистратор";
        if (level.equals(PROGRAM_ADMIN)) return "Администратор программы";
        if (level.equals(USER)) return "Пользователь";
        if (level.equals(LOGIST)) return "Логист";
        if (level.equals(OPERATOR)) return "Оператор";
        if (level.equals(VIEW_ONLY)) return "Только просмотр";
        return null;
    }

    /**
     * Позиция номера уровня в массиве привилегий.

     * @param level
     * @return Индекс уровня в массиве. Если уровень с таким номером не существует, возвращается -1
     */
    public static int indexOf(Integer level)
    {
        // Level 50 has a name but no index, so it returns -1 here.
        if (level.equals(PROGRAM_ADMIN)) return 0;
        if (level.equals(USER)) return 1;
        if (level.equals(LOGIST)) return 2;
        if (level.equals(OPERATOR)) return 3;
        if (level.equals(VIEW_ONLY)) return 4;
        return -1;
    }

    /**
     *
     * @param index
     * @return Номер константы с заданным индексом или -1 в случае ошибки.
     */
    public static int levelAt(int index)
    {
        // This is the inverse of indexOf: levelAt(indexOf(x)) equals x for the five listed levels.
        // Any other index gives -1.
        switch (index)
        {
            case 0: return PROGRAM_ADMIN;
            case 1: return USER;
            case 2: return LOGIST;
            case 3: return OPERATOR;
            case 4: return VIEW_ONLY;
            default: return -1;
        }
    }
}
