/*
 * Carries party switch states as pairs of an attribute code and a yes/no value after a count byte.
 * parse fills an insertion-ordered map from the payload. putStatus lets a sender set attributes,
 * which createStream then writes in map order.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import util.ByteUtil;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.PartyAttributeType;
import protocol2.CommandType;
import protocol2.Payload;
import com.draratro.songpal.tandemfamily.message.cysalio.param.common.BooleanType;

public final class PartySwitchStatusNotify extends Payload {
  private int statusCount;
  private Map<PartyAttributeType, BooleanType> partyStatuses = new LinkedHashMap<>();
  public PartySwitchStatusNotify() {
    super(CommandType.PARTY_SWITCH_PARTY_STATUS_CHANGE_NOTIFY.getCode());
  }

  @Override public ByteArrayOutputStream createStream() {
    final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    final int code = this.code;
    bytes.write(code);

    statusCount = partyStatuses.size();
    if(statusCount > 3) {
      statusCount = 3;
    }
    bytes.write(ByteUtil.toByte(statusCount));

    for(Map.Entry<PartyAttributeType, BooleanType> entry : partyStatuses.entrySet()) {
      bytes.write(entry.getKey().getCode());
      bytes.write(entry.getValue().getValue());
    }

    return bytes;
  }

  @Override public void parse(byte[] payloadBytes) {
    int pos = 1;
    statusCount = ByteUtil.toInt(payloadBytes[pos]);
    pos += 1;

    // A zero count leaves the map untouched, and counts above 3 are cut to 3.
    if(statusCount < 1) {
      return;
    }
    if(statusCount > 3) {
      statusCount = 3;
    }

    for(int i = 0; i < statusCount; ++i) {
      // Pair i starts at 2 + 2*i, so the third pair sits at indexes 6 and 7. A pair that would run
      // past the end stops the loop.
      int offset = pos + (2 * i);
      if(offset + 1 >= payloadBytes.length) {
        break;
      }
      final PartyAttributeType status = PartyAttributeType.fromCode(payloadBytes[offset + 0]);
      final BooleanType value = BooleanType.fromValue(payloadBytes[offset + 1]);

      // An unknown attribute is skipped, but the fixed offset still steps past its pair.
      if(status == PartyAttributeType.OUT_OF_RANGE) {
        continue;
      }
      partyStatuses.put(status, value);
    }
  }

  public void putStatus(final PartyAttributeType status, final boolean value_) {
    final BooleanType value = (value_) ? BooleanType.YES : BooleanType.NO;
    // Removing before putting moves the attribute to the end of the LinkedHashMap order; put alone
    // would keep its old position.
    if(partyStatuses.containsKey(status)) {
      partyStatuses.remove(status);
    }
    partyStatuses.put(status, value);
  }

}
