/*
 * Placeholder body for UNKNOWN, taking code 0xff from that constant.
 */
package protocol2;

import java.io.ByteArrayOutputStream;

public class UnknownPayload extends Payload {
    public UnknownPayload() {
        super(CommandType.UNKNOWN.getCode());
    }

    @Override
    public ByteArrayOutputStream createStream() {
        return new ByteArrayOutputStream();
    }

    /**
     * Accepts any input and keeps no state, so parsing never fails.
     */
    @Override
    public void parse(byte[] byteStream) {

    }
}
