/*
 * Builds a one-byte request that holds only the command code; nothing follows it, so parse has no
 * fields to fill and ignores its input.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import protocol2.CommandType;
import protocol2.Payload;

public class CommonVolDetailRequest extends Payload {

    @Override
    public ByteArrayOutputStream createStream() {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        outputStream.write(code);

        return outputStream;
    }

    public CommonVolDetailRequest() {
        super(CommandType.CONNECT_GET_COMMON_VOL_DETAIL.getCode());
    }

    @Override
    public void parse(byte[] bytes) {

    }


}
