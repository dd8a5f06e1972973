/*
 * Creates a session for a device's address and name over an open transport, passing along the
 * handler that is told when the session opens and closes.
 */
package app.bluetooth;

import java.util.UUID;

public interface SessionFactory<T extends Session> {
    T createSession(String address, String deviceName, Transport transport, SessionHandler<T> handler);

    /** The service record UUID the session's socket connects to. */
    UUID getId();
}
