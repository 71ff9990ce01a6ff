/*
 * Initial capacity for a 0.75 load factor: 2 gives 3; 12 gives 12/0.75+1 = 17.
 */
package unnamed;

public final class MapSizing {
    public static int capacityFor(int expectedSize) {
        return expectedSize < 3 ? expectedSize + 1 : (int) (expectedSize / 0.75f + 1.0f);
    }
}
