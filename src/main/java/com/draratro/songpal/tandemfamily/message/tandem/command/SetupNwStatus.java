/*
 * Builds and parses the setup-network status message, which carries a connection status byte, a
 * connection type byte and an SSID after the command type byte. getCommandStream writes these
 * fields in order and passes the SSID to StringWriter with a limit of 128. restoreFromPayload
 * reads them back from the fixed offsets 1, 2, 3 and 4, so the two methods must keep the same
 * layout. The two nested enums map each field to and from its wire byte.
 */
package com.draratro.songpal.tandemfamily.message.tandem.command;

import com.draratro.songpal.tandemfamily.message.tandem.Command;
import com.draratro.songpal.tandemfamily.message.tandem.Payload;
import com.draratro.songpal.tandemfamily.message.util.StringWriter;

import java.io.ByteArrayOutputStream;

public class SetupNwStatus extends Payload {

    /**
     * Length limit handed to StringWriter when the SSID is serialized.
     */
    private static final int MAX_SETUP_SSID_LENGTH = 128;

    public enum SetupNwConnectionStatus {
        NOT_CONNECTED((byte) 0x00), CONNECTED((byte) 0x01);

        private final byte mByteCode;

        SetupNwConnectionStatus(byte byteCode) {
            mByteCode = byteCode;
        }

        public byte byteCode() {
            return mByteCode;
        }

        /**
         * Linear search over the constants. Any byte other than 0x00 or 0x01 falls back to
         * NOT_CONNECTED rather than failing, so an unrecognised status byte reads as disconnected.
         */
        public static SetupNwConnectionStatus fromByteCode(byte byteCode) {
            for (SetupNwConnectionStatus type : values()) {
                if (type.mByteCode == byteCode) {
                    return type;
                }
            }
            return NOT_CONNECTED;
        }
    }

    public enum SetupNwConnectionType {
        WIRELESS((byte) 0x00), WIRED((byte) 0x01);

        private final byte mByteCode;

        SetupNwConnectionType(byte byteCode) {
            mByteCode = byteCode;
        }

        public byte byteCode() {
            return mByteCode;
        }

        /**
         * Unknown bytes fall back to WIRELESS, which is also the field's starting value.
         */
        public static SetupNwConnectionType fromByteCode(byte byteCode) {
            for (SetupNwConnectionType type : values()) {
                if (type.mByteCode == byteCode) {
                    return type;
                }
            }
            return WIRELESS;
        }
    }

    /**
     * These defaults let a freshly built message serialize without any setter being called.
     */
    private SetupNwConnectionStatus mConnectionStatus = SetupNwConnectionStatus.NOT_CONNECTED;
    private SetupNwConnectionType mConnectionType = SetupNwConnectionType.WIRELESS;
    private String mSSID = "";

    public SetupNwStatus() {
        super(Command.SETUP_NW_STATUS.byteCode());
    }

    public String getSSID() {
        return mSSID;
    }

    public void setSSID(String name) {
        mSSID = name;
    }

    public SetupNwConnectionStatus getConnectionStatus() {
        return mConnectionStatus;
    }

    public void setConnectionStatus(SetupNwConnectionStatus connectionStatus) {
        mConnectionStatus = connectionStatus;
    }

    public SetupNwConnectionType getConnectionType() {
        return mConnectionType;
    }

    public void setConnectionType(SetupNwConnectionType connectionType) {
        mConnectionType = connectionType;
    }

    @Override
    protected ByteArrayOutputStream getCommandStream() {

        ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();

        // Byte 0 is the command type, followed by status, type and SSID, matching the offsets that
        // restoreFromPayload reads.
        SendCommand.write(mCommandType);
        SendCommand.write(mConnectionStatus.byteCode());
        SendCommand.write(mConnectionType.byteCode());
        StringWriter.toByteArrayOutputStream(mSSID, SendCommand,MAX_SETUP_SSID_LENGTH);

        return SendCommand;

    }

    @Override
    public void restoreFromPayload(byte[] payload) {

        mConnectionStatus = SetupNwConnectionStatus.fromByteCode(payload[1]);
        mConnectionType = SetupNwConnectionType.fromByteCode(payload[2]);
        // Masking with 0xff reads the length as 0 to 255; for example, the byte 0xC8 gives 200
        // rather than -56. The payload must hold at least 4 plus that many bytes, or write throws
        // IndexOutOfBoundsException.
        int name_length = payload[3] & 0xff;
        ByteArrayOutputStream SSIDNameStr = new ByteArrayOutputStream();
        SSIDNameStr.write(payload, 4, name_length);
        // Decodes the collected bytes with the platform default charset.
        mSSID = SSIDNameStr.toString();

    }
}
