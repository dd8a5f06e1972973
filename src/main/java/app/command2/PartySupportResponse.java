/*
 * Encodes and decodes a count of party support types followed by up to two yes or no flags. parse
 * keeps a copy of the input for toBytes and passes it to parseBytes, which reads as many flags as
 * the count allows. createStream writes the count, then one flag for a count of at least 1 and a
 * second flag for a count of at least 2.
 */
package app.command2;

import app.frame.FramePayload;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import util.Logger2;
import protocol2.CommandType;
import protocol2.Payload;
import com.draratro.songpal.tandemfamily.message.cysalio.param.common.BooleanType;
import util.ByteUtil;

public final class PartySupportResponse extends Payload implements FramePayload {

    private static final String TAG = "w0";
    private final int firstIndex = 1;
    private final int secondIndex = 2;
    private final int thirdIndex = 3;
    private int supportCount;
    private byte[] rawBytes = new byte[0];
    private BooleanType partyFlagTwo;
    /**
     * The chained assignment sets both flags to NO, so any flag that parse does not read reports
     * false.
     */
    private BooleanType partyFlagOne = partyFlagTwo = BooleanType.NO;

    public PartySupportResponse() {
        super(CommandType.CONNECT_RET_PARTY_SUPPORT_TYPE.getCode());
    }

    @Override
    public ByteArrayOutputStream createStream() {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        outputStream.write(code);
        outputStream.write(ByteUtil.toByte(supportCount));
        // A count above 2 still writes only two flags, so the count byte then announces more flags
        // than follow.
        if (supportCount >= 1) {
            outputStream.write(partyFlagOne.getValue());
        }

        if (supportCount >= 2) {
            outputStream.write(partyFlagTwo.getValue());
        }

        return outputStream;
    }

    @Override
    public void parse(byte[] args) {
        rawBytes = Arrays.copyOf(args, args.length);
        parseBytes(args);
    }

    public void parseBytes(byte[] args) {
        // supportCount keeps the value read even when it is then rejected, and createStream sends
        // that value back.
        supportCount = ByteUtil.toInt(args[firstIndex]);
        if (supportCount < 1) {
            Logger2.log(TAG, "Illegal Number of support type !! : " + supportCount);
            return;
        }

        partyFlagOne = BooleanType.fromValue(args[secondIndex]);
        // A count of exactly 1 reads the first flag only and leaves the second flag at its earlier
        // value.
        if (supportCount < 2) {
            Logger2.log(TAG, "Illegal Number of support type : " + supportCount);
            return;
        }

        partyFlagTwo = BooleanType.fromValue(args[thirdIndex]);
        // A count above 2 is logged, but the two flags already read are kept.
        if (supportCount > 2) {
            Logger2.log(TAG, "Illegal Number of support type !! : " + supportCount);
        }
    }

    @Override
    public byte[] toBytes() {
        return rawBytes;
    }

    public boolean isPartyFlagTwo() {
        return partyFlagTwo == BooleanType.YES;
    }

    public boolean isPartyFlagOne() {
        return partyFlagOne == BooleanType.YES;
    }
}
