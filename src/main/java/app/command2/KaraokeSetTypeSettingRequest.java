/*
 * Builds a karaoke type setting request: the command code, a control id byte and a value byte. A
 * ranking registration also gets a level byte and two text fields from the rank entry. Callers set
 * type, value and entry through the setters before serialising. parse reads back only type and
 * value.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import util.ByteUtil;
import karaoke.device.ControlId;
import karaoke.device.ParameterEntry;
import karaoke.device.RankingCommand;
import protocol2.CommandType;
import protocol2.Payload;

public class KaraokeSetTypeSettingRequest extends Payload {

  private ControlId settingType = ControlId.DO_NOT_CARE;
  private int settingValue = -1;

  private ParameterEntry rankEntry;

  public KaraokeSetTypeSettingRequest() {
    super(CommandType.KARAOKE_SET_TYPE_SETTING.getCode());
  }

  @Override public ByteArrayOutputStream createStream() {
    final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    final int code = this.code;
    bytes.write(code);

    bytes.write(settingType.getCode());
    // write keeps only the low 8 bits, so the default value -1 goes out as 0xFF.
    bytes.write(settingValue);

    if(settingType.getCode() == ControlId.RANKING.getCode() && settingValue == RankingCommand.REGISTER_RANK.getCode()) {

      // Without an entry, a registration is sent with only type and value.
      if (rankEntry == null) return bytes;

      // The level is clamped to 0..99, so 150 is sent as 99 and -3 as 0.
      if (rankEntry.getLevel() > 99) {
        bytes.write(99);
      }
      else if (rankEntry.getLevel() < 0) {
        bytes.write(0);
      }
      else {
        bytes.write(rankEntry.getLevel());
      }

      final String nameStr = rankEntry != null ? rankEntry.getName().getText() : "";
      final String commStr = rankEntry != null ? rankEntry.getText().getText() : "";
      ByteUtil.writeString(bytes, nameStr, 16);
      ByteUtil.writeString(bytes, commStr, 24);

    }

    return bytes;
  }

  @Override public void parse(byte[] payloadBytes) {
    settingType = ControlId.fromCode(payloadBytes[1]);
    // Assigned straight from the signed byte, so bytes above 0x7F come back negative; for example,
    // 0xFF gives -1.
    settingValue = payloadBytes[2];
  }

  public void setSettingValue(final int settingValue_) {
    settingValue = settingValue_;
  }

  public void setRankEntry(final ParameterEntry entry) {
    rankEntry = entry;
  }

  public void setSettingType(final ControlId controlId) {
    this.settingType = controlId;
  }

}
