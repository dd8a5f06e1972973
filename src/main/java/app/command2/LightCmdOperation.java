/*
 * Serialises one lighting touch as eight bytes in a fixed order: code, type, operation, x, y, red,
 * green and blue. parse reads the same order starting after the code byte. All values are set
 * together through setOperation, and only the type number and red have getters.
 */
package app.command2;

import com.draratro.songpal.tandemfamily.message.cysalio.param.TouchPadOperation;
import java.io.ByteArrayOutputStream;
import protocol2.CommandType;
import protocol2.Payload;
import util.ByteUtil;

/**
 * A touch on the lighting pad: type number, touch operation, x and y (-100..100) and the colour.
 */
public class LightCmdOperation extends Payload {
    private int type;
    /**
     * Defaults to NO_USE so that createStream can write an operation code before setOperation is
     * called.
     */
    private TouchPadOperation operation = TouchPadOperation.NO_USE;
    private int x;
    private int y;
    private int red;
    private int green;
    private int blue;

    public LightCmdOperation() {
        super(CommandType.LIGHT_CMD_OPERATION.getCode());
    }

    @Override
    public ByteArrayOutputStream createStream() {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(code);
        stream.write(ByteUtil.toByte(type));
        stream.write(operation.getCode());
        // x and y are written through toByte like the other numbers. On reading they go through
        // toSignedInt, whereas type and the colours go through toInt; the class comment gives x
        // and y the range -100..100.
        stream.write(ByteUtil.toByte(x));
        stream.write(ByteUtil.toByte(y));
        stream.write(ByteUtil.toByte(red));
        stream.write(ByteUtil.toByte(green));
        stream.write(ByteUtil.toByte(blue));
        return stream;
    }

    @Override
    public void parse(byte[] payload) {
        // payload[0], the code, is skipped unchecked. Fields are assigned in order, so a payload
        // shorter than eight bytes throws ArrayIndexOutOfBoundsException after the earlier fields
        // have already been overwritten.
        type = ByteUtil.toInt(payload[1]);
        operation = TouchPadOperation.fromCode(payload[2]);
        x = ByteUtil.toSignedInt(payload[3]);
        y = ByteUtil.toSignedInt(payload[4]);
        red = ByteUtil.toInt(payload[5]);
        green = ByteUtil.toInt(payload[6]);
        blue = ByteUtil.toInt(payload[7]);
    }

    public void setOperation(int type, TouchPadOperation operation, int x, int y, int red, int green, int blue) {
        this.type = type;
        this.operation = operation;
        this.x = x;
        this.y = y;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public int getTypeNumber() {
        return type;
    }

    public int getRed() {
        return red;
    }
}
