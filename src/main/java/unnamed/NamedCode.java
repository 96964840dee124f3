package unnamed;

/**
 * Класс содержит в себе словесное описание и число для приоритетов, типов заявок и т.д.
 * Используется для работы с комбобоксами
 */
public final class NamedCode
{
    /**
     * label is package-private, while code is public.
     */
    final String label;
    public final int code;
    
    public NamedCode(String label,int code)
    {
        this.label=label;
        this.code=code;
    }
}
