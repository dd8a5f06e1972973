/*
 * Carries karaoke slider settings as triples of control id, equalizer mode and value after a count
 * byte. parse keeps a copy of the received payload for toBytes and decodes it into
 * EqualizerSetting entries. createStream re-encodes that decoded list instead.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import app.frame.FramePayload;
import util.ByteUtil;
import karaoke.device.ControlId;
import karaoke.device.EqualizerMode;
import karaoke.device.EqualizerSetting;
import protocol2.CommandType;
import protocol2.Payload;

public class KaraokeSliderDetailResponse extends Payload implements FramePayload {

  private byte[] rawBytes = new byte[0];
  /**
   * Only ever appended to, so repeated parses accumulate entries.
   */
  private List<EqualizerSetting> sliders = new ArrayList<>();

  public KaraokeSliderDetailResponse() {
    super(CommandType.CONNECT_RET_KARAOKE_SLIDER_DETAIL.getCode());
  }

  @Override public ByteArrayOutputStream createStream() {
    final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    final int code = this.code;

    bytes.write(code);

    bytes.write(ByteUtil.toByte(sliders.size()));

    for(EqualizerSetting eqSetting : sliders) {
      bytes.write(eqSetting.getControl().getCode());
      bytes.write(eqSetting.getMode().getCode());
      bytes.write(ByteUtil.toByte(eqSetting.getValue()));
    }

    return bytes;
  }

  @Override public void parse(byte[] payloadBytes) {
    rawBytes = Arrays.copyOf(payloadBytes, payloadBytes.length);
    parseSliders(rawBytes);
  }

  public void parseSliders(final byte[] payloadBytes) {
    final int count = ByteUtil.toInt(payloadBytes[1]);
    int i = 2;
    int settingCount = 0;
    // For [code, 1, c, m, v], one setting is built from c, m and v. A triple cut short by the
    // payload end stops the loop. A DO_NOT_CARE control counts toward the total but is dropped.
    while (settingCount < count && i < payloadBytes.length) {
      ControlId currentController = ControlId.fromCode(payloadBytes[i++]);
      if (i >= payloadBytes.length) break;
      EqualizerMode currentMode = EqualizerMode.fromCode(payloadBytes[i++]);
      if (i >= payloadBytes.length) break;
      int currentValue = ByteUtil.toInt(payloadBytes[i++]);
      if (currentController != ControlId.DO_NOT_CARE) {
        sliders.add(new EqualizerSetting(currentController, currentMode, currentValue));
      }
      settingCount++;
    }
  }

  /**
   * Returns the stored array itself, not a copy.
   */
  @Override public byte[] toBytes() {
    return rawBytes;
  }

  public List<EqualizerSetting> getSliders() {
    return sliders;
  }

}
