/*
 * Two-state on/off flag with string keys, built from an integer index by fromIndex.
 */
package app.dj.feature;

/**
 * On Off state.
 *
 */
public enum OnOffState {
    ON("on"),
    OFF("off");

    private final String key;

    OnOffState(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /**
     * Only 0 gives OFF. The value 1 and every other value, negatives included, give ON; for
     * example, fromIndex(2) is ON.
     */
    public static OnOffState fromIndex(int index) {
        switch (index) {
            case 0:
                return OFF;
            case 1:
            default:
                return ON;
        }
    }
}
