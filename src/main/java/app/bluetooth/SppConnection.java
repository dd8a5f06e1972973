/*
 * Runs a stop-and-wait link over a Transport. start wires the parser to this object and starts the
 * transport, and sendWithRetry sends a frame and waits. The parser's callbacks onAck, onSend,
 * onReceive and onSequenceSync update the shared sequence state. A DATA sender blocks on ackLock
 * until onAck, on another thread, sets acked or the interval runs out. sendLock keeps a second
 * sender from resetting acked in the middle of that wait.
 */
package app.bluetooth;

import java.io.IOException;

import app.frame.FrameParser;
import app.frame.FrameType;
import app.frame.FrameWriter;

/**
 * One frame link over a transport: a DATA frame is sent with a 1-bit sequence and resent until its
 * ACK arrives; received DATA frames are acknowledged and a repeated one is not delivered again.
 */
public class SppConnection implements SequenceListener, ConnectionListener {
    private final Transport transport;
    private final FrameParser receiver;
    private final FrameWriter sender;
    /**
     * Guards acked and sendSequence, and is the monitor senders wait on and onAck notifies.
     */
    private final Object ackLock = new Object();
    /** Serialises senders, so one frame is in flight at a time. */
    private final Object sendLock = new Object();
    /**
     * Either 0 or 1. onAck replaces it with the ACK's sequence, which becomes the next DATA
     * frame's sequence.
     */
    private byte sendSequence = 0;
    /**
     * Reset before each DATA send and set only by onAck.
     */
    private boolean acked;
    /** The sequence of the last delivered DATA frame, -1 before the first. */
    private int lastReceived = -1;
    private CloseListener closeListener;

    public SppConnection(Transport transport, FrameParser receiver, FrameWriter sender, EventLogger logger) {
        this.transport = transport;
        this.receiver = receiver;
        this.sender = sender;
    }

    public void start(CloseListener listener) {
        closeListener = listener;
        // Wired before transport.start, so the parser has its listener before reading begins.
        receiver.setDevice(this);
        transport.registerListener(receiver);
        transport.start();
        transport.attachHandler(this);
    }

    public void close() {
        try {
            transport.close();
        } catch (IOException ignored) {
        }
    }

    public boolean isConnected() {
        return transport.isConnected();
    }

    @Override
    public void onDisconnected() {
        if (closeListener != null) {
            closeListener.onClosed();
        }
    }

    /**
     * Sends one frame. A DATA frame is resent every interval ms until it is acknowledged, at most
     * retries more times; then the link is closed and an IOException thrown.
     */
    public void sendWithRetry(FrameType type, byte[] data, int interval, int retries) throws IOException, InterruptedException {
        synchronized (sendLock) {
            // Non-DATA frames are sent once with the current sequence and never wait for an ACK.
            if (type != FrameType.DATA) {
                sender.sendFrame(type.getCode(), data, sendSequence);
                return;
            }
            synchronized (ackLock) {
                // Cleared under ackLock before sending, so an acked flag left over from an earlier
                // frame cannot end this wait.
                acked = false;
                // Worked count: retries 2 allows attempts 0, 1 and 2, so three sends in all. A
                // dropped link ends the loop early.
                for (int attempt = 0; attempt <= retries && isConnected(); attempt++) {
                    sender.sendFrame(type.getCode(), data, sendSequence);
                    long end = System.currentTimeMillis() + interval;
                    // wait can return early or spuriously, so the remaining time is recomputed
                    // from end. For example, with interval 500 and a wake at 200 ms, it waits
                    // about 300 ms more.
                    for (long left = interval; !acked && left > 0; left = end - System.currentTimeMillis()) {
                        // wait releases ackLock, which lets onAck run while sendLock stays held.
                        ackLock.wait(left);
                    }
                    if (acked) {
                        return;
                    }
                }
            }
            // Reached when every attempt timed out or the link dropped. The message names the
            // first data byte, or -1 when the data is empty.
            close();
            throw new IOException("No ACK for command " + (data.length > 0 ? data[0] : -1));
        }
    }

    @Override
    public boolean onSend(FrameType type, byte sequence) {
        if (type != FrameType.DATA) {
            return true;
        }
        // The ACK carries the other sequence. For example, DATA with sequence 0 is answered with
        // ACK 1, which the peer takes as its next sequence.
        sender.sendAck((byte) (1 - sequence));
        // A frame whose sequence matches the last delivered one is a resend: it is acknowledged
        // again but not delivered.
        return sequence != lastReceived;
    }

    @Override
    public boolean onReceive(byte sequence) {
        // With -1 before the first frame, any sequence is expected. After that, only a change from
        // the last sequence is.
        boolean expected = lastReceived == -1 || sequence != lastReceived;
        lastReceived = sequence;
        return expected;
    }

    /** An ACK counts when its sequence differs from the frame in flight; it gives the next sequence. */
    @Override
    public void onAck(byte sequence) {
        synchronized (ackLock) {
            // A repeated ACK is ignored. With 0 in flight, ACK 1 sets sendSequence to 1 and wakes
            // the sender. A second ACK 1 is then dropped, both while acked is still set and after
            // the next send starts with sequence 1.
            if (acked || sequence == sendSequence) {
                return;
            }
            sendSequence = sequence;
            acked = true;
            ackLock.notifyAll();
        }
    }

    @Override
    public void onSequenceSync(byte sequence) {
        // After a sync, a frame with this sequence counts as a repeat, so the peer's next new
        // frame must carry the other sequence.
        lastReceived = sequence;
    }
}
