/*
 * Holds a light and a dark bar color plus a night-mode check; scrim picks the color for the
 * requested darkness, e.g. dark=true gives darkScrim.
 */
package unnamed;

public final class BarAppearance {
    public final int lightScrim;
    public final int darkScrim;
    public final NightModeCheck nightModeCheck;

    public BarAppearance(int lightScrim, int darkScrim, NightModeCheck nightModeCheck) {
        this.lightScrim = lightScrim;
        this.darkScrim = darkScrim;
        this.nightModeCheck = nightModeCheck;
    }

    public int scrim(boolean dark) {
        return dark ? darkScrim : lightScrim;
    }
}
