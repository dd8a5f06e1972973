/*
 * Encodes and decodes a list of MotionType codes as the command code byte, a count byte, then one
 * code byte per entry. Both directions use the list built in the constructor, and parse appends to
 * it, so entries from earlier parses stay.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import log.Logger;
import motion.MotionType;
import protocol2.CommandType;
import protocol2.Payload;
import util.ByteUtil;

public class CommonNotifyMotionActiveType extends Payload
{
    private List<MotionType> types;
    
    @Override
    public ByteArrayOutputStream createStream() {
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        buffer.write(this.code);
        int count = this.types.size();
        // More than 4 types are sent as an empty list with count 0, rather than cut to 4.
        if (count < 0 || count > 4) {
            Logger.warn("CommonNotifyMotionActiveType", "Invalid contents size");
            count = 0;
        }
        buffer.write(ByteUtil.toByte(count));
        for (int i = 0; i < count; ++i) {
            buffer.write(this.types.get(i).getCode());
        }
        return buffer;
    }
    
    @Override
    public void parse(final byte[] payload) {
        final int count = ByteUtil.toInt(payload[1]);
        if (count < 0 || count > 4) {
            Logger.warn("CommonNotifyMotionActiveType", "Invalid Number of Content");
            return;
        }
        // Codes sit at byte 2 onward, so a count of 4 needs 6 bytes; otherwise nothing is added.
        if (payload.length < count + 2) {
            Logger.warn("CommonNotifyMotionActiveType", "Invalid Number of Content");
            return;
        }
        for (int i = 0; i < count; ++i) {
            final MotionType type = MotionType.fromCode(payload[i + 2]);
            this.types.add(type);
        }
    }
    
    public List<MotionType> getTypes() {
        return this.types;
    }
    
    public CommonNotifyMotionActiveType() {
        super(CommandType.COMMON_NTFY_MOTION_ACTIVE_TYPE.getCode());
        this.types = new ArrayList<MotionType>();
    }
}
