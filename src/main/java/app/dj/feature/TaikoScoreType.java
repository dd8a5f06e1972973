/*
 * Single-constant enum that supplies the "taikoScore" key through getKey.
 */
package app.dj.feature;

/**
 * TaikoScoreType.
 *
 */
public enum TaikoScoreType {
    SCORE("taikoScore");

    private final String key;

    TaikoScoreType(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
