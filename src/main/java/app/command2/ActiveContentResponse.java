/*
 * Carries the list of active content codes: createStream writes the command code, a count byte and
 * one code byte per entry, and parse reads that layout back from index 1. Both directions accept
 * at most 12 entries. Parsed codes are appended to the list that getContents returns, so a reused
 * object keeps earlier results.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import util.ByteUtil;
import util.Logger2;
import com.draratro.songpal.tandemfamily.message.cysalio.param.Contents;
import protocol2.CommandType;
import protocol2.Payload;

public class ActiveContentResponse extends Payload {

  private List<Contents> contents = new ArrayList<>();

  public ActiveContentResponse() {
    super(CommandType.COMMON_RET_ACTIVE_CONTENT.getCode());
  }

  @Override public ByteArrayOutputStream createStream() {
    final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    final int code = this.code;
    bytes.write(code);

    // A list longer than 12 is logged and sent as a count of zero with no codes, so the count byte
    // always matches the codes that follow.
    int count = contents.size();
    if(count < 0 || count > 12) {
      Logger2.error("CommonRetActiveContent", "Invalid contents size");
      count = 0;
    }
    bytes.write(ByteUtil.toByte(count));

    for(int i=0; i<count; i++) {
      final Contents c = contents.get(i);
      bytes.write(c.getCode());
    }

    return bytes;
  }
  @Override public void parse(byte[] payloadBytes) {
    final int count = ByteUtil.toInt(payloadBytes[1]);

    // An out-of-range count is logged and the list is left as it was.
    if(count < 0 || count > 12) {
      Logger2.error("CommonRetActiveContent", "Invalid Number of Content");
      return;
    }

    // Contents codes are one byte each from index 2. Reading stops at the end of the payload even
    // if the count says more.
    for(int i=0; i<count && i + 2 < payloadBytes.length; i++) {
      contents.add(Contents.fromCode(payloadBytes[i + 2]));
    }
  }

  public List<Contents> getContents() {
    return contents;
  }

}
