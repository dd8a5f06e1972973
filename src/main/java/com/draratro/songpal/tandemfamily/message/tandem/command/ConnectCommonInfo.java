/*
 * Parses and rebuilds the CONNECT_COMMON_INFO tandem payload. restoreFromPayload keeps a copy of
 * the received bytes, then restore reads the info-type byte and builds one of three inner body
 * parsers, each reading from index 2 onward. That parser becomes mCommandData, the only state the
 * getters and isInfoType checks consult, so at most one typed view is non-null at a time.
 * getCommandStream hands serialization to the same parser, which writes mCommandType, the
 * info-type code and then its own body.
 */
package com.draratro.songpal.tandemfamily.message.tandem.command;

import com.draratro.songpal.tandemfamily.message.tandem.Command;
import com.draratro.songpal.tandemfamily.message.tandem.Payload;
import com.draratro.songpal.util.ByteDump;
import com.draratro.songpal.util.SpLog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * CONNECT_COMMON_INFO
 */
public class ConnectCommonInfo extends Payload {
    private static final String TAG = ConnectCommonInfo.class.getSimpleName();

    /**
     * Copy of the last payload given to restoreFromPayload; stays null if only restore is called.
     */
    private byte[] mRawPayloadBytes;

    /**
     * Byte 1 holds the info type, matching the order getCommandStream writes: mCommandType, then
     * the type code.
     */
    private final int INDEX_TYPE = 1;
    private CommonInfoType mType;
    private ConnectCommonInfoBase mCommandData = null;

    public ConnectCommonInfo() {
        super(Command.CONNECT_COMMON_INFO.byteCode());
    }

    public ConnectCommonInfoCommonCategory getCommonCategory(){
        // Each typed getter returns null unless the current body has that exact class, so callers
        // can null-check instead of calling the matching isInfoType method first.
        return (!isInfoTypeCommonCategory()) ? null : (ConnectCommonInfoCommonCategory)mCommandData;
    }

    public ConnectCommonInfoVariableInfo getVariableInfo(){
        return (!isInfoTypeVariableInfo()) ? null : (ConnectCommonInfoVariableInfo)mCommandData;
    }

    public ConnectCommonInfoConciergeData getConciergeData(){
        return (!isInfoTypeConciergeData()) ? null : (ConnectCommonInfoConciergeData)mCommandData;
    }

    @Override
    public void restoreFromPayload (byte[] payloadBytes) {
        // The copy keeps getRawPayloadBytes stable if the caller later reuses its array; the
        // original array is still what gets parsed.
        mRawPayloadBytes = Arrays.copyOf(payloadBytes, payloadBytes.length);
        restore(payloadBytes);
    }

    public void restore(final byte[] payloadBytes) {
        // The payload needs at least two bytes here; unknown codes come back as OUT_OF_RANGE and
        // fall into the default branch.
        CommonInfoType infoType = CommonInfoType.fromByteCode(payloadBytes[INDEX_TYPE]);
        switch (infoType){
            case COMMON_CATEGORY:
                mCommandData = new ConnectCommonInfoCommonCategory(payloadBytes);
                break;
            case VARIABLE_INFO:
                mCommandData = new ConnectCommonInfoVariableInfo(payloadBytes);
                break;
            case CONCIERGE_DATA:
                mCommandData = new ConnectCommonInfoConciergeData(payloadBytes);
                break;
            default:
                // Clearing the field drops any body from an earlier restore, so a reused instance
                // never reports stale data after an unrecognized type.
                mCommandData = null;
                break;
        }
    }

    @Override
    protected ByteArrayOutputStream getCommandStream() {
        // Returns null when restore has not run or the info type was unrecognized.
        return (mCommandData == null) ? null : mCommandData.getCommandStream();
    }

    public byte[] getRawPayloadBytes() {
        return mRawPayloadBytes;
    }

    public boolean isInfoTypeCommonCategory(){
        return mCommandData instanceof ConnectCommonInfoCommonCategory;
    }

    public boolean isInfoTypeVariableInfo(){
        return mCommandData instanceof ConnectCommonInfoVariableInfo;
    }

    public boolean isInfoTypeConciergeData(){
        return mCommandData instanceof ConnectCommonInfoConciergeData;
    }

    /**
     * Common base so mCommandData can hold any of the three bodies and delegate serialization
     * polymorphically.
     */
    private abstract class ConnectCommonInfoBase{
       abstract ByteArrayOutputStream getCommandStream();
    }

    public class ConnectCommonInfoCommonCategory extends ConnectCommonInfoBase{
        private final int INDEX_NUM_OF_COMMON_CATEGORY = 2;
        private final int INDEX_COMMON_CATEGORY_DATA = 3;

        private List<CommonCategory> mCategoryList;

        public ConnectCommonInfoCommonCategory(byte[] commandDataBytes){
            mCategoryList = new ArrayList<>();

            // Byte 2 is the entry count and entries follow from byte 3, so the array needs count +
            // 3 bytes. Example: {c, 0x00, 0x02, 0x01, 0x02} yields [VARIABLE_INFO,
            // CONCIERGE_DATA].
            final int category_num = ByteDump.getInt(commandDataBytes[INDEX_NUM_OF_COMMON_CATEGORY]);
            for(int i = 0; i < category_num ; i++) {
                // Unrecognized codes are stored as OUT_OF_RANGE rather than skipped, so the list
                // length always equals the count byte and each such entry is written back as 0xFF.
                CommonCategory category = CommonCategory.fromByteCode(commandDataBytes[i + INDEX_COMMON_CATEGORY_DATA]);
                mCategoryList.add(category);
            }
        }

        @Override
        protected ByteArrayOutputStream getCommandStream(){
            ByteArrayOutputStream sendCommand = new ByteArrayOutputStream();
            sendCommand.write(mCommandType);
            sendCommand.write(CommonInfoType.COMMON_CATEGORY.byteCode());
            // The count is recomputed from the list, so a parsed body serializes back to the same
            // length it was read with.
            sendCommand.write(ByteDump.getByte(mCategoryList.size()));
            for(CommonCategory category : mCategoryList){
                sendCommand.write(category.byteCode());
            }
            return sendCommand;
        }

    }

    public class ConnectCommonInfoVariableInfo extends ConnectCommonInfoBase{
        private final int INDEX_NUM_OF_VARIABLE_INFO = 2;
        private final int INDEX_VARIABLE_INFO_DATA = 3;

        private List<VariableInfoType> mVariableInfoList;

        public ConnectCommonInfoVariableInfo(byte[] commandDataBytes){
            mVariableInfoList = new ArrayList<>();

            // Same layout as the category body: count at index 2, one code per entry from index 3.
            final int variable_info_num = ByteDump.getInt(commandDataBytes[INDEX_NUM_OF_VARIABLE_INFO]);
            for(int i = 0; i < variable_info_num ; i++) {
                VariableInfoType infoType = VariableInfoType.fromByteCode(commandDataBytes[i + INDEX_VARIABLE_INFO_DATA]);
                mVariableInfoList.add(infoType);
            }
        }

        @Override
        protected ByteArrayOutputStream getCommandStream(){
            ByteArrayOutputStream sendCommand = new ByteArrayOutputStream();
            sendCommand.write(mCommandType);
            sendCommand.write(CommonInfoType.VARIABLE_INFO.byteCode());
            sendCommand.write(ByteDump.getByte(mVariableInfoList.size()));
            for(VariableInfoType infoType : mVariableInfoList){
                sendCommand.write(infoType.byteCode());
            }
            return sendCommand;
        }

        public boolean isA2dpConnectionDeviceAddressSupported(){
            // True if the code appeared anywhere in the list, regardless of position or
            // repetition.
            return mVariableInfoList.contains(VariableInfoType.A2DP_CONNECTION_DEVICE_ADDRESS);
        }

        public boolean areBtMcGroupCommandsSupported() {
            // All three codes must be present; order does not matter, and the list may hold other
            // codes too.
            return mVariableInfoList.containsAll(Arrays.asList(
                    VariableInfoType.GROUP_DEVICE_CHANNEL,
                    VariableInfoType.GROUP_DEVICE_INFORMATION,
                    VariableInfoType.CONFIRMATION_TONE
            ));
        }
    }

    public class ConnectCommonInfoConciergeData extends ConnectCommonInfoBase{
        private final int INDEX_CONCIERGE_SUPPORTED_TYPE = 2;
        private final int INDEX_CONCIERGE_DATA = 3;

        private ConciergeSupportDataType mSupportedType;

        public ConnectCommonInfoConciergeData(byte[] commandDataBytes){
            // Byte 2 is the supported type, so the array needs at least three bytes.
            byte supportedTypeCode = commandDataBytes[INDEX_CONCIERGE_SUPPORTED_TYPE];

            // 複数要素になっていたら、 Network Helpにする
            if (commandDataBytes.length > INDEX_CONCIERGE_DATA) {
                // Example: {c, 0x02, 0x01, 0x05} has four bytes, so the stored type becomes
                // NETWORK_HELP even though byte 2 reads ONLY_HELP.
                supportedTypeCode = ConciergeSupportDataType.NETWORK_HELP.byteCode();
                SpLog.d(TAG, "convert Concierge data type.");
            }

            mSupportedType = ConciergeSupportDataType.fromByteCode(supportedTypeCode);
        }

        @Override
        protected ByteArrayOutputStream getCommandStream(){
            ByteArrayOutputStream sendCommand = new ByteArrayOutputStream();
            sendCommand.write(mCommandType);
            sendCommand.write(CommonInfoType.CONCIERGE_DATA.byteCode());
            // Only the single resolved type byte is written, so any extra bytes that forced
            // NETWORK_HELP during parsing are not reproduced.
            sendCommand.write(mSupportedType.byteCode());
            return sendCommand;
        }
    }

    public boolean isNetworkHelpSupported() {
        // Short-circuits when no concierge body was parsed, so the direct field read never sees a
        // null body.
        return (getConciergeData() != null) &&
                getConciergeData().mSupportedType.equals(ConciergeSupportDataType.NETWORK_HELP);
    }

    /**
     * Each enum below maps wire bytes by a linear scan over values(); any unmatched byte, like
     * 0xFF itself, resolves to OUT_OF_RANGE.
     */
    public enum CommonInfoType{
        COMMON_CATEGORY((byte)0x00),
        VARIABLE_INFO((byte)0x01),
        CONCIERGE_DATA((byte)0x02),

        OUT_OF_RANGE((byte)0xFF);

        private final byte mByteCode;

        CommonInfoType(byte byteCode) {
            mByteCode = byteCode;
        }

        public byte byteCode() {
            return mByteCode;
        }

        public static CommonInfoType fromByteCode(final byte byteCode) {
            for (CommonInfoType item : values()) {
                if (item.mByteCode == byteCode) {
                    return item;
                }
            }
            return OUT_OF_RANGE;
        }
    }

    /**
     * Has no entry for 0x00, so a category byte of 0x00 in a list parses as OUT_OF_RANGE.
     */
    public enum CommonCategory{
        VARIABLE_INFO((byte)0x01),
        CONCIERGE_DATA((byte)0x02),

        OUT_OF_RANGE((byte)0xFF);

        private final byte mByteCode;

        CommonCategory(byte byteCode) {
            mByteCode = byteCode;
        }

        public byte byteCode() {
            return mByteCode;
        }

        public static CommonCategory fromByteCode(final byte byteCode) {
            for (CommonCategory item : values()) {
                if (item.mByteCode == byteCode) {
                    return item;
                }
            }
            return OUT_OF_RANGE;
        }
    }

    /**
     * Codes listed in a VARIABLE_INFO body; the capability checks in ConnectCommonInfoVariableInfo
     * test for these members.
     */
    public enum VariableInfoType{
        A2DP_CONNECTION_DEVICE_ADDRESS((byte)0x01),
        WIFI_CONNECTIVITY((byte)0x02),
        GROUP_DEVICE_INFORMATION((byte)0x03),
        GROUP_DEVICE_CHANNEL((byte)0x04),
        CONFIRMATION_TONE((byte)0x05),

        OUT_OF_RANGE((byte)0xFF);

        private final byte mByteCode;

        VariableInfoType(byte byteCode) {
            mByteCode = byteCode;
        }

        public byte byteCode() {
            return mByteCode;
        }

        public static VariableInfoType fromByteCode(final byte byteCode) {
            for (VariableInfoType item : values()) {
                if (item.mByteCode == byteCode) {
                    return item;
                }
            }
            return OUT_OF_RANGE;
        }
    }

    /**
     * NETWORK_HELP is the value isNetworkHelpSupported tests for, and the value forced when a
     * concierge body is longer than three bytes.
     */
    public enum ConciergeSupportDataType{
        NETWORK_HELP((byte)0x00),
        ONLY_HELP((byte)0x01),

        OUT_OF_RANGE((byte)0xFF);

        private final byte mByteCode;

        ConciergeSupportDataType(byte byteCode) {
            mByteCode = byteCode;
        }

        public byte byteCode() {
            return mByteCode;
        }

        public static ConciergeSupportDataType fromByteCode(final byte byteCode) {
            for (ConciergeSupportDataType item : values()) {
                if (item.mByteCode == byteCode) {
                    return item;
                }
            }
            return OUT_OF_RANGE;
        }
    }
}
