/*
 * Sends the app's voice-input state as the command code followed by one status byte. parse reads
 * the status from the byte after the code, so the round trip keeps the value.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import protocol2.CommandType;
import protocol2.Payload;
import util.ByteUtil;

/**
 * The voice-input state of the app: the code and one byte.
 */
public class SetLvcOperationStatus extends Payload {
    private int status;

    public SetLvcOperationStatus() {
        super(CommandType.LVC_SET_OPERATION_STATUS.getCode());
    }

    @Override
    public ByteArrayOutputStream createStream() {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(code);
        stream.write(ByteUtil.toByte(status));
        return stream;
    }

    @Override
    public void parse(byte[] payload) {
        // The leading code byte is not verified. A one-byte payload throws
        // ArrayIndexOutOfBoundsException.
        status = ByteUtil.toInt(payload[1]);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
