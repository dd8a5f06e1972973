/*
 * Encodes and decodes a list of bonus function entries, each a BonusFunctionIdentifier code
 * followed by a BooleanType code, after the command code and a count byte. addFunction or parse
 * appends to the list, and createStream writes every entry in it.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import log.Logger;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.BonusFunctionIdentifier;
import protocol2.CommandType;
import protocol2.Payload;
import com.draratro.songpal.tandemfamily.message.cysalio.param.common.BooleanType;
import util.ByteUtil;

public final class PartyReqBonusFunction extends Payload
{
    private static final String tag = "l2";
    private int count;
    private List<BonusFunctionEntry> functions;
    
    @Override
    public ByteArrayOutputStream createStream() {
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        buffer.write(this.code);
        // count is reset to the list size on each call, so it reflects the last encode or decode.
        buffer.write(ByteUtil.toByte(this.count = this.functions.size()));
        // Sizes outside 1 to 4 are logged but not rejected; 5 entries still produce count byte 5
        // and ten entry bytes.
        if (this.count < 1) {
            Logger.error(tag, "Illegal Number of Bonus function !! : " + this.count);
        }
        else if (this.count > 4) {
            Logger.error(tag, "Illegal Number of Bonus function !!" + this.count);
        }
        for (final BonusFunctionEntry function : this.functions) {
            buffer.write(function.getFunction().getCode());
            buffer.write(function.getStatus().getCode());
        }
        return buffer;
    }
    
    @Override
    public void parse(final byte[] payload) {
        this.count = ByteUtil.toInt(payload[1]);
        if (this.count < 1) {
            Logger.error(tag, "Illegal Number of Bonus Function !! : " + this.count);
            return;
        }
        // A count of 7 reads only the first 4 entries; a count below 1 adds nothing.
        if (this.count > 4) {
            Logger.error(tag, "Illegal Number of Bonus function !! : " + this.count);
            this.count = 4;
        }
        int offset = 0;
        for (int i = 0; i < this.count; ++i) {
            // Before the increment below, offset is 2 less than the next entry's start, so the
            // first entry needs a 4-byte payload and the second a 6-byte one.
            if (offset + 3 >= payload.length) {
                Logger.error(tag, "Illegal Bonus function length !! : " + payload.length);
                break;
            }
            // The increment sits inside the index, so offset moves on by 2 even when the entry is
            // skipped as OUT_OF_RANGE.
            final BonusFunctionIdentifier function = BonusFunctionIdentifier.fromCode(payload[offset += 2]);
            final BooleanType status = BooleanType.fromCode(payload[offset + 1]);
            if (function == BonusFunctionIdentifier.OUT_OF_RANGE) {
                continue;
            }
            this.functions.add(new BonusFunctionEntry(function, status));
        }
    }
    
    public void addFunction(final BonusFunctionIdentifier function, final boolean valid) {
        this.functions.add(new BonusFunctionEntry(function, valid ? BooleanType.YES : BooleanType.NO));
    }
    
    public PartyReqBonusFunction() {
        super(CommandType.PARTY_REQ_BONUS_FUNCTION.getCode());
        this.functions = new ArrayList<BonusFunctionEntry>();
    }
    
    public static class BonusFunctionEntry
    {
        private final BonusFunctionIdentifier function;
        private final BooleanType status;
        
        public BonusFunctionEntry(final BonusFunctionIdentifier function, final BooleanType status) {
            this.function = function;
            this.status = status;
        }
        
        public BonusFunctionIdentifier getFunction() {
            return this.function;
        }
        
        public BooleanType getStatus() {
            return this.status;
        }
    }
}
