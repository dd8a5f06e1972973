/*
 * Encodes a two-byte request, the command code and a ControlId code, and parse reads that
 * ControlId back from byte 1. The setting type stays DO_NOT_CARE until setSettingType or parse
 * replaces it.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import karaoke.device.ControlId;
import protocol2.CommandType;
import protocol2.Payload;

public class KaraokeGetTypeSetting extends Payload
{
    private ControlId settingType;
    
    @Override
    public ByteArrayOutputStream createStream() {
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        buffer.write(this.code);
        buffer.write(this.settingType.getCode());
        return buffer;
    }
    
    @Override
    public void parse(final byte[] payload) {
        // Needs a payload of at least 2 bytes.
        this.settingType = ControlId.fromCode(payload[1]);
    }
    
    public void setSettingType(final ControlId type) {
        this.settingType = type;
    }
    
    public KaraokeGetTypeSetting() {
        super(CommandType.KARAOKE_GET_TYPE_SETTING.getCode());
        this.settingType = ControlId.DO_NOT_CARE;
    }
}
