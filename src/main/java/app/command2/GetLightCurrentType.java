/*
 * A request made of the command code only. createStream writes that byte and parse reads nothing,
 * so the object carries no state of its own.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import protocol2.CommandType;
import protocol2.Payload;

/**
 * Asks for the current light type, sent as the command code only.
 */
public class GetLightCurrentType extends Payload {

    public GetLightCurrentType() {
        super(CommandType.LIGHT_GET_CURRENT_TYPE.getCode());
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
