/*
 * Reply holding one type number. createStream writes the command code and then the type as a
 * single byte, and parse reads that byte back from index 1, so a built stream parses to the same
 * currentType.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import protocol2.CommandType;
import protocol2.Payload;
import util.ByteUtil;

/**
 * The current DJ effect type number, 0 for none: the code and one byte.
 */
public class RetDjctrlCurrentType extends Payload {
    private int currentType;

    public RetDjctrlCurrentType() {
        super(CommandType.DJCTRL_RET_CURRENT_TYPE.getCode());
    }

    @Override
    public ByteArrayOutputStream createStream() {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(code);
        stream.write(ByteUtil.toByte(currentType));
        return stream;
    }

    @Override
    public void parse(byte[] payload) {
        // payload[0] is the code and is skipped without a check. A one-byte payload throws
        // ArrayIndexOutOfBoundsException.
        currentType = ByteUtil.toInt(payload[1]);
    }

    public int getCurrentType() {
        return currentType;
    }

    public void setCurrentType(int currentType) {
        this.currentType = currentType;
    }
}
