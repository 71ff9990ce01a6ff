/*
 * Delegates a membership test to Set.contains on a raw set.
 */
package unnamed;

import java.util.Set;

public final class CollectionQueries {
    public static boolean contains(Set set, Object element) {
        return set.contains(element);
    }
}
