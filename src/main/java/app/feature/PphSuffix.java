/*
 * Adds and removes a fixed suffix on names. For any non-null name, stripping undoes adding.
 */
package app.feature;

/**
 * The marker a party host appends to its DNS-SD service name; guests show the name without it.
 */
public final class PphSuffix {

    private static final String SUFFIX = "_pph";

    private PphSuffix() {
    }

    public static String addPphSuffix(String name) {
        return name + SUFFIX;
    }

    public static String stripPphSuffix(String name) {
        // Null, and names without the suffix, come back unchanged. "Room_pph" becomes "Room".
        return name != null && name.endsWith(SUFFIX) ? name.substring(0, name.length() - SUFFIX.length()) : name;
    }
}
