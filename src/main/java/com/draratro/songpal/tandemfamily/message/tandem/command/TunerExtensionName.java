/*
 * Handles a TUNER_EXTENSION_NAME message with a name type, a name status and a variable-length
 * name. The constructor sets an empty name, STATION and INDEFINITE, so encoding works before any
 * setter is called. Sending writes the command type, the type and status bytes, and then the name
 * through StringWriter with a 128 limit. Receiving reads the type from index 1, the status from
 * index 2, a length from index 3 and the name from index 4. Unknown codes in either enum decode to
 * the constructor defaults instead of failing.
 */
package com.draratro.songpal.tandemfamily.message.tandem.command;

import com.draratro.songpal.tandemfamily.message.tandem.Command;
import com.draratro.songpal.tandemfamily.message.tandem.Payload;
import com.draratro.songpal.tandemfamily.message.util.StringWriter;

import java.io.ByteArrayOutputStream;

/**
* "TUNER_EXTENSION_NAME" command
*/
public class TunerExtensionName extends Payload {

    /**
     * Limit used only when encoding; a received name can be as long as its one-byte length field
     * allows.
     */
    private static final int MAX_TUNER_NAME_LENGTH = 128;

    /** Name type */
    private TunerExtensionNameType      mType;

    /** Name status */
    private TunerExtensionNameStatus     mStatus;

    /** Name */
    private String               mName;

    public TunerExtensionName() {
        super(Command.TUNER_EXTENSION_NAME.byteCode());
        setName("");
        setType(TunerExtensionNameType.STATION);
        setStatus(TunerExtensionNameStatus.INDEFINITE);
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setType(TunerExtensionNameType type) {
        this.mType = type;
    }

    public TunerExtensionNameType getType() {
        return mType;
    }

    public void setStatus(TunerExtensionNameStatus status) {
        this.mStatus = status;
    }

    public TunerExtensionNameStatus getStatus() {
        return mStatus;
    }

    // ペイロード名の後ろに TYPE、STATUS の情報を加える。
    // その後可変長の文字列データ。
    @Override
    protected ByteArrayOutputStream getCommandStream() {
        ByteArrayOutputStream sendCommand = new ByteArrayOutputStream();

        sendCommand.write(mCommandType);
        sendCommand.write(mType.byteCode());
        sendCommand.write(mStatus.byteCode());
        StringWriter.toByteArrayOutputStream(mName, sendCommand, MAX_TUNER_NAME_LENGTH);

        return sendCommand;
    }

    @Override
    public void restoreFromPayload(byte[] payload) {
        // Precondition: the payload needs at least four bytes, because indexes 1 to 3 are read
        // before any length check.
        this.mType = TunerExtensionNameType.fromByteCode(payload[1]);
        this.mStatus = TunerExtensionNameStatus.fromByteCode(payload[2]);

        // extra byte use primitive,because buffer parameter is byte
        int tunenamelen = payload[3] & 0x000000FF;
        // The copy length is the smaller of the declared length and what remains after index 3; a
        // 12-byte payload declaring 30 bytes yields an 8-byte name, decoded with the platform
        // default charset.
        tunenamelen = Math.min(tunenamelen, Math.max(0, payload.length - 4));
        ByteArrayOutputStream tuneNamestream = new ByteArrayOutputStream();
        tuneNamestream.write(payload, 4, tunenamelen);
        this.mName = tuneNamestream.toString();
    }

    /**
     * Codes fall in two groups, 0x00 to 0x03 and 0x10 to 0x13; bytes between or beyond them decode
     * to STATION.
     */
    public enum TunerExtensionNameType {
        STATION             ((byte)0x00),
        ALBUM               ((byte)0x01),
        ARTIST              ((byte)0x02),
        SONG                ((byte)0x03),
        ENSEMBLE_LABEL      ((byte)0x10),
        COMPONENT_LABEL     ((byte)0x11),
        SERVICE_LABEL       ((byte)0x12),
        DYNAMIC_LABEL       ((byte)0x13);

        private final byte mByteCode;

        private TunerExtensionNameType(byte code) {
            mByteCode = code;
        }

        public byte byteCode() {
            return mByteCode;
        }

        public static TunerExtensionNameType fromByteCode(byte code) {
            for (TunerExtensionNameType type : TunerExtensionNameType.values()) {
                if (type.byteCode() == code) {
                    return type;
                }
            }
            // default setting val
            return STATION;
        }
    }

    public enum TunerExtensionNameStatus {
        INDEFINITE     ((byte) 0x00),
        NO             ((byte) 0x01),
        EXIST          ((byte) 0x02);

        private final byte mByteCode;

        private TunerExtensionNameStatus(byte code) {
            mByteCode = code;
        }

        public byte byteCode() {
            return mByteCode;
        }

        /**
         * Only 0x00 to 0x02 are known; any other byte is read as INDEFINITE, which matches the
         * constructor default.
         */
        public static TunerExtensionNameStatus fromByteCode(byte code) {
            for (TunerExtensionNameStatus status : TunerExtensionNameStatus.values()) {
                if (status.byteCode() == code) {
                    return status;
                }
            }
            // default setting val
            return INDEFINITE;
        }
    }
}
