/*
 * A request consisting solely of the command code. createStream returns a one-byte stream and
 * parse leaves the object unchanged, because there is nothing to read back.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import protocol2.CommandType;
import protocol2.Payload;

/**
 * Asks for the voice-control support, sent as the command code only.
 */
public class GetLvcSupportType extends Payload {

    public GetLvcSupportType() {
        super(CommandType.CONNECT_GET_LVC_SUPPORT_TYPE.getCode());
    }

    @Override
    public ByteArrayOutputStream createStream() {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(code);
        return stream;
    }

    @Override
    public void parse(byte[] payload) {
    }
}
