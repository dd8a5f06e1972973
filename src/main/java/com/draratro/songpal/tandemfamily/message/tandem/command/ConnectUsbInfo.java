/*
 * Encodes and decodes the CONNECT_USB_INFO payload. Byte 1 of that payload picks one of five
 * record layouts that describe USB capabilities per source. restoreFromPayload keeps a copy of the
 * received bytes, and restore reads the type byte and passes the whole array to the matching inner
 * class constructor, which walks the per-source records from byte 3 on. getCommandStream goes the
 * other way: it delegates to the single variant held in mCommandData, which writes the command
 * byte, type byte, source count and records. The enums map single wire bytes to values, and each
 * falls back to a fixed constant for unknown bytes.
 */
package com.draratro.songpal.tandemfamily.message.tandem.command;

import com.draratro.songpal.tandemfamily.message.tandem.Command;
import com.draratro.songpal.tandemfamily.message.tandem.Payload;
import com.draratro.songpal.tandemfamily.message.tandem.param.SourceId;
import com.draratro.songpal.tandemfamily.message.tandem.param.SourceOperation;
import com.draratro.songpal.tandemfamily.message.tandem.param.UsbPlaymodeDataType;
import com.draratro.songpal.util.ByteDump;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConnectUsbInfo extends Payload {
    /**
     * Value of byte 1 in every payload of this command; restore switches on it to pick the inner
     * class that parses the rest, and the second constructor uses it to create an empty variant.
     */
    public enum UsbInfoType {
        OPTION_EXISTENCE((byte) 0x00), //00 Option existence
        DIRECT_OPERATION((byte) 0x01), //01 Direct Operation
        PLAYMODE((byte) 0x02), //02 Playmode
        LIST_BROWSE((byte) 0x03), //03 List/Browse
        PROGRESS_REPRESENTATION((byte) 0x04), //04 Progress representation
        OUT_OF_RANGE((byte) 0xFF); //FF Out of range

        private final byte mByteCode;

        private UsbInfoType(byte byteCode) {
            mByteCode = byteCode;
        }

        public byte byteCode() {
            return mByteCode;
        }

        /**
         * Linear scan over values(); a byte matching no constant, and 0xFF itself, yields
         * OUT_OF_RANGE, which restore and the constructor both turn into a null mCommandData.
         */
        public static UsbInfoType fromByteCode(byte byteCode) {
            for(UsbInfoType val: UsbInfoType.values()) {
                if (val.mByteCode == byteCode) {
                    return val;
                }
            }

            return OUT_OF_RANGE;
        }
    }

    /**
     * One entry per option byte in an option-existence record; unlike UsbInfoType there is no
     * constant for 0x00.
     */
    public enum UsbOption {
        OPERATION((byte) 0x01),                  // 01 Operation(command) existence
        PLAYMODE_CHANGE((byte) 0x02),            // 02 Playmode change existence
        BROWSE((byte) 0x03),                     // 03 Browse existence
        PROGRESS((byte) 0x04),                   // 04 Progress existence
        OUT_OF_RANGE((byte) 0xFF);               // FF out of range

        private final byte mByteCode;

        private UsbOption(byte byteCode) {
            mByteCode = byteCode;
        }

        public byte byteCode() {
            return mByteCode;
        }

        /**
         * Unknown bytes, including 0x00, decode to OUT_OF_RANGE, so a parsed option list can hold
         * OUT_OF_RANGE entries, which re-encode as 0xFF rather than the received byte.
         */
        public static UsbOption fromByteCode(byte byteCode) {
            for(UsbOption val: UsbOption.values()) {
                if (val.mByteCode == byteCode) {
                    return val;
                }
            }

            return OUT_OF_RANGE;
        }
    }

    /**
     * Decoded from the third byte of a list/browse record, right after its capability size.
     */
    public enum ItemRequestOrder {
        CAPABLE_OF_GETTING_FROM_ANY_PARTS((byte) 0x00),                  // 00 Capable of getting from any parts
        ASCENDING_ORDER_ONLY((byte) 0x01);      // 01 Ascending order only

        private final byte mByteCode;

        private ItemRequestOrder(byte byteCode) {
            mByteCode = byteCode;
        }

        public byte byteCode() {
            return mByteCode;
        }

        /**
         * There is no out-of-range constant here: any byte other than 0x00 or 0x01 decodes to
         * CAPABLE_OF_GETTING_FROM_ANY_PARTS, so re-encoding it sends 0x00.
         */
        public static ItemRequestOrder fromByteCode(byte byteCode) {
            for(ItemRequestOrder val: ItemRequestOrder.values()) {
                if (val.mByteCode == byteCode) {
                    return val;
                }
            }
            return CAPABLE_OF_GETTING_FROM_ANY_PARTS;
        }
    }

    /**
     * Only read and written for list/browse records whose capability size is 4.
     */
    public enum NecessitySrcSelection {
        NOT_BROWSABLE((byte) 0x00),                  // 00 Not browsable
        BROWSABLE((byte) 0x01);      // 01 Browsable

        private final byte mByteCode;

        private NecessitySrcSelection(byte byteCode) {
            mByteCode = byteCode;
        }

        public byte byteCode() {
            return mByteCode;
        }

        /**
         * Any byte other than 0x00 or 0x01 decodes to NOT_BROWSABLE, the same value the
         * four-argument SupportedBrowseItem constructor fills in.
         */
        public static NecessitySrcSelection fromByteCode(byte byteCode) {
            for(NecessitySrcSelection val: NecessitySrcSelection.values()) {
                if (val.mByteCode == byteCode) {
                    return val;
                }
            }

            return NOT_BROWSABLE;
        }
    }

    /**
     * The one-byte value carried by each progress-representation record.
     */
    public enum ProgressRepresentation {
        NOTHING((byte) 0x00),              // 00 Indicate nothing
        PROGRESS_ONLY((byte) 0x01),        // 01 Indicate progress only
        PROGRESS_AND_SEEK((byte) 0x02),    // 02 Indicate progress and seek
        OUT_OF_RANGE((byte) 0xFF);         // FF out of range

        private final byte mByteCode;

        private ProgressRepresentation(byte byteCode) {
            mByteCode = byteCode;
        }

        public byte byteCode() {
            return mByteCode;
        }

        /**
         * Bytes other than 0x00, 0x01 and 0x02 give OUT_OF_RANGE, which re-encodes as 0xFF.
         */
        public static ProgressRepresentation fromByteCode(byte byteCode) {
            for(ProgressRepresentation val: ProgressRepresentation.values()) {
                if (val.mByteCode == byteCode) {
                    return val;
                }
            }
            return OUT_OF_RANGE;
        }
    }

    /**
     * Byte 0 holds the command byte and byte 1 the info type, matching the order in which each
     * getCommandStream writes them.
     */
    private final int INDEX_TYPE = 1;
    /**
     * Set only by restoreFromPayload; stays null for objects built by a constructor or filled
     * through restore alone.
     */
    private byte[] mRawPayloadBytes;

    /**
     * Each concrete variant builds the whole payload, command byte and info-type byte included,
     * not just its own records.
     */
    private abstract class ConnectUsbInfoBase {
        abstract ByteArrayOutputStream getCommandStream();
    }

    /**
     * Holds at most one variant; its runtime class is what the isInfoType methods test, and null
     * means there is nothing to encode.
     */
    private ConnectUsbInfoBase mCommandData = null;

    /**
     * Leaves mCommandData null until restore, restoreFromPayload or setUsbInfo fills it, so
     * getCommandStream returns null before then.
     */
    public ConnectUsbInfo() {
        super(Command.CONNECT_USB_INFO.byteCode());
    }

    /**
     * Creates an empty variant with no source records, whose stream is just the command byte, type
     * byte and the count byte for an empty list; OUT_OF_RANGE leaves mCommandData null.
     */
    public ConnectUsbInfo(UsbInfoType infoType) {
        super(Command.CONNECT_USB_INFO.byteCode());
        switch (infoType) {
            case OPTION_EXISTENCE:
                mCommandData = new ConnectUsbInfoOptionExistence();
                break;
            case DIRECT_OPERATION:
                mCommandData = new ConnectUsbInfoDirectOperation();
                break;
            case PLAYMODE:
                mCommandData = new ConnectUsbInfoPlaymode();
                break;
            case LIST_BROWSE:
                mCommandData = new ConnectUsbInfoListBrowse();
                break;
            case PROGRESS_REPRESENTATION:
                mCommandData = new ConnectUsbInfoProgressRepresentation();
                break;
            default:
                mCommandData = null;
                break;
        }
    }

    /**
     * With no variant held, the call on mCommandData throws and is caught, so the result is null;
     * the same catch also turns a NullPointerException raised while a variant writes its records,
     * for example from a record with a null source, into a null result.
     */
    @Override
    protected ByteArrayOutputStream getCommandStream() {
        ByteArrayOutputStream SendCommand = null;
        try {
            SendCommand = mCommandData.getCommandStream();
        } catch (NullPointerException e) {
            // do nothing.
        }
        return SendCommand;
    }

    /**
     * Copies the array before parsing, so getRawPayloadBytes keeps the received bytes even if the
     * caller later reuses its buffer; the parsed variant is then rebuilt by restore.
     */
    @Override
    public void restoreFromPayload(final byte[] payload) {
        // keep original data.
        mRawPayloadBytes = Arrays.copyOf(payload, payload.length);

        // restore object data.
        restore(payload);
    }

    /**
     * Replaces any held variant. A null array, or one too short to hold the type byte (fewer than
     * 2 bytes), gives null; otherwise the full array, not a slice, goes to the variant
     * constructor, which reads from absolute index 2.
     */
    public void restore(final byte[] payload) {
        if (payload == null || payload.length <= INDEX_TYPE) {
            mCommandData = null;
            return;
        }
        UsbInfoType infoType = UsbInfoType.fromByteCode(payload[INDEX_TYPE]);
        switch (infoType) {
            case OPTION_EXISTENCE:
                mCommandData = new ConnectUsbInfoOptionExistence(payload);
                break;
            case DIRECT_OPERATION:
                mCommandData = new ConnectUsbInfoDirectOperation(payload);
                break;
            case PLAYMODE:
                mCommandData = new ConnectUsbInfoPlaymode(payload);
                break;
            case LIST_BROWSE:
                mCommandData = new ConnectUsbInfoListBrowse(payload);
                break;
            case PROGRESS_REPRESENTATION:
                mCommandData = new ConnectUsbInfoProgressRepresentation(payload);
                break;
            // Reached for OUT_OF_RANGE, so an unknown type byte clears any earlier variant instead
            // of keeping it.
            default:
                mCommandData = null;
                break;
        }
    }

    /**
     * Returns the held variant or null; the typed getters below avoid a cast.
     */
    public ConnectUsbInfoBase getUsbInfo() {
        return mCommandData;
    }

    /**
     * Replaces the held variant by reference; passing null makes getCommandStream return null.
     */
    public void setUsbInfo(ConnectUsbInfoBase connectUsbInfobase) {
         mCommandData = connectUsbInfobase;
    }

    /**
     * instanceof is false for null, so all five checks are false when no variant is held.
     */
    public boolean isInfoTypeOptionExistence() {
        return mCommandData instanceof ConnectUsbInfoOptionExistence;
    }

    public boolean isInfoTypeDirectOperation() {
        return mCommandData instanceof ConnectUsbInfoDirectOperation;
    }

    public boolean isInfoTypePlaymode() {
        return mCommandData instanceof ConnectUsbInfoPlaymode;
    }

    public boolean isInfoTypeListBrowse() {
        return mCommandData instanceof ConnectUsbInfoListBrowse;
    }

    public boolean isInfoTypeProgressRepresentation() {
        return mCommandData instanceof ConnectUsbInfoProgressRepresentation;
    }

    /**
     * Returns null both when nothing is held and when a different variant is held, so a null check
     * alone is enough for callers.
     */
    public ConnectUsbInfoOptionExistence getOptionExistence() {
        return !isInfoTypeOptionExistence() ? null : (ConnectUsbInfoOptionExistence) mCommandData;
    }

    public ConnectUsbInfoDirectOperation getDirectOperation() {
        return !isInfoTypeDirectOperation() ? null : (ConnectUsbInfoDirectOperation) mCommandData;
    }

    public ConnectUsbInfoPlaymode getPlaymode() {
        return !isInfoTypePlaymode() ? null : (ConnectUsbInfoPlaymode) mCommandData;
    }

    public ConnectUsbInfoListBrowse getListBrowse() {
        return !isInfoTypeListBrowse() ? null : (ConnectUsbInfoListBrowse) mCommandData;
    }

    public ConnectUsbInfoProgressRepresentation getProgressRepresentation() {
        return !isInfoTypeProgressRepresentation() ? null : (ConnectUsbInfoProgressRepresentation) mCommandData;
    }


    /**
     * Returns the stored copy itself, not a new one, and null if restoreFromPayload has not run.
     */
    public byte[] getRawPayloadBytes() {
        return mRawPayloadBytes;
    }

    /**
     * Parses and writes records of the form source byte, option count n, then n option bytes,
     * packed back to back from index 3.
     */
    public class ConnectUsbInfoOptionExistence extends ConnectUsbInfoBase {
        private final int INDEX_NUM_OF_SOURCE = 2;

        /**
         * Keeps the count declared in byte 2 even when parsing stops early, so it can exceed the
         * size of mSupportedOptionList.
         */
        private int mNumOfSource = 0;

        private List<SupportedOption> mSupportedOptionList  = new ArrayList<>();

        /**
         * Pairs one source with the options listed for it; both are stored by reference as given.
         */
        public class SupportedOption {
            private SourceId mSourceInfo;
            private List<UsbOption> mOptions;

            public SupportedOption(SourceId sourceInfo, List<UsbOption> options) {
                mSourceInfo = sourceInfo;
                mOptions = options;
            }

            public SourceId getSourceInfo() {
                return mSourceInfo;
            }

            public List<UsbOption> getOptions() {
                return mOptions;
            }
        }

        public ConnectUsbInfoOptionExistence() {}

        /**
         * Trace for {cmd, 00, 02, S1, 02, 01, 03, S2, 01, 04}: byte 2 declares two sources. The
         * first has count 2 at index 4 and options at 5 and 6 (OPERATION, BROWSE). The cursor then
         * moves 4 bytes to index 7, where S2 has count 1 at index 8 and option 04 (PROGRESS) at
         * index 9.
         */
        public ConnectUsbInfoOptionExistence(final byte[] CommanddataByte) {
            // indexSrcInfo and indexMoreNumOfOption always point at the current record's source
            // byte and the count byte right after it.
            int indexNumOfSource = INDEX_NUM_OF_SOURCE;
            int indexSrcInfo = indexNumOfSource + 1;
            int indexMoreNumOfOption = indexSrcInfo + 1;

            // A payload without the count byte leaves the list empty rather than failing.
            if (CommanddataByte.length <= indexNumOfSource) {
                return;
            }
            mNumOfSource = ByteDump.getInt(CommanddataByte[indexNumOfSource]);
            for (int i=0; i < mNumOfSource; i++) {
                // Stops when the count byte of the next record would lie past the end; records
                // already parsed stay in the list.
                if (indexMoreNumOfOption >= CommanddataByte.length) {
                    break;
                }
                SourceId sourceInfo = SourceId.connectUsbFromByteCode(CommanddataByte[indexSrcInfo]);

                int numOfOption = ByteDump.getInt(CommanddataByte[indexMoreNumOfOption]);
                // The last option byte sits at the count index plus n, so that index must be below
                // the length; e.g. count at 4 with n = 2 needs at least 7 bytes. A truncated
                // record is dropped whole.
                if (indexMoreNumOfOption + numOfOption >= CommanddataByte.length) {
                    break;
                }

                List<UsbOption> options = new ArrayList<>();
                for(int optionCount = 1; optionCount <= numOfOption; optionCount++) {
                    UsbOption option = UsbOption.fromByteCode(CommanddataByte[indexMoreNumOfOption + optionCount]);
                    options.add(option);
                }

                mSupportedOptionList.add(new SupportedOption(sourceInfo, options));

                // for next source
                indexSrcInfo +=  (numOfOption + 2);
                // Each record takes n + 2 bytes (source, count, n options), so the cursor skips
                // them, and the count index follows one byte after the new source.
                indexMoreNumOfOption = indexSrcInfo + 1;
            }
        }

        /**
         * Writes the same layout the byte-array constructor reads, with the count taken from the
         * list size rather than mNumOfSource; ByteArrayOutputStream.write keeps only the low 8
         * bits of each int.
         */
        @Override
        protected ByteArrayOutputStream getCommandStream() {
            ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();

            SendCommand.write(mCommandType);
            SendCommand.write(UsbInfoType.OPTION_EXISTENCE.byteCode());
            SendCommand.write(ByteDump.getByte(mSupportedOptionList.size()));

            for(SupportedOption supportedOption : mSupportedOptionList) {
                SendCommand.write(supportedOption.getSourceInfo().byteCode());
                List<UsbOption> usbOptionList = supportedOption.getOptions();
                SendCommand.write(ByteDump.getByte(usbOptionList.size()));

                for (UsbOption usbOption : usbOptionList) {
                    SendCommand.write(usbOption.byteCode());
                }
            }

            return SendCommand;
        }

        public List<SupportedOption> getSupportedOptionList() {
            return mSupportedOptionList;
        }

        /**
         * Stores the given list by reference, so later changes to it show up in the next
         * getCommandStream.
         */
        public void setSupportedOptionList(ArrayList<SupportedOption> supportedOptionList) {
            mSupportedOptionList = supportedOptionList;
        }
    }

    /**
     * Same record layout as option existence (source, count n, n bytes), but the n bytes decode to
     * SourceOperation values.
     */
    public class ConnectUsbInfoDirectOperation extends ConnectUsbInfoBase {
        private final int INDEX_NUM_OF_SOURCE = 2;

        private int mNumOfSource = 0;

        private List<SupportedOperation> mSupportedOperationList  = new ArrayList<>();

        public class SupportedOperation {
            private SourceId mSourceInfo;
            private List<SourceOperation> mOperations;

            public SupportedOperation(SourceId sourceInfo, List<SourceOperation> operations) {
                mSourceInfo = sourceInfo;
                mOperations = operations;
            }

            public SourceId getSourceInfo() {
                return mSourceInfo;
            }

            public List<SourceOperation> getOperations() {
                return mOperations;
            }
        }

        public ConnectUsbInfoDirectOperation() {}

        /**
         * Parsing mirrors ConnectUsbInfoOptionExistence: bounds are checked on the count byte and
         * on the last operation byte, and a truncated record ends parsing while earlier records
         * are kept.
         */
        public ConnectUsbInfoDirectOperation(final byte[] CommanddataByte) {
            int indexNumOfSource = INDEX_NUM_OF_SOURCE;
            int indexSrcInfo = indexNumOfSource + 1;
            int indexMoreNumOfOperation = indexSrcInfo + 1;

            if (CommanddataByte.length <= indexNumOfSource) {
                return;
            }
            mNumOfSource = ByteDump.getInt(CommanddataByte[indexNumOfSource]);
            for (int i=0; i < mNumOfSource; i++) {
                if (indexMoreNumOfOperation >= CommanddataByte.length) {
                    break;
                }
                SourceId sourceInfo = SourceId.connectUsbFromByteCode(CommanddataByte[indexSrcInfo]);

                int numOfOperation = ByteDump.getInt(CommanddataByte[indexMoreNumOfOperation]);
                // Count at index 4 with three operations needs the array to reach index 7, i.e. a
                // length of 8 or more.
                if (indexMoreNumOfOperation + numOfOperation >= CommanddataByte.length) {
                    break;
                }

                List<SourceOperation> operations = new ArrayList<>();
                for(int optionCount = 1; optionCount <= numOfOperation; optionCount++) {
                    SourceOperation operation = SourceOperation.fromByteCode(CommanddataByte[indexMoreNumOfOperation + optionCount]);
                    operations.add(operation);
                }

                mSupportedOperationList.add(new SupportedOperation(sourceInfo, operations));

                // for next source
                indexSrcInfo +=  (numOfOperation + 2);
                // Advances by numOfOperation + 2 to the next source byte and puts the count index
                // one byte after it.
                indexMoreNumOfOperation = indexSrcInfo + 1;
            }
        }

        /**
         * Emits the command byte, the type byte and the list size, then for each source its byte,
         * its operation count and its operation bytes.
         */
        @Override
        protected ByteArrayOutputStream getCommandStream() {
            ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();

            SendCommand.write(mCommandType);
            SendCommand.write(UsbInfoType.DIRECT_OPERATION.byteCode());
            SendCommand.write(ByteDump.getByte(mSupportedOperationList.size()));

            for(SupportedOperation supportedOperation : mSupportedOperationList) {
                SendCommand.write(supportedOperation.getSourceInfo().byteCode());
                List<SourceOperation> sourceOperationList = supportedOperation.getOperations();
                SendCommand.write(ByteDump.getByte(sourceOperationList.size()));

                for (SourceOperation sourceOperation : sourceOperationList) {
                    SendCommand.write(sourceOperation.byteCode());
                }
            }

            return SendCommand;
        }

        public List<SupportedOperation> getSupportedOperationList() {
            return mSupportedOperationList;
        }

        /**
         * Kept by reference, so the getter and the setter share one live list.
         */
        public void setSupportedOperationList(ArrayList<SupportedOperation> supportedOperationList) {
            mSupportedOperationList = supportedOperationList;
        }
    }

    /**
     * Same layout again, with the per-source bytes decoded as UsbPlaymodeDataType.
     */
    public class ConnectUsbInfoPlaymode extends ConnectUsbInfoBase {
        private final int INDEX_NUM_OF_SOURCE = 2;

        private int mNumOfSource = 0;

        private List<SupportedPlaymode> mSupportedPlaymodeList  = new ArrayList<>();

        public class SupportedPlaymode {
            private SourceId mSourceInfo;
            private List<UsbPlaymodeDataType> mPlaymodes;

            public SupportedPlaymode(SourceId sourceInfo, List<UsbPlaymodeDataType> playmodes) {
                mSourceInfo = sourceInfo;
                mPlaymodes = playmodes;
            }

            public SourceId getSourceInfo() {
                return mSourceInfo;
            }

            public List<UsbPlaymodeDataType> getPlaymodes() {
                return mPlaymodes;
            }
        }

        public ConnectUsbInfoPlaymode() {}

        /**
         * For {cmd, 02, 01, S, 00}, one source with zero playmodes: index 4 + 0 is below length 5,
         * so an entry with an empty list is added.
         */
        public ConnectUsbInfoPlaymode(final byte[] CommanddataByte) {
            int indexNumOfSource = INDEX_NUM_OF_SOURCE;
            int indexSrcInfo = indexNumOfSource + 1;
            int indexMoreNumOfPlaymode = indexSrcInfo + 1;

            if (CommanddataByte.length <= indexNumOfSource) {
                return;
            }
            mNumOfSource = ByteDump.getInt(CommanddataByte[indexNumOfSource]);
            for (int i=0; i < mNumOfSource; i++) {
                if (indexMoreNumOfPlaymode >= CommanddataByte.length) {
                    break;
                }
                SourceId sourceInfo = SourceId.connectUsbFromByteCode(CommanddataByte[indexSrcInfo]);

                int numOfPlaymode = ByteDump.getInt(CommanddataByte[indexMoreNumOfPlaymode]);
                // Needs the final playmode byte, at the count index plus n, to exist.
                if (indexMoreNumOfPlaymode + numOfPlaymode >= CommanddataByte.length) {
                    break;
                }

                List<UsbPlaymodeDataType> playmodes = new ArrayList<>();
                for(int playmodeCount = 1; playmodeCount <= numOfPlaymode; playmodeCount++) {
                    UsbPlaymodeDataType playmode = UsbPlaymodeDataType.fromByteCode(CommanddataByte[indexMoreNumOfPlaymode + playmodeCount]);
                    playmodes.add(playmode);
                }

                mSupportedPlaymodeList.add(new SupportedPlaymode(sourceInfo, playmodes));

                // for next source
                indexSrcInfo +=  (numOfPlaymode + 2);
                // The next record starts numOfPlaymode + 2 bytes later.
                indexMoreNumOfPlaymode = indexSrcInfo + 1;
            }
        }

        /**
         * The order of writes must match the constructor's reads: source, count, then the
         * playmodes.
         */
        @Override
        protected ByteArrayOutputStream getCommandStream() {
            ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();

            SendCommand.write(mCommandType);
            SendCommand.write(UsbInfoType.PLAYMODE.byteCode());
            SendCommand.write(ByteDump.getByte(mSupportedPlaymodeList.size()));

            for(SupportedPlaymode supportedPlaymode : mSupportedPlaymodeList) {
                SendCommand.write(supportedPlaymode.getSourceInfo().byteCode());
                List<UsbPlaymodeDataType> playmodeList = supportedPlaymode.getPlaymodes();
                SendCommand.write(ByteDump.getByte(playmodeList.size()));

                for (UsbPlaymodeDataType playmodeType : playmodeList) {
                    SendCommand.write(playmodeType.byteCode());
                }
            }

            return SendCommand;
        }

        public List<SupportedPlaymode> getSupportedPlaymodeList() {
            return mSupportedPlaymodeList;
        }

        /**
         * Stores the list by reference, like the other variants' setters.
         */
        public void setSupportedPlaymodeList(ArrayList<SupportedPlaymode> supportedPlaymodeList) {
            mSupportedPlaymodeList = supportedPlaymodeList;
        }
    }

    /**
     * Records here vary in width: source, capability size, request order, a two-byte item count,
     * and a necessity byte only when the size is 4. Each record is therefore 6 bytes when the size
     * is 4 and 5 bytes otherwise.
     */
    public class ConnectUsbInfoListBrowse extends ConnectUsbInfoBase {
        private final int INDEX_NUM_OF_SOURCE = 2;

        private List<SupportedBrowseItem> mSupportedBrowseList  = new ArrayList<>();

        /**
         * Keeps the capability size as read, since getCommandStream decides from it whether to
         * write the necessity byte.
         */
        public class SupportedBrowseItem {
            private SourceId mSourceInfo;
            private int mSizeOfCapability;
            private ItemRequestOrder mItemRequestOrder;
            private int mNumberOfItemReq;
            private NecessitySrcSelection mNecessity;

            public SupportedBrowseItem(SourceId sourceInfo, int sizeOfCapability, ItemRequestOrder itemRequestOrder, int numberOfItemReq, NecessitySrcSelection isNecessitySrcSel) {
                mSourceInfo = sourceInfo;
                mSizeOfCapability = sizeOfCapability;
                mItemRequestOrder = itemRequestOrder;
                mNumberOfItemReq = numberOfItemReq;
                mNecessity = isNecessitySrcSel;
            }

            /**
             * Used for records without a necessity byte; it fills in NOT_BROWSABLE so the field is
             * not left null.
             */
            public SupportedBrowseItem(SourceId sourceInfo, int sizeOfCapability, ItemRequestOrder itemRequestOrder, int numberOfItemReq) {
                mSourceInfo = sourceInfo;
                mSizeOfCapability = sizeOfCapability;
                mItemRequestOrder = itemRequestOrder;
                mNumberOfItemReq = numberOfItemReq;
                mNecessity = NecessitySrcSelection.NOT_BROWSABLE;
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
                return mNecessity;
            }
        }

        public ConnectUsbInfoListBrowse() {}

        /**
         * Trace for {cmd, 03, 02, S1, 04, 01, 00, 0A, 01, S2, 03, 00, 01, 00} (length 14): the
         * first record has size 4 and reads its order at 5, its count from 6 and 7 and its
         * necessity at 8; then every index moves by 6. The second has size 3, reads its order at
         * 11 and its count from 12 and 13, then moves by 5.
         */
        public ConnectUsbInfoListBrowse(final byte[] CommanddataByte) {
            int indexNumOfSource = INDEX_NUM_OF_SOURCE;
            int indexSrcInfo = indexNumOfSource + 1;
            int indexSizeOfCapability = indexSrcInfo + 1;
            int indexItemRequestOrder = indexSizeOfCapability + 1;
            int indexNumberOfItemReqH = indexItemRequestOrder + 1; // MSB of the number of items requested
            int indexNumberOfItemReqL = indexNumberOfItemReqH + 1; // LSB of the number of items requested
            int indexNecessityIndex = indexNumberOfItemReqL + 1;

            // Only a size byte equal to 4 selects the wider record; any other value, not just 3,
            // is read as the 5-byte form.
            final int SIZE_OF_CAPABILITY = 4;
            final int NEXT_INDEX_TO_SIZE_OF_CAPABILITY_IS_4 = 6;
            final int NEXT_INDEX_TO_SIZE_OF_CAPABILITY_IS_3 = 5;

            if (CommanddataByte.length <= indexNumOfSource) {
                return;
            }
            int numOfSource = ByteDump.getInt(CommanddataByte[indexNumOfSource]);

            // The check below confirms the count's low byte exists before a record is read, which
            // covers the 5-byte form; the 6-byte form needs the extra check that follows.
            for (int i=0; i < numOfSource; i++) {
                if (indexNumberOfItemReqL >= CommanddataByte.length) {
                    break;
                }
                SourceId sourceInfo = SourceId.connectUsbFromByteCode(CommanddataByte[indexSrcInfo]);

                int sizeOfCapability = ByteDump.getInt(CommanddataByte[indexSizeOfCapability]);

                int nextIndexToSizeOfCapability;

                // With size 4 the necessity byte must also be present; otherwise parsing stops and
                // that record is dropped.
                if (sizeOfCapability == SIZE_OF_CAPABILITY && indexNecessityIndex >= CommanddataByte.length) {
                    break;
                }

                if (sizeOfCapability == SIZE_OF_CAPABILITY) {
                    nextIndexToSizeOfCapability = NEXT_INDEX_TO_SIZE_OF_CAPABILITY_IS_4;

                    ItemRequestOrder itemRequestOrder = ItemRequestOrder.fromByteCode(CommanddataByte[indexItemRequestOrder]);
                    // The bytes are passed high index first, the same order in which
                    // getCommandStream writes the high and low halves.
                    int numberOfItemReq = ByteDump.getCombineValue(CommanddataByte[indexNumberOfItemReqH], CommanddataByte[indexNumberOfItemReqL]);
                    NecessitySrcSelection necessity = NecessitySrcSelection.fromByteCode(CommanddataByte[indexNecessityIndex]);

                    mSupportedBrowseList.add(new SupportedBrowseItem(sourceInfo, sizeOfCapability, itemRequestOrder, numberOfItemReq, necessity));
                } else {
                    nextIndexToSizeOfCapability = NEXT_INDEX_TO_SIZE_OF_CAPABILITY_IS_3;

                    ItemRequestOrder itemRequestOrder = ItemRequestOrder.fromByteCode(CommanddataByte[indexItemRequestOrder]);
                    int numberOfItemReq = ByteDump.getCombineValue(CommanddataByte[indexNumberOfItemReqH], CommanddataByte[indexNumberOfItemReqL]);

                    mSupportedBrowseList.add(new SupportedBrowseItem(sourceInfo, sizeOfCapability, itemRequestOrder, numberOfItemReq));
                }

                // update next index
                indexSrcInfo += nextIndexToSizeOfCapability;
                // All six indexes move together by the record width, so they keep their fixed
                // offsets from the source byte.
                indexSizeOfCapability += nextIndexToSizeOfCapability;
                indexItemRequestOrder += nextIndexToSizeOfCapability;
                indexNumberOfItemReqH += nextIndexToSizeOfCapability;
                indexNumberOfItemReqL += nextIndexToSizeOfCapability;
                indexNecessityIndex += nextIndexToSizeOfCapability;
            }
        }

        /**
         * Rebuilds the variable-width records; the branch mirrors the parser, so an item whose
         * size is anything but 4 is written without a necessity byte, even if it holds one.
         */
        @Override
        protected ByteArrayOutputStream getCommandStream() {
            ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();

            SendCommand.write(mCommandType);
            SendCommand.write(UsbInfoType.LIST_BROWSE.byteCode());
            SendCommand.write(ByteDump.getByte(mSupportedBrowseList.size()));

            for(SupportedBrowseItem supportedBrowseItem : mSupportedBrowseList) {
                if(supportedBrowseItem.getSizeOfCapability() == 0x04) {
                    SendCommand.write(supportedBrowseItem.getSourceInfo().byteCode());
                    SendCommand.write(ByteDump.getByte(supportedBrowseItem.getSizeOfCapability()));

                    SendCommand.write(supportedBrowseItem.getItemRequestOrder().byteCode());
                    // The item count is sent as two bytes, high then low, so only its low 16 bits
                    // go out; e.g. 300 is sent as 0x01 0x2C.
                    SendCommand.write((supportedBrowseItem.getNumberOfItemReq() & 0xFF00) >> 8);
                    SendCommand.write(supportedBrowseItem.getNumberOfItemReq() & 0x00FF);
                    SendCommand.write(supportedBrowseItem.getNecessityOfSourceSelection().byteCode());
                }else {
                    SendCommand.write(supportedBrowseItem.getSourceInfo().byteCode());
                    SendCommand.write(ByteDump.getByte(supportedBrowseItem.getSizeOfCapability()));

                    SendCommand.write(supportedBrowseItem.getItemRequestOrder().byteCode());
                    SendCommand.write((supportedBrowseItem.getNumberOfItemReq() & 0xFF00) >> 8);
                    SendCommand.write(supportedBrowseItem.getNumberOfItemReq() & 0x00FF);
                }
            }

            return SendCommand;
        }

        public List<SupportedBrowseItem> getSupportedBrowseList() {
            return mSupportedBrowseList;
        }

        public void setSupportedBrowseList(List<SupportedBrowseItem> supportedBrowseList) {
            mSupportedBrowseList = supportedBrowseList;
        }
    }

    /**
     * Each record is a fixed 3 bytes: source, capability size and one ProgressRepresentation byte.
     */
    public class ConnectUsbInfoProgressRepresentation extends ConnectUsbInfoBase {
        private final int INDEX_NUM_OF_SOURCE = 2;

        private List<SupportedProgress> mSupportedProgressList  = new ArrayList<>();

        public class SupportedProgress {
            private SourceId mSourceInfo;
            private int mSizeOfCapability;
            private ProgressRepresentation mProgressRepresentation;

            public SupportedProgress(SourceId sourceInfo, int sizeOfCapability, ProgressRepresentation progressRepresentation) {
                mSourceInfo = sourceInfo;
                mSizeOfCapability = sizeOfCapability;
                mProgressRepresentation = progressRepresentation;
            }

            public SourceId getSourceInfo() {
                return mSourceInfo;
            }

            public int getSizeOfCapability() {
                return mSizeOfCapability;
            }

            public ProgressRepresentation getProgressRepresentaion() {
                return mProgressRepresentation;
            }
        }

        public ConnectUsbInfoProgressRepresentation() {}

        /**
         * Unlike list/browse, the size byte does not change the stride; e.g. {cmd, 04, 01, S, 01,
         * 02} yields one entry with size 1 and PROGRESS_AND_SEEK.
         */
        public ConnectUsbInfoProgressRepresentation(final byte[] CommanddataByte) {
            int indexNumOfSource = INDEX_NUM_OF_SOURCE;
            int indexSrcInfo = indexNumOfSource + 1;
            int indexSizeOfCapability = indexSrcInfo + 1;
            int indexProgressRepresentation = indexSizeOfCapability + 1;

            int nextIndexToSizeOfCapability = 3;

            if (CommanddataByte.length <= indexNumOfSource) {
                return;
            }
            int numOfSource = ByteDump.getInt(CommanddataByte[indexNumOfSource]);

            for (int i=0; i < numOfSource; i++) {
                // The representation byte is the last of the record, so checking it covers all
                // three reads.
                if (indexProgressRepresentation >= CommanddataByte.length) {
                    break;
                }
                SourceId sourceInfo = SourceId.connectUsbFromByteCode(CommanddataByte[indexSrcInfo]);
                int sizeOfCapability = ByteDump.getInt(CommanddataByte[indexSizeOfCapability]);

                ProgressRepresentation progressRepresentation = ProgressRepresentation.fromByteCode(CommanddataByte[indexProgressRepresentation]);

                mSupportedProgressList.add(new SupportedProgress(sourceInfo, sizeOfCapability, progressRepresentation));

                // update next index
                indexSrcInfo += nextIndexToSizeOfCapability;
                // A fixed step of 3 keeps the three indexes aligned on the next record.
                indexSizeOfCapability += nextIndexToSizeOfCapability;
                indexProgressRepresentation += nextIndexToSizeOfCapability;
            }
        }

        /**
         * Writes the source, the stored size and the representation for each entry; the size byte
         * is passed through as stored and does not change how many bytes follow.
         */
        @Override
        protected ByteArrayOutputStream getCommandStream() {
            ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();

            SendCommand.write(mCommandType);
            SendCommand.write(UsbInfoType.PROGRESS_REPRESENTATION.byteCode());
            SendCommand.write(ByteDump.getByte(mSupportedProgressList.size()));

            for(SupportedProgress supportedProgress : mSupportedProgressList) {
                SendCommand.write(supportedProgress.getSourceInfo().byteCode());

                SendCommand.write(ByteDump.getByte(supportedProgress.getSizeOfCapability()));

                SendCommand.write(supportedProgress.getProgressRepresentaion().byteCode());
            }

            return SendCommand;
        }

        public List<SupportedProgress> getSupportedProgressRepresentation() {
            return mSupportedProgressList;
        }

        /**
         * Replaces the list by reference; null here makes the enclosing getCommandStream return
         * null.
         */
        public void setSupportedProgressRepresentation(List<SupportedProgress> supportedProgressList) {
            mSupportedProgressList = supportedProgressList;
        }
    }
}
