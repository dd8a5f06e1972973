/*
 * Motion operation command: one operation byte followed by a 32-bit motion value, high byte first.
 * Both fields start at -1 until they are set or parsed.
 */
package app.command2;

import java.io.ByteArrayOutputStream;

import util.ByteUtil;
import protocol2.CommandType;
import protocol2.Payload;

public class SetMotionOperation extends Payload {

    private int operation = -1;
    private long motionValue = -1L;

    @Override
    public ByteArrayOutputStream createStream() {
        ByteArrayOutputStream res = new ByteArrayOutputStream();
        res.write(code);
        res.write(ByteUtil.toByte(operation));
        // Each cast keeps one byte of the low 32 bits, highest first. For example, 0x01020304 goes
        // out as 01 02 03 04.
        res.write((byte) ((motionValue & 0xff_0000_00) >> 24));
        res.write((byte) ((motionValue & 0x00_ff_0000) >> 16));
        res.write((byte) ((motionValue & 0x00_00_ff00) >> 8));
        res.write((byte) ((motionValue & 0x00_00_00ff)));
        return res;
    }
    @Override
    public void parse(byte[] payload) {
        this.operation = ByteUtil.toInt(payload[1]);
        // Rebuilds the value from bytes 2 to 5, high byte first, so 01 02 03 04 gives 0x01020304.
        // The payload needs six bytes.
        this.motionValue =
                (long) payload[2] << 24 & 0xff_0000_00 |
                (long) payload[3] << 16 & 0x00_ff_0000 |
                (long) payload[4] << 8 & 0x00_00_ff00 |
                (long) payload[5] & 0x00_00_00ff;
    }

    /**
     * コンストラクタ
     */
    public SetMotionOperation() {
        super(CommandType.COMMON_SET_MOTION_OPERATION.getCode());
    }

    public void setOperation(int operation) { this.operation = operation; }
    public void setMotionValue(long motionValue) { this.motionValue = motionValue; }

}
