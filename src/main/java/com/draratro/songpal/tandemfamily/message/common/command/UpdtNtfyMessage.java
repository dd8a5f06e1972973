package com.draratro.songpal.tandemfamily.message.common.command;

import com.draratro.songpal.tandemfamily.message.common.Command;
import com.draratro.songpal.tandemfamily.message.common.Payload;

import java.io.ByteArrayOutputStream;

import javax.annotation.Nonnull;

/**
 * Notification from Transmitter to Receiver.
 * <p>
 * This notification can't receive an ack from the receiver, also no response packet from the
 * receiver.
 * </p>
 * <p>
 * The receiver shall not take action like shown below.
 * </p>
 * <ul>
 * <li>Send ack and response</li>
 * <li>Send notification packet</li>
 * <li>Change mode</li>
 * <li>Make internal parameters busy status</li>
 * </ul>
 */
public class UpdtNtfyMessage extends Payload {

    /**
     * Stays NO_USE until restoreFromPayload sets it, so a freshly built message sends type 0x00.
     */
    private MessageType mMessageType = MessageType.NO_USE;

    /**
     * Constructor
     * <p/>
     * You must not modify Command type used in this Command.<br>
     * Only {@code Function}, {@code SubFunction} and {@code Parameters} <br>
     * as payload data can be modified.
     */
    public UpdtNtfyMessage() {
        super(Command.UPDT_NTFY_MESSAGE.byteCode());
    }

    /**
     * <p>Get message type.</p>
     *
     * @return MessageType.
     */
    public MessageType getMessageType() {
        return mMessageType;
    }

    @Override
    public void restoreFromPayload(@Nonnull byte[] payload) {
        // Byte 0 is the command code and byte 1 the message type. A payload shorter than 2 bytes
        // throws ArrayIndexOutOfBoundsException.
        mMessageType = MessageType.fromByteCode(payload[1]);
    }

    @Nonnull
    @Override
    protected ByteArrayOutputStream getCommandStream() {
        // Wire layout is two bytes, command code then message type, mirroring what
        // restoreFromPayload reads.
        ByteArrayOutputStream sendCommand = new ByteArrayOutputStream();
        sendCommand.write(mCommandType);
        sendCommand.write(mMessageType.byteCode());
        return sendCommand;
    }

    public enum MessageType {
        NO_USE((byte) 0x00),

        FW_UPDATE_COMPLETED((byte) 0x01);

        private final byte mByteCode;

        MessageType(byte byteCode) {
            this.mByteCode = byteCode;
        }

        public byte byteCode() {
            return mByteCode;
        }

        public static MessageType fromByteCode(byte byteCode) {
            for (MessageType messString : values()) {
                if (messString.mByteCode == byteCode) {
                    return messString;
                }
            }
            // Unknown codes fall back to NO_USE, so they cannot be told apart from a real 0x00.
            return NO_USE;
        }
    }
}
