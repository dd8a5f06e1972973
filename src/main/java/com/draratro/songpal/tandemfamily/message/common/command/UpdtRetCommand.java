package com.draratro.songpal.tandemfamily.message.common.command;

import com.draratro.songpal.tandemfamily.message.common.Command;
import com.draratro.songpal.tandemfamily.message.common.Payload;
import com.draratro.songpal.tandemfamily.message.common.param.UpdateRequestType;
import com.draratro.songpal.tandemfamily.message.util.ByteUtil;
import com.draratro.songpal.util.ByteDump;

import java.io.ByteArrayOutputStream;

import javax.annotation.Nonnull;

/**
 * Response to UpdtSetCommand to Transmitter status of some processing.
 * <p>
 * Response contains command and parameters.
 * </p>
 */
public class UpdtRetCommand extends Payload {
    private UpdateRequestType mType = UpdateRequestType.NO_USE;
    private Result mResult = Result.OK;
    /**
     * Null until restoreFromPayload sees START_TRANSFER or EXECUTE_FW_UPDATE; getDetail() may
     * return null.
     */
    private UpdtRetCommandDetail mDetail;

    /**
     * Constructor
     * <p/>
     * You must not modify Command type used in this Command.<br>
     * Only {@code Function}, {@code SubFunction} and {@code Parameters} <br>
     * as payload data can be modified.
     */
    public UpdtRetCommand() {
        super(Command.UPDT_RET_COMMAND.byteCode());
    }

    /**
     * Get request type.
     *
     * @return UpdateRequestType.
     */
    public UpdateRequestType getRequestType() {
        return mType;
    }

    /**
     * Get result type.
     *
     * @return Result.
     */
    public Result getResult() {
        return mResult;
    }

    /**
     * Get result detail.
     *
     * @return UpdtRetCommandDetail
     */
    public UpdtRetCommandDetail getDetail() {
        return mDetail;
    }

    @Override
    public void restoreFromPayload(@Nonnull byte[] payload) {
        // Layout is [0] command, [1] request type, [2] result, [3..] detail. At least 3 bytes are
        // needed, or indexing throws.
        mType = UpdateRequestType.fromByteCode(payload[1]);
        mResult = Result.fromByteCode(payload[2]);
        // Only two request types carry detail fields. For any other type this returns early
        // without clearing mDetail, so a previously restored detail is kept.
        switch (mType) {
            case START_TRANSFER:
                mDetail = new UpdtRetCommandDetailStartTransfer();
                break;
            case EXECUTE_FW_UPDATE:
                mDetail = new UpdtRetCommandDetailExecuteFwUpdate();
                break;
            default:
                return;
        }

        mDetail.restoreParameters(payload);
    }

    @Nonnull
    @Override
    protected ByteArrayOutputStream getCommandStream() {
        // Writes the command code, request type and result, then the detail fields only when a
        // detail is present.
        ByteArrayOutputStream sendCommand = new ByteArrayOutputStream();
        sendCommand.write(mCommandType);
        sendCommand.write(mType.byteCode());
        sendCommand.write(mResult.byteCode());
        if (mDetail != null) {
            mDetail.writeData(sendCommand);
        }
        return sendCommand;
    }

    public static class UpdtRetCommandDetailExecuteFwUpdate extends UpdtRetCommandDetail {
        /**
         * Restore reads payload[3] and payload[4], so it needs at least 5 bytes, that is length >
         * 4.
         */
        private static int COMMAND_LENGTH = 4;
        private int mRequiredTime;

        UpdtRetCommandDetailExecuteFwUpdate(){

        }

        UpdtRetCommandDetailExecuteFwUpdate(int requiredTime) {
            this.mRequiredTime = requiredTime;
        }

        public int getRequiredTime() {
            return mRequiredTime;
        }

        @Override
        public void restoreParameters(@Nonnull byte[] payload) {
            // A shorter payload leaves the required time at its previous value, 0 when freshly
            // built.
            if (payload.length > COMMAND_LENGTH)
                mRequiredTime = ByteDump.getCombineValue(payload[3], payload[4]);
        }

        @Override
        public void writeData(ByteArrayOutputStream sendCommand) {
            // Counterpart of the two-byte read at offsets 3 and 4 in restoreParameters.
            ByteUtil.writeAs2bytes(sendCommand, mRequiredTime);
        }
    }

    public static class UpdtRetCommandDetailStartTransfer extends UpdtRetCommandDetail {
        /**
         * Reads 4 bytes at offset 3 (bytes 3..6) and 4 at offset 7 (bytes 7..10), so at least 11
         * bytes are needed, that is length > 10.
         */
        private static int COMMAND_LENGTH = 10;

        private int mMaxPacketSize;
        private int mOffset;

        public UpdtRetCommandDetailStartTransfer(){

        }

        public UpdtRetCommandDetailStartTransfer(int maxPacketSize, int offset) {
            this.mMaxPacketSize = maxPacketSize;
            this.mOffset = offset;
        }

        public int getMaxPacketSize() {
            return mMaxPacketSize;
        }

        public int getOffset() {
            return mOffset;
        }

        @Override
        public void restoreParameters(@Nonnull byte[] payload) {
            // If too short, both fields are left unchanged, 0 when freshly built.
            if (payload.length > COMMAND_LENGTH) {
                mMaxPacketSize = ByteDump.from4BytesToInt(payload, 3);
                mOffset = ByteDump.from4BytesToInt(payload, 7);
            }
        }

        @Override
        public void writeData(ByteArrayOutputStream sendCommand) {
            // Order must match the read offsets: max packet size first, then offset.
            ByteUtil.writeAs4bytes(sendCommand, mMaxPacketSize);

            ByteUtil.writeAs4bytes(sendCommand, mOffset);
        }

    }

    /**
     * Per-request-type extra fields after the result byte; each subclass reads and writes its own
     * fixed layout.
     */
    private static abstract class UpdtRetCommandDetail {
        abstract void restoreParameters(@Nonnull byte[] payload);

        abstract void writeData(ByteArrayOutputStream sendCommand);
    }

    /**
     * Result type.
     */
    public enum Result {
        /** Success. **/
        OK((byte) 0x00),
        /** Error other than the following specific errors. **/
        ERROR_OTHER_THAN_SPECIFIC_ERROR((byte) 0x01),
        ERROR_ILLEGAL_STATE((byte) 0x02),
        ERROR_ILLEGAL_ARGUMENTS((byte) 0x03),
        ERROR_NO_NEED_OF_DATA_TRANSFER((byte) 0x04),
        ERROR_FIRMWARE_TRANSFER_INCOMPLETED((byte) 0x05),
        ERROR_NEED_POWER_CABLE_CONNECTED_AND_ENOUGH_BATTERY((byte) 0x06),
        ERROR_TEMPERATURE_IS_TOO_HIGH((byte) 0x07);

        private final byte mByteCode;

        Result(byte byteCode) {
            this.mByteCode = byteCode;
        }

        /**
         * Returns byte code for Result.
         *
         * @return byte code for the type.
         */
        public byte byteCode() {
            return mByteCode;
        }

        /**
         * Returns Result type from byte code.
         *
         * @param byteCode byte code.
         * @return {Result} type if matched or {Result.OK} otherwise.
         */
        public static Result fromByteCode(byte byteCode) {
            for (Result type : values()) {
                if (type.mByteCode == byteCode) {
                    return type;
                }
            }
            // Unrecognised result codes map to OK, so they read as success.
            return OK;
        }
    }
}
