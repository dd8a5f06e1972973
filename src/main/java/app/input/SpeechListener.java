package app.input;

/**
 * Callback for speech recognition events.
 */
public interface SpeechListener {
    /**
     * Called when the recognizer is ready for the user to start speaking.
     */
    void onReadyForSpeech();

    /**
     * Called after the user stops speaking.
     */
    void onEndOfSpeech();

    /**
     * The user has started to speak.
     */
    void onBeginningOfSpeech();

    /**
     * Called with the recognition result.
     * @param string recognized text
     */
    void onResult(String string);

    /**
     * Called when an error occurred.
     * @param code error code
     */
    void onError(int code);

    /**
     * Called with the current volume level.
     * @param rmsdB the RMS dB value
     */
    void onRmsChanged(float rmsdB);
}
