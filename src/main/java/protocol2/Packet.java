/*
 * Bundles a command code, frame type and payload into one object with final fields.
 */
package protocol2;

import app.frame.FrameType;

public class Packet {
    public final byte code;
    public final FrameType type;
    public final Payload payload;

    public Packet(final byte code, final FrameType type, final Payload payload) {
        this.code = code;
        this.type = type;
        this.payload = payload;
    }
}
