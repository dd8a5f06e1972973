/*
 * Builds a Session for a transport and handler, storing the service and device names in its
 * SessionInfo as userName and deviceName; getId returns the auto-connect UUID from BluetoothUuids.
 */
package protocol;

import java.util.UUID;

import app.bluetooth.BluetoothUuids;
import app.bluetooth.SessionHandler;
import app.bluetooth.Transport;

/**
 * The factory class to create Session instances.
 */
public class SessionFactory implements app.bluetooth.SessionFactory<Session> {

    @Override
    public Session createSession(String service, String device, Transport transport, SessionHandler<Session> handler) {
        Session session = new Session(transport, handler);
        session.getSessionInfo().userName = service;
        session.getSessionInfo().deviceName = device;
        return session;
    }

    @Override
    public UUID getId() {
        return BluetoothUuids.AUTO_CONNECT_UUID.getUuid();
    }

}
