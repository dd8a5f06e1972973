/*
 * Encodes and decodes detail records for up to four bonus functions. Each record is a function
 * code, a status code, a rank code and a related Contents code, then two texts, each a length byte
 * followed by its bytes. parse clamps the record count, walks the payload record by record and
 * stores only records that pass the same checks isReportable applies; createStream writes the
 * number of reportable records, then those records. getDetails hands out clones of the stored
 * records.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import model.EffectValue;
import com.draratro.songpal.tandemfamily.message.cysalio.param.Contents;
import log.Logger;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.BonusFunctionIdentifier;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.BonusFunctionStatus;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.PartyPeopleRank;
import protocol2.CommandType;
import protocol2.Payload;
import util.ByteUtil;

public final class PartyRetBonusFunctionDetail extends Payload
{
    private static final String tag = "m2";
    private int count;
    /**
     * Filled only by parse; createStream and getDetails read it.
     */
    private final List<BonusFunctionDetail> details;
    
    /**
     * Counting with the same filter createStream uses keeps the count byte equal to the number of
     * records written.
     */
    private static int countReportable(final List<BonusFunctionDetail> list) {
        int count = 0;
        for (final BonusFunctionDetail detail : list) {
            if (!isReportable(detail)) {
                continue;
            }
            ++count;
        }
        return count;
    }
    
    /**
     * Rejects unknown function or rank codes and records tied to NO_USE or PARTY content; parse
     * drops the same cases.
     */
    private static boolean isReportable(final BonusFunctionDetail detail) {
        if (detail.function == BonusFunctionIdentifier.OUT_OF_RANGE) {
            return false;
        }
        if (detail.rank == PartyPeopleRank.OUT_OF_RANGE) {
            return false;
        }
        if (detail.relatedContent == Contents.NO_USE || detail.relatedContent == Contents.PARTY) {
            return false;
        }
        return true;
    }
    
    @Override
    public ByteArrayOutputStream createStream() {
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        buffer.write(this.code);
        buffer.write(ByteUtil.toByte(this.count = countReportable(this.details)));
        for (final BonusFunctionDetail detail : this.details) {
            if (!isReportable(detail)) {
                continue;
            }
            buffer.write(detail.function.getCode());
            buffer.write(detail.status.getCode());
            buffer.write(detail.rank.getCode());
            buffer.write(detail.relatedContent.getCode());
            // Each text is written as its stored length byte, then passed to writeString with a
            // limit of 400.
            buffer.write(ByteUtil.toByte(detail.firstText.getLength()));
            ByteUtil.writeString(buffer, detail.firstText.getText(), 400);
            buffer.write(ByteUtil.toByte(detail.secondText.getLength()));
            ByteUtil.writeString(buffer, detail.secondText.getText(), 400);
        }
        return buffer;
    }
    
    @Override
    public void parse(final byte[] payload) {
        // Unlike PartyReqBonusFunction, a count of 0 is read as 1 and a count of 9 as 4, so at
        // least one record is attempted.
        this.count = ByteUtil.toInt(payload[1]);
        if (this.count < 1) {
            this.count = 1;
        }
        else if (this.count > 4) {
            this.count = 4;
        }
        int offset = 0;
        for (int i = 0; i < this.count; ++i) {
            int position = offset + 2;
            // Bytes position through position+4 hold the four codes and the first length, so the
            // payload must extend past position+4.
            if (position + 4 >= payload.length) {
                Logger.error(tag, "Illegal Bonus function detail length !!");
                break;
            }
            final BonusFunctionIdentifier function = BonusFunctionIdentifier.fromCode(payload[position]);
            final BonusFunctionStatus status = BonusFunctionStatus.fromCode(payload[position + 1]);
            final PartyPeopleRank rank = PartyPeopleRank.fromCode(payload[position + 2]);
            final Contents content = Contents.fromCode(payload[position + 3]);
            final int length1 = ByteUtil.toInt(payload[position + 4]);
            // The first text must fit with at least one byte after it for the second length byte.
            if (length1 < 0 || position + 5 + length1 >= payload.length) {
                Logger.error(tag, "Illegal Bonus function detail length !!");
                break;
            }
            final ByteArrayOutputStream memory1 = new ByteArrayOutputStream();
            int encoded1;
            String text1;
            // An empty text stores length 0 and an empty string; above 400 only 400 bytes are
            // kept, yet position still advances by the full declared length below.
            if (length1 < 1) {
                encoded1 = 0;
                text1 = "";
            }
            else if (length1 > 400) {
                encoded1 = 400;
                ByteUtil.copy(position + 5, encoded1, payload, memory1);
                text1 = memory1.toString();
            }
            else {
                encoded1 = length1;
                ByteUtil.copy(position + 5, encoded1, payload, memory1);
                text1 = memory1.toString();
            }
            // Skips the first text by its declared length, landing on the second length byte.
            position += 5 + length1;
            final int length2 = ByteUtil.toInt(payload[position]);
            ++position;
            // Here the text may end exactly at the payload end, since nothing else of the record
            // follows it.
            if (length2 < 0 || position + length2 > payload.length) {
                Logger.error(tag, "Illegal Bonus function detail length !!");
                break;
            }
            final ByteArrayOutputStream memory2 = new ByteArrayOutputStream();
            int encoded2;
            String text2;
            if (length2 < 1) {
                encoded2 = 0;
                text2 = "";
            }
            else if (length2 > 400) {
                encoded2 = 400;
                ByteUtil.copy(position, encoded2, payload, memory2);
                text2 = memory2.toString();
            }
            else {
                encoded2 = length2;
                ByteUtil.copy(position, encoded2, payload, memory2);
                text2 = memory2.toString();
            }
            // A record failing these checks is logged and dropped, but its bytes were already
            // read, so later records stay aligned.
            if (function == BonusFunctionIdentifier.OUT_OF_RANGE) {
                Logger.error(tag, "Illegal Bonus function identifier !!" + function);
            }
            else if (rank == PartyPeopleRank.OUT_OF_RANGE) {
                Logger.error(tag, "Illegal related Party people rank !!" + rank);
            }
            else if (content == Contents.NO_USE || content == Contents.PARTY) {
                Logger.error(tag, "Illegal related Content !! " + content);
            }
            else {
                final BonusFunctionDetail detail = new BonusFunctionDetail(function, status, rank, content, encoded1, text1, encoded2, text2);
                this.details.add(detail);
            }
            // each entry: four single-byte fields, then two length-prefixed texts
            offset += 6 + length1 + length2;
        }
    }
    
    /**
     * Callers get a new list of clones, so changing it leaves the parsed records untouched.
     */
    public List<BonusFunctionDetail> getDetails() {
        final List<BonusFunctionDetail> copy = new ArrayList<BonusFunctionDetail>();
        for (final BonusFunctionDetail detail : this.details) {
            copy.add(detail.clone());
        }
        return copy;
    }
    
    public PartyRetBonusFunctionDetail() {
        super(CommandType.PARTY_RET_BONUS_FUNCTION_DETAIL.getCode());
        this.details = new ArrayList<BonusFunctionDetail>();
    }
    
    /**
     * Holds one decoded record; clone rebuilds it through the constructor, so no
     * CloneNotSupportedException can arise.
     */
    public static class BonusFunctionDetail implements Cloneable
    {
        private final BonusFunctionIdentifier function;
        private final BonusFunctionStatus status;
        private final PartyPeopleRank rank;
        private final Contents relatedContent;
        private final EffectValue firstText;
        private final EffectValue secondText;
        
        /**
         * Each length is stored with its text in an EffectValue; parse passes the copied length,
         * at most 400, not the declared byte.
         */
        public BonusFunctionDetail(final BonusFunctionIdentifier function, final BonusFunctionStatus status, final PartyPeopleRank rank, final Contents content, final int length1, final String text1, final int length2, final String text2) {
            this.function = function;
            this.status = status;
            this.rank = rank;
            this.relatedContent = content;
            this.firstText = new EffectValue(length1, text1);
            this.secondText = new EffectValue(length2, text2);
        }
        
        @Override
        public BonusFunctionDetail clone() {
            return new BonusFunctionDetail(this.function, this.status, this.rank, this.relatedContent, this.firstText.getLength(), this.firstText.getText(), this.secondText.getLength(), this.secondText.getText());
        }
        
        public EffectValue getSecondText() {
            return this.secondText;
        }
        
        public EffectValue getFirstText() {
            return this.firstText;
        }
        
        public BonusFunctionIdentifier getFunction() {
            return this.function;
        }
        
        public Contents getRelatedContent() {
            return this.relatedContent;
        }
        
        public PartyPeopleRank getRank() {
            return this.rank;
        }
        
        public BonusFunctionStatus getStatus() {
            return this.status;
        }
    }
}
