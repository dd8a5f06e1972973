/*
 * Told when a session of type T opens and when it closes.
 */
package app.bluetooth;

public interface SessionHandler<T> {
    void onSessionOpened(T session);

    void onSessionClosed(T session);
}
