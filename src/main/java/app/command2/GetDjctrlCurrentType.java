/*
 * A request made only of the command code. createStream writes that single byte and parse reads
 * nothing, so an instance holds no state beyond the code fixed by the constructor.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import protocol2.CommandType;
import protocol2.Payload;

/**
 * Asks for the current DJ effect, sent as the command code only.
 */
public class GetDjctrlCurrentType extends Payload {

    public GetDjctrlCurrentType() {
        super(CommandType.DJCTRL_GET_CURRENT_TYPE.getCode());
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
