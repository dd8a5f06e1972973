/*
 * Builds and parses a three-byte volume-control payload made of the command byte, a VolOperation
 * byte and a value byte. getCommandStream writes the fields set through the setters, and
 * restoreFromPayload fills those same fields back from a received array.
 */
package com.draratro.songpal.tandemfamily.message.cysalio.command;

import com.draratro.songpal.tandemfamily.message.cysalio.Command;
import com.draratro.songpal.tandemfamily.message.cysalio.Payload;
import com.draratro.songpal.tandemfamily.message.util.Utils;

import java.io.ByteArrayOutputStream;

public class CommonSetCurrentVol extends Payload {
    private final int INDEX_CONTROL = 1;
    private final int INDEX_VALUE = 2;

    private VolOperation control;
    private int value;

    public CommonSetCurrentVol() {
        super(Command.COMMON_SET_CURRENT_VOL.byteCode());
        // Until setControl is called the operation stays OUT_OF_RANGE, so a stream built right
        // away carries 0x7F as its operation byte.
        control = VolOperation.OUT_OF_RANGE;
    }

    public VolOperation getControl() {
        return control;
    }

    public void setControl(VolOperation control) {
        this.control = control;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public ByteArrayOutputStream getCommandStream() {
        // ペイロードデータを作成
        ByteArrayOutputStream sendCommand = new ByteArrayOutputStream();
        sendCommand.write(mCommandType);
        sendCommand.write(control.byteCode());
        // The value byte comes last, after the command and operation bytes, giving positions 0, 1
        // and 2, which match INDEX_CONTROL and INDEX_VALUE used when parsing.
        sendCommand.write(Utils.getByte(value));
        return sendCommand;
    }

    @Override
    public void restoreFromPayload(byte[] payload) {
        // Expects at least three bytes; a shorter array makes the index access throw
        // ArrayIndexOutOfBoundsException.
        control = VolOperation.fromByteCode(payload[INDEX_CONTROL]);
        value = Utils.getInt(payload[INDEX_VALUE]);
    }

    public enum VolOperation {
        VOL_DOWN((byte) 0x00),
        VOL_UP((byte) 0x01),
        OUT_OF_RANGE((byte) 0x7F);

        private final byte mByteCode;

        VolOperation(final byte byteCode) {
            mByteCode = byteCode;
        }

        public byte byteCode() {
            return mByteCode;
        }

        public static VolOperation fromByteCode(byte byteCode) {
            for (final VolOperation operation : VolOperation.values()) {
                if (operation.mByteCode == byteCode) {
                    return operation;
                }
            }
            // An unknown code such as 0x05 maps to OUT_OF_RANGE instead of failing.
            return OUT_OF_RANGE;
        }
    }
}
