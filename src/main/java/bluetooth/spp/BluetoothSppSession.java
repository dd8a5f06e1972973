/*
 * Wraps a Bluetooth socket as a Transport. Bytes passed to write go straight to the socket's
 * output stream. start launches a background thread that reads into a shared 1024-byte buffer and
 * passes each chunk to the registered FrameParser. When reading ends, through an IOException or a
 * cleared running flag, the thread closes the session and tells the attached ConnectionListener.
 * Atomic flags make closing and the disconnect notice happen once. A socket not yet connected at
 * construction can be connected later through flush.
 */
package bluetooth.spp;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import app.bluetooth.ConnectionListener;
import app.bluetooth.Transport;
import app.frame.FrameParser;

import lombok.SneakyThrows;

import util.DataConvert;
import util.Logger2;
import util.StreamUtils;

public class BluetoothSppSession implements Transport {

    private final static String TAG = BluetoothSppSession.class.getSimpleName();

    private final BluetoothSocket socket;
    private OutputStream outputStream = null;
    private InputStream inputStream = null;
    /**
     * Doubles as the connection state reported by isConnected; it is a plain field written both by
     * the reader thread and by callers.
     */
    private boolean running=false;
    /**
     * Make sure the streams and socket are closed once and the listener is told once, however many
     * paths reach them.
     */
    private final AtomicBoolean closed = new AtomicBoolean(false);
    private final AtomicBoolean disconnectNotified = new AtomicBoolean(false);

    /**
     * Weak, so the session does not keep the listener alive; a collected listener is simply not
     * notified.
     */
    private WeakReference<ConnectionListener> listenerRef;
    /**
     * Reused for every read, so the sink must consume the bytes inside write before the next read
     * overwrites them.
     */
    private final byte[] readBuffer = new byte[1024];
    private FrameParser outputSink;

    /**
     * Streams are fetched only if the socket is already connected. On failure both are nulled, so
     * later reads and writes fail with IOException instead of using a half-open pair.
     */
    public BluetoothSppSession(BluetoothSocket socket) {
        this.socket = socket;
        if(socket.isConnected()) {
            try {
                inputStream = socket.getInputStream();
                outputStream = socket.getOutputStream();
            } catch (IOException e) {
                StreamUtils.closeQuietly(inputStream);
                inputStream = null;
                StreamUtils.closeQuietly(outputStream);
                outputStream = null;
            }
        }
    }

    /**
     * Closes the session on every call but calls onDisconnected only on the first; close itself
     * does its work only once through closed.
     */
    private void notifyDisconnected() {
        StreamUtils.closeQuietly(BluetoothSppSession.this);
        if(!disconnectNotified.getAndSet(true)) {
            WeakReference<ConnectionListener> lRef = this.listenerRef;
            if (lRef != null) {
                ConnectionListener connectionListener = lRef.get();
                if (connectionListener != null) {
                    connectionListener.onDisconnected();
                }
            }
        }
    }

    /**
     * isConnected reflects running, so calling this before start closes the session and reports a
     * disconnect at once; start must come first.
     */
    @Override public void attachHandler(ConnectionListener listener) {
        listenerRef = new WeakReference<ConnectionListener>(listener);
        if(!isConnected()) {
            Logger2.warn(TAG, "Bluetooth Socket is already closed");
            // if reached here, socket has been disconnected immediately before assigning the listener
            notifyDisconnected();
        }
    }

    @Override public void close() throws IOException {
        // Cleared before closing so the reader loop stops at its next check; closing the socket
        // also makes a blocked read throw, which ends the loop.
        running = false;
        if(!closed.getAndSet(true)) {
            StreamUtils.closeQuietly(inputStream);
            inputStream = null;
            StreamUtils.closeQuietly(outputStream);
            outputStream = null;
            socket.close();
        }
    }

    @Override public void start() {
        // A second start while running throws; a start after the reader has stopped is allowed and
        // spawns a new thread.
        if(running) throw new IllegalStateException("Already running");
        running = true;

        Thread thread = new Thread(new Runnable() {
            @Override public void run() {
                while(running) {
                    try {
                        // Local copy, so a concurrent close that nulls the field leads to the
                        // IOException path instead of a NullPointerException.
                        InputStream in = inputStream;
                        if (in == null) throw new IOException("InputStream is already disposed.");
                        int read = in.read(readBuffer);
                        if (read > readBuffer.length) read = readBuffer.length;
                        Logger2.debug(TAG, "Read: " + DataConvert.rangeToHex(readBuffer, 0, read, '-'));
                        if (outputSink != null) {
                            outputSink.write(readBuffer, 0, read);
                        }
                    } catch (IOException e) {
                        // Every read failure, including the one that close causes, ends the loop
                        // the same way.
                        Logger2.debug(TAG, "Finish reading by detecting IOException");
                        running = false;
                        break;
                    }
                }
                // こちらから明示的に切断したのでなければ、SPP接続の切断が発生した可能性
                notifyDisconnected();
            }
        });
        thread.setName("Tandem-SPP session");
        thread.start();
    }

    @SneakyThrows
    @Override public void write(byte[] data) {
        Logger2.debug(TAG, "Write: " + DataConvert.toHex(data, '-'));
        OutputStream out = outputStream;
        if(out==null) throw new IOException("OutputStream is already disposed.");
        out.write(data);
    }

    @Override public void flush() throws IOException {
        // Does nothing while the reader runs or the socket is connected. Otherwise it connects the
        // socket and fetches fresh streams, closing the socket and rethrowing on failure.
        if(running || socket.isConnected()) return;

        try {
            Logger2.debug(TAG, "Opening connection to: " + socket.getRemoteDevice().getName());
            socket.connect();
            outputStream = socket.getOutputStream();
            inputStream = socket.getInputStream();
        } catch(Exception e) {
            StreamUtils.closeQuietly(socket);
            throw e;
        }
        Logger2.debug(TAG, "Connected to: " + socket.getRemoteDevice().getName());
        running = false;
    }

    @Override public int getState() {
        // Returns the same constant whatever the connection state.
        return 2048;
    }

    @Override public boolean isConnected() {
        return running;
    }

    /**
     * The reader thread reads this field for each chunk; null stops delivery, and a new parser
     * receives the later chunks.
     */
    @Override public void registerListener(FrameParser outputSink) {
        this.outputSink = outputSink;
    }
}
