/*
 * Small string helpers: substringBefore("app.apk?v=2", '?') gives "app.apk", and isBlank treats
 * whitespace-only text as blank.
 */
package unnamed;

public final class TextFunctions {
    public static String substringBefore(String text, char delimiter) {
        int index = text.indexOf(delimiter);
        return index == -1 ? text : text.substring(0, index);
    }

    public static boolean isBlank(String text) {
        return text.trim().isEmpty();
    }
}
