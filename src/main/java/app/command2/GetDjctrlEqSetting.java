/*
 * A one-byte request: createStream emits just the command code and parse ignores its input.
 * Instances are interchangeable because nothing but the constructor's code is ever sent.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import protocol2.CommandType;
import protocol2.Payload;

/**
 * Asks for the EQ band steps, sent as the command code only.
 */
public class GetDjctrlEqSetting extends Payload {

    public GetDjctrlEqSetting() {
        super(CommandType.DJCTRL_GET_EQ_SETTING.getCode());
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
