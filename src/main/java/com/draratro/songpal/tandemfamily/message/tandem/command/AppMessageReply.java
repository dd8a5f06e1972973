/*
 * Encodes and decodes a three-byte reply to an app message: command code, message type and a
 * yes/no status. The outer class holds one AppMessageReplyMessage, which restoreFromPayload
 * replaces wholesale and getCommandStream delegates to. getCommandStream returns null if a
 * NullPointerException is raised while building the bytes, for example when the status was never
 * set.
 */
package com.draratro.songpal.tandemfamily.message.tandem.command;

import com.draratro.songpal.tandemfamily.message.tandem.Command;
import com.draratro.songpal.tandemfamily.message.tandem.Payload;
import com.draratro.songpal.tandemfamily.message.tandem.param.AppMessageType;

import java.io.ByteArrayOutputStream;

public class AppMessageReply extends Payload {
    private AppMessageReplyMessage mCommandData = new AppMessageReplyMessage();
    public AppMessageReply() {
        super(Command.APP_MESSAGE_REPLY.byteCode());
    }

    @Override
    public void restoreFromPayload(byte[] payload) {
        mCommandData = new AppMessageReplyMessage(payload);
    }

    @Override
    protected ByteArrayOutputStream getCommandStream() {
        ByteArrayOutputStream stream = null;
        try {
            stream = mCommandData.getCommandStream();
        } catch(NullPointerException e) {

        }
        return stream;
    }

    /**
     * Inner, non-static class, so it must be created through an AppMessageReply instance and reads
     * that instance's mCommandType when serializing.
     */
    public class AppMessageReplyMessage
    {
        /**
         * Reads the message type from byte 1 and the status from byte 2, since byte 0 holds the
         * command code.
         */
        public AppMessageReplyMessage(byte[] CommanddataByte) {
            mMessageType = AppMessageType.fromByteCode(CommanddataByte[1]);
            mStatus = AppMessageReplyStatus.fromByteCode(CommanddataByte[2]);
        }

        public AppMessageReplyMessage() {
        }

        ByteArrayOutputStream getCommandStream() {
            ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();
            SendCommand.write(mCommandType);
            // Only NO_USE and ATTENTION are sent as they are; any other type, including null, is
            // replaced by NO_USE. The field itself is overwritten, so later getMessageType calls
            // see the substituted value.
            if (!AppMessageType.NO_USE.equals(mMessageType)
                    && !AppMessageType.ATTENTION.equals(mMessageType)) {
                mMessageType = AppMessageType.NO_USE;
            }
            SendCommand.write(mMessageType.byteCode());
            SendCommand.write(mStatus.byteCode());
            return SendCommand;
        }

        private AppMessageType mMessageType;
        private AppMessageReplyStatus mStatus;
        public AppMessageType getMessageType() {
            return mMessageType;
        }
        public void setMessageType(AppMessageType messageType) {
            this.mMessageType = messageType;
        }
        public AppMessageReplyStatus getStatus() {
            return mStatus;
        }
        public void setStatus(AppMessageReplyStatus status) {
            this.mStatus = status;
        }
    }

    public AppMessageReplyMessage getAppMessageReplyInfo()
    {
        return mCommandData;
    }
    public void setAppMessageReplyInfo(AppMessageReplyMessage info)
    {
        mCommandData = info;
    }

    public enum AppMessageReplyStatus
    {
        NO((byte)0),
        YES((byte)1);
        private final byte mByteCode;
        AppMessageReplyStatus(byte b){
            mByteCode = b;
        }
        public byte byteCode(){
            return mByteCode;
        }
        /**
         * Unknown bytes map to NO rather than throwing.
         */
        public static AppMessageReplyStatus fromByteCode(byte b) {
            for (AppMessageReplyStatus status : values()) {
                if (status.mByteCode == b) {
                    return status;
                }
            }

            return NO;
        }
    }
}
