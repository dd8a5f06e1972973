/*
 * SppConnection calls onClosed from onDisconnected, provided a listener was passed to start.
 */
package app.bluetooth;

/** Told once the connection under a session has closed. */
public interface CloseListener {
    void onClosed();
}
