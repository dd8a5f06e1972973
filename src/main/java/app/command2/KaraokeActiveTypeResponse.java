/*
 * Carries the list of active karaoke control ids: the command code, a count byte, then one code
 * byte per id. parse rebuilds the list from index 1, and getActiveTypes returns the live list.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import util.ByteUtil;
import karaoke.device.ControlId;
import protocol2.CommandType;
import protocol2.Payload;

public class KaraokeActiveTypeResponse extends Payload {

  private final List<ControlId> activeTypes = new ArrayList<>();

  public KaraokeActiveTypeResponse() {
    super(CommandType.KARAOKE_RET_ACTIVE_TYPE.getCode());
  }

  @Override public ByteArrayOutputStream createStream() {
    final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    final int code = this.code;
    bytes.write(code);

    final int size = activeTypes.size();
    // Unlike the content and motion payloads, no upper bound is applied to this count.
    bytes.write(ByteUtil.toByte(size));

    for(final ControlId currentType : activeTypes) {
      bytes.write(currentType.getCode());
    }

    return bytes;
  }

  @Override public void parse(byte[] payloadBytes) {
    final int count = ByteUtil.toInt(payloadBytes[1]);

    // Reading stops at the payload end even if the count promises more, and ids are appended to
    // any already held.
    for (int i = 0; i < count && i + 2 < payloadBytes.length; i++) {
      ControlId state = ControlId.fromCode(payloadBytes[i + 2]);
      activeTypes.add(state);
    }

  }

  public List<ControlId> getActiveTypes() {
    return activeTypes;
  }
}
