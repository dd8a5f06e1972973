/*
 * Runs a Bluetooth RFCOMM server on a daemon thread. start launches acceptLoop, which listens
 * under the given name and UUID. For each incoming socket it records the remote address, wraps the
 * socket in a BluetoothSppSession and starts a protocol Session with the handler. isDevA reads the
 * recorded addresses from other threads. dispose stops the loop by setting a flag and closing the
 * server socket, which makes the blocked accept throw. The context argument is not kept.
 */
package discovery;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import app.bluetooth.SessionHandler;
import bluetooth.spp.BluetoothSppSession;
import protocol.Session;
import protocol.SessionFactory;
import util.Logger2;

/**
 * Waits for speakers to connect to the app's serial port service and starts a session on each
 * connection. Speakers found this way are Dev-A; those the app connects to itself are Dev-B.
 */
public class DeviceFinder {
    private static final String TAG = DeviceFinder.class.getSimpleName();

    private final SessionHandler<Session> handler;
    private final UUID uuid;
    private final String name;
    /**
     * Addresses are added and never removed, so a speaker stays Dev-A for the life of this object;
     * access is guarded by the set's own monitor.
     */
    private final Set<String> acceptedAddresses = new HashSet<>();
    /**
     * The sessions started here. A session's parts hold each other only weakly, so without this
     * a session could be collected before its speaker's session start arrives.
     */
    private final Set<Session> sessions = new HashSet<>();
    /**
     * volatile so that dispose, running on another thread, sees the socket acceptLoop created and
     * can close it.
     */
    private volatile BluetoothServerSocket serverSocket;
    private volatile boolean disposed;

    public DeviceFinder(Context context, SessionHandler<Session> handler, UUID uuid, String name) {
        this.handler = handler;
        this.uuid = uuid;
        this.name = name;
    }

    public void start() {
        // A daemon thread, so a blocked accept does not hold the process open.
        Thread thread = new Thread(this::acceptLoop, "Cysalio SPP acceptor");
        thread.setDaemon(true);
        thread.start();
    }

    private void acceptLoop() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Without an adapter the loop ends without ever listening.
        if (adapter == null) {
            Logger2.warn(TAG, "No Bluetooth adapter");
            return;
        }
        try {
            serverSocket = adapter.listenUsingRfcommWithServiceRecord(name, uuid);
            // Covers dispose running during listenUsingRfcommWithServiceRecord: dispose may have
            // found serverSocket still null and closed nothing.
            if (disposed) {
                serverSocket.close();
                return;
            }
            while (!disposed) {
                // Blocks until a speaker connects; when dispose closes serverSocket this throws
                // IOException, which leaves the loop.
                BluetoothSocket socket = serverSocket.accept();
                String address = socket.getRemoteDevice().getAddress();
                synchronized (acceptedAddresses) {
                    acceptedAddresses.add(address);
                }
                BluetoothSppSession transport = new BluetoothSppSession(socket);
                Session session = new SessionFactory().createSession(address,
                        socket.getRemoteDevice().getName(), transport, handler);
                synchronized (sessions) {
                    // Drops sessions that are no longer connected before adding the new one, so
                    // the set does not grow with old links.
                    sessions.removeIf(started -> !started.isConnected());
                    sessions.add(session);
                }
                try {
                    // Opens the streams of a socket that is not connected yet.
                    transport.flush();
                    session.start();
                } catch (IOException e) {
                    Logger2.warn(TAG, "Failed to open the link to " + address + ": " + e);
                }
            }
        } catch (IOException | SecurityException e) {
            Logger2.debug(TAG, "Stopped waiting for speakers: " + e);
        }
    }

    /** The speaker at this address connected to the app. */
    public boolean isDevA(String address) {
        synchronized (acceptedAddresses) {
            return acceptedAddresses.contains(address);
        }
    }

    public void dispose() {
        // Set before the close so that acceptLoop, woken by the close, sees disposed and stops.
        disposed = true;
        synchronized (sessions) {
            // Drops the strong references, after which the started sessions may be collected.
            sessions.clear();
        }
        BluetoothServerSocket socket = serverSocket;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
