/*
 * Three camelCase string keys for voice results, read through getKey; for example,
 * MISMATCH_COMMAND_TEXT gives "mismatchCommandText".
 */
package app.dj.feature;

/**
 * Voice result key.
 *
 */
public enum VoiceResultKey {

    RECOGNIZED_TEXT("recognizedText"),
    OPERATED_COMMAND_TEXT("operatedCommandText"),
    MISMATCH_COMMAND_TEXT("mismatchCommandText");

    private final String key;

    VoiceResultKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
