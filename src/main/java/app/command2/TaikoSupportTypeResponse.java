/*
 * Carries three one-byte numbers after the command code: a support type, a level and a limit.
 * parse keeps a copy of the input for toBytes and passes it to parseBody, which reads bytes 1 to
 * 3. createStream writes the three fields in that order.
 */
package app.command2;

import app.frame.FramePayload;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import protocol2.CommandType;
import protocol2.Payload;
import util.ByteUtil;

public final class TaikoSupportTypeResponse extends Payload implements FramePayload {

    private final int firstIndex = 1;
    private final int secondIndex = 2;
    private final int thirdIndex = 3;
    private int supportType;
    private int level;
    private int limit;
    private byte[] rawBytes;

    public TaikoSupportTypeResponse() {
        super(CommandType.CONNECT_RET_TAIKO_SUPPORT_TYPE.getCode());

        // These defaults of 1, 5 and 50 are what createStream sends until parse replaces them.
        supportType = 1;
        level = 5;
        limit = 50;
        rawBytes = new byte[0];
    }

    @Override
    public ByteArrayOutputStream createStream() {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        outputStream.write(code);

        outputStream.write(ByteUtil.toByte(supportType));
        outputStream.write(ByteUtil.toByte(level));
        outputStream.write(ByteUtil.toByte(limit));

        return outputStream;
    }

    @Override
    public void parse(byte[] args) {
        rawBytes = Arrays.copyOf(args, args.length);
        parseBody(args);
    }

    public void parseBody(byte[] args) {
        // No count or range check applies, so args must have at least four bytes.
        supportType = ByteUtil.toInt(args[firstIndex]);
        level = ByteUtil.toInt(args[secondIndex]);
        limit = ByteUtil.toInt(args[thirdIndex]);
    }

    @Override
    public byte[] toBytes() {
        return rawBytes;
    }

    public int getLevel() {
        return level;
    }

    public int getLimit() {
        return limit;
    }

    public int getSupportType() {
        return supportType;
    }
}
