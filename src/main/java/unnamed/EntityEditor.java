/*
 * Edits an entity of type T, then reports confirmation and result.
 */
package unnamed;

public interface EntityEditor <T>
{
    public abstract void edit(T entity);

    public abstract boolean isConfirmed();

    public abstract T getEntity();
}
