/*
 * A shared empty immutable set; adding to it throws UnsupportedOperationException.
 */
package unnamed;

import java.util.Collections;
import java.util.Set;

public final class DefaultSet {
    public static final Set INSTANCE = Collections.emptySet();
}
