/*
 * Wraps Arrays.asList: a fixed-size list backed by the given array.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public final class ArrayViews {
    public static List asList(Object[] array) {
        return Arrays.asList(array);
    }
}
