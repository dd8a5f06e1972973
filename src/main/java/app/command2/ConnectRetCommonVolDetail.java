/*
 * Carries a volume control mode and level as three bytes: the command code, a VolControlMethod
 * value and a level byte. parse keeps a copy of the bytes for toBytes and decodes them into a
 * ModeSetting, while createStream rebuilds the bytes from that ModeSetting.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import app.frame.FramePayload;
import protocol2.CommandType;
import protocol2.Payload;
import settings.ModeSetting;
import com.draratro.songpal.tandemfamily.message.cysalio.param.common.VolControlMethod;
import util.ByteUtil;

public class ConnectRetCommonVolDetail extends Payload implements FramePayload
{
    private final int primaryIndex = 1;
    private final int secondaryIndex = 2;
    private byte[] rawData;
    private ModeSetting volDetail;
    
    @Override
    public void parse(final byte[] payload) {
        // Copying keeps toBytes unaffected if the caller later reuses its array.
        this.rawData = Arrays.copyOf(payload, payload.length);
        this.parseDetail(payload);
    }
    
    @Override
    public byte[] toBytes() {
        return this.rawData;
    }
    
    public ModeSetting getVolDetail() {
        return this.volDetail;
    }
    
    @Override
    public ByteArrayOutputStream createStream() {
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        buffer.write(this.code);
        buffer.write(this.volDetail.getMode().getValue());
        buffer.write(ByteUtil.toByte(this.volDetail.getValue()));
        return buffer;
    }
    
    public void parseDetail(final byte[] payload) {
        // Requires at least 3 bytes; byte 0, the command code, is skipped.
        final VolControlMethod mode = VolControlMethod.fromValue(payload[1]);
        final int value = ByteUtil.toInt(payload[2]);
        this.volDetail = new ModeSetting(mode, value);
    }
    
    public ConnectRetCommonVolDetail() {
        super(CommandType.CONNECT_RET_COMMON_VOL_DETAIL.getCode());
        this.rawData = new byte[0];
        // Until parse runs, toBytes returns an empty array while createStream encodes this
        // default.
        this.volDetail = new ModeSetting(VolControlMethod.DIRECT_SELECTION, 1);
    }
}
