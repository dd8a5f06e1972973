/*
 * Carries a two-byte voice control status message. getCommandStream writes the command type and
 * the status code. restoreFromPayload reads the status back from index 1 through
 * VoiceControlStatus.fromByteCode, which maps unknown bytes to SOURCE.
 */
package com.draratro.songpal.tandemfamily.message.tandem.command;

import com.draratro.songpal.tandemfamily.message.tandem.Command;
import com.draratro.songpal.tandemfamily.message.tandem.Payload;

import java.io.ByteArrayOutputStream;

/**
 *
 * This holds the voice control status.
 *
 */
@SuppressWarnings("WeakerAccess")
public class VoiceStatus extends Payload {

    /**
     * Index 0 of a payload holds the command type, so the status byte sits right after it.
     */
    private static final int INDEX_STATUS = 0x01;

    public enum VoiceControlStatus {
        SOURCE((byte)0x10),
        SOURCE_OR_DESTINATION((byte)0x20),
        DESTINATION((byte)0x21),
        SOURCE_OR_MOVIE_KEYWORD((byte)0x30),
        MOVIE_KEYWORD((byte)0x31),
        SOURCE_OR_MUSIC_KEYWORD((byte)0x40),
        MUSIC_KEYWORD((byte)0x41),
        SOURCE_OR_SENDER((byte)0x50),
        SENDER((byte)0x51),
        REPLY_SENTENCE((byte)0xA0);

        private final byte mByteCode;

        VoiceControlStatus(final byte byteCode) {
            mByteCode = byteCode;
        }

        public byte byteCode() {
            return this.mByteCode;
        }

        /**
         * This is a linear scan over values(); an unlisted byte, for example 0x00, decodes as
         * SOURCE, which is also the field default.
         */
        public static VoiceControlStatus fromByteCode(final byte byteCode) {
            for (VoiceControlStatus type : VoiceControlStatus.values()) {
                if (type.mByteCode == byteCode) {
                    return type;
                }
            }

            return SOURCE; //default
        }
    }

    /**
     * A new instance sends SOURCE until setStatus or restoreFromPayload replaces it.
     */
    private VoiceControlStatus mStatusType = VoiceControlStatus.SOURCE;

    public VoiceStatus() {
        super(Command.VOICE_STATUS.byteCode());
    }

    public VoiceControlStatus getStatus() {
        return this.mStatusType;
    }

    public void setStatus(final VoiceControlStatus Sts) {
        this.mStatusType = Sts;
    }

    @Override
    protected ByteArrayOutputStream getCommandStream() {
        // Create command data.
        ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();
        // - Command type
        SendCommand.write(mCommandType);

        // - Status.
        SendCommand.write(mStatusType.byteCode());

        return SendCommand;
    }

    @Override
    public void restoreFromPayload(final byte[] payload) {
        // Check voice control status type.
        int index = INDEX_STATUS; // First byte is command type.
        // A payload of fewer than two bytes makes this index throw ArrayIndexOutOfBoundsException,
        // which is not caught here.
        VoiceControlStatus statusType = VoiceControlStatus.fromByteCode(payload[index]);
        setStatus(statusType);

    }

}
