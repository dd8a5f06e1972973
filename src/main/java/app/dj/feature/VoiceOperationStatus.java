/*
 * Lists the outcomes of a voice command. Each constant is tied to a fixed camel-case string key,
 * which getKey returns unchanged.
 */
package app.dj.feature;

/**
 * Voice error type.
 *
 */
public enum VoiceOperationStatus {

    ERROR_SPEECH_RECOGNIZER_DETECTION_FAILED("errorSpeechRecognizerDetectionFailed"),
    ERROR_MISMATCH_VOICE_COMMAND("errorMismatchVoiceCommand"),
    /**
     * Despite the enum name, this constant reports a successful command, not an error.
     */
    SUCCESS_VOICE_COMMAND_OPERATION("successVoiceCommandOperation");

    /**
     * Set once per constant in its declaration. No two constants share a key.
     */
    private final String key;

    VoiceOperationStatus(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
