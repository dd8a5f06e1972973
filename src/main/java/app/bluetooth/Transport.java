/*
 * Declares a closeable byte link to the speaker: callers write bytes, register a FrameParser and a
 * ConnectionListener, and call start so that bytes read reach that parser.
 */
package app.bluetooth;

import java.io.Closeable;
import java.io.IOException;

import app.frame.FrameParser;

/** A byte link to the speaker. */
public interface Transport extends Closeable {
    void write(byte[] data);

    /** Opens the link if it is not open yet. */
    void flush() throws IOException;

    /** Starts reading; read bytes go to the registered parser. */
    void start();

    void attachHandler(ConnectionListener listener);

    void registerListener(FrameParser parser);

    /** The largest number of bytes written at once. */
    int getState();

    boolean isConnected();
}
