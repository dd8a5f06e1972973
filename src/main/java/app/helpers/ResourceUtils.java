package app.helpers;

import com.draratro.songpal.dj.MyApplication;

import java.util.Arrays;

/**
 * Helper functions for accessing Android resources.
 * Provides access to string and integer resources.
 */
public final class ResourceUtils {
    /**
     * Gets an integer resource by resource ID.
     *
     * @param resId resource ID of the integer resource
     * @return integer value from resources
     */
    public static int getIntResource(final int resId) {
        return MyApplication.getAppContext()
                .getResources()
                .getInteger(resId);
    }

    /**
     * Gets a string resource by resource ID.
     *
     * @param resId resource ID of the string
     * @return string value from resources
     */
    public static String getStringResource(final int resId) {
        return MyApplication.getAppContext().getString(resId);
    }

    /**
     * Gets a formatted string resource with arguments.
     *
     * @param resId resource ID of the format string
     * @param args  format arguments
     * @return formatted string
     */
    public static String getFormattedString(final int resId, final String... args) {
        // The cast hands the array over as the varargs list itself, so each element fills one
        // placeholder in order.
        return MyApplication.getAppContext().getString(resId, (Object[]) args);
    }

    /**
     * Gets a formatted string resource by combining multiple string resources.
     *
     * @param resId   resource ID of the format string
     * @param stringIds array of string resource IDs to use as format arguments
     * @return formatted string
     */
    public static String getFormattedStringFromIds(final int resId, final int... stringIds) {
        // Each id is resolved to its string first, keeping order: ids {A, B} give %1$s = text of A
        // and %2$s = text of B. An empty id list formats with no arguments.
        final String[] args = Arrays.stream(stringIds)
                .mapToObj(ResourceUtils::getStringResource)
                .toArray(String[]::new);

        return MyApplication.getAppContext().getString(resId, (Object[]) args);
    }
}
