/*
 * Wraps one public, mutable LinkedList of objects that callers edit directly.
 */
package unnamed;

import java.util.LinkedList;

public final class ObjectList
{
    public final LinkedList<Object> items = new LinkedList<>();
}
