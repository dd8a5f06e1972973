/*
 * Marks the start and end of voice input, each with a camelCase key read through getKey.
 */
package app.dj.feature;

/**
 * Voice input event.
 *
 */
public enum VoiceInputEvent {

    START_VOICE_INPUT("startVoiceInput"),
    END_VOICE_INPUT("endVoiceInput");

    private final String key;

    VoiceInputEvent(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
