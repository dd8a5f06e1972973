/*
 * Builds and sends frames in the layout FrameParser reads: type, number, four length bytes, data
 * and a one-byte checksum over all of these. The body is escaped and placed between the start and
 * end markers that subclasses supply. A result longer than the mtu is split with ByteSplitter and
 * written in chunks, and a shorter one goes out in a single connection write.
 */
package app.frame;

import app.bluetooth.Transport;
import app.codec.ByteSplitter;
import app.codec.FrameChecksum;
import util.DataConvert;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class FrameWriter {

    // 62 and 60 enclose the frame
    private static final byte[] ackFrameOne = new byte[] {
            62,
            FrameType.ACK.getCode(),
            0x00, 0x00, 0x00, 0x00,
            0x00,
            0x01,
            60,
    };

    /**
     * Differs from ackFrameOne only in the byte after the type code and in the byte before the end
     * marker.
     */
    private static final byte[] ackFrameTwo = new byte[] {
            62,
            FrameType.ACK.getCode(),
            0x01, 0x00, 0x00, 0x00,
            0x00,
            0x02,
            60,
    };

    private final FrameChecksum crc = new FrameChecksum();

    /**
     * Read once from the connection when the writer is built. Frames longer than this are split
     * before writing.
     */
    private final int mtu;

    private final Transport connection;

    public FrameWriter(Transport connection) {
        this.connection = connection;
        this.mtu = connection.getState();
    }

    protected Transport getConnection() {
        return connection;
    }

    public void sendFrame(byte type, byte[] data, byte number) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(type);
        stream.write(number);
        // Only the first four bytes returned by intToBytes are written as the length field.
        stream.write(DataConvert.intToBytes(data.length), 0, 4);
        stream.write(data, 0, data.length);

        byte[] plain = stream.toByteArray();

        crc.reset();
        crc.update(plain, 0, plain.length);
        // The checksum is taken before escaping and covers the type through the data, matching the
        // check in FrameParser.parseFrame.
        stream.write((byte)(crc.getValue() & 0xFF));

        plain = stream.toByteArray();
        stream.reset();

        // The markers are written outside the escaped body and are not escaped themselves.
        stream.write(getStartMarker());
        byte[] escaped = escape(plain);
        stream.write(escaped, 0, escaped.length);
        stream.write(getEndMarker());

        plain = stream.toByteArray();

        if (plain.length > mtu) {
            List<byte[]> chunks = ByteSplitter.split(plain, mtu);
            for (byte[] chunk : chunks) {
                connection.write(chunk);
            }
        } else {
            connection.write(stream.toByteArray());
        }
    }

    public void sendAck(byte num) {
        throw null;
    }

    protected byte[] escape(byte[] src) {
        throw null;
    }

    protected byte getEndMarker() {
        throw null;
    }

    protected byte getStartMarker() {
        throw null;
    }

}
