/*
 * Carries a DJ control EQ setting as three bytes: the command code, a type byte and a value byte.
 * parse copies the bytes for toBytes and builds an EqSetting, and both parse and createStream
 * raise any value below 13 to 13.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import djcontrol.EqSetting;
import app.frame.FramePayload;
import protocol2.CommandType;
import protocol2.Payload;
import util.ByteUtil;

public class ConnectRetDjctrlEqDetail extends Payload implements FramePayload
{
    private final int primaryIndex = 1;
    private final int secondaryIndex = 2;
    private byte[] rawData;
    private EqSetting eqSetting;
    
    @Override
    public void parse(final byte[] payload) {
        this.rawData = Arrays.copyOf(payload, payload.length);
        this.parseDetail(payload);
    }
    
    @Override
    public byte[] toBytes() {
        return this.rawData;
    }
    
    public EqSetting getEqSetting() {
        return this.eqSetting;
    }
    
    @Override
    public ByteArrayOutputStream createStream() {
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        buffer.write(this.code);
        buffer.write(ByteUtil.toByte(this.eqSetting.getType()));
        // A stored value of 11, such as the constructor default, is sent as 13.
        if (this.eqSetting.getValue() < 13) {
            buffer.write(13);
        }
        else {
            buffer.write(ByteUtil.toByte(this.eqSetting.getValue()));
        }
        return buffer;
    }
    
    public void parseDetail(final byte[] payload) {
        // Needs at least 3 bytes; byte 0 is the command code.
        final int level = ByteUtil.toInt(payload[1]);
        int value = ByteUtil.toInt(payload[2]);
        // A received value of 5 is stored as 13, though toBytes still returns the original 5.
        if (value < 13) {
            value = 13;
        }
        this.eqSetting = new EqSetting(level, value);
    }
    
    public ConnectRetDjctrlEqDetail() {
        super(CommandType.CONNECT_RET_DJCTRL_EQ_DETAIL.getCode());
        this.rawData = new byte[0];
        this.eqSetting = new EqSetting(3, 11);
    }
}
