package com.draratro.songpal.tandemfamily.message.tandem.command;

import com.draratro.songpal.tandemfamily.message.tandem.Command;
import com.draratro.songpal.tandemfamily.message.tandem.Payload;
import com.draratro.songpal.tandemfamily.message.util.StringWriter;
import com.draratro.songpal.util.ByteDump;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Information related to connection of a communication route
 *
 */
public class ConnectCommunicateInfo extends Payload {

    /**
     * Message parameters for communication route type
     */
    public static enum CommuType {
        /**
         * Supported communication line
         */
        SUPPORTED_COMMUNICATE_LINE ((byte) 0x00),
        /**
         * Communication route priority
         */
        LINE_PRIORITY ((byte) 0x01),
        /**
         * Bluetooth device address
         */
        BLUETOOTH_DEVICE_ADDRESS ((byte) 0x10),
        /**
         * DMR UUID
         */
        DMR_UUID ((byte) 0x11),
        /**
         * UPnP MediaServer UUID
         */
        UPNP_MEDIA_SERVER_UUID ((byte) 0x12),
        /**
         * Wireless LAN MAC address
         */
        MAC_ADDRESS ((byte) 0x13),
        /**
         * Unknown
         */
        OUT_OF_RANGE ((byte) 0xff);

        private final byte mByteCode;

        private CommuType(byte byteCode) {
            mByteCode = byteCode;
        }

        /**
         * Returns byte code.
         *
         */
        public byte byteCode() {
            return mByteCode;
        }

        /**
         * Returns message parameter of communication route type corresponding
         * to a byte code.
         */
        public static CommuType fromByteCode(byte byteCode) {
            // A linear scan over all constants. Any byte that matches none of them, as well as
            // 0xff itself, yields OUT_OF_RANGE.
            for (CommuType type : CommuType.values()) {
                if (type.byteCode() == byteCode) {
                    return type;
                }
            }
            return OUT_OF_RANGE;
        }
    }

     /**
     * Message parameter in communication line
     */
    public static enum CommuLine {
        /**
         * Bluetooth line for Tandem Protocol
         */
        TANDEM_PROTOCOL_OVER_BT ((byte) 0x00),
        /**
         * USB Line for Tandem Protocol
         */
        TANDEM_PROTOCOL_OVER_USB ((byte) 0x01),
        /**
         * uPnP Line for Tandem Protocol
         */
        TANDEM_PROTOCOL_OVER_UPNP ((byte) 0x02),
        /**
         * Scalar Web Line compliant with SSAP
         */
        SCALAR_WEB_API ((byte) 0x10),
        /**
         * UPnP MediaServer
         */
        UPNP_MEDIA_SERVER ((byte) 0x11),
        /**
         * uPnP Line compliant with SSAP
         */
        CIS_IP ((byte) 0x12),
        /**
         * Unknown
         */
        OUT_OF_RANGE((byte) 0x7F);

        private final byte mByteCode;

        private CommuLine(byte byteCode) {
            mByteCode = byteCode;
        }

        /**
         * Returns byte code.
         *
         */
        public byte byteCode() {
            return mByteCode;
        }

        /**
         * Returns message parameter of communication line corresponding to
         * a byte code.
         */
        public static CommuLine fromByteCode(byte byteCode) {
            // Unmatched bytes and 0x7F both yield OUT_OF_RANGE, so a received 0x7F cannot be told
            // apart from an unknown line.
            for (CommuLine type : CommuLine.values()) {
                if (type.byteCode() == byteCode) {
                    return type;
                }
            }
            return OUT_OF_RANGE;
        }
    }

    /**
     * Message parameters for Communication route priority
     */
    public static enum LinePriority {
        /**
         * Bluetooth
         */
        BLUETOOTH ((byte) 0x00),
        /**
         * Network
         */
        NETWORK ((byte) 0x01),
        /**
         * USB
         */
        USB ((byte) 0x02),
        /**
         * Unknown
         */
        OUT_OF_RANGE((byte) 0x7F);

        private final byte mByteCode;

        private LinePriority(byte byteCode) {
            mByteCode = byteCode;
        }

        /**
         * Returns byte code.
         *
         */
        public byte byteCode() {
            return mByteCode;
        }

        /**
         * Returns message parameter of communication route priority
         * corresponding to a byte code.
         */
        public static LinePriority fromByteCode(byte byteCode) {
            for (LinePriority type : LinePriority.values()) {
                if (type.byteCode() == byteCode) {
                    return type;
                }
            }
            return OUT_OF_RANGE;
        }
    }

    // bytes
    private final int INDEX_TYPE = 1;

    // Field
    private byte[] mRawPayloadBytes;
    private ConnectCommunicateInfoBase mCommandData = null;

    /**
     * Non-static, so every data object belongs to an enclosing ConnectCommunicateInfo. Its
     * getCommandStream writes that payload's mCommandType as the first byte.
     */
    private abstract class ConnectCommunicateInfoBase{
        abstract ByteArrayOutputStream getCommandStream();
    }

    /**
     * Maximum length of DMR UUID
     */
    private static final int MAX_LENGTH_DMR_UUID = 128;

    /**
     * Maximum length of UPnP MediaServer UUID
     */
    private static final int MAX_LENGTH_UPNP_MS_UUID = 128;

    /**
     *  Maximum length of Bluetooth Address
     */
    private static final int MAX_LENGTH_BD_ADDRESS = 128;

    /**
     * Maximum length of Mac Address
     */
    private static final int MAX_LENGTH_MAC_ADDRESS = 128;

    /**
     * Limits a length read from the data to the bytes present after offset.
     */
    private static int availableLength(byte[] data, int offset, int length) {
        // Clamps a length byte from the payload to the bytes that actually follow offset, so the
        // string and list readers never read past the end. For a 10-byte array, offset 3 and
        // length 20 this gives min(20, 7) = 7. An offset past the end gives 0 rather than a
        // negative count.
        return Math.max(0, Math.min(length, data.length - offset));
    }

    /**
     * constructor only for restoreFromPayload
     */
    public ConnectCommunicateInfo() {
        // Leaves mCommandData null until restoreFromPayload or setCommunicateInfo fills it.
        super(Command.CONNECT_COMMUNICATE_INFO.byteCode());
    }

    /**
     * constructor only for use in sender
     * @param type
     */
    public ConnectCommunicateInfo(CommuType type) {
        super(Command.CONNECT_COMMUNICATE_INFO.byteCode());

        // OUT_OF_RANGE has no data class, so the payload is left without data and getCommandStream
        // returns null.
        switch (type) {
        case SUPPORTED_COMMUNICATE_LINE:
            mCommandData = new ConnectCommunicateInfoSupportedLine();
            break;
        case LINE_PRIORITY:
            mCommandData = new ConnectCommunicateInfoLinePriority();
            break;
        case BLUETOOTH_DEVICE_ADDRESS:
            mCommandData = new ConnectCommunicateInfoBTDeviceAddress();
            break;
        case DMR_UUID:
            mCommandData = new ConnectCommunicateInfoDMRUUID();
            break;
        case UPNP_MEDIA_SERVER_UUID:
            mCommandData = new ConnectCommunicateInfoMediaServerUUID();
            break;
        case MAC_ADDRESS:
            mCommandData = new ConnectCommunicateInfoMacAddress();
            break;
        default:
            mCommandData = null;
            break;
        }
    }

    @Override
    protected ByteArrayOutputStream getCommandStream() {
        ByteArrayOutputStream command = null;
        //In case Instance is not assigned.
        try{
            // mCommandData is null after the no-argument constructor, an OUT_OF_RANGE type or an
            // unknown restored type. The catch turns that into a null stream. It also swallows an
            // NPE raised inside a subclass, such as a CommuLine or the priority list having been
            // set to null.
            command = mCommandData.getCommandStream();
        }catch (NullPointerException e){
            command = null;
        }
        return command;
    }

    @Override
    public void restoreFromPayload(byte[] payload) {
        // The copy keeps the raw bytes independent of later changes to the caller's array. Parsing
        // still reads the caller's array.
        mRawPayloadBytes = Arrays.copyOf(payload, payload.length);
        restore(payload);
    }

    /**
     * Calling this directly replaces mCommandData but leaves mRawPayloadBytes as it was.
     */
    public void restore(byte[] commandDataByte) {
        // Byte 0 of the payload is the command type and byte 1 the route type, matching the order
        // every getCommandStream writes. A payload shorter than 2 bytes throws here. An unknown
        // type byte maps to OUT_OF_RANGE, which falls to the default branch and leaves
        // mCommandData null.
        CommuType mCommType = CommuType.fromByteCode(commandDataByte[INDEX_TYPE]);
        switch (mCommType) {
        case SUPPORTED_COMMUNICATE_LINE:
            mCommandData = new ConnectCommunicateInfoSupportedLine(commandDataByte);
            break;
        case LINE_PRIORITY:
            mCommandData = new ConnectCommunicateInfoLinePriority(commandDataByte);
            break;
        case BLUETOOTH_DEVICE_ADDRESS:
            mCommandData = new ConnectCommunicateInfoBTDeviceAddress(commandDataByte);
            break;
        case DMR_UUID:
            mCommandData = new ConnectCommunicateInfoDMRUUID(commandDataByte);
            break;
        case UPNP_MEDIA_SERVER_UUID:
            mCommandData = new ConnectCommunicateInfoMediaServerUUID(commandDataByte);
            break;
        case MAC_ADDRESS:
            mCommandData = new ConnectCommunicateInfoMacAddress(commandDataByte);
            break;
        default:
            mCommandData = null;
            break;
        }
    }

    /**
     * Sets connection information for communication route.
     *
     * @param connectCommunicateInfo
     */
    public void setCommunicateInfo(ConnectCommunicateInfoBase connectCommunicateInfo) {
        // Replaces whatever the constructor or restore created. Null is accepted and makes
        // getCommandStream return null.
        mCommandData = connectCommunicateInfo;

    }

    /**
     * Gets connection information for communication route.
     *
     * @return command data
     */
    public ConnectCommunicateInfoBase getCommunicateInfo() {
        return mCommandData;
    }

    /**
     * Gets MAC address of cis
     *
     * @return MAC Address info of Wireless LAN
     */
    public ConnectCommunicateInfoMacAddress getMacAddressInfo(){
        // Null whenever the held data is of another type or absent. The type test happens before
        // the cast, so a wrong type never throws ClassCastException.
        return isInfoTypeMacAddress() ? (ConnectCommunicateInfoMacAddress) mCommandData : null;
    }

    /**
     * Gets UUID of the CIS Media Server.
     *
     * @return UUID of Media Server
     */
    public ConnectCommunicateInfoMediaServerUUID getMediaServerUuid(){
        return isInfoTypeMediaServerUUID() ? (ConnectCommunicateInfoMediaServerUUID) mCommandData : null;
    }

    /**
     * Gets Bluetooth device address of CIS.
     *
     * @return Bluetooth device address
     */
    public ConnectCommunicateInfoBTDeviceAddress getBdAddress(){
        return isInfoTypeBTDeviceAddress() ? (ConnectCommunicateInfoBTDeviceAddress) mCommandData : null;
    }

    /**
     * Gets UUID of the CIS Media Renderer.
     *
     * @return UUID of CIS MediaRenderer
     */
    public ConnectCommunicateInfoDMRUUID getDmrUuid(){
        return isInfoTypeDMRUUID() ? (ConnectCommunicateInfoDMRUUID) mCommandData : null;
    }

    /**
     * Support Line is requested.
     */
    public boolean isInfoTypeSupportedLine(){
        return mCommandData instanceof ConnectCommunicateInfoSupportedLine;
    }

    /**
     * Line priority is requested.
     */
    public boolean isInfoTypeLinePriority(){
        return mCommandData instanceof ConnectCommunicateInfoLinePriority;
    }

     /**
     * Bluetooth device address is requested.
     */
    public boolean isInfoTypeBTDeviceAddress(){
        return mCommandData instanceof ConnectCommunicateInfoBTDeviceAddress;
    }
     /**
     * DMR UUID is requested.
     */
    public boolean isInfoTypeDMRUUID(){
        return mCommandData instanceof ConnectCommunicateInfoDMRUUID;
    }
    /**
     * Media Server UUID is requested.
     */
    public boolean isInfoTypeMediaServerUUID(){
        return mCommandData instanceof ConnectCommunicateInfoMediaServerUUID;
    }

    /**
     * Mac address is requested.
     */
    public boolean isInfoTypeMacAddress(){
        return mCommandData instanceof ConnectCommunicateInfoMacAddress;
    }

    /**
     * Null until restoreFromPayload has run. Every call returns the same stored copy.
     */
    public byte[] getRawPayloadBytes() {
        return mRawPayloadBytes;
    }

    /**
     * Information of SUPPORTED_COMMUNICATE_LINE.
     *
     */
    public class ConnectCommunicateInfoSupportedLine extends ConnectCommunicateInfoBase{
        // bytes
        private final int INDEX_FUNCTION_SWITCH = 2;
        private final int INDEX_FUNCTION_CONTROL = 3;
        private final int INDEX_VOLUME_CONTROL = 4;
        private final int INDEX_SETTING_CONTROL = 5;

        //  Field
        private CommuLine mFunctionSwitch = CommuLine.OUT_OF_RANGE;
        private CommuLine mFunctionControl = CommuLine.OUT_OF_RANGE;
        private CommuLine mVolumeControl = CommuLine.OUT_OF_RANGE;
        private CommuLine mSettingControl = CommuLine.OUT_OF_RANGE;

        public ConnectCommunicateInfoSupportedLine() {
            // nothing to do
        }

        /**
         * The four lines sit at fixed offsets 2 to 5 with no length check. A payload shorter than
         * 6 bytes throws here, unlike the length-prefixed types, which clamp.
         */
        public ConnectCommunicateInfoSupportedLine(byte[] CommanddataByte) {
            mFunctionSwitch = CommuLine.fromByteCode(CommanddataByte[INDEX_FUNCTION_SWITCH]);
            mFunctionControl = CommuLine.fromByteCode(CommanddataByte[INDEX_FUNCTION_CONTROL]);
            mVolumeControl = CommuLine.fromByteCode(CommanddataByte[INDEX_VOLUME_CONTROL]);
            mSettingControl = CommuLine.fromByteCode(CommanddataByte[INDEX_SETTING_CONTROL]);

        }

        @Override
        protected ByteArrayOutputStream getCommandStream() {
            // Six bytes: command, route type 0x00, then switch, control, volume and setting, in
            // the same order as the INDEX constants used by the parser.
            ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();
            SendCommand.write(mCommandType);
            SendCommand.write(CommuType.SUPPORTED_COMMUNICATE_LINE.byteCode());
            SendCommand.write(mFunctionSwitch.byteCode());
            SendCommand.write(mFunctionControl.byteCode());
            SendCommand.write(mVolumeControl.byteCode());
            SendCommand.write(mSettingControl.byteCode());
            return SendCommand;
        }

        /**
         * Sets Function, Switch line.
         *
         * @param functionSwitch
         */
        public void setFunctionSwitch(CommuLine functionSwitch) {
            mFunctionSwitch = functionSwitch;
        }

        /**
         * Gets Function, Switch line.
         *
         * @return Function, Switch line
         */
        public CommuLine getFunctionSwitch() {
            return mFunctionSwitch;
        }

        /**
         * Sets Function, Control line.
         *
         * @param functionControl
         */
        public void setFunctionControl(CommuLine functionControl) {
            mFunctionControl = functionControl;
        }

        /**
         * Gets Function, Control line.
         *
         * @return Function, Control line
         */
        public CommuLine getFunctionControl() {
            return mFunctionControl;
        }

        /**
         * Sets Volume line.
         *
         * @param volumeControl
         */
        public void setVolumeControl(CommuLine volumeControl) {
            mVolumeControl = volumeControl;
        }

        /**
         * Gets Volume line.
         *
         * @return Volume line
         */
        public CommuLine getVolumeControl() {
            return mVolumeControl;
        }

        /**
         * Sets Setting line.
         *
         * @param settingControl
         */
        public void setSettingControl(CommuLine settingControl) {
            mSettingControl = settingControl;
        }

        /**
         * Gets Setting line.
         *
         * @return Setting line
         */
        public CommuLine getSettingControl() {
            return mSettingControl;
        }
    }

    /**
     * Information of LINE_PRIORITY.
     *
     */
    public class ConnectCommunicateInfoLinePriority extends ConnectCommunicateInfoBase{
        // bytes
        private final int INDEX_NUM_OF_LINE = 2;
        private final int INDEX_COMMUNICATION_LINE = 3;

        // Field
        private List<LinePriority> mLinePriority = new ArrayList<LinePriority>();

        public ConnectCommunicateInfoLinePriority() {
            // nothing to do
        }

        public ConnectCommunicateInfoLinePriority(byte[] CommanddataByte) {
            // The count byte at index 2 is limited to the bytes after index 3. For a 5-byte
            // payload claiming 5 lines only 2 are read, because availableLength(data, 3, 5) is
            // min(5, 2).
            int numOfLine = availableLength(CommanddataByte, INDEX_COMMUNICATION_LINE,
                    ByteDump.getInt(CommanddataByte[INDEX_NUM_OF_LINE]));
            for (int index = 0; index < numOfLine; index++){
                // Unknown priority bytes are kept as OUT_OF_RANGE entries. A re-sent list
                // therefore carries 0x7F in their place, not the received byte.
                LinePriority lineType = LinePriority.fromByteCode((CommanddataByte[index + INDEX_COMMUNICATION_LINE]));
                mLinePriority.add(lineType);
            }
        }

        @Override
        protected ByteArrayOutputStream getCommandStream() {
            ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();
            SendCommand.write(mCommandType);
            SendCommand.write(CommuType.LINE_PRIORITY.byteCode());
            // The count written here is the list size, and restore reads it back from index 2
            // ahead of the priority bytes.
            SendCommand.write(ByteDump.getByte(mLinePriority.size()));
            for (LinePriority lineType : mLinePriority){
                SendCommand.write(lineType.byteCode());
            }
            return SendCommand;
        }

        /**
         * Gets number of line.
         *
         * @return  number of line
         */
        public int getNumOfLine() {
            return mLinePriority.size();
        }

        /**
         * Sets Communication route priority.
         *
         * @param linePriority
         */
        public void setLinePriority(List<LinePriority> linePriority) {
            // Stores the caller's list itself. Later changes to it, or to the list returned by
            // getLinePriority, alter both the count and the bytes sent. Null makes getNumOfLine
            // throw and getCommandStream return null.
            mLinePriority = linePriority;
        }

        /**
         * Gets line priority
         *
         * @return  line priority
         */
        public List<LinePriority> getLinePriority() {
            return mLinePriority;
        }
    }

    /**
     * Information of BLUETOOTH_DEVICE_ADDRESS.
     *
     */
    public class ConnectCommunicateInfoBTDeviceAddress extends ConnectCommunicateInfoBase{
        // bytes
        private final int INDEX_LENGTH = 2;
        private final int INDEX_ADDRESS = 3 ;

        // Field
        private String mBTDeviceAddress = "";

        public ConnectCommunicateInfoBTDeviceAddress() {
            // nothing to do
        }

        public ConnectCommunicateInfoBTDeviceAddress(byte[] CommanddataByte) {
            ByteArrayOutputStream strStream = new ByteArrayOutputStream();
            // Index 2 holds the text length and the text starts at index 3. A payload shorter than
            // 3 bytes throws on the length read. A length beyond the payload is cut to the bytes
            // present, and a length of 0 gives an empty string. toString() decodes with the
            // platform default charset.
            strStream.write(CommanddataByte, INDEX_ADDRESS, availableLength(CommanddataByte, INDEX_ADDRESS,
                    ByteDump.getInt(CommanddataByte[INDEX_LENGTH])));
            mBTDeviceAddress = strStream.toString();
        }

        @Override
        protected ByteArrayOutputStream getCommandStream() {
            ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();
            SendCommand.write(mCommandType);
            SendCommand.write(CommuType.BLUETOOTH_DEVICE_ADDRESS.byteCode());
            // The parser reads this type back as a length at index 2 followed by the text from
            // index 3, so the written form must keep that shape.
            StringWriter.toByteArrayOutputStream(mBTDeviceAddress, SendCommand,  MAX_LENGTH_BD_ADDRESS);
            return SendCommand;
        }

        /**
         * Sets Bluetooth device address of CIS.
         *
         * @param BTDeviceAddress Bluetooth device address of CIS.
         */
        public void setBTDeviceAddress(String BTDeviceAddress) {
            mBTDeviceAddress = BTDeviceAddress;
        }

        /**
         * Gets Bluetooth device address of CIS.
         *
         * @return Bluetooth device address of CIS
         */
        public String getBTDeviceAddress() {
            return mBTDeviceAddress;
        }
    }

    /**
     * Information of DMR_UUID.
     *
     */
    public class ConnectCommunicateInfoDMRUUID extends ConnectCommunicateInfoBase{
        // bytes
        private final int INDEX_LENGTH = 2;
        private final int INDEX_UUID = 3 ;

        // Field
        private  String mDMRUUID = "";

        public ConnectCommunicateInfoDMRUUID() {
            // nothing to do
        }

        public ConnectCommunicateInfoDMRUUID(byte[] CommanddataByte) {
            ByteArrayOutputStream strStream = new ByteArrayOutputStream();
            // Same layout as the Bluetooth address: length at index 2, text from index 3, clamped
            // to the bytes present and decoded with the platform default charset.
            strStream.write(CommanddataByte, INDEX_UUID, availableLength(CommanddataByte, INDEX_UUID,
                    ByteDump.getInt(CommanddataByte[INDEX_LENGTH])));
            mDMRUUID = strStream.toString();
        }

        @Override
        protected ByteArrayOutputStream getCommandStream() {
            ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();
            SendCommand.write(mCommandType);
            SendCommand.write(CommuType.DMR_UUID.byteCode());
            StringWriter.toByteArrayOutputStream(mDMRUUID, SendCommand, MAX_LENGTH_DMR_UUID);
            return SendCommand;
        }

        /**
         * Sets DMR UUID.
         *
         * @param dmrUuid DMR UUID
         */
        public void setDMRUUID(String dmrUuid) {
            mDMRUUID = dmrUuid;
        }

        /**
         * Gets DMR UUID.
         *
         * @return DMR UUID
         */
        public String getDMRUUID() {
            return mDMRUUID;
        }
    }

    /**
     * Information of UPNP_MEDIA_SERVER_UUID.
     *
     */
    public class ConnectCommunicateInfoMediaServerUUID extends ConnectCommunicateInfoBase{
        // bytes
        private final int INDEX_LENGTH = 2;
        private final int INDEX_UUID = 3 ;

        // Field
        private String mMediaServerUUID = "";

        public ConnectCommunicateInfoMediaServerUUID() {
            // nothing to do
        }

        public ConnectCommunicateInfoMediaServerUUID(byte[] CommanddataByte) {
            ByteArrayOutputStream strStream = new ByteArrayOutputStream();
            // Same layout as the Bluetooth address: length at index 2, text from index 3, clamped
            // to the bytes present and decoded with the platform default charset.
            strStream.write(CommanddataByte, INDEX_UUID, availableLength(CommanddataByte, INDEX_UUID,
                    ByteDump.getInt(CommanddataByte[INDEX_LENGTH])));
            mMediaServerUUID = strStream.toString();
        }

        @Override
        protected ByteArrayOutputStream getCommandStream() {
            ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();
            SendCommand.write(mCommandType);
            SendCommand.write(CommuType.UPNP_MEDIA_SERVER_UUID.byteCode());
            StringWriter.toByteArrayOutputStream(mMediaServerUUID, SendCommand,  MAX_LENGTH_UPNP_MS_UUID);
            return SendCommand;
        }

        /**
         * Sets UPnP MediaServer UUID
         *
         * @param mediaServerUUID UPnP Media server UUID
         */
        public void setMediaServerUUID(String mediaServerUUID) {
            mMediaServerUUID = mediaServerUUID;
        }

        /**
         * Gets UPnP Media Server UUID
         *
         * @return UPnP Media server UUID
         */
        public String getMediaServerUUID() {
            return mMediaServerUUID;
        }
    }

    /**
     * Information of MAC_ADDRESS.
     *
     */
    public class ConnectCommunicateInfoMacAddress extends ConnectCommunicateInfoBase{
        // bytes
        private final int INDEX_LENGTH = 2;
        private final int INDEX_MACADDRESS = 3 ;

        // Field
        private String mMACAddress = "";

        public ConnectCommunicateInfoMacAddress() {
            // nothing to do
        }

        public ConnectCommunicateInfoMacAddress(byte[] CommanddataByte) {
            ByteArrayOutputStream strStream = new ByteArrayOutputStream();
            // Same layout as the Bluetooth address: length at index 2, text from index 3, clamped
            // to the bytes present and decoded with the platform default charset.
            strStream.write(CommanddataByte, INDEX_MACADDRESS, availableLength(CommanddataByte, INDEX_MACADDRESS,
                    ByteDump.getInt(CommanddataByte[INDEX_LENGTH])));
            mMACAddress = strStream.toString();
        }

        @Override
        protected ByteArrayOutputStream getCommandStream() {
            ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();
            SendCommand.write(mCommandType);
            SendCommand.write(CommuType.MAC_ADDRESS.byteCode());
            StringWriter.toByteArrayOutputStream(mMACAddress, SendCommand,  MAX_LENGTH_MAC_ADDRESS);
            return SendCommand;
        }

        /**
         * Sets Mac address.
         *
         * @param address Mac address.
         */
        public void setMacAddress(String address) {
            mMACAddress = address;
        }

        /**
         * Gets Mac address.
         *
         * @return Mac address
         */
        public String getMacAddress() {
            return mMACAddress;
        }
    }
}
