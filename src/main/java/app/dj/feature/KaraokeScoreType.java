/*
 * Single-constant enum whose only job is to supply the "karaokeScore" key.
 */
package app.dj.feature;

/**
 * KaraokeScoreType.
 *
 */
public enum KaraokeScoreType {
    SCORE("karaokeScore");

    private final String key;

    KaraokeScoreType(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
