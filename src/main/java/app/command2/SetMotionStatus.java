/*
 * Motion status command holding one status byte after the command code. createStream and parse use
 * the same layout, and the status is 0 until it is set.
 */
package app.command2;

import java.io.ByteArrayOutputStream;

import util.ByteUtil;
import protocol2.CommandType;
import protocol2.Payload;

public class SetMotionStatus extends Payload {

    private int status = 0;

    @Override
    public ByteArrayOutputStream createStream() {
        ByteArrayOutputStream res = new ByteArrayOutputStream();
        res.write(code);
        res.write(ByteUtil.toByte(status));
        return res;
    }
    @Override
    public void parse(byte[] payload) {
        // The payload needs at least two bytes.
        status = ByteUtil.toInt(payload[1]);
    }

    public SetMotionStatus() {
        super(CommandType.COMMON_SET_MOTION_STATUS.getCode());
    }

    public void setStatus(int status) { this.status = status; }
}
