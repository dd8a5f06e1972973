/*
 * Two session modes, normal and party, whose keys equal their constant names.
 */
package app.dj.feature;

/**
 * Session mode type.
 *
 */
public enum SessionMode {
    NORMAL("NORMAL"),
    PARTY("PARTY"),
    ;


    private final String key;

    SessionMode(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
