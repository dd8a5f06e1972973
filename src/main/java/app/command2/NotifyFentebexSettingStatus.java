/*
 * Carries a changed play-queue setting as the command code followed by one status byte. parse
 * reads the status back from the byte after the code, so building and parsing use the same
 * two-byte layout.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import protocol2.CommandType;
import protocol2.Payload;
import util.ByteUtil;

/**
 * A changed play-queue setting: the code and one byte.
 */
public class NotifyFentebexSettingStatus extends Payload {
    private int status;

    public NotifyFentebexSettingStatus() {
        super(CommandType.FENTEBEX_NOTIFY_SETTING_STATUS.getCode());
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
        // The code at index 0 is not checked. A payload shorter than two bytes throws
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
