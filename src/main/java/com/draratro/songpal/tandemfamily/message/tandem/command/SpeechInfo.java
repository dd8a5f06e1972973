/*
 * Carries a contents type and an optional name in a SPEECH_INFO message. When sending, the layout
 * is the command type and the type byte, followed by either a lone zero byte when the name is null
 * or the name as written by StringWriter with a 128 limit. When receiving, the type comes from
 * index 1, a length from index 2 and that many name bytes from index 3. A null name sent as a zero
 * byte therefore comes back as an empty string.
 */
package com.draratro.songpal.tandemfamily.message.tandem.command;

import com.draratro.songpal.tandemfamily.message.tandem.Command;
import com.draratro.songpal.tandemfamily.message.tandem.Payload;
import com.draratro.songpal.tandemfamily.message.util.StringWriter;

import java.io.ByteArrayOutputStream;

/**
 * "SPEECH_INFO" command
 */
public class SpeechInfo extends Payload {

    /** Contents type   */
    private SpeechContentsType mType     = SpeechContentsType.OUT_OF_RANGE;

    /** Name            */
    private String             mName     = null;

    /**
     * Limit passed to StringWriter when the name is encoded; decoding applies no such limit and
     * can read up to 255 bytes.
     */
    final int MAX_SPEECH_NAME_LENGTH = 128;

    public SpeechInfo() {
        super(Command.SPEECH_INFO.byteCode());
    }

    public void setName(String name) {
        mName = name;
    }

    public String getName() {
        return this.mName;
    }

    public void setType(SpeechContentsType type) {
        this.mType = type;
    }

    public SpeechContentsType getType() {
        return this.mType;
    }

    @Override
    protected ByteArrayOutputStream getCommandStream() {
        ByteArrayOutputStream sendCommand = new ByteArrayOutputStream();

        sendCommand.write(mCommandType);

        sendCommand.write(mType.byteCode());

        if(mName == null) {
            // The zero byte sits in the length position that restoreFromPayload reads at index 2,
            // so the receiver sees a zero-length name.
            sendCommand.write((byte) 0x00);
        } else {
            StringWriter.toByteArrayOutputStream(mName, sendCommand, MAX_SPEECH_NAME_LENGTH);
        }

        return sendCommand;
    }

    @Override
    public void restoreFromPayload(byte[] payload) {
        this.mType  = SpeechContentsType.fromByteCode(payload[1]);
        // extra byte use primitive,because buffer parameter is byte
        int nameLength = payload[2] & 0xff;
        // The declared length is capped by the bytes actually present after the three header
        // bytes; for a 10-byte payload declaring 20, only 7 bytes are copied.
        nameLength = Math.min(nameLength, Math.max(0, payload.length - 3));
        ByteArrayOutputStream strStream = new ByteArrayOutputStream();
        strStream.write(payload, 3, nameLength);
        // toString decodes the copied bytes with the platform default charset.
        this.mName = strStream.toString();
    }

    public enum SpeechContentsType {
        OTHER_EXTENSION ((byte) 0x00),
        GMAIL           ((byte) 0x01),
        CALENDAR_REMINDER ((byte) 0x02),
        TWITTER         ((byte) 0x03),
        FACEBOOK        ((byte) 0x04),
        RSS             ((byte) 0x05),
        OUT_OF_RANGE    ((byte) 0xff);

        private final byte mByteCode;

        private SpeechContentsType(byte code) {
            mByteCode = code;
        }

        public byte byteCode() {
            return mByteCode;
        }

        public static SpeechContentsType fromByteCode(byte code) {
            for (SpeechContentsType type : SpeechContentsType.values()) {
                if (type.byteCode() == code) {
                    return type;
                }
            }
            return OUT_OF_RANGE;
        }

    }
}
