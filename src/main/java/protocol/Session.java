/*
 * Binds one transport connection to the frame codec and tracks a small state machine. The session
 * starts waiting for the first command, moves to received once a ConnectCmdSessionStart arrives,
 * and moves to closed on close. FrameReceiver hands the session start to the inner CommandHandler,
 * which fills SessionInfo and tells the SessionHandler the session is open. Every other packet
 * goes to DataDispatcher, which forwards payloads to weakly held MessageListeners only in the
 * received state. A transport close is reported to the handler at most once.
 */
package protocol;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import util.Logger2;

import app.bluetooth.CloseListener;
import app.bluetooth.ConnectionListener;
import app.bluetooth.ConnectionState;
import app.bluetooth.EventLogger;
import app.bluetooth.NoOpLogger;
import app.bluetooth.SessionHandler;
import app.bluetooth.SppConnection;
import app.bluetooth.Transport;

import app.command2.ConnectCmdSessionStart;

import app.frame.FrameType;

import protocol2.PacketHandler;
import protocol2.Packet;
import protocol2.Payload;

/**
 * Session over a transport that dispatches received payloads to its listeners.
 */
public class Session implements CloseListener, ConnectionListener {

    private static final String TAG = "d";
    private final Object lock = new Object();
    private final SppConnection connection;
    private final PacketHandler dataReceiver;
    private final CommandHandler commandReceiver;
    private final SessionHandler<Session> handler;
    private final List<WeakReference<MessageListener>> listeners;
    private final SessionInfo sessionInfo;
    /**
     * Set once the close has been reported; it guards onSessionClosed, not start().
     */
    private boolean started;
    /**
     * Gates both inner handlers: a session start is accepted only while waiting, and data only
     * after it.
     */
    private ConnectionState state = ConnectionState.WAITING_FIRST_COMMAND_FROM_ACC;
    private final EventLogger logger;

    @Override
    public void start() {
        connection.start(this);
    }

    @Override
    public void onClosed() {
        // close runs first, so state is already TRANSPORT_CLOSED before the handler hears of it;
        // the lock and flag make repeated onClosed calls report only once.
        close();

        synchronized (lock) {
            if (!started) {
                started = true;
                handler.onSessionClosed(this);
            }
        }
    }

    public Session(Transport transport, SessionHandler<Session> handler) {
        started = false;
        listeners = new ArrayList<WeakReference<MessageListener>>();
        sessionInfo = new SessionInfo();
        state = ConnectionState.WAITING_FIRST_COMMAND_FROM_ACC;
        logger = new NoOpLogger();
        this.handler = handler;
        // The inner handlers must exist before the connection is built, because FrameReceiver
        // takes them as arguments; the same NoOpLogger goes to both receiver and connection.
        commandReceiver = new CommandHandler();
        dataReceiver = new DataDispatcher();
        connection = new SppConnection(transport, new FrameReceiver(commandReceiver, dataReceiver, logger), new FrameSender(transport), logger);
    }

    private void onFirstCommand() {
        // State moves to received before the handler is told, so DataDispatcher already forwards
        // payloads by the time onSessionOpened runs.
        setState(ConnectionState.FIRST_COMMAND_FROM_ACC_RECEIVED);
        Logger2.info(TAG, "Notified this instance to the session handler");
        handler.onSessionOpened(this);
    }

    /** Add a MessageListener. */
    public void addListener(MessageListener listener) {
        synchronized (listeners) {
            listeners.add(new WeakReference<MessageListener>(listener));
        }
    }

    /** Close this Session. */
    public void close() {
        setState(ConnectionState.TRANSPORT_CLOSED);
        connection.close();
    }

    /** Remove the MessageListener */
    public void removeListener(MessageListener listener) {
        // Cleanup dead listeners, also remove target listener
        synchronized (listeners) {
            // Matches are gathered first and removed after the loop, since removing inside the
            // for-each would throw ConcurrentModificationException. Identity, not equals, picks
            // the target; every duplicate entry for it and every collected entry are dropped.
            List<WeakReference<MessageListener>> removing = new ArrayList<WeakReference<MessageListener>>();
            for (WeakReference<MessageListener> wl : listeners) {
                MessageListener l = wl.get();
                if (l == null) {
                    removing.add(wl);
                } else if (l == listener) {
                    removing.add(wl);
                }
            }
            listeners.removeAll(removing);
        }
    }

    /**
     * It is for the sending Payload to object through FrameSender.
     * @param p Payload to send
     * @throws IOException
     * @throws InterruptedException
     */
    public void send(Payload p) throws IOException, InterruptedException {
        // The payload's frame type and serialized bytes go to the connection, which handles
        // retries; IOException and InterruptedException propagate to the caller.
        connection.sendWithRetry(p.getType(), p.toBytes2(), 750, 10);
    }

    /**
     * It is for the changing state.
     * @param state the new ConnectionState
     */
    private void setState(ConnectionState state) {
        this.state = state;
    }

    /**
     * Gets the sessionInfo.
     * @return sessionInfo
     */
    public SessionInfo getSessionInfo() {
        return this.sessionInfo;
    }

    /** Check if the connection is connected or not */
    public boolean isConnected() {
        return connection.isConnected();
    }

    /**
     * <p>
     * DataReceiver is CallBack of FrameReceiver.
     * It passes received payloads to the listeners.
     * </p>
     */
    class DataDispatcher implements PacketHandler {
        @Override
        public void onPacket(Packet packet) {
            // Drops packets that arrive before the session start or after close.
            if (state != ConnectionState.FIRST_COMMAND_FROM_ACC_RECEIVED) {
                return;
            }

            List<WeakReference<MessageListener>> listeners;
            synchronized (Session.this.listeners) {
                // A snapshot is iterated so onMessage runs without holding the lock and listeners
                // may change during callbacks; collected entries are pruned from the live list as
                // they are found.
                listeners = new ArrayList<WeakReference<MessageListener>>(Session.this.listeners);
            }
            for (WeakReference<MessageListener> l : listeners) {
                MessageListener listener = l.get();
                if (listener == null) {
                    synchronized (Session.this.listeners) {
                        Session.this.listeners.remove(l);
                    }
                    continue;
                }

                listener.onMessage(packet.payload);
            }
        }
    }

    /**
     * <p>
     * CommandReceiver is CallBack of FrameReceiver.
     * It receives ConnectCmdSessionStart.
     * </p>
     */
    class CommandHandler implements protocol2.CommandHandler {

        /**
         * Gets the message of ConnectCmdSessionStart.
         * @param connectCmdSessionStart ConnectCmdSessionStart
         * @param type FrameType
         * @param sequence byte
         * @see ConnectCmdSessionStart
         */
        @Override
        public void onMessage(ConnectCmdSessionStart connectCmdSessionStart, FrameType type, byte sequence) {
            // Only the first session start counts; later ones are ignored here, although
            // FrameReceiver has already resynced the sequence for them.
            if (state != ConnectionState.WAITING_FIRST_COMMAND_FROM_ACC) {
                return;
            }
            Logger2.debug(TAG, "Received ConnectCmdSessionStart.");
            // SessionInfo is filled before onFirstCommand, so the handler sees the new values when
            // notified.
            sessionInfo.updateFrom(connectCmdSessionStart);

            onFirstCommand();
        }
    }

}
