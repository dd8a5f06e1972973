/*
 * Encodes and decodes a SPEECH_CTRL message whose body is one operation byte after the command
 * type. getCommandStream writes the command type and then the operation code. restoreFromPayload
 * reads the operation back from index 1, so both methods use the same two-byte layout.
 */
package com.draratro.songpal.tandemfamily.message.tandem.command;

import com.draratro.songpal.tandemfamily.message.tandem.Command;
import com.draratro.songpal.tandemfamily.message.tandem.Payload;

import java.io.ByteArrayOutputStream;

/**
 * "SPEECH_CTRL" command
 */
public class SpeechCtrl extends Payload {

    /**
     * Index of the operation byte in a received payload; index 0 holds the command type.
     */
    private final int COMMAND_DETAIL_OPERATION = 1;

    /** Control operation */
    private SpeechCtrlOperation mCtrlOperation = SpeechCtrlOperation.OUT_OF_RANGE; // default

    public SpeechCtrl() {
        super(Command.SPEECH_CTRL.byteCode());
    }

    public void setOperation(SpeechCtrlOperation ctrlOp) {
        mCtrlOperation = ctrlOp;
    }

    public SpeechCtrlOperation getOperation() {
        return mCtrlOperation;
    }

    @Override
    protected ByteArrayOutputStream getCommandStream() {
        ByteArrayOutputStream sendCommand = new ByteArrayOutputStream();

        sendCommand.write(mCommandType);

        // An operation that was never set goes out as 0xff, the OUT_OF_RANGE code.
        sendCommand.write(mCtrlOperation.byteCode());

        return sendCommand;
    }

    @Override
    public void restoreFromPayload(byte[] payload) {
        mCtrlOperation = SpeechCtrlOperation.fromByteCode(payload[COMMAND_DETAIL_OPERATION]);
    }

    public enum SpeechCtrlOperation {
        ENTER ((byte) 0x01),
        NEXT  ((byte) 0x02),
        PREV  ((byte) 0x03),
        OUT_OF_RANGE ((byte) 0xff);

        private final byte mByteCode;

        private SpeechCtrlOperation(byte code) {
            mByteCode = code;
        }

        public byte byteCode() {
            return mByteCode;
        }

        /**
         * Linear search over all constants; any byte with no match maps to OUT_OF_RANGE instead of
         * throwing, so decoding always leaves a non-null operation.
         */
        public static SpeechCtrlOperation fromByteCode(byte code) {
            for (SpeechCtrlOperation operation : SpeechCtrlOperation.values()) {
                if (operation.byteCode() == code) {
                    return operation;
                }
            }
            return OUT_OF_RANGE;
        }
    }
}
