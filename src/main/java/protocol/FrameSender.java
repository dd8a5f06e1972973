/*
 * Writes frames to a Transport through FrameWriter, supplying start mark -98, end mark -100 and
 * ByteEscaper escaping of frame bodies. ACKs are not built per call but written as fixed prebuilt
 * frames.
 */
package protocol;

import app.bluetooth.Transport;

import app.frame.FrameType;
import app.frame.FrameWriter;

import util.Logger2;

public class FrameSender extends FrameWriter {

    private static final String tag = "g";
    // start mark, ACK type, sequence 0, body, end mark
    private static final byte[] ackSeq0Frame = new byte[]{
            -98,
            FrameType.ACK.getCode(),
            0x00, 0x00, 0x00, 0x00, 0x00,
            0x01,
            -100};
    // start mark, ACK type, sequence 1, body, end mark
    private static final byte[] ackSeq1Frame = new byte[]{
            -98,
            FrameType.ACK.getCode(),
            0x01, 0x00, 0x00, 0x00, 0x00,
            0x02,
            -100};

    @Override
    public void sendAck(byte sequence) {
        // Only sequence numbers 0 and 1 have prebuilt ACK frames; any other value is logged and
        // nothing is written.
        switch (sequence) {
            case 0:
                getConnection().write(ackSeq0Frame);
                break;
            case 1:
                getConnection().write(ackSeq1Frame);
                break;
            default:
                Logger2.warn(tag, "Unexpected sequence number: " + sequence);
                return;
        }
    }

    public FrameSender(Transport connection) {
        super(connection);
    }

    @Override
    protected byte getEndMarker() {
        return -100;
    }

    @Override
    protected byte getStartMarker() {
        return -98;
    }

    @Override
    protected byte[] escape(byte[] frameBody) {
        // Marker bytes inside a body become two-byte escape pairs, e.g. a body byte -100 is
        // written as -99,-116, so the receiver never mistakes it for the end mark.
        return ByteEscaper.escape(frameBody);
    }
}
