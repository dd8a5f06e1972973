package app.input;

import java.util.EventListener;

/**
 * Minimal listener for input session.
 */
public interface SessionListener extends EventListener {
    /**
     * Callback triggered when the session begins.
     */
    void onSessionStart();

    /**
     * Callback triggered when the session ends.
     */
    void onSessionEnd();
}
