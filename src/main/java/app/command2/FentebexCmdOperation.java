/*
 * Carries one play-queue operation value in both directions. createStream writes the command code
 * and then the operation as one byte, and parse reads it back from the byte after the code, so a
 * built stream parses to the same operation.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import protocol2.CommandType;
import protocol2.Payload;
import util.ByteUtil;

/**
 * A play-queue operation: the code and one byte.
 */
public class FentebexCmdOperation extends Payload {
    private int operation;

    public FentebexCmdOperation() {
        super(CommandType.FENTEBEX_CMD_OPERATION.getCode());
    }

    @Override
    public ByteArrayOutputStream createStream() {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(code);
        stream.write(ByteUtil.toByte(operation));
        return stream;
    }

    @Override
    public void parse(byte[] payload) {
        // payload[0], the command code, is skipped without a check. A payload shorter than two
        // bytes throws ArrayIndexOutOfBoundsException.
        operation = ByteUtil.toInt(payload[1]);
    }

    public int getOperation() {
        return operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }
}
