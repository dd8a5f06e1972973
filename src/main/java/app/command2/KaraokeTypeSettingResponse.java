/*
 * Carries the current value of one karaoke setting: the command code, a control id byte and a
 * value byte. parse fills type and value from indexes 1 and 2 for the getters.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import util.ByteUtil;
import karaoke.device.ControlId;
import protocol2.CommandType;
import protocol2.Payload;

public class KaraokeTypeSettingResponse extends Payload {

  private ControlId settingType = ControlId.DO_NOT_CARE;
  /**
   * DO_NOT_CARE and -1 are held until parse runs, since no setter exists.
   */
  private int settingValue = -1;

  public KaraokeTypeSettingResponse() {
    super(CommandType.KARAOKE_RET_TYPE_SETTING.getCode());
  }

  @Override public ByteArrayOutputStream createStream() {

    final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    final int code = this.code;
    bytes.write(code);

    bytes.write(settingType.getCode());
    bytes.write(ByteUtil.toByte(settingValue));

    return bytes;
  }

  @Override public void parse(byte[] payloadBytes) {
    final ControlId setting = ControlId.fromCode(payloadBytes[1]);
    settingType = setting;
    final int value = ByteUtil.toInt(payloadBytes[2]);
    settingValue = value;
  }

  public int getSettingValue() {
    return settingValue;
  }
  public ControlId getSettingType() { return settingType; }
}
