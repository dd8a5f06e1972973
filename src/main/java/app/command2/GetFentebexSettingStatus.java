/*
 * A request consisting of the command code alone. createStream writes one byte and parse does
 * nothing, so no field needs setting before the stream is built.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import protocol2.CommandType;
import protocol2.Payload;

/**
 * Asks for the play-queue setting, sent as the command code only.
 */
public class GetFentebexSettingStatus extends Payload {

    public GetFentebexSettingStatus() {
        super(CommandType.FENTEBEX_GET_SETTING_STATUS.getCode());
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
