/*
 * Holds the single key "djOff", read through getKey.
 */
package app.dj.feature;

/**
 * DJ Off type.
 *
 */
public enum DjOffType {
    DJ_OFF("djOff");

    private final String key;

    DjOffType(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
