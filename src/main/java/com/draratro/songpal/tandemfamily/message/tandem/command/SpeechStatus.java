/*
 * Holds and transfers a single speech status byte in a SPEECH_STATUS message, placed right after
 * the command type. Until a status is set or restored, OUT_OF_RANGE is held and is sent as 0xff.
 * Decoding maps unknown bytes back to OUT_OF_RANGE, so any payload long enough to read yields a
 * non-null status.
 */
package com.draratro.songpal.tandemfamily.message.tandem.command;

import com.draratro.songpal.tandemfamily.message.tandem.Command;
import com.draratro.songpal.tandemfamily.message.tandem.Payload;

import java.io.ByteArrayOutputStream;

/**
 * "SPEECH_STATUS" command
 */
public class SpeechStatus extends Payload {

    /** Request or notify speech status    */
    private SpeechStatusType  mStatus = SpeechStatusType.OUT_OF_RANGE;

    public SpeechStatus() {
        super(Command.SPEECH_STATUS.byteCode());
    }

    public SpeechStatusType getCommandStatus() {
        return this.mStatus;
    }

    public void setCommandStatus(SpeechStatusType val) {
        this.mStatus = val;
    }

    @Override
    protected ByteArrayOutputStream getCommandStream() {
        ByteArrayOutputStream sendCommand = new ByteArrayOutputStream();

        sendCommand.write(mCommandType);

        sendCommand.write(mStatus.byteCode());

        return sendCommand;
    }

    @Override
    public void restoreFromPayload(byte[] payload) {

        // Requires at least two bytes, because the status is read from index 1.
        this.mStatus  = SpeechStatusType.fromByteCode(payload[1]);

    }

    /**
     * The codes are not contiguous: 0x01 to 0x07, then 0x10, 0xA1 and 0xA2. Codes of 0x80 and
     * above become negative when cast to byte. Received payload bytes are signed the same way, so
     * the comparisons in fromByteCode still match them.
     */
    public enum SpeechStatusType {
        ADDRESS_READING              ((byte) 0x01),
        WAIT_PERMIT                  ((byte) 0x02),
        WAIT_PERMIT_VOICE            ((byte) 0x03),
        BODY_READING                 ((byte) 0x04),
        REPLY_MAKING_VOICE           ((byte) 0x05),
        REPLY_MAKING                 ((byte) 0x06),
        REPLY_PERMIT_VOICE           ((byte) 0x07),
        SMART_EX_NOTIFY              ((byte) 0x10),
        TOP_CURSOR_APPNAME           ((byte) 0xA1),
        PLAYCONTENT_NAME             ((byte) 0xA2),
        OUT_OF_RANGE                 ((byte) 0xff);

        private final byte mByteCode;

        private SpeechStatusType(byte code) {
            mByteCode = code;
        }

        public byte byteCode() {
            return mByteCode;
        }

        /**
         * Linear search over every constant; each code is distinct, so at most one constant
         * matches, and a byte with no match becomes OUT_OF_RANGE.
         */
        public static SpeechStatusType fromByteCode(byte code) {
            for (SpeechStatusType type : SpeechStatusType.values()) {
                if (type.byteCode() == code) {
                    return type;
                }
            }
            return OUT_OF_RANGE;
        }
    }

}
