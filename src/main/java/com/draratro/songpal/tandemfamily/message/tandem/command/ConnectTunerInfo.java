/*
 * Represents the tuner-information message for one command code, in one of four variants: option
 * existence, direct operation, playmode and list. Each variant lists, per source, what that source
 * supports. The outer object holds at most one variant in mCommandData. Encoding hands off to the
 * held variant's getCommandStream. Decoding reads the info-type byte at index 1, then builds the
 * matching variant from the whole payload. Every variant writes and reads the same header (command
 * byte, info-type byte, source count), followed by per-source records. The first three variants
 * use variable-length records; the list variant uses fixed six-byte records.
 */
package com.draratro.songpal.tandemfamily.message.tandem.command;

import com.draratro.songpal.tandemfamily.message.tandem.Command;
import com.draratro.songpal.tandemfamily.message.tandem.Payload;
import com.draratro.songpal.tandemfamily.message.tandem.param.SourceId;
import com.draratro.songpal.tandemfamily.message.tandem.param.TunerPlaymodeDataType;
import com.draratro.songpal.util.ByteDump;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConnectTunerInfo extends Payload {

    /**
     * Copy of the last array given to restoreFromPayload, kept for getRawPayloadBytes. It stays
     * null if only restore or a constructor has run.
     */
    private byte[] mRawPayloadBytes;
    /**
     * Byte offset of the info type in a payload. Offset 0 holds the command byte that each variant
     * writes first.
     */
    private final int INDEX_TYPE = 1;
    /**
     * The single variant this message carries, or null when none is set. Encoding returns null in
     * that case.
     */
    private ConnectTunerInfoBase mCommandData = null;
    /**
     * Selects the variant. Its code is the second byte of every encoded payload.
     */
    public enum TunerInfoType {
        OPTION_EXISTENCE((byte) 0x00),
        DIRECT_OPERATION((byte) 0x01),
        PLAYMODE((byte) 0x02),
        LIST((byte) 0x03),
        OUT_OF_RANGE((byte) 0xff);

        private final byte mByteCode;
        TunerInfoType(byte byteCode){
            mByteCode = byteCode;
        }
        public byte byteCode(){
            return mByteCode;
        }
        /**
         * Linear scan over values(). Any byte that matches no code, say 0x07, maps to
         * OUT_OF_RANGE, which restore and the typed constructor turn into a null variant.
         */
        public static TunerInfoType fromByteCode(byte byteCode){
            for(TunerInfoType type : values()) {
                if(type.mByteCode == byteCode)
                    return type;
            }
            return OUT_OF_RANGE;
        }
    }

    /**
     * Per-source option codes in the option-existence variant. Unknown bytes decode to
     * OUT_OF_RANGE and are re-encoded as 0xff, so a decode/encode round trip does not keep unknown
     * codes.
     */
    public enum TunerOption {
        OPERATION((byte) 0x01),
        PLAYMODE_CHANGE((byte) 0x02),
        BROWSE((byte) 0x03),
        OUT_OF_RANGE((byte) 0xff);

        private final byte mByteCode;
        TunerOption(byte byteCode){
            mByteCode = byteCode;
        }
        public byte byteCode(){
            return mByteCode;
        }
        public static TunerOption fromByteCode(byte byteCode){
            for(TunerOption type : values()) {
                if(type.mByteCode == byteCode)
                    return type;
            }
            return OUT_OF_RANGE;
        }
    }

    /**
     * Per-source operation codes in the direct-operation variant. Unknown bytes fall back to
     * OUT_OF_RANGE, as with TunerOption.
     */
    public enum TunerOperation {
        SEEK_P((byte) 0x01),
        SEEK_M((byte) 0x02),
        BAND_P((byte) 0x03),
        BAND_M((byte) 0x04),
        PRESET_P((byte) 0x05),
        PRESET_M((byte) 0x06),
        AUTO_PRESET((byte) 0x07),
        OUT_OF_RANGE((byte) 0xff);

        private final byte mByteCode;
        TunerOperation(byte byteCode){
            mByteCode = byteCode;
        }
        public byte byteCode(){
            return mByteCode;
        }
        public static TunerOperation fromByteCode(byte byteCode){
            for(TunerOperation type : values()) {
                if(type.mByteCode == byteCode)
                    return type;
            }
            return OUT_OF_RANGE;
        }
    }

    public enum ItemRequestOrder {
        CAPABLE_OF_GETTING_FROM_ANY_PARTS((byte) 0x00),
        ASCENDING_ORDER_ONLY((byte) 0x01);

        private final byte mByteCode;
        ItemRequestOrder(byte byteCode){
            mByteCode = byteCode;
        }
        public byte byteCode(){
            return mByteCode;
        }
        /**
         * Any byte other than 0x00 or 0x01 falls back to CAPABLE_OF_GETTING_FROM_ANY_PARTS rather
         * than to an out-of-range value.
         */
        public static ItemRequestOrder fromByteCode(byte byteCode){
            for(ItemRequestOrder type : values()) {
                if(type.mByteCode == byteCode)
                    return type;
            }
            return CAPABLE_OF_GETTING_FROM_ANY_PARTS;
        }
    }

    public enum TunerPresetMem {
        NOT_SUPPORTED((byte) 0x00),
        SUPPORTED((byte) 0x01);

        private final byte mByteCode;
        TunerPresetMem(byte byteCode){
            mByteCode = byteCode;
        }
        public byte byteCode(){
            return mByteCode;
        }
        /**
         * Any unknown byte is read as NOT_SUPPORTED.
         */
        public static TunerPresetMem fromByteCode(byte byteCode){
            for(TunerPresetMem type : values()) {
                if(type.mByteCode == byteCode)
                    return type;
            }
            return NOT_SUPPORTED;
        }
    }

    /**
     * Common type of the four variants. These are non-static inner classes, so each needs an
     * enclosing ConnectTunerInfo and writes that instance's mCommandType as its first byte.
     */
    private abstract class ConnectTunerInfoBase  {
        abstract ByteArrayOutputStream getCommandStream();
    }

    /**
     * Leaves no variant set. restore or setTunerInfo must run before encoding, or getCommandStream
     * returns null.
     */
    public ConnectTunerInfo () {
        super(Command.CONNECT_TUNER_INFO.byteCode());
    }
    
    /**
     * Creates an empty variant of the given type for building an outgoing message. Its list starts
     * empty, so it encodes a source count of zero until filled. OUT_OF_RANGE gives no variant.
     */
    public ConnectTunerInfo (TunerInfoType type) {
        super (Command.CONNECT_TUNER_INFO.byteCode());
        switch(type) {
            case OPTION_EXISTENCE:
                mCommandData = new ConnectTunerInfoOptionExistence();
                break;
            case DIRECT_OPERATION:
                mCommandData = new ConnectTunerInfoDirectOperation();
                break;
            case PLAYMODE:
                mCommandData = new ConnectTunerInfoPlaymode();
                break;
            case LIST:
                mCommandData = new ConnectTunerInfoList();
                break;
            default:
                mCommandData = null;
        }
    }

    /**
     * Hands off to the held variant. When mCommandData is null, the NullPointerException is caught
     * and null is returned.
     */
    @Override
    protected ByteArrayOutputStream getCommandStream() {
        ByteArrayOutputStream SendCommand = null;
        try {
            SendCommand = mCommandData.getCommandStream();
        } catch (NullPointerException e) {
        }

        return SendCommand;
    }

    @Override
    public void restoreFromPayload(byte[] payloadBytes) {
        mRawPayloadBytes = Arrays.copyOf(payloadBytes, payloadBytes.length);
        restore(payloadBytes);
    }

    /**
     * Replaces any previously held variant. A null array, or one with fewer than two bytes, leaves
     * mCommandData null because the type byte is missing.
     */
    public void restore(byte[] CommanddataByte) {
        if (CommanddataByte == null || CommanddataByte.length <= INDEX_TYPE) {
            mCommandData = null;
            return;
        }
        // The whole array, header included, is passed to the chosen variant. Variants index from
        // the start, reading the source count at offset 2.
        TunerInfoType type = TunerInfoType.fromByteCode(CommanddataByte[INDEX_TYPE]);
        switch (type) {
            case OPTION_EXISTENCE:
                mCommandData = new ConnectTunerInfoOptionExistence(CommanddataByte);
                break;
            case DIRECT_OPERATION:
                mCommandData = new ConnectTunerInfoDirectOperation(CommanddataByte);
                break;
            case PLAYMODE:
                mCommandData = new ConnectTunerInfoPlaymode(CommanddataByte);
                break;
            case LIST:
                mCommandData = new ConnectTunerInfoList(CommanddataByte);
                break;
            default:
                mCommandData = null;
        }
    }

    /**
     * Returns the held variant or null. The typed getters below avoid a cast.
     */
    public ConnectTunerInfoBase getTunerInfo(){
        return mCommandData;
    }

    /**
     * Replaces the variant directly; null is allowed and makes encoding return null.
     */
    public void setTunerInfo(ConnectTunerInfoBase data){
        mCommandData = data;
    }

    public boolean isInfoTypeOptionExistence() {
        return mCommandData instanceof ConnectTunerInfoOptionExistence;
    }

    public boolean isInfoTypeDirectOperation() {
        return mCommandData instanceof ConnectTunerInfoDirectOperation;
    }

    public boolean isInfoTypePlaymode() {
        return mCommandData instanceof ConnectTunerInfoPlaymode;
    }

    public boolean isInfoTypeList() {
        return mCommandData instanceof ConnectTunerInfoList;
    }

    /**
     * Each typed getter returns null unless the held variant is exactly that type, so callers can
     * test the result instead of calling the matching isInfoType method.
     */
    public ConnectTunerInfoOptionExistence getOptionExistence(){
        return !isInfoTypeOptionExistence() ? null : (ConnectTunerInfoOptionExistence) mCommandData;
    }

    public ConnectTunerInfoDirectOperation getDirectOperation(){
        return !isInfoTypeDirectOperation() ? null : (ConnectTunerInfoDirectOperation) mCommandData;
    }

    public ConnectTunerInfoPlaymode getPlaymode(){
        return !isInfoTypePlaymode() ? null : (ConnectTunerInfoPlaymode) mCommandData;
    }

    public ConnectTunerInfoList getListBrowse(){
        return !isInfoTypeList() ? null : (ConnectTunerInfoList) mCommandData;
    }

    /**
     * Returns the stored copy itself, not a fresh one, so changes by the caller affect later
     * reads.
     */
    public byte[] getRawPayloadBytes(){
        return mRawPayloadBytes;
    }

    /**
     * Variant listing, for each source, which tuner options it offers. The layout after the header
     * is: source id, option count n, then n option bytes.
     */
    public class ConnectTunerInfoOptionExistence extends ConnectTunerInfoBase {
        private List<SupportedOption> mSupportedOptionList = new ArrayList<>();
        private final int INDEX_NUM_OF_SOURCE = 2;

        public ConnectTunerInfoOptionExistence(){

        }

        /**
         * Walks the records using two cursors. For example, with bytes {cmd, 00, 02, S1, 02, 01,
         * 03, S2, 01, 02} the first record is read at 3 and 4 with options at 5 and 6 (OPERATION,
         * BROWSE). The cursors then move to 7 and 8, and one option at 9 (PLAYMODE_CHANGE) is
         * read.
         */
        public ConnectTunerInfoOptionExistence(byte[] CommanddataByte) {
            int sourceInfoPos = INDEX_NUM_OF_SOURCE + 1;
            int numOfOptionPos = sourceInfoPos + 1;
            // No source-count byte, so the list stays empty.
            if (CommanddataByte.length <= INDEX_NUM_OF_SOURCE) {
                return;
            }
            int numOfSource = ByteDump.getInt(CommanddataByte[INDEX_NUM_OF_SOURCE]);
            for (int sourceCount = 0; sourceCount < numOfSource; sourceCount++) {
                // Stops at a record whose count byte lies past the end. Records already parsed are
                // kept.
                if (numOfOptionPos >= CommanddataByte.length) {
                    break;
                }
                SourceId sourceInfo = SourceId.connectTunerFromByteCode(CommanddataByte[sourceInfoPos]);
                int numOfOption = ByteDump.getInt(CommanddataByte[numOfOptionPos]);
                // The last option byte would be at numOfOptionPos + numOfOption. If that is not
                // inside the array, the record is dropped and parsing ends.
                if (numOfOptionPos + numOfOption >= CommanddataByte.length) {
                    break;
                }
                List <TunerOption> options = new ArrayList<>();
                for (int optionCount = 1; optionCount <= numOfOption; optionCount++) {
                    TunerOption option = TunerOption.fromByteCode(CommanddataByte[numOfOptionPos + optionCount]);
                    options.add(option);
                }
                mSupportedOptionList.add(new SupportedOption(sourceInfo, options));
                // Skips the id byte, the count byte and the n option bytes. For example, 3 plus 2
                // options plus 2 gives 7.
                sourceInfoPos += numOfOption + 2;
                numOfOptionPos = sourceInfoPos + 1;
            }

        }

        @Override
        protected ByteArrayOutputStream getCommandStream() {
            ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();

            SendCommand.write(mCommandType);
            SendCommand.write(TunerInfoType.OPTION_EXISTENCE.byteCode());
            // The source count goes into a single byte. The record count and the option counts
            // therefore need to fit what ByteDump.getByte can carry.
            SendCommand.write(ByteDump.getByte(mSupportedOptionList.size()));

            for (SupportedOption playmode : mSupportedOptionList){
                SendCommand.write(playmode.getSourceInfo().byteCodeForConnectTuner());
                List <TunerOption> options = playmode.getOptions();
                SendCommand.write(ByteDump.getByte(options.size()));
                for (TunerOption playmodeValue : options){
                    SendCommand.write(playmodeValue.byteCode());
                }
            }

            return SendCommand;
        }

        public List<SupportedOption> getSupportedOptionList() {
            return mSupportedOptionList;
        }

        /**
         * Stores the caller's list without copying, so later changes to it show up in the encoded
         * output.
         */
        public void setSupportedOptionList(ArrayList<SupportedOption> supportedPlaymodeList){
            mSupportedOptionList = supportedPlaymodeList;
        }

        /**
         * One source's entry: its id and its options in payload order.
         */
        public class SupportedOption {
            private SourceId mSourceInfo;
            private List <TunerOption> mOptions;
            public SupportedOption (SourceId sourceInfo, List <TunerOption> options){
                mSourceInfo = sourceInfo;
                mOptions = options;
            }

            public SourceId getSourceInfo() {
                return mSourceInfo;
            }

            public List <TunerOption> getOptions() {
                return mOptions;
            }
        }
    }

    /**
     * Same record layout and parsing rules as the option-existence variant, with operation codes
     * in place of option codes.
     */
    public class ConnectTunerInfoDirectOperation extends ConnectTunerInfoBase {
        private List<SupportedOperation> mSupportedOperationList = new ArrayList<>();
        private final int INDEX_NUM_OF_SOURCE = 2;

        public ConnectTunerInfoDirectOperation(){

        }

        /**
         * Cursor arithmetic matches the option-existence parser: the record starts at 3, the count
         * is at 4, and each record advances by the count plus 2.
         */
        public ConnectTunerInfoDirectOperation(byte[] CommanddataByte) {
            int sourceInfoPos = INDEX_NUM_OF_SOURCE + 1;
            int numOfOperationPos = sourceInfoPos + 1;

            if (CommanddataByte.length <= INDEX_NUM_OF_SOURCE) {
                return;
            }
            int numOfSource = ByteDump.getInt(CommanddataByte[INDEX_NUM_OF_SOURCE]);
            for (int sourceCount = 0; sourceCount < numOfSource; sourceCount++) {
                if (numOfOperationPos >= CommanddataByte.length) {
                    break;
                }
                SourceId sourceInfo = SourceId.connectTunerFromByteCode(CommanddataByte[sourceInfoPos]);
                int numOfOperation = ByteDump.getInt(CommanddataByte[numOfOperationPos]);
                // Drops a record whose operation bytes run past the end of the array.
                if (numOfOperationPos + numOfOperation >= CommanddataByte.length) {
                    break;
                }
                List <TunerOperation> operations = new ArrayList<>();
                for (int optionCount = 1; optionCount <= numOfOperation; optionCount++) {
                    TunerOperation operation = TunerOperation.fromByteCode(CommanddataByte[numOfOperationPos + optionCount]);
                    operations.add(operation);
                }
                mSupportedOperationList.add(new SupportedOperation(sourceInfo, operations));
                sourceInfoPos += numOfOperation + 2;
                numOfOperationPos = sourceInfoPos + 1;
            }

        }

        @Override
        protected ByteArrayOutputStream getCommandStream() {
            ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();

            SendCommand.write(mCommandType);
            SendCommand.write(TunerInfoType.DIRECT_OPERATION.byteCode());
            SendCommand.write(ByteDump.getByte(mSupportedOperationList.size()));

            for (SupportedOperation playmode : mSupportedOperationList){
                SendCommand.write(playmode.getSourceInfo().byteCodeForConnectTuner());
                List <TunerOperation> operations = playmode.getOperations();
                SendCommand.write(ByteDump.getByte(operations.size()));
                for (TunerOperation playmodeValue : operations){
                    SendCommand.write(playmodeValue.byteCode());
                }
            }

            return SendCommand;
        }

        public List<SupportedOperation> getSupportedOperationList() {
            return mSupportedOperationList;
        }

        public void setSupportedOperationList(ArrayList<SupportedOperation> supportedPlaymodeList){
            mSupportedOperationList = supportedPlaymodeList;
        }

        public class SupportedOperation {
            private SourceId mSourceInfo;
            private List <TunerOperation> mOperations;
            public SupportedOperation (SourceId sourceInfo, List <TunerOperation> operations){
                mSourceInfo = sourceInfo;
                mOperations = operations;
            }

            public SourceId getSourceInfo() {
                return mSourceInfo;
            }

            public List <TunerOperation> getOperations() {
                return mOperations;
            }
        }
    }

    /**
     * Same variable-length layout again. Each element byte is decoded through
     * TunerPlaymodeDataType, so its unknown-byte handling follows that type.
     */
    public class ConnectTunerInfoPlaymode extends ConnectTunerInfoBase {
        private List<SupportedPlaymode> mSupportedPlaymodeList = new ArrayList<>();
        private final int INDEX_NUM_OF_SOURCE = 2;

        public ConnectTunerInfoPlaymode(){

        }

        public ConnectTunerInfoPlaymode(byte[] CommanddataByte) {
            int sourceInfoPos = INDEX_NUM_OF_SOURCE + 1;
            int numOfPlaymodePos = sourceInfoPos + 1;

            if (CommanddataByte.length <= INDEX_NUM_OF_SOURCE) {
                return;
            }
            int numOfSource = ByteDump.getInt(CommanddataByte[INDEX_NUM_OF_SOURCE]);
            for (int sourceCount = 0; sourceCount < numOfSource; sourceCount++) {
                if (numOfPlaymodePos >= CommanddataByte.length) {
                    break;
                }
                SourceId sourceInfo = SourceId.connectTunerFromByteCode(CommanddataByte[sourceInfoPos]);
                int numOfPlaymode = ByteDump.getInt(CommanddataByte[numOfPlaymodePos]);
                if (numOfPlaymodePos + numOfPlaymode >= CommanddataByte.length) {
                    break;
                }
                List <TunerPlaymodeDataType> playmodes = new ArrayList<>();
                for (int optionCount = 1; optionCount <= numOfPlaymode; optionCount++) {
                    // Element bytes start just after the count byte, so element k sits at
                    // numOfPlaymodePos + k.
                    TunerPlaymodeDataType option = TunerPlaymodeDataType.fromByteCode(CommanddataByte[numOfPlaymodePos + optionCount]);
                    playmodes.add(option);
                }
                mSupportedPlaymodeList.add(new SupportedPlaymode(sourceInfo, playmodes));
                sourceInfoPos += numOfPlaymode + 2;
                numOfPlaymodePos = sourceInfoPos + 1;
            }

        }

        @Override
        protected ByteArrayOutputStream getCommandStream() {
            ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();

            SendCommand.write(mCommandType);
            SendCommand.write(TunerInfoType.PLAYMODE.byteCode());
            SendCommand.write(ByteDump.getByte(mSupportedPlaymodeList.size()));

            for (SupportedPlaymode playmode : mSupportedPlaymodeList){
                SendCommand.write(playmode.getSourceInfo().byteCodeForConnectTuner());
                List <TunerPlaymodeDataType> playmodes = playmode.getPlaymodes();
                SendCommand.write(ByteDump.getByte(playmodes.size()));
                for (TunerPlaymodeDataType playmodeValue : playmodes){
                    SendCommand.write(playmodeValue.byteCode());
                }
            }

            return SendCommand;
        }

        public List<SupportedPlaymode> getSupportedPlaymodeList() {
            return mSupportedPlaymodeList;
        }

        public void setSupportedPlaymodeList(ArrayList<SupportedPlaymode> supportedPlaymodeList){
            mSupportedPlaymodeList = supportedPlaymodeList;
        }

        public class SupportedPlaymode {
            private SourceId mSourceInfo;
            private List <TunerPlaymodeDataType> mPlaymodes;

            public SupportedPlaymode (SourceId sourceInfo, List <TunerPlaymodeDataType> playmodes){
                mSourceInfo = sourceInfo;
                mPlaymodes = playmodes;
            }

            public SourceId getSourceInfo() {
                return mSourceInfo;
            }

            public List <TunerPlaymodeDataType> getPlaymodes() {
                return mPlaymodes;
            }
        }
    }

    /**
     * Variant giving, per source, browse-list capabilities: capability size, request order, a
     * two-byte item count and preset-memory support.
     */
    public class ConnectTunerInfoList extends ConnectTunerInfoBase {
        private List<SupportedBrowseItem> mSupportedBrowseList = new ArrayList<>();
        private final int INDEX_NUM_OF_SOURCE = 2;

        public ConnectTunerInfoList(){

        }

        /**
         * Six cursors mark the fields of the first record, at offsets 3 through 8. For example, a
         * payload whose source count is 2 needs 15 bytes for both records. A 14-byte payload gives
         * only the first record, because the second record's preset byte would be at 14.
         */
        public ConnectTunerInfoList(byte[] CommanddataByte) {
            int sourceInfoPos = INDEX_NUM_OF_SOURCE + 1;
            int sizeOfCapabilityPos = sourceInfoPos + 1;
            int itemRequestOrderPos = sizeOfCapabilityPos + 1;
            int numberOfItemReqHPos = itemRequestOrderPos + 1;
            int numberOfItemReqLPos = numberOfItemReqHPos + 1;
            int presetMemoryPos = numberOfItemReqLPos + 1;

            if (CommanddataByte.length <= INDEX_NUM_OF_SOURCE) {
                return;
            }
            int numOfSource = ByteDump.getInt(CommanddataByte[INDEX_NUM_OF_SOURCE]);
            for (int sourceCount = 0; sourceCount < numOfSource; sourceCount++) {
                // Testing only the record's last byte, the preset flag, is enough to ensure all
                // six field bytes are inside the array.
                if (presetMemoryPos >= CommanddataByte.length) {
                    break;
                }
                SourceId sourceInfo = SourceId.connectTunerFromByteCode(CommanddataByte[sourceInfoPos]);
                int sizeOfCapability = ByteDump.getInt(CommanddataByte[sizeOfCapabilityPos]);
                ItemRequestOrder itemRequestOrder = ItemRequestOrder.fromByteCode(CommanddataByte[itemRequestOrderPos]);
                // The item count is stored high byte first, matching the split written by
                // getCommandStream.
                int numberOfItemReq = ByteDump.getCombineValue(CommanddataByte[numberOfItemReqHPos], CommanddataByte[numberOfItemReqLPos]);
                TunerPresetMem presetMemory = TunerPresetMem.fromByteCode(CommanddataByte[presetMemoryPos]);
                mSupportedBrowseList.add(new SupportedBrowseItem(sourceInfo, sizeOfCapability, itemRequestOrder, numberOfItemReq, presetMemory));
                // each source entry occupies a fixed 6 bytes
                sourceInfoPos += 6;
                sizeOfCapabilityPos += 6;
                itemRequestOrderPos += 6;
                numberOfItemReqHPos += 6;
                numberOfItemReqLPos += 6;
                presetMemoryPos += 6;
            }

        }

        @Override
        protected ByteArrayOutputStream getCommandStream() {
            ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();

            SendCommand.write(mCommandType);
            SendCommand.write(TunerInfoType.LIST.byteCode());
            SendCommand.write(ByteDump.getByte(mSupportedBrowseList.size()));

            for (SupportedBrowseItem playmode : mSupportedBrowseList){
                SendCommand.write(playmode.getSourceInfo().byteCodeForConnectTuner());
                SendCommand.write(ByteDump.getByte(playmode.getSizeOfCapability()));
                SendCommand.write(playmode.getItemRequestOrder().byteCode());
                // Splits the count high byte first. For example, 300 (0x012C) is written as 0x01
                // then 0x2C. Bits above 16 are dropped.
                SendCommand.write((playmode.getNumberOfItemReq() & 0xff00) >> 8);
                SendCommand.write(playmode.getNumberOfItemReq() & 0x00ff);
                SendCommand.write(playmode.getPresetMemory().byteCode());
            }

            return SendCommand;
        }

        /**
         * Despite the name, this returns the live browse-item list of this variant.
         */
        public List<SupportedBrowseItem> getSupportedPlaymodeList() {
            return mSupportedBrowseList;
        }

        public void setSupportedPlaymodeList(ArrayList<SupportedBrowseItem> supportedPlaymodeList){
            mSupportedBrowseList = supportedPlaymodeList;
        }

        /**
         * One source's browse record. The values are kept as decoded, after the enum fallbacks
         * above.
         */
        public class SupportedBrowseItem {
            private SourceId mSourceInfo;
            private int mSizeOfCapability;
            private ItemRequestOrder mItemRequestOrder;
            private int mNumberOfItemReq;
            private TunerPresetMem mPresetMemory;

            public SupportedBrowseItem(SourceId sourceInfo, int sizeOfCapability, ItemRequestOrder itemRequestOrder, int numberOfItemsReq, TunerPresetMem presetMemory){
                mSourceInfo = sourceInfo;
                mSizeOfCapability = sizeOfCapability;
                mItemRequestOrder = itemRequestOrder;
                mNumberOfItemReq = numberOfItemsReq;
                mPresetMemory = presetMemory;
            }

            public SourceId getSourceInfo() {
                return mSourceInfo;
            }

            public int getSizeOfCapability() {
                return mSizeOfCapability;
            }

            public ItemRequestOrder getItemRequestOrder() {
                return mItemRequestOrder;
            }

            public int getNumberOfItemReq() {
                return mNumberOfItemReq;
            }

            public TunerPresetMem getPresetMemory() {
                return mPresetMemory;
            }
        }
    }
}
