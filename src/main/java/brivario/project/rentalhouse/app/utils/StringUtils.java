/*
 * Holds a blank-text test for strings.
 */
package brivario.project.rentalhouse.app.utils;

public class StringUtils {
    /** null 或空白 */
    public static boolean isEmpty(String s) {
        // trim drops leading and trailing characters up to space, so "   " counts as empty.
        return s == null || s.trim().length() == 0;
    }
}
