/*
 * Encodes and decodes party status change notices as the command code, a count byte, then records
 * made of a type code, a length byte and value bytes. AttributeLength fixes the value length for
 * each PartyAttributeType and is used both to write the length byte and to check it on decode.
 * parse turns each valid record into an Attribute of one of three shapes (a rank, a rank with a
 * rate, or a function with a status), and createStream writes them back, skipping OUT_OF_RANGE
 * types. copyAttributes returns clones of the stored attributes.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import log.Logger;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.BonusFunctionIdentifier;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.BonusFunctionStatus;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.PartyPeopleRank;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.PartyAttributeType;
import protocol2.CommandType;
import protocol2.Payload;
import util.ByteUtil;

public final class PartyStatusChangeNotify extends Payload
{
    private static final String tag = "k2";
    private int count;
    /**
     * Filled by parse; createStream and copyAttributes read it.
     */
    private List<Attribute> attributes;
    
    /**
     * Uses the same OUT_OF_RANGE test as the write loop, so the count byte matches the records
     * written.
     */
    private static int countReportable(final List<Attribute> updates) {
        int count = 0;
        for (final Attribute update : updates) {
            if (update.getType() == PartyAttributeType.OUT_OF_RANGE) {
                continue;
            }
            ++count;
        }
        return count;
    }
    
    @Override
    public ByteArrayOutputStream createStream() {
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        buffer.write(this.code);
        buffer.write(ByteUtil.toByte(this.count = countReportable(this.attributes)));
        for (final Attribute update : this.attributes) {
            final PartyAttributeType type = update.getType();
            if (type == PartyAttributeType.OUT_OF_RANGE) {
                continue;
            }
            buffer.write(type.getCode());
            // The length byte comes from AttributeLength, so it matches the value bytes the switch
            // writes: 2 for a rank with rate, 2 for function and status, 1 for a rank.
            buffer.write(ByteUtil.toByte(AttributeLength.fromType(type).getLength()));
            switch (type) {
                case PARTY_PEOPLE_RANK_ACHIEVEMENT_RATE: {
                    buffer.write(update.getRank().getCode());
                    buffer.write(ByteUtil.toByte(update.getRate()));
                    // continue here resumes the for loop, leaving the switch.
                    continue;
                }
                case BONUS_FUNCTION_STATUS: {
                    buffer.write(update.getFunction().getCode());
                    buffer.write(update.getStatus().getCode());
                    continue;
                }
                case PARTY_PEOPLE_RANK: {
                    buffer.write(update.getRank().getCode());
                    continue;
                }
                default: {
                    continue;
                }
            }
        }
        return buffer;
    }
    
    @Override
    public void parse(final byte[] payload) {
        // A count of 0 adds nothing; there is no upper cap, so the loop runs until the count or
        // the bytes run out.
        this.count = ByteUtil.toInt(payload[1]);
        if (this.count < 1) {
            Logger.error(tag, "Illegal Number of notification !!");
            return;
        }
        // offset counts bytes used by earlier records; each record's fields are read from offset
        // plus 2 onward, stepping over the command code and count.
        int offset = 0;
        for (int i = 0; i < this.count; ++i) {
            // A record needs its type byte at offset+2 and its length byte at offset+3.
            if (offset + 3 >= payload.length) {
                Logger.error(tag, "Illegal notification length !!");
                break;
            }
            final PartyAttributeType type = PartyAttributeType.fromCode(payload[offset + 2]);
            final int length = ByteUtil.toInt(payload[offset + 3]);
            // The value bytes may end exactly at the payload end.
            if (offset + 4 + length > payload.length) {
                Logger.error(tag, "Illegal notification length !!");
                break;
            }
            // A length that disagrees with AttributeLength is logged and the record skipped, but
            // offset still moves by the received length, so the next record is found.
            if (length != AttributeLength.fromType(type).getLength()) {
                Logger.error(tag, "Illegal Update value length : " + type);
            }
            else {
                switch (type) {
                    case PARTY_PEOPLE_RANK: {
                        final PartyPeopleRank rank = PartyPeopleRank.fromCode(payload[offset + 4]);
                        // Records with an unknown rank or function code are dropped without a log.
                        if (rank == PartyPeopleRank.OUT_OF_RANGE) {
                            break;
                        }
                        final Attribute attribute = new Attribute(type, rank);
                        this.attributes.add(attribute);
                        break;
                    }
                    case PARTY_PEOPLE_RANK_ACHIEVEMENT_RATE: {
                        // The rank is read before the rate at offset+5, matching the order
                        // createStream writes them.
                        final PartyPeopleRank rank = PartyPeopleRank.fromCode(payload[offset + 4]);
                        // Rate is clamped to 0 to 100, so 150 becomes 100, before the rank check
                        // can still drop the record.
                        int rate = ByteUtil.toInt(payload[offset + 5]);
                        if (rate < 0) {
                            rate = 0;
                        }
                        else if (rate > 100) {
                            rate = 100;
                        }
                        if (rank == PartyPeopleRank.OUT_OF_RANGE) {
                            break;
                        }
                        final Attribute attribute = new Attribute(type, rank, rate);
                        this.attributes.add(attribute);
                        break;
                    }
                    case BONUS_FUNCTION_STATUS: {
                        // Function and status occupy the two value bytes at offset+4 and offset+5.
                        final BonusFunctionIdentifier function = BonusFunctionIdentifier.fromCode(payload[offset + 4]);
                        final BonusFunctionStatus status = BonusFunctionStatus.fromCode(payload[offset + 5]);
                        if (function == BonusFunctionIdentifier.OUT_OF_RANGE) {
                            break;
                        }
                        final Attribute attribute = new Attribute(type, function, status);
                        this.attributes.add(attribute);
                        break;
                    }
                    // AttributeLength gives OUT_OF_RANGE length 0, so only a record declaring
                    // length 0 reaches this case.
                    case OUT_OF_RANGE: {
                        Logger.error(tag, "Illegal Party attribyte type !!");
                        break;
                    }
                }
            }
            // Each record spans type, length and value bytes; a rank record at offset 0 uses bytes
            // 2 to 4, so offset becomes 3 and the next type byte is read at 5.
            offset += length + 2;
        }
    }
    
    /**
     * Skips OUT_OF_RANGE entries before cloning, since clone throws AssertionError for that type.
     */
    public List<Attribute> copyAttributes() {
        final List<Attribute> campy = new ArrayList<Attribute>();
        for (final Attribute update : this.attributes) {
            if (update.getType() == PartyAttributeType.OUT_OF_RANGE) {
                continue;
            }
            final Attribute copy = update.clone();
            if (copy == null) {
                continue;
            }
            campy.add(copy);
        }
        return campy;
    }
    
    public PartyStatusChangeNotify() {
        super(CommandType.PARTY_NOTIFY_PARTY_STATUS_CHANGE.getCode());
        this.attributes = new ArrayList<Attribute>();
    }
    
    /**
     * Holds one attribute; fields its shape does not use get fixed fillers: rate 0, function
     * OUT_OF_RANGE, status LOCKED or rank PARTY_BEGINNER.
     */
    public static class Attribute implements Cloneable
    {
        private final PartyAttributeType type;
        private final PartyPeopleRank rank;
        private final int rate;
        private final BonusFunctionIdentifier function;
        private final BonusFunctionStatus status;
        
        public Attribute(final PartyAttributeType type, final PartyPeopleRank rank) {
            this.type = type;
            this.rank = rank;
            this.rate = 0;
            this.function = BonusFunctionIdentifier.OUT_OF_RANGE;
            this.status = BonusFunctionStatus.LOCKED;
        }
        
        @Override
        public Attribute clone() {
            // Rebuilds with the constructor that matches the type; any other type, such as
            // OUT_OF_RANGE, throws AssertionError.
            switch (this.type) {
                case PARTY_PEOPLE_RANK_ACHIEVEMENT_RATE: {
                    return new Attribute(this.type, this.rank, this.rate);
                }
                case BONUS_FUNCTION_STATUS: {
                    return new Attribute(this.type, this.function, this.status);
                }
                case PARTY_PEOPLE_RANK: {
                    return new Attribute(this.type, this.rank);
                }
                default: {
                    throw new AssertionError();
                }
            }
        }
        
        public Attribute(final PartyAttributeType type, final PartyPeopleRank rank, final int rate) {
            this.type = type;
            this.rank = rank;
            this.rate = rate;
            this.function = BonusFunctionIdentifier.OUT_OF_RANGE;
            this.status = BonusFunctionStatus.LOCKED;
        }
        
        public Attribute(final PartyAttributeType type, final BonusFunctionIdentifier function, final BonusFunctionStatus status) {
            this.type = type;
            this.rank = PartyPeopleRank.PARTY_BEGINNER;
            this.rate = 0;
            this.function = function;
            this.status = status;
        }
        
        public PartyAttributeType getType() {
            return this.type;
        }
        
        public BonusFunctionIdentifier getFunction() {
            return this.function;
        }
        
        public BonusFunctionStatus getStatus() {
            return this.status;
        }
        
        public PartyPeopleRank getRank() {
            return this.rank;
        }
        
        public int getRate() {
            return this.rate;
        }
    }
    
    /**
     * Fixed value lengths per attribute type, shared by createStream and parse.
     */
    enum AttributeLength
    {
        PARTY_PEOPLE_RANK_LENGTH(PartyAttributeType.PARTY_PEOPLE_RANK, 1), 
        PARTY_PEOPLE_RANK_ACHIEVEMENT_LENGTH(PartyAttributeType.PARTY_PEOPLE_RANK_ACHIEVEMENT_RATE, 2), 
        BONUS_FUNCTION_STATUS_LENGTH(PartyAttributeType.BONUS_FUNCTION_STATUS, 2), 
        OUT_OF_RANGE_LENGTH(PartyAttributeType.OUT_OF_RANGE, 0);
        
        private final PartyAttributeType type;
        private final int length;
        
        private AttributeLength(final PartyAttributeType type, final int length) {
            this.type = type;
            this.length = length;
        }
        
        /**
         * Linear search; a type with no entry falls back to PARTY_PEOPLE_RANK_LENGTH, which is
         * length 1.
         */
        public static AttributeLength fromType(final PartyAttributeType type) {
            for (final AttributeLength attrType : values()) {
                if (attrType.type == type) {
                    return attrType;
                }
            }
            return AttributeLength.PARTY_PEOPLE_RANK_LENGTH;
        }
        
        public int getLength() {
            return this.length;
        }
    }
}
