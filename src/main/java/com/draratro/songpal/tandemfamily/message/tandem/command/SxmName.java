/*
 * Represents an SXM_NAME message with a name type, a name status and a variable-length name. The
 * constructor gives every field a default (empty name, CHANNEL, INDEFINITE), so getCommandStream
 * can run before any setter is called. restoreFromPayload follows the send layout: type at index
 * 1, status at index 2, a length byte at index 3 and the name bytes from index 4. Unknown type or
 * status bytes fall back to the same values the constructor uses.
 */
package com.draratro.songpal.tandemfamily.message.tandem.command;

import com.draratro.songpal.tandemfamily.message.tandem.Command;
import com.draratro.songpal.tandemfamily.message.tandem.Payload;
import com.draratro.songpal.tandemfamily.message.util.StringWriter;

import java.io.ByteArrayOutputStream;

/**
* "SXM_NAME" command
*/
public class SxmName extends Payload {

    /**
     * Limit handed to StringWriter when encoding; decoding is bounded instead by the one-byte
     * length field, which allows up to 255.
     */
    private static final int MAX_SXM_NAME_LENGTH = 128;

    /** Name type */
    private SxmNameType      mType;

    /** Name status */
    private SxmNameStatus     mStatus;

    /** Name */
    private String            mName;

    public SxmName() {
        super(Command.SXM_NAME.byteCode());
        setName("");
        setType(SxmNameType.CHANNEL);
        setStatus(SxmNameStatus.INDEFINITE);
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setType(SxmNameType type) {
        this.mType = type;
    }

    public SxmNameType getType() {
        return mType;
    }

    public void setStatus(SxmNameStatus status) {
        this.mStatus = status;
    }

    public SxmNameStatus getStatus() {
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
        StringWriter.toByteArrayOutputStream(mName, sendCommand, MAX_SXM_NAME_LENGTH);

        return sendCommand;
    }

    @Override
    public void restoreFromPayload(byte[] payload) {
        // Precondition: the payload needs at least four bytes, because indexes 1 to 3 are read
        // before any length check.
        this.mType = SxmNameType.fromByteCode(payload[1]);
        this.mStatus = SxmNameStatus.fromByteCode(payload[2]);

        // extra byte use primitive,because buffer parameter is byte
        byte sxmNamelen = payload[3];
        // Masking with 0xFF turns the signed length byte into 0..255; without the mask, a length
        // byte of 0xC8 would read as -56 instead of 200.
        int iSxmNamelen = sxmNamelen & 0x000000FF;
        // Caps the copy at the bytes present after the four header bytes, so a declared length
        // larger than the payload only shortens the name; a 10-byte payload declaring 50 yields 6
        // bytes.
        iSxmNamelen = Math.min(iSxmNamelen, Math.max(0, payload.length - 4));
        ByteArrayOutputStream sxmStrStream = new ByteArrayOutputStream();
        sxmStrStream.write(payload, 4, iSxmNamelen);
        this.mName = sxmStrStream.toString();
    }

    // name type
    public enum SxmNameType {
        CHANNEL      ((byte)0x00),
        ARTIST       ((byte)0x01),
        SONG         ((byte)0x02),
        CONTENT_INFO ((byte)0x03),
        CATEGORY     ((byte)0x04);

        private final byte mByteCode;

        private SxmNameType(byte code) {
            mByteCode = code;
        }

        public byte byteCode() {
            return mByteCode;
        }

        /**
         * Any unknown byte yields CHANNEL, which is also the constant for 0x00, so a received
         * unknown type cannot be told apart from a real CHANNEL.
         */
        public static SxmNameType fromByteCode(byte code) {
            for (SxmNameType type : SxmNameType.values()) {
                if (type.byteCode() == code) {
                    return type;
                }
            }
            // default setting val
            return CHANNEL;
        }
    }

    // name status
    public enum SxmNameStatus {
        INDEFINITE     ((byte) 0x00),
        NO             ((byte) 0x01),
        EXIST          ((byte) 0x02);

        private final byte mByteCode;

        private SxmNameStatus(byte code) {
            mByteCode = code;
        }

        public byte byteCode() {
            return mByteCode;
        }

        public static SxmNameStatus fromByteCode(byte code) {
            for (SxmNameStatus status : SxmNameStatus.values()) {
                if (status.byteCode() == code) {
                    return status;
                }
            }
            // default setting val
            return INDEFINITE;
        }
    }
}
