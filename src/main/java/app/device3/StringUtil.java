/*
 * Returns true for null or zero-length strings; a whitespace-only string returns false.
 */
package app.device3;

public class StringUtil {
    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
