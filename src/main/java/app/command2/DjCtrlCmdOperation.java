/*
 * Carries one touch pad operation as four bytes after the command code: an operation count, an
 * operation mode code and two values. createStream and parse apply the same limits. A count below
 * 1 becomes 0, and any value outside -100 to 100 becomes 0, so out-of-range values are replaced
 * rather than cut to the nearest limit.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import com.draratro.songpal.tandemfamily.message.cysalio.param.TouchPadOperation;
import protocol2.CommandType;
import protocol2.Payload;
import util.ByteUtil;

public class DjCtrlCmdOperation extends Payload {

    private final int firstIndex = 1;
    private final int secondIndex = 2;
    private final int thirdIndex = 3;
    private final int fourthIndex = 4;
    private int operationCount;
    private TouchPadOperation operationMode;
    private int valueA;
    private int valueB;

    public DjCtrlCmdOperation() {
        super(CommandType.DJCTRL_CMD_OPERATION.getCode());

        operationCount = 0;
        operationMode = TouchPadOperation.NO_USE;
        valueA = 0;
        valueB = 0;
    }

    @Override
    public ByteArrayOutputStream createStream() {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        outputStream.write(code);

        // A zero or negative count is sent as 0 rather than as its own byte pattern.
        if (operationCount >= 1) {
            outputStream.write(ByteUtil.toByte(operationCount));

        } else {
            outputStream.write(ByteUtil.toByte(0));
        }

        outputStream.write(operationMode.getCode());

        // Example: a valueA of 150 is sent as 0, not 100, while -100 is sent as it is.
        if (valueA < -100 || valueA > 100) {
            outputStream.write(ByteUtil.toByte(0));
        } else {
            outputStream.write(ByteUtil.toByte(getValueA()));
        }

        if (valueB < -100 || valueB > 100) {
            outputStream.write(ByteUtil.toByte(0));
        } else {
            outputStream.write(ByteUtil.toByte(getValueB()));
        }

        return outputStream;
    }

    @Override
    public void parse(byte[] args) {
        // The field positions are fixed, so args must have at least five bytes.
        int count = ByteUtil.toInt(args[firstIndex]);

        if (count >= 1) {
            operationCount = count;
        } else {
            operationCount = 0;
        }

        operationMode = TouchPadOperation.fromCode(args[secondIndex]);

        // Values are signed bytes limited to -100..100
        int a = ByteUtil.toSignedInt(args[thirdIndex]);
        if (a < -100 || a > 100) {
            valueA = 0;
        } else {
            valueA = a;
        }

        int b = ByteUtil.toSignedInt(args[fourthIndex]);
        if (b < -100 || b > 100) {
            valueB = 0;
        } else {
            valueB = b;
        }
    }

    public int getValueA() {
        return valueA;
    }

    public int getValueB() {
        return valueB;
    }

    public void setOperationMode(TouchPadOperation operationMode) {
        this.operationMode = operationMode;
    }

    public void setOperationCount(int operationCount) {
        this.operationCount = operationCount;
    }

    public void setValueA(int valueA) {
        this.valueA = valueA;
    }

    public void setValueB(int valueB) {
        this.valueB = valueB;
    }
}
