/*
 * Carries a karaoke setting notice: the command code, a ControlId, a RankingCommand, a ResultCode,
 * then bytes handed to EffectList. parse fills all four fields from those positions, while
 * createStream takes the result code and EffectList bytes from the fields.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import karaoke.device.ControlId;
import karaoke.device.EffectList;
import karaoke.device.RankingCommand;
import karaoke.device.ResultCode;
import protocol2.CommandType;
import protocol2.Payload;

public final class KaraokeNotifyTypeSetting extends Payload
{
    private ControlId mainType;
    private RankingCommand infoType;
    private ResultCode subType;
    private EffectList settings;
    
    @Override
    public ByteArrayOutputStream createStream() {
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        buffer.write(this.code);
        // Bytes 1 and 2 are written as RANKING and INFORMATION whatever mainType and infoType
        // hold, so only subType and settings come from the fields.
        buffer.write(ControlId.RANKING.getCode());
        buffer.write(RankingCommand.INFORMATION.getCode());
        buffer.write(this.subType.getCode());
        final byte[] body = this.settings.toBytes();
        buffer.write(body, 0, body.length);
        return buffer;
    }
    
    @Override
    public void parse(final byte[] payload) {
        this.mainType = ControlId.fromCode(payload[1]);
        this.infoType = RankingCommand.fromCode(payload[2]);
        this.subType = ResultCode.fromCode(payload[3]);
        // Requires at least 4 bytes; a payload of exactly 4 gives EffectList an empty array.
        this.settings = new EffectList(Arrays.copyOfRange(payload, 4, payload.length));
    }
    
    public EffectList getSettings() {
        return this.settings;
    }
    
    public ResultCode getSubType() {
        return this.subType;
    }
    
    public ControlId getMainType() {
        return this.mainType;
    }
    
    public KaraokeNotifyTypeSetting() {
        super(CommandType.KARAOKE_NOTIFY_TYPE_SETTING.getCode());
        this.mainType = ControlId.DO_NOT_CARE;
        this.infoType = RankingCommand.DO_NOT_CARE;
        this.subType = ResultCode.DO_NOT_CARE;
        // These defaults let createStream run before parse, with an empty EffectList.
        this.settings = new EffectList();
    }
}
