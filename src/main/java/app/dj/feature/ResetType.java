/*
 * Single-constant enum that supplies the "reset" key through getKey.
 */
package app.dj.feature;

/**
 * ResetType.
 *
 */
public enum ResetType {
    RESET("reset");

    private final String key;

    ResetType(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
