/*
 * Encodes and decodes a list of Contents codes laid out as the command code byte, a count byte,
 * then one code byte per entry. createStream reads the list that the constructor creates, and
 * parse appends to that same list, so parsing twice on one object accumulates entries.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import com.draratro.songpal.tandemfamily.message.cysalio.param.Contents;
import log.Logger;
import protocol2.CommandType;
import protocol2.Payload;
import util.ByteUtil;

public class CommonNotifyActiveContent extends Payload
{
    private List<Contents> contents;
    
    @Override
    public ByteArrayOutputStream createStream() {
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        buffer.write(this.code);
        int count = this.contents.size();
        // A list longer than 12 is not cut down but sent as empty: 13 entries give only the code
        // byte and a count of 0.
        if (count < 0 || count > 12) {
            Logger.warn("CommonNotifyActiveContent", "Invalid contents size");
            count = 0;
        }
        buffer.write(ByteUtil.toByte(count));
        for (int i = 0; i < count; ++i) {
            buffer.write(this.contents.get(i).getCode());
        }
        return buffer;
    }
    
    @Override
    public void parse(final byte[] payload) {
        final int count = ByteUtil.toInt(payload[1]);
        if (count < 0 || count > 12) {
            Logger.warn("CommonNotifyActiveContent", "Invalid Number of Content");
            return;
        }
        // Entries start at byte 2, so a count of 3 needs at least 5 bytes; a shorter payload adds
        // nothing.
        if (payload.length < count + 2) {
            Logger.warn("CommonNotifyActiveContent", "Invalid Number of Content");
            return;
        }
        for (int i = 0; i < count; ++i) {
            final Contents feature = Contents.fromCode(payload[i + 2]);
            this.contents.add(feature);
        }
    }
    
    public List<Contents> getContents() {
        return this.contents;
    }
    
    public CommonNotifyActiveContent() {
        super(CommandType.COMMON_NTFY_ACTIVE_CONTENT.getCode());
        this.contents = new ArrayList<Contents>();
    }
}
