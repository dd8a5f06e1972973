package speech;

import voice.CommandResult;
import voice.OperationResult;

/**
 * Interface to receive voice input events
 */
public interface VoiceInputCallback {
    /**
     * @param result answer of the request
     */
    void onResult(OperationResult result);

    /**
     * @param error failure reason
     */
    void onError2(CommandResult error);

    /**
     * Takes no arguments, unlike the result and error callbacks.
     */
    void onEnd();

}
