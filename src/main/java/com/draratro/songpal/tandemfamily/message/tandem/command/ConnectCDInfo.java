/*
 * Builds and parses the CONNECT_CD_INFO payload. Byte 1 selects one of four record layouts, and
 * byte 2 gives a count of per-source records that start at byte 3. The outer ConnectCDInfo holds
 * at most one inner info object in mCommandData. The typed constructor creates an empty one for
 * sending, while restoreFromPayload keeps a copy of the raw bytes and passes the array to restore,
 * which picks the inner class from byte 1 and lets its byte[] constructor walk the records.
 * Serializing goes through getCommandStream, which delegates to the held object; each inner writer
 * emits the command byte, its own type byte, the list size and then the records in the order its
 * parser reads them. Unknown codes map to fallback enum values instead of failing, and a cut-short
 * payload ends parsing early, keeping the records already read.
 */
package com.draratro.songpal.tandemfamily.message.tandem.command;

import com.draratro.songpal.tandemfamily.message.tandem.Command;
import com.draratro.songpal.tandemfamily.message.tandem.Payload;
import com.draratro.songpal.tandemfamily.message.tandem.param.CDPlaymodeDataType;
import com.draratro.songpal.tandemfamily.message.tandem.param.SourceId;
import com.draratro.songpal.tandemfamily.message.tandem.param.SourceOperation;
import com.draratro.songpal.util.ByteDump;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConnectCDInfo extends Payload {
    /**
     * Byte 0 carries the command and the info type sits right after it, so payloads of length 0 or
     * 1 carry no type at all.
     */
    private final int INDEX_TYPE = 1;
    /**
     * Null whenever no known type was given or parsed; the typed getters and getCommandStream must
     * all cope with that.
     */
    private ConnectCDInfoBase mCommandData = null;

    /**
     * Copy taken by restoreFromPayload before parsing, so it is available even when parsing
     * produced no info. Calling restore alone never touches it, and it stays null until
     * restoreFromPayload runs.
     */
    private byte[] mRawPayloadBytes;

    //==========================================================================
    /**
     * constructor (blank)
     */
    public ConnectCDInfo() {
        // Leaves mCommandData null, so getCommandStream returns null until setCDInfo or restore
        // supplies an info object.
        super(Command.CONNECT_CD_INFO.byteCode());
    }

    //==========================================================================
    /**
     * constructer
     */
    public ConnectCDInfo(CdInfoType type) {
        super(Command.CONNECT_CD_INFO.byteCode());

        // Each case builds an info object with an empty record list, and OUT_OF_RANGE falls to
        // default and leaves no info. A null type makes the switch itself throw a
        // NullPointerException.
        switch (type) {
        case OPTION_EXISTENCE:
            mCommandData = new ConnectCDInfoOptionExistence();
            break;
        case DIRECT_OPERATION:
            mCommandData = new ConnectCDInfoDirectOperation();
            break;
        case PLAYMODE:
            mCommandData = new ConnectCDInfoPlaymode();
            break;
        case LIST:
            mCommandData = new ConnectCDInfoList();
            break;
        default:
            mCommandData = null;
        }

    }

    //==========================================================================
    /**
     * Returns the command stream of the current info, or null when none is set
     */
    @Override
    protected ByteArrayOutputStream getCommandStream() {
        try{
            // A null mCommandData throws here and the catch turns it into a null result. The catch
            // also covers any NullPointerException raised inside the inner writer, for example
            // from a null list or entry set by a caller, so callers must read null as nothing to
            // send.
            return mCommandData.getCommandStream();
        }catch(NullPointerException e){
            return null;
        }
    }

    //==========================================================================
    /**
     * Change payload bytes to command data
     */
    @Override
    public void restoreFromPayload(byte[] payload) {
        // Copied before parsing so that later changes to the caller's array do not alter
        // getRawPayloadBytes; a null payload throws here before restore runs.
        mRawPayloadBytes = Arrays.copyOf(payload, payload.length);
        this.restore(payload);
    }

    //==========================================================================
    /**
     * Change payload bytes to command data
     */
    public void restore(byte[] payload) {
        // A payload of zero or one byte has no type byte, so the held info is cleared rather than
        // left over from an earlier restore.
        if (payload.length <= INDEX_TYPE) {
            mCommandData = null;
            return;
        }
        // Unknown codes come back as OUT_OF_RANGE, and the byte 0xFF matches OUT_OF_RANGE
        // directly; both reach default and clear the info.
        CdInfoType type = CdInfoType.fromByteCode(payload[INDEX_TYPE]);
        // Each parser receives the whole array, not a slice, so its indexes count from the command
        // byte. With exactly two bytes, the chosen parser finds no count byte and ends with an
        // empty list.
        switch (type) {
        case OPTION_EXISTENCE:
            mCommandData = new ConnectCDInfoOptionExistence(payload);
            break;
        case DIRECT_OPERATION:
            mCommandData = new ConnectCDInfoDirectOperation(payload);
            break;
        case PLAYMODE:
            mCommandData = new ConnectCDInfoPlaymode(payload);
            break;
        case LIST:
            mCommandData = new ConnectCDInfoList(payload);
            break;
        default:
            mCommandData = null;
        }
    }

    public ConnectCDInfoBase getCDInfo() {
        return this.mCommandData;
    }

    /**
     * Replaces the info without touching the raw bytes, so getRawPayloadBytes may then describe a
     * different payload than getCommandStream produces. The inner classes are non-static, so the
     * object passed in writes the mCommandType of the ConnectCDInfo instance that created it.
     */
    public void setCDInfo(ConnectCDInfoBase cdInfo) {
        this.mCommandData = cdInfo;
    }

    /**
     * These four checks use instanceof, so all of them return false while mCommandData is null,
     * and at most one is true at a time.
     */
    public boolean isInfoTypeOptionExistence() {
        return mCommandData instanceof ConnectCDInfoOptionExistence;
    }

    public boolean isInfoTypeDirectOperation() {
        return mCommandData instanceof ConnectCDInfoDirectOperation;
    }

    public boolean isInfoTypePlaymode() {
        return mCommandData instanceof ConnectCDInfoPlaymode;
    }

    public boolean isInfoTypeList() {
        return mCommandData instanceof ConnectCDInfoList;
    }

    /**
     * Each typed getter returns null unless the held info is of its type, so a caller can try them
     * in turn without casting.
     */
    public ConnectCDInfoOptionExistence getOptionExistence() {
        return !isInfoTypeOptionExistence() ? null
                : (ConnectCDInfoOptionExistence) mCommandData;
    }

    public ConnectCDInfoDirectOperation getDirectOperation() {
        return !isInfoTypeDirectOperation() ? null
                : (ConnectCDInfoDirectOperation) mCommandData;
    }

    public ConnectCDInfoPlaymode getPlaymodes() {
        return !isInfoTypePlaymode() ? null
                : (ConnectCDInfoPlaymode) mCommandData;
    }

    public ConnectCDInfoList getListBrowse() {
        return !isInfoTypeList() ? null
                : (ConnectCDInfoList) mCommandData;
    }


    /**
     * Returns the array kept by restoreFromPayload itself, not a new copy, and null if that method
     * was never called.
     */
    public byte[] getRawPayloadBytes() {
        return mRawPayloadBytes;
    }

    //==========================================================================
    /**
     * CD info type enumeration
     */
    public enum CdInfoType {
        /** (0x00)Option existence */
        OPTION_EXISTENCE((byte) 0x00),
        /** (0x01)Direct Operation */
        DIRECT_OPERATION((byte) 0x01),
        /** (0x02)Playmode */
        PLAYMODE((byte) 0x02),
        /** (0x03)List */
        LIST((byte) 0x03),
        /** not defined info type */
        OUT_OF_RANGE((byte) 0xFF);

        private final byte mByteCode;

        CdInfoType(byte byteCode) {
            mByteCode = byteCode;
        }

        /**
         * Returns byteCode
         *
         * @return byteCode of this object
         */
        public byte byteCode() {
            return mByteCode;
        }

        /**
         * Returns CdInfoType
         *
         * @param byteCode
         *            byteCode
         * @return CdInfoType
         */
        public static CdInfoType fromByteCode(byte byteCode) {
            // Linear scan over all constants. Any byte without a constant, such as 0x04, yields
            // OUT_OF_RANGE rather than null, so restore never switches on null.
            for (CdInfoType e : values()) {
                if (e.byteCode() == byteCode) {
                    return e;
                }
            }
            // NG
            return OUT_OF_RANGE;
        }
    }

    /**
     * Option codes listed per source in an OPTION_EXISTENCE record. There is no 0x00 constant, so
     * a 0x00 byte parses as OUT_OF_RANGE.
     */
    public enum CdOption {
        /** (0x01)Operation */
        OPERATION((byte) 0x01),
        /** (0x02)Playmode change */
        PLAYMODE_CHANGE((byte) 0x02),
        /** (0x03)Browse */
        BROWSE((byte) 0x03),
        /** not defined option */
        OUT_OF_RANGE((byte) 0xFF);

        private final byte mByteCode;

        CdOption(byte byteCode) {
            mByteCode = byteCode;
        }

        /**
         * Returns byteCode
         *
         * @return byteCode of this object
         */
        public byte byteCode() {
            return mByteCode;
        }

        /**
         * Returns CdOption
         *
         * @param byteCode
         *            byteCode
         * @return CdOption
         */
        public static CdOption fromByteCode(byte byteCode) {
            // An unknown byte, for example 0x07, becomes OUT_OF_RANGE and is written back by
            // getCommandStream as 0xFF, so the original code is not kept on a round trip.
            for (CdOption e : values()) {
                if (e.byteCode() == byteCode) {
                    return e;
                }
            }
            // NG
            return OUT_OF_RANGE;
        }
    }

    /**
     * Read from the byte that follows the capability size in each LIST record.
     */
    public enum ItemRequestOrder {
        /** (0x00) */
        CAPABLE_OF_GETTING_FROM_ANY_PARTS((byte) 0x00),
        /** (0x01) */
        ASCENDING_ORDER_ONLY((byte) 0x01);

        private final byte mByteCode;

        ItemRequestOrder(byte byteCode) {
            mByteCode = byteCode;
        }

        /**
         * Returns byteCode
         *
         * @return byteCode of this object
         */
        public byte byteCode() {
            return mByteCode;
        }

        /**
         * Returns ItemRequestOrder
         *
         * @param byteCode
         *            byteCode
         * @return ItemRequestOrder
         */
        public static ItemRequestOrder fromByteCode(byte byteCode) {
            // There is no out-of-range constant here. Any byte other than 0x01 parses as
            // CAPABLE_OF_GETTING_FROM_ANY_PARTS and is written back as 0x00.
            for (ItemRequestOrder e : values()) {
                if (e.byteCode() == byteCode) {
                    return e;
                }
            }
            // NG
            return CAPABLE_OF_GETTING_FROM_ANY_PARTS;
        }
    }

    /**
     * Present only in LIST records whose capability size is 4.
     */
    public enum NecessitySrcSelection {
        /** (0x00) */
        NOT_BROWSABLE((byte) 0x00),
        /** (0x01) */
        BROWSABLE((byte) 0x01);

        private final byte mByteCode;

        NecessitySrcSelection(byte byteCode) {
            mByteCode = byteCode;
        }

        /**
         * Returns byteCode
         *
         * @return byteCode of this object
         */
        public byte byteCode() {
            return mByteCode;
        }

        /**
         * Returns NecessitySrcSelection
         *
         * @param byteCode
         *            byteCode
         * @return NecessitySrcSelection
         */
        public static NecessitySrcSelection fromByteCode(byte byteCode) {
            // Any byte other than 0x01 parses as NOT_BROWSABLE, which is also the value the
            // four-argument SupportedBrowseItem constructor fills in.
            for (NecessitySrcSelection e : values()) {
                if (e.byteCode() == byteCode) {
                    return e;
                }
            }
            // NG
            return NOT_BROWSABLE;
        }
    }

    /**
     * Common parent that lets mCommandData hold any of the four layouts. Each subclass supplies a
     * parsing constructor and a writer for the same layout, and the two must stay in step.
     */
    private abstract class ConnectCDInfoBase {
        protected ConnectCDInfoBase() {
        }

        /* get Command Stream */
        abstract ByteArrayOutputStream getCommandStream();
    }

    /**
     * Each record has a source byte, an option count n and then n option bytes, so every record
     * takes n + 2 bytes.
     */
    public class ConnectCDInfoOptionExistence extends ConnectCDInfoBase {
        private final int INDEX_NUM_OF_SOURCE = 2;

        /**
         * Count read from byte 2. It bounds the parse loop, but the list can end up shorter when
         * the bytes run out, and the writer uses the list size instead.
         */
        private int mNumOfSource = 0;
        private List<SupportedOption> mSupportedOptionList = new ArrayList<SupportedOption>();

        public ConnectCDInfoOptionExistence() {
        }

        /**
         * Walks the records from byte 3. Example with length 10, bytes: command, 0x00, 2, a source
         * byte, 2, 0x01, 0x03, a second source byte, 1, 0x02. The first record gives OPERATION and
         * BROWSE from bytes 5 and 6. The next source index becomes 3 + 2 + 2 = 7 and its count at
         * byte 8 is 1. Because 8 + 1 = 9 < 10, PLAYMODE_CHANGE is read at byte 9.
         */
        public ConnectCDInfoOptionExistence(byte[] CommanddataByte) {

            int srcInfoIndex = INDEX_NUM_OF_SOURCE + 1;// source info index
            int numOfOptions = srcInfoIndex + 1;// The number of the supported
                                                // options
            int loopStartIndex;// First supported option specifying info

            if (CommanddataByte.length <= INDEX_NUM_OF_SOURCE) {
                return;
            }
            mNumOfSource = ByteDump.getInt(CommanddataByte[INDEX_NUM_OF_SOURCE]);

            for (int i = 0; i < mNumOfSource; i++) {
                // Stops before reading when the count index is past the end. Because the source
                // index is one less, both bytes are in range whenever this check passes.
                if (numOfOptions >= CommanddataByte.length) {
                    break;
                }
                SourceId srcId = SourceId
                        .connectCdFromByteCode(CommanddataByte[srcInfoIndex]);
                int numOfOption = ByteDump.getInt(CommanddataByte[numOfOptions]);
                // Requires the last option byte, at count index + n, to exist. A record cut short
                // is dropped whole rather than added with fewer options.
                if (numOfOptions + numOfOption >= CommanddataByte.length) {
                    break;
                }

                List<CdOption> optionList = new ArrayList<CdOption>();
                loopStartIndex = numOfOptions;
                for (int j = 1; j <= numOfOption; j++) {
                    CdOption itemData = CdOption
                            .fromByteCode(CommanddataByte[loopStartIndex + j]);
                    optionList.add(itemData);
                }

                mSupportedOptionList.add(new SupportedOption(srcId, optionList));
                // Skips the source byte, the count byte and the n option bytes to reach the next
                // record.
                srcInfoIndex = (srcInfoIndex + numOfOption) + 2;
                // next source information index
                numOfOptions = srcInfoIndex + 1;
            }

        }

        /**
         * Writes the layout the parser reads: command byte, 0x00, number of records, then for each
         * record its source code, option count and option codes. An empty list yields just three
         * bytes.
         */
        @Override
        protected ByteArrayOutputStream getCommandStream() {
            ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();
            SendCommand.write(mCommandType);
            SendCommand.write(CdInfoType.OPTION_EXISTENCE.byteCode());
            // The count comes from the list, not from mNumOfSource, so a parse that stopped early
            // still serializes with a matching count.
            SendCommand.write(ByteDump.getByte(mSupportedOptionList.size()));

            for (SupportedOption item : mSupportedOptionList) {
                SendCommand.write(item.getSourceInfo().byteCode());
                List<CdOption> optionList = item.getOptions();
                SendCommand.write(ByteDump.getByte(optionList.size()));

                for (CdOption option : optionList) {
                    SendCommand.write(option.byteCode());
                }
            }

            return SendCommand;
        }

        /**
         * Returns the live list, so changes made through it alter what getCommandStream writes.
         */
        public List<SupportedOption> getSupportedOptionList() {
            return mSupportedOptionList;
        }

        /**
         * Stores the caller's list itself, not a copy.
         */
        public void setSupportedOptionList(ArrayList<SupportedOption> optionList) {
            mSupportedOptionList = optionList;
        }

        /**
         * One parsed record: a source and the options listed for it, in payload order.
         */
        public class SupportedOption {
            private SourceId mSourceInfo;
            private List<CdOption> mOptions;

            public SupportedOption(SourceId sourceInfo,
                    List<CdOption> operations) {
                this.mSourceInfo = sourceInfo;
                this.mOptions = operations;
            }

            public SourceId getSourceInfo() {
                return mSourceInfo;
            }

            public List<CdOption> getOptions() {
                return mOptions;
            }
        }

    }

    /**
     * Uses the same count-then-codes record layout as ConnectCDInfoOptionExistence, with
     * SourceOperation codes in place of CdOption codes and type byte 0x01.
     */
    public class ConnectCDInfoDirectOperation extends ConnectCDInfoBase {
        private final int INDEX_NUM_OF_SOURCE = 2;

        private int mNumOfSource = 0;
        private List<SupportedOperation> mSupportedOperationList = new ArrayList<SupportedOperation>();

        public ConnectCDInfoDirectOperation() {
        }

        /**
         * Parses like the option-existence constructor. A record with n operations spans n + 2
         * bytes from its source byte, and a record whose last operation byte lies past the end
         * stops the loop.
         */
        public ConnectCDInfoDirectOperation(byte[] CommanddataByte) {

            int srcInfoIndex = INDEX_NUM_OF_SOURCE + 1;// source info index
            int numOfOperations = srcInfoIndex + 1;// The number of the
                                                   // supported operation
            int loopStartIndex;// First supported operation specifying info

            if (CommanddataByte.length <= INDEX_NUM_OF_SOURCE) {
                return;
            }
            mNumOfSource = ByteDump.getInt(CommanddataByte[INDEX_NUM_OF_SOURCE]);

            for (int i = 0; i < mNumOfSource; i++) {
                if (numOfOperations >= CommanddataByte.length) {
                    break;
                }
                SourceId srcId = SourceId
                        .connectCdFromByteCode(CommanddataByte[srcInfoIndex]);
                int numOfOperation = ByteDump
                        .getInt(CommanddataByte[numOfOperations]);
                if (numOfOperations + numOfOperation >= CommanddataByte.length) {
                    break;
                }

                List<SourceOperation> operationList = new ArrayList<SourceOperation>();
                loopStartIndex = numOfOperations;
                for (int j = 1; j <= numOfOperation; j++) {
                    SourceOperation itemData = SourceOperation
                            .fromByteCode(CommanddataByte[loopStartIndex + j]);
                    operationList.add(itemData);
                }

                mSupportedOperationList.add(new SupportedOperation(srcId,
                        operationList));
                // Example: a record whose source is at index 3 and that lists 4 operations moves
                // the next source index to 3 + 4 + 2 = 9 and its count index to 10.
                srcInfoIndex = (srcInfoIndex + numOfOperation)
                        + 2;
                // next source information index
                numOfOperations = srcInfoIndex + 1;
            }

        }

        /**
         * Mirrors the parser's layout under type byte 0x01; the record count written is the list
         * size.
         */
        @Override
        protected ByteArrayOutputStream getCommandStream() {
            ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();
            SendCommand.write(mCommandType);
            SendCommand.write(CdInfoType.DIRECT_OPERATION.byteCode());
            SendCommand.write(ByteDump.getByte(mSupportedOperationList.size()));

            for (SupportedOperation item : mSupportedOperationList) {
                SendCommand.write(item.getSourceInfo().byteCode());
                List<SourceOperation> optionList = item.getOperations();
                SendCommand.write(ByteDump.getByte(optionList.size()));

                for (SourceOperation option : optionList) {
                    SendCommand.write(option.byteCode());
                }
            }

            return SendCommand;
        }

        /**
         * Returns the live list, so edits through it change the written records.
         */
        public List<SupportedOperation> getSupportedOperationList() {
            return mSupportedOperationList;
        }

        /**
         * Keeps the given list itself, not a copy.
         */
        public void setSupportedOperationList(
                ArrayList<SupportedOperation> operationList) {
            mSupportedOperationList = operationList;
        }

        public class SupportedOperation {
            private SourceId mSourceInfo;
            private List<SourceOperation> mOperations;

            public SupportedOperation(SourceId sourceInfo,
                    List<SourceOperation> operations) {
                this.mSourceInfo = sourceInfo;
                this.mOperations = operations;
            }

            public SourceId getSourceInfo() {
                return mSourceInfo;
            }

            public List<SourceOperation> getOperations() {
                return mOperations;
            }
        }
    }

    /**
     * Third use of the count-then-codes layout, carrying CDPlaymodeDataType codes under type byte
     * 0x02.
     */
    public class ConnectCDInfoPlaymode extends ConnectCDInfoBase {
        private final int INDEX_NUM_OF_SOURCE = 2;

        private int mNumOfSource = 0;
        private List<SupportedPlaymode> mSupportedPlaymodeList = new ArrayList<SupportedPlaymode>();

        public ConnectCDInfoPlaymode() {
        }

        /**
         * Here numOfPlaymode is the index of a record's count byte, and numOfplaymode, differing
         * only in case, is the count read from it; keep the two apart when editing.
         */
        public ConnectCDInfoPlaymode(byte[] CommanddataByte) {

            int srcInfoIndex = INDEX_NUM_OF_SOURCE + 1;// source info index
            int numOfPlaymode = srcInfoIndex + 1;// The number of the supported
                                                 // playmode
            int loopStartIndex;// First supported playmode specifying info

            if (CommanddataByte.length <= INDEX_NUM_OF_SOURCE) {
                return;
            }
            mNumOfSource = ByteDump.getInt(CommanddataByte[INDEX_NUM_OF_SOURCE]);

            for (int i = 0; i < mNumOfSource; i++) {
                if (numOfPlaymode >= CommanddataByte.length) {
                    break;
                }
                SourceId srcId = SourceId
                        .connectCdFromByteCode(CommanddataByte[srcInfoIndex]);
                int numOfplaymode = ByteDump
                        .getInt(CommanddataByte[numOfPlaymode]);
                // Uses the same end check as the other two parsers: the last playmode byte of the
                // record must lie inside the array.
                if (numOfPlaymode + numOfplaymode >= CommanddataByte.length) {
                    break;
                }

                List<CDPlaymodeDataType> playmodeList = new ArrayList<CDPlaymodeDataType>();
                loopStartIndex = numOfPlaymode;
                for (int j = 1; j <= numOfplaymode; j++) {
                    CDPlaymodeDataType itemData = CDPlaymodeDataType
                            .fromByteCode(CommanddataByte[loopStartIndex + j]);
                    playmodeList.add(itemData);
                }

                mSupportedPlaymodeList.add(new SupportedPlaymode(srcId,
                        playmodeList));
                // Advances past the source byte, the count byte and the playmode bytes; for
                // example, a record at index 3 with 1 playmode puts the next source at index 6.
                srcInfoIndex = (srcInfoIndex + numOfplaymode)
                        + 2;
                // next source information index
                numOfPlaymode = srcInfoIndex + 1;
            }

        }

        /**
         * Mirrors the parser's layout under type byte 0x02; the record count comes from the list
         * size.
         */
        @Override
        protected ByteArrayOutputStream getCommandStream() {
            ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();
            SendCommand.write(mCommandType);
            SendCommand.write(CdInfoType.PLAYMODE.byteCode());
            SendCommand.write(ByteDump.getByte(mSupportedPlaymodeList.size()));

            for (SupportedPlaymode item : mSupportedPlaymodeList) {
                SendCommand.write(item.getSourceInfo().byteCode());
                List<CDPlaymodeDataType> optionList = item.getPlaymodes();
                SendCommand.write(ByteDump.getByte(optionList.size()));

                for (CDPlaymodeDataType option : optionList) {
                    SendCommand.write(option.byteCode());
                }
            }

            return SendCommand;
        }

        /**
         * Returns the live list, so edits through it change the written records.
         */
        public List<SupportedPlaymode> getSupportedPlaymodeList() {
            return mSupportedPlaymodeList;
        }

        public void setSupportedPlaymodeList(
                ArrayList<SupportedPlaymode> playmodeList) {
            mSupportedPlaymodeList = playmodeList;
        }

        public class SupportedPlaymode {
            private SourceId mSourceInfo;
            private List<CDPlaymodeDataType> mPlaymodes;

            public SupportedPlaymode(SourceId sourceInfo,
                    List<CDPlaymodeDataType> playmodes) {
                this.mSourceInfo = sourceInfo;
                this.mPlaymodes = playmodes;
            }

            public SourceId getSourceInfo() {
                return mSourceInfo;
            }

            public List<CDPlaymodeDataType> getPlaymodes() {
                return mPlaymodes;
            }
        }
    }

    /**
     * Records here have a fixed width instead of a count prefix. Each has a source byte, a
     * capability size, a request order and a two-byte item count, plus a source-selection byte
     * only when the size is 4.
     */
    public class ConnectCDInfoList extends ConnectCDInfoBase {
        private final int INDEX_NUM_OF_SOURCE = 2;

        private List<SupportedBrowseItem> mSupportedBrowseList = new ArrayList<SupportedBrowseItem>();

        public ConnectCDInfoList() {
        }

        /**
         * Any size other than 4 is parsed as a 5-byte record, whatever its value. With a size of 3
         * at byte 4, the order is at 5 and the count at 6 and 7, and the next record starts at 8.
         * With a size of 4, byte 8 is also read as the selection byte and the next record starts
         * at 9.
         */
        public ConnectCDInfoList(byte[] CommanddataByte) {

            int sourceInfoIndex = INDEX_NUM_OF_SOURCE + 1; // Source info index
            int sizeOfCapabilityIndex = sourceInfoIndex + 1; // Size of
                                                             // capability
            int itemRequestOrderIndex;
            int numberOfItemReqHIndex;
            int numberOfItemReqLIndex;
            int necessityOfSourceSelectionIndex;

            if (CommanddataByte.length <= INDEX_NUM_OF_SOURCE) {
                return;
            }
            // Declared record count; the loop may stop earlier when the bytes run out.
            int numOfSource = ByteDump.getInt(CommanddataByte[INDEX_NUM_OF_SOURCE]);

            for (int sourceCount = 0; sourceCount < numOfSource; sourceCount++) {
                // Ends the loop when even the size byte is past the end, keeping the records
                // already read.
                if (sizeOfCapabilityIndex >= CommanddataByte.length) {
                    break;
                }
                SourceId sourceInfo = SourceId
                        .connectCdFromByteCode(CommanddataByte[sourceInfoIndex]);
                int sizeOfCapability = ByteDump
                        .getInt(CommanddataByte[sizeOfCapabilityIndex]);

                if (sizeOfCapability == 4) {
                    // The selection byte is at sizeOfCapabilityIndex + 4. With the size at 4, the
                    // record runs to byte 8, so the payload needs at least 9 bytes.
                    if (sizeOfCapabilityIndex + 4 >= CommanddataByte.length) {
                        break;
                    }
                    itemRequestOrderIndex = sizeOfCapabilityIndex + 1;
                    numberOfItemReqHIndex = itemRequestOrderIndex + 1;
                    numberOfItemReqLIndex = numberOfItemReqHIndex + 1;
                    necessityOfSourceSelectionIndex = numberOfItemReqLIndex + 1;

                    ItemRequestOrder itemRequestOrder = ItemRequestOrder
                            .fromByteCode(CommanddataByte[itemRequestOrderIndex]);
                    // The two bytes after the order byte form the item count. getCommandStream
                    // writes it back high byte first, so the high and low indexes must stay in
                    // this order.
                    int numberOfItemReq = ByteDump.getCombineValue(
                            CommanddataByte[numberOfItemReqHIndex],
                            CommanddataByte[numberOfItemReqLIndex]);
                    NecessitySrcSelection necessityOfSourceSelection = NecessitySrcSelection
                            .fromByteCode(CommanddataByte[necessityOfSourceSelectionIndex]);

                    mSupportedBrowseList.add(new SupportedBrowseItem(
                            sourceInfo, sizeOfCapability, itemRequestOrder,
                            numberOfItemReq, necessityOfSourceSelection));

                    // Six bytes consumed: source, size, order, two count bytes and the selection
                    // byte.
                    sourceInfoIndex = sourceInfoIndex + 6;
                    sizeOfCapabilityIndex = sizeOfCapabilityIndex + 6;
                } else {
                    // The low count byte is at sizeOfCapabilityIndex + 3 and must lie inside the
                    // payload.
                    if (sizeOfCapabilityIndex + 3 >= CommanddataByte.length) {
                        break;
                    }
                    itemRequestOrderIndex = sizeOfCapabilityIndex + 1;
                    numberOfItemReqHIndex = itemRequestOrderIndex + 1;
                    numberOfItemReqLIndex = numberOfItemReqHIndex + 1;

                    ItemRequestOrder itemRequestOrder = ItemRequestOrder
                            .fromByteCode(CommanddataByte[itemRequestOrderIndex]);
                    int numberOfItemReq = ByteDump.getCombineValue(
                            CommanddataByte[numberOfItemReqHIndex],
                            CommanddataByte[numberOfItemReqLIndex]);

                    mSupportedBrowseList.add(new SupportedBrowseItem(
                            sourceInfo, sizeOfCapability, itemRequestOrder,
                            numberOfItemReq));

                    // Five bytes consumed, since no selection byte is present.
                    sourceInfoIndex = sourceInfoIndex + 5;
                    sizeOfCapabilityIndex = sizeOfCapabilityIndex + 5;
                }
            }
        }

        /**
         * Reproduces the parser's two record widths, choosing by each item's stored size. Only the
         * low 16 bits of the item count are written, so a count of 0x12345 goes out as 0x23, 0x45.
         */
        @Override
        protected ByteArrayOutputStream getCommandStream() {
            ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();
            SendCommand.write(mCommandType);
            SendCommand.write(CdInfoType.LIST.byteCode());
            SendCommand.write(ByteDump.getByte(mSupportedBrowseList.size()));

            for (SupportedBrowseItem item : mSupportedBrowseList) {
                // An item built with the four-argument constructor but given a size of 4 still
                // writes a selection byte, NOT_BROWSABLE (0x00).
                if (item.getSizeOfCapability() == 4) {
                    SendCommand.write(item.getSourceInfo().byteCode());
                    SendCommand.write(ByteDump.getByte(item
                            .getSizeOfCapability()));
                    SendCommand.write(item.getItemRequestOrder().byteCode());
                    SendCommand.write((item.getNumberOfItemReq() & 0xFF00) >> 8);
                    SendCommand.write(item.getNumberOfItemReq() & 0x00FF);
                    SendCommand.write(item.getNecessityOfSourceSelection()
                            .byteCode());
                } else {
                    // Sizes other than 4 omit the selection byte, even if the item holds one.
                    SendCommand.write(item.getSourceInfo().byteCode());
                    SendCommand.write(ByteDump.getByte(item
                            .getSizeOfCapability()));
                    SendCommand.write(item.getItemRequestOrder().byteCode());
                    SendCommand.write((item.getNumberOfItemReq() & 0xFF00) >> 8);
                    SendCommand.write(item.getNumberOfItemReq() & 0x00FF);
                }
            }

            return SendCommand;
        }

        /**
         * Returns the live browse list, so edits through it change the written records.
         */
        public List<SupportedBrowseItem> getSupportedPlaymodeList() {
            return mSupportedBrowseList;
        }

        /**
         * Keeps the given list itself, not a copy.
         */
        public void setSupportedPlaymodeList(
                ArrayList<SupportedBrowseItem> playmodeList) {
            mSupportedBrowseList = playmodeList;
        }

        /**
         * One LIST record. mSizeOfCapability is kept as parsed so the writer can choose the same
         * record width.
         */
        public class SupportedBrowseItem {
            private SourceId mSourceInfo;
            private int mSizeOfCapability;
            private ItemRequestOrder mItemRequestOrder;
            private int mNumberOfItemReq;
            private NecessitySrcSelection mNecessityOfSourceSelection;

            /**
             * Used for records without a selection byte; the selection defaults to NOT_BROWSABLE.
             */
            public SupportedBrowseItem(SourceId sourceInfo,
                    int sizeOfCapability, ItemRequestOrder itemRequestOrder,
                    int numberOfItemReq) {
                this.mSourceInfo = sourceInfo;
                this.mSizeOfCapability = sizeOfCapability;
                this.mItemRequestOrder = itemRequestOrder;
                this.mNumberOfItemReq = numberOfItemReq;
                this.mNecessityOfSourceSelection = NecessitySrcSelection.NOT_BROWSABLE;
            }

            public SupportedBrowseItem(SourceId sourceInfo,
                    int sizeOfCapability, ItemRequestOrder itemRequestOrder,
                    int numberOfItemReq,
                    NecessitySrcSelection necessityOfSourceSelection) {
                this.mSourceInfo = sourceInfo;
                this.mSizeOfCapability = sizeOfCapability;
                this.mItemRequestOrder = itemRequestOrder;
                this.mNumberOfItemReq = numberOfItemReq;
                this.mNecessityOfSourceSelection = necessityOfSourceSelection;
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

            public NecessitySrcSelection getNecessityOfSourceSelection() {
                return mNecessityOfSourceSelection;
            }
        }
    }
}
