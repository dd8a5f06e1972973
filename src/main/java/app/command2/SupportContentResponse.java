/*
 * Encodes and decodes a list of up to twelve one-byte content codes that follow the command code
 * and a count byte. parse keeps a copy of the input for toBytes and passes it to parseBytes, which
 * appends the codes to the content list.
 */
package app.command2;

import app.frame.FramePayload;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import com.draratro.songpal.tandemfamily.message.cysalio.param.Contents;
import protocol2.CommandType;
import protocol2.Payload;
import util.ByteUtil;

public class SupportContentResponse extends Payload implements FramePayload {

    private final int countIndex = 1;
    private final int valueIndex = 2;
    private byte[] rawBytes = new byte[0];
    private List<Contents> contents;

    public SupportContentResponse() {
        super(CommandType.CONNECT_RET_SUPPORT_CONTENT.getCode());

        contents = new ArrayList<>();
    }

    @Override
    public ByteArrayOutputStream createStream() {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        outputStream.write(code);

        int contentSize = contents.size();
        // An empty list, or one longer than 12, is sent with a count of 1. With 15 entries only
        // the first is written; with none, no entry follows the count.
        if (contentSize < 1 || contentSize > 12) {
            contentSize = 1;
        }
        outputStream.write(ByteUtil.toByte(contentSize));

        for(int i = 0; i < contentSize && i < contents.size(); i++) {
            outputStream.write(contents.get(i).getCode());
        }

        return outputStream;
    }

    @Override
    public void parse(byte[] args) {
        rawBytes = Arrays.copyOf(args, args.length);
        parseBytes(args);
    }

    public void parseBytes(byte[] args) {
        int size = ByteUtil.toInt(args[countIndex]);
        // A count of 0, or above 12, still reads one code from byte 2, where the entries begin
        // right after the count.
        if (size < 1 || size > 12) {
            size = 1;
        }

        for(int i = 0; i < size; i++) {
            contents.add(Contents.fromCode(args[i + 2]));
        }
    }

    @Override
    public byte[] toBytes() {
        return rawBytes;
    }

    public List<Contents> getContentList() {
        return contents;
    }

}
