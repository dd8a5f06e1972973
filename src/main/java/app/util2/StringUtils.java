package app.util2;

/**
 * String helpers.
 */
public class StringUtils {

    /**
     * @param str string or null
     *
     * @return true if string is null or empty, false otherwise
     */
    public static boolean isNullOrEmpty(String str) {
        // Null is checked first, so length() is never called on null.
        return str == null || str.length() == 0;
    }
}
