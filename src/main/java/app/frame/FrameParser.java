/*
 * Splits a byte stream written to it into frames and passes each valid frame to the subclass. A
 * frame begins at the start byte and ends at the end byte. Because the buffer and the inFrame flag
 * persist between write calls, one frame may arrive over several writes, and one write may hold
 * several frames. At each end byte, parseFrame unescapes the collected bytes and checks the
 * minimum length, the checksum and the declared payload length. It reports any failure to the
 * weakly held FrameErrorListener, and otherwise calls onFrame with the type, the number and the
 * payload.
 */
package app.frame;

import app.bluetooth.FrameErrorListener;
import app.bluetooth.SequenceListener;
import app.codec.FrameChecksum;
import protocol.ByteEscaper;
import log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

public abstract class FrameParser extends OutputStream {

    private static final String logTag = FrameParser.class.getSimpleName();

    /**
     * Shared by every frame and reset before each use, so parseFrame must not run concurrently.
     */
    private final FrameChecksum crc = new FrameChecksum();
    /**
     * Collects the bytes between a start byte and an end byte, neither marker included. It is
     * cleared only after an end byte has been parsed.
     */
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private final byte startByte;
    private final byte endByte;
    private final WeakReference<FrameErrorListener> listener;

    /**
     * True from a start byte up to the next end byte. While it is false, incoming bytes are
     * discarded.
     */
    private boolean inFrame = false;

    private WeakReference<SequenceListener> device;

    protected FrameParser(byte start, byte end, FrameErrorListener logListener) {
        startByte = start;
        endByte = end;
        listener = new WeakReference<>(logListener);
    }

    private void parseFrame() {
        byte[] binaryFrame;
        try {
            // All later checks apply to the unescaped bytes, so lengths and the checksum count
            // bytes after unescaping.
            binaryFrame = unescape(buffer.toByteArray());
        } catch (IndexOutOfBoundsException e) {
            Logger.error(logTag, "failed to unescape message", e);
            FrameErrorListener log = listener.get();
            if (log != null) {
                log.onUnescapeError(e.getLocalizedMessage());
            }
            return;
        }

        // Seven bytes are the type, the number, four length bytes and the checksum, so a frame
        // with an empty payload is exactly 7 bytes long.
        if (binaryFrame.length < 7) {
            Logger.warn(logTag, "Frame is shorter than the common part. Ignore this.");
            FrameErrorListener log = listener.get();
            if (log != null) {
                log.onPayloadLengthError("Too Short: Frame Len = " + binaryFrame.length);
            }
            return;
        }

        crc.reset();
        // The checksum covers every byte except the last. Only the low 8 bits of the result are
        // compared with that last byte.
        crc.update(binaryFrame, 0, binaryFrame.length - 1);
        byte checkSum = (byte)(crc.getValue() & 0xFF);
        if (binaryFrame[binaryFrame.length - 1] != checkSum) {
            Logger.warn(logTag, "CRC failed. This frame seems to has error. Ignore this.");
            FrameErrorListener log = listener.get();
            if (log != null) {
                log.onChecksumError("CheckSum = " + Integer.toHexString(binaryFrame[binaryFrame.length - 1]) + ", Sum Calc = " + Integer.toHexString(checkSum));
            }
            return;
        }

        // Byte 0 is the type, and unmatched codes become UNKNOWN. Byte 1 is the number. Bytes 2 to
        // 5 hold the payload length, most significant first: 00 00 01 02 gives 258, and a first
        // byte of 0x80 or above makes the int negative.
        FrameType command = FrameType.fromCode(binaryFrame[0]);
        byte number = binaryFrame[1];
        // Payload length is 32 bit unsigned value, but data size can be handled up 2^31.
        int payloadLen = (binaryFrame[2] << 24) & 0xFF000000
                | (binaryFrame[3] << 16) & 0x00FF0000
                | (binaryFrame[4] << 8) & 0x0000FF00
                | binaryFrame[5] & 0xFF;

        // To prevent crash, we have to ignore this frame in case we received a negative length;
        if (payloadLen < 0) {
            Logger.warn(logTag, "WARNING: Received payload length minus!!!!");
            Logger.warn(logTag, "WARNING: Ignoring this message!!!!");
            FrameErrorListener log = listener.get();
            if (log != null) {
                log.onPayloadLengthError("Minus: Payload Len(in DataFrame) = " + payloadLen);
            }
            return;
        }

        // For example, a 12-byte frame carries 5 payload bytes, so its declared length must be 5.
        int length = binaryFrame.length - 7; // - COMMON(7 bytes)
        if (payloadLen != length) {
            FrameErrorListener log = listener.get();
            if (payloadLen > length) {
                if (log != null) {
                    log.onPayloadLengthError("Too Short: Payload Len(in DataFrame) = " + payloadLen
                            + ", actual = " + length);
                }
                return;
            } else {
                if (log != null) {
                    log.onPayloadLengthError("Too Long: Payload Len(in DataFrame) = " + payloadLen
                            + ", actual = " + length);
                }
            }
        }

        byte[] payload = new byte[payloadLen];
        // The payload starts at index 6, right after the type, number and length bytes.
        System.arraycopy(binaryFrame, 6, payload, 0, payloadLen);

        this.onFrame(command, number, payload);
    }

    /**
     * Subclasses may replace the unescaping. An IndexOutOfBoundsException thrown here is reported
     * as an unescape error, while other exceptions propagate to the writer.
     */
    protected byte[] unescape(byte[] src) {
        return ByteEscaper.unescape(src);
    }

    @Override
    public final void write(int oneByte) {
        this.write(new byte[]{(byte)oneByte}, 0, 1);
    }

    @Override
    public final void write(byte[] buffer, int offset, int count) {
        if (offset < -1 || count < -1 || buffer.length < offset + count) {
            throw new IndexOutOfBoundsException("array length, offset, length mismatch");
        }

        // we haven't caught up with the beginning of frame yet, let's do it...
        int position = 0;
        // Outside a frame, every byte up to and including the first start byte is skipped. If no
        // start byte is present, the whole write is dropped.
        if (!inFrame) {
            int start = indexOfStart(buffer, offset, count);

            if (start == -1) {
                return;
            } else {
                // position is relative to offset and points just past the start byte. With offset
                // 0 and a start byte at index 2, position becomes 3.
                position = start + 1 - offset;
                inFrame = true;
            }
        }

        for (int i = offset + position; i < offset + count; i++) {
            byte incoming = buffer[i];
            position++;

            // Inside a frame, a start byte is buffered like any other byte, and only the end byte
            // closes the frame. Parsing runs before reset so that the buffer is still filled.
            if (incoming == endByte) {
                parseFrame();
                this.buffer.reset();
                inFrame = false;
                break;
            } else {
                this.buffer.write(incoming);
            }
        }

        // we have to continue parsing from recursion because a buffer may include more than one parts of one frame
        if (position != count) {
            // Example: with count 10 and an end byte at relative index 6, the loop stops with
            // position 7, so the last 3 bytes go through write again and may start another frame.
            // When the loop runs out without an end byte, position equals count and no recursion
            // happens.
            this.write(buffer, offset + position, count - position);
        }
    }

    private int indexOfStart(byte[] data, int offset, int count) {
        for (int i = offset; i < offset + count; i++) {
            if (data[i] == startByte) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns null if setDevice was never called or the device has been garbage collected.
     */
    protected final SequenceListener getDevice() {
        return device == null ? null : device.get();
    }

    /**
     * Called on the thread that calls write, once for each frame that passes the checks, before
     * the next bytes are processed.
     */
    protected abstract void onFrame(FrameType frameType, byte number, byte[] payload);

    public final void setDevice(SequenceListener device) {
        // Held weakly, so the parser does not keep the device alive.
        this.device = new WeakReference<>(device);
    }
}
