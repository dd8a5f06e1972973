/*
 * Base for command bodies: each fixes its one-byte code at construction, fills its fields through
 * parse, and writes itself through createStream, which toBytes2 turns into bytes.
 */
package protocol2;

import app.frame.FrameType;
import java.io.ByteArrayOutputStream;

public abstract class Payload {
    int bufferSize = 4096;
    protected final byte code;

    protected Payload(final byte code) {
        this.code = code;
    }

    public final byte[] toBytes2() {
        return createStream().toByteArray();
    }

    public FrameType getType() {
        return FrameType.DATA;
    }

    protected abstract ByteArrayOutputStream createStream();

    public final byte getCode() {
        return code;
    }

    public abstract void parse(byte[] byteStream);
}
