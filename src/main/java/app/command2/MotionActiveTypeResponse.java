/*
 * Carries the list of active motion types: the command code, a count byte and one code byte per
 * type. At most 4 types are accepted both when writing and when parsing. Parsed types are appended
 * to the list that getMotionTypes returns.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import util.ByteUtil;
import util.Logger2;
import motion.MotionType;
import protocol2.CommandType;
import protocol2.Payload;

public class MotionActiveTypeResponse extends Payload {

  private List<MotionType> motionTypes = new ArrayList<>();

  public MotionActiveTypeResponse() {
    super(CommandType.COMMON_RET_MOTION_ACTIVE_TYPE.getCode());
  }

  @Override public ByteArrayOutputStream createStream() {

    final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    final int code = this.code;
    bytes.write(code);

    int count = motionTypes.size();
    // More than 4 types is logged and sent as a count of zero with no codes.
    if(count < 0 || count > 4) {
      Logger2.error("CommonRetMotionActiveType", "Invalid contents size");
      count = 0;
    }
    bytes.write(ByteUtil.toByte(count));

    for(int i=0; i<count; i++) {
      final MotionType c = motionTypes.get(i);
      bytes.write(c.getCode());
    }

    return bytes;
  }

  @Override public void parse(byte[] payloadBytes) {
    final int count = ByteUtil.toInt(payloadBytes[1]);

    // An out-of-range count is logged and the list is left as it was. A payload shorter than the
    // count promises yields fewer types.
    if(count < 0 || count > 4) {
      Logger2.error("CommonRetMotionActiveType", "Invalid Number of Content");
      return;
    }

    for(int i=0; i<count && i + 2 < payloadBytes.length; i++) {
      motionTypes.add(MotionType.fromCode(payloadBytes[i + 2]));
    }
  }

  public List<MotionType> getMotionTypes() {
    return motionTypes;
  }
}
