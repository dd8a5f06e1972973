/*
 * Encodes and decodes app message requests that ask for a message to be deleted, shown as text, or
 * shown as a fixed message type. A display status picks one of three inner request classes, either
 * in the constructor or, from byte 1 of a received payload, in restoreFromPayload, and the chosen
 * object is kept in mCommandData. getCommandStream delegates to that object, which writes the
 * command code, the status byte and a 16-bit interval high byte first, then either a
 * length-prefixed text or a single message-type byte. With no request held, getCommandStream
 * returns null.
 */
package com.draratro.songpal.tandemfamily.message.tandem.command;

import com.draratro.songpal.tandemfamily.message.tandem.Command;
import com.draratro.songpal.tandemfamily.message.tandem.Payload;
import com.draratro.songpal.tandemfamily.message.tandem.param.AppMessageType;
import com.draratro.songpal.util.ByteDump;

import java.io.ByteArrayOutputStream;

public class AppMessageReq extends Payload {

    public AppMessageReq() {
        super(Command.APP_MESSAGE_REQ.byteCode());
    }

    /**
     * OUT_OF_RANGE leaves mCommandData null, so nothing is serialized until setAppMessageReqInfo
     * supplies a request.
     */
    public AppMessageReq(AppMessageDisplayStatus Status) {
        super(Command.APP_MESSAGE_REQ.byteCode());

        switch(Status) {
            case DELETE_MESSAGE:
                mCommandData = new AppMessageReqDeleteMessage();
                break;
            case SHOW_MESSAGE:
                mCommandData = new AppMessageReqShowMessage();
                break;
            case SHOW_FIXED_MESSAGE:
                mCommandData = new AppMessageReqShowFixedMessage();
                break;
            default:
                mCommandData = null;
                break;
        }
    }

    final private int INDEX_STATUS = 1;

    @Override
    public void restoreFromPayload(byte[] payload) {
        // An unknown status byte maps to OUT_OF_RANGE and clears any previously held request; the
        // chosen subclass parses the rest of the same array.
        AppMessageDisplayStatus status = AppMessageDisplayStatus.fromByteCode(payload[INDEX_STATUS]);
        switch(status) {
            case DELETE_MESSAGE:
                mCommandData = new AppMessageReqDeleteMessage(payload);
                break;
            case SHOW_MESSAGE:
                mCommandData = new AppMessageReqShowMessage(payload);
                break;
            case SHOW_FIXED_MESSAGE:
                mCommandData = new AppMessageReqShowFixedMessage(payload);
                break;
            default:
                mCommandData = null;
                break;
        }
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
     * Common base for the three request variants, each of which writes its complete message
     * including the command code and status byte. They are inner classes, so instances must be
     * created through an AppMessageReq and use its mCommandType.
     */
    public abstract class AppMessageReqBase
    {
        abstract ByteArrayOutputStream getCommandStream();
    }

    public class AppMessageReqDeleteMessage extends AppMessageReqBase
    {
        /**
         * Layout: 0 command code, 1 status, 2 and 3 interval high and low bytes, 4 text length, 5
         * onward text.
         */
        private final int INDEX_INTEVAL_H = 2;
        private final int INDEX_INTEVAL_L = INDEX_INTEVAL_H + 1;
        private final int INDEX_MESSAGE_LENGTH = INDEX_INTEVAL_L + 1;
        private final int INDEX_MESSAGE = INDEX_MESSAGE_LENGTH + 1;

        public AppMessageReqDeleteMessage()
        {
            mInterval = 0;
            mMessage = "";
        }
        public AppMessageReqDeleteMessage(byte[] CommanddataByte)
        {
            mInterval = 0;
            mMessage = "";
            ByteArrayOutputStream message = new ByteArrayOutputStream();

            // The interval is read from the same two positions that getCommandStream fills with
            // its high and low bytes.
            mInterval = ByteDump.getCombineValue(CommanddataByte[INDEX_INTEVAL_H], CommanddataByte[INDEX_INTEVAL_L]);
            int messageLength = ByteDump.getInt(CommanddataByte[INDEX_MESSAGE_LENGTH]);
            // Clamps the declared length to the bytes present after offset 5, so a length byte of
            // 20 in a 12-byte payload copies 7 bytes; the lower bound of 0 keeps the count from
            // going negative.
            messageLength = Math.max(0, Math.min(messageLength, CommanddataByte.length - INDEX_MESSAGE));
            message.write(CommanddataByte, INDEX_MESSAGE, messageLength);
            mMessage = message.toString();
        }

        ByteArrayOutputStream getCommandStream()
        {
            ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();
            SendCommand.write(mCommandType);
            SendCommand.write(AppMessageReq.AppMessageDisplayStatus.DELETE_MESSAGE.byteCode());
            // Only the low 16 bits of the interval are sent: 291 (0x0123) becomes 0x01 then 0x23,
            // and larger values lose their upper bits.
            byte interval_H = (byte)((mInterval & 0xFF00) >> 8);
            SendCommand.write(interval_H);
            byte interval_L = (byte)((mInterval & 0xFF));
            SendCommand.write(interval_L);

            byte messageByte[] = mMessage.getBytes();
            ByteArrayOutputStream strByte = new ByteArrayOutputStream();
            for (byte byteData : messageByte)
            {
                strByte.write(byteData);
            }
            // Text longer than 128 encoded bytes is cut to its first 128, with 128 written as the
            // length, so in both branches the length byte equals the number of bytes that follow
            // it.
            if (strByte.size() > 128)
            {
                SendCommand.write(ByteDump.getByte(128));
                SendCommand.write(strByte.toByteArray(),0, 128);
            }
            else
            {
                SendCommand.write(ByteDump.getByte(strByte.size()));
                SendCommand.write(strByte.toByteArray(),0,strByte.size());
            }

            return SendCommand;
        }

        private int mInterval;
        private String mMessage;

        public int getInterval() {
            return mInterval;
        }

        public void setInterval(int interval) {
            this.mInterval = interval;
        }

        public String getMessage() {
            return mMessage;
        }

        public void setMessage(String message) {
            this.mMessage = message;
        }
    }

    /**
     * Same wire layout and parsing as the delete variant; only the status byte written at offset 1
     * differs.
     */
    public class AppMessageReqShowMessage extends AppMessageReqBase
    {
        private final int INDEX_INTEVAL_H = 2;
        private final int INDEX_INTEVAL_L = INDEX_INTEVAL_H + 1;
        private final int INDEX_MESSAGE_LENGTH = INDEX_INTEVAL_L + 1;
        private final int INDEX_MESSAGE = INDEX_MESSAGE_LENGTH + 1;

        public AppMessageReqShowMessage()
        {
            mInterval = 0;
            mMessage = "";
        }
        public AppMessageReqShowMessage(byte[] CommanddataByte)
        {
            mInterval = 0;
            mMessage = "";
            ByteArrayOutputStream message = new ByteArrayOutputStream();

            mInterval = ByteDump.getCombineValue(CommanddataByte[INDEX_INTEVAL_H], CommanddataByte[INDEX_INTEVAL_L]);
            int messageLength = ByteDump.getInt(CommanddataByte[INDEX_MESSAGE_LENGTH]);
            messageLength = Math.max(0, Math.min(messageLength, CommanddataByte.length - INDEX_MESSAGE));
            message.write(CommanddataByte, INDEX_MESSAGE, messageLength);
            mMessage = message.toString();
        }

        ByteArrayOutputStream getCommandStream()
        {
            ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();
            SendCommand.write(mCommandType);
            SendCommand.write(AppMessageReq.AppMessageDisplayStatus.SHOW_MESSAGE.byteCode());
            byte interval_H = (byte)((mInterval & 0xFF00) >> 8);
            SendCommand.write(interval_H);
            byte interval_L = (byte)((mInterval & 0xFF));
            SendCommand.write(interval_L);

            byte messageByte[] = mMessage.getBytes();
            ByteArrayOutputStream strByte = new ByteArrayOutputStream();
            for (byte byteData : messageByte)
            {
                strByte.write(byteData);
            }
            if (strByte.size() > 128)
            {
                SendCommand.write(ByteDump.getByte(128));
                SendCommand.write(strByte.toByteArray(),0, 128);
            }
            else
            {
                SendCommand.write(ByteDump.getByte(strByte.size()));
                SendCommand.write(strByte.toByteArray(),0,strByte.size());
            }

            return SendCommand;
        }

        private int mInterval;
        private String mMessage;

        public int getInterval() {
            return mInterval;
        }

        public void setInterval(int interval) {
            this.mInterval = interval;
        }

        public String getMessage() {
            return mMessage;
        }

        public void setMessage(String message) {
            this.mMessage = message;
        }
    }

    public class AppMessageReqShowFixedMessage extends AppMessageReqBase
    {
        /**
         * Layout: 0 command code, 1 status, 2 and 3 interval high and low bytes, 4 message type,
         * with no text field.
         */
        private final int INDEX_INTEVAL_H = 2;
        private final int INDEX_INTEVAL_L = INDEX_INTEVAL_H + 1;
        private final int INDEX_MESSAGE_TYPE = INDEX_INTEVAL_L + 1;

        public AppMessageReqShowFixedMessage()
        {
            mInterval = 0;
            mMessageType = AppMessageType.NO_USE;
        }
        public AppMessageReqShowFixedMessage(byte[] CommanddataByte)
        {
            mInterval = 0;
            mMessageType = AppMessageType.NO_USE;

            mInterval = ByteDump.getCombineValue(CommanddataByte[INDEX_INTEVAL_H], CommanddataByte[INDEX_INTEVAL_L]);
            mMessageType = AppMessageType.fromByteCode(CommanddataByte[INDEX_MESSAGE_TYPE]);
        }

        ByteArrayOutputStream getCommandStream()
        {
            ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();
            SendCommand.write(mCommandType);
            SendCommand.write(AppMessageDisplayStatus.SHOW_FIXED_MESSAGE.byteCode());
            // The interval is split as in the text variants, so only its low 16 bits are kept.
            byte interval_H = (byte)((mInterval & 0xFF00) >> 8);
            SendCommand.write(interval_H);
            byte interval_L = (byte)((mInterval & 0xFF));
            SendCommand.write(interval_L);
            SendCommand.write(mMessageType.byteCode());

            return SendCommand;
        }

        private int mInterval;
        private AppMessageType mMessageType;

        public int getInterval() {
            return mInterval;
        }

        public void setInterval(int interval) {
            this.mInterval = interval;
        }

        public AppMessageType getMessageType() {
            return mMessageType;
        }

        public void setMessageType(AppMessageType messageType) {
            this.mMessageType = messageType;
        }
    }

    /**
     * Byte values carried at offset 1 of the payload. OUT_OF_RANGE is returned for 0xFF and for
     * any unmatched byte, and none of the serializers here ever writes it.
     */
    public enum  AppMessageDisplayStatus
    {
        DELETE_MESSAGE((byte)0x00),
        SHOW_MESSAGE((byte)0x01),
        SHOW_FIXED_MESSAGE((byte)0x02),
        OUT_OF_RANGE((byte)-1);

        private final byte mByteCode;
        AppMessageDisplayStatus(byte b){
            mByteCode = b;
        }
        public byte byteCode(){
            return mByteCode;
        }

        public static AppMessageDisplayStatus fromByteCode(byte b) {
            for (AppMessageDisplayStatus status : values()) {
                if (status.mByteCode == b) {
                    return status;
                }
            }

            return OUT_OF_RANGE;
        }
    }

    private AppMessageReqBase mCommandData = null;

    public AppMessageReqBase getAppMessageReqInfo()
    {
        return mCommandData;
    }
    public void setAppMessageReqInfo(AppMessageReqBase info)
    {
        mCommandData = info;
    }

    /**
     * These checks test the class of the held request, so all three return false when no request
     * is held.
     */
    public boolean isStatusTypeDeleteMessage()
    {
        return (mCommandData instanceof AppMessageReqDeleteMessage);
    }
    public boolean isStatusTypeShowMessage()
    {
        return (mCommandData instanceof AppMessageReqShowMessage);
    }
    public boolean isStatusTypeShowFixedMessage()
    {
        return (mCommandData instanceof AppMessageReqShowFixedMessage);
    }
}
