/*
 * Implemented by SppConnection, which hands itself to the frame parser. Sequences are 0 or 1, and
 * the ACK path is what releases a sender waiting in sendWithRetry.
 */
package app.bluetooth;

import app.frame.FrameType;

/** Keeps the 1-bit sequence of received frames and the ACKs of sent ones. */
public interface SequenceListener {
    /** A frame arrived: acknowledges a DATA frame; false for a repeated one, which is not delivered. */
    boolean onSend(FrameType type, byte sequence);

    /** Records the sequence of a delivered frame; false when it is not the expected one. */
    boolean onReceive(byte sequence);

    /**
     * An ACK for a sent frame; its sequence becomes the sequence of the next frame to send.
     */
    void onAck(byte sequence);

    /** A session start: its sequence becomes the last received one. */
    void onSequenceSync(byte sequence);
}
