/*
 * Carries the mapping of karaoke controls to touch pads as byte pairs after a count byte. parse
 * keeps a copy of the received payload, which toBytes returns unchanged, and decodes that copy
 * into ControlBinding entries. createStream re-encodes the decoded list instead, so its output can
 * differ from toBytes when entries were dropped.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import app.frame.FramePayload;
import util.ByteUtil;
import karaoke.device.ControlBinding;
import karaoke.device.ControlId;
import karaoke.device.TouchPadType;
import protocol2.CommandType;
import protocol2.Payload;

public class KaraokeMultiControlPadResponse extends Payload implements FramePayload {

  private byte[] rawBytes = new byte[0];
  /**
   * Only ever appended to, so calling parse or parsePadSettings twice accumulates bindings.
   */
  private List<ControlBinding> padSettings = new ArrayList<>();

  public KaraokeMultiControlPadResponse() {
    super(CommandType.CONNECT_RET_KARAOKE_MULTICONTROL_PAD_DETAIL.getCode());
  }

  @Override public ByteArrayOutputStream createStream() {
    final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    final int code = this.code;
    bytes.write(code);

    bytes.write(ByteUtil.toByte(padSettings.size()));

    for(ControlBinding controlBinding : padSettings) {
      bytes.write(controlBinding.getControl().getCode());
      bytes.write(controlBinding.getTouchPad().getCode());
    }

    return bytes;
  }

  @Override public void parse(byte[] payloadBytes) {
    rawBytes = Arrays.copyOf(payloadBytes, payloadBytes.length);
    parsePadSettings(rawBytes);
  }

  public void parsePadSettings(final byte[] payloadBytes) {
    final int numPadSettingEntries = ByteUtil.toInt(payloadBytes[1]);
    int i = 2;
    int settingCount = 0;
    // Each entry is a control byte then a touch pad byte; for example, [code, 2, c1, p1, c2, p2]
    // yields two bindings. An entry whose pad byte is missing ends the loop. A DO_NOT_CARE control
    // counts toward the total but is not kept.
    while (settingCount < numPadSettingEntries && i < payloadBytes.length) {
      ControlId currentController = ControlId.fromCode(payloadBytes[i++]);
      if(i >= payloadBytes.length) break;
      TouchPadType currentTouchPad = TouchPadType.fromCode(payloadBytes[i++]);
      if (currentController != ControlId.DO_NOT_CARE) {
        padSettings.add(new ControlBinding(currentController, currentTouchPad));
      }
      settingCount++;
    }
  }

  @Override public byte[] toBytes() {
    return rawBytes;
  }

  public List<ControlBinding> getPadSettings() {
    return padSettings;
  }

}
