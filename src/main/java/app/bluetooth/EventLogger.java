/*
 * Adds protocol-level reports to the decoding errors of FrameErrorListener; each report takes a
 * message describing the frame.
 */
package app.bluetooth;

/** Hears frames that could not be used. */
public interface EventLogger extends FrameErrorListener {
    void logUnexpectedSequence(String message);

    void logUnknownCommand(String message);

    void logUnknownType(String message);
}
