/*
 * Carries the karaoke types a device supports, each as a category byte, a length byte and up to 30
 * bytes of name text. parse keeps the received payload for toBytes and decodes each entry. It maps
 * the category and text through ControlMapping to a control id and keeps only entries that map to
 * something other than DO_NOT_CARE. createStream re-encodes the decoded list.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import app.frame.FramePayload;
import util.ByteUtil;
import util.Logger2;
import karaoke.device.ControlCategory;
import karaoke.device.ControlId;
import karaoke.device.ControlMapping;
import karaoke.device.ControlState;
import model.EffectValue;
import protocol2.CommandType;
import protocol2.Payload;

public class KaraokeSupportTypeResponse extends Payload implements FramePayload {

  private byte[] rawBytes = new byte[0];
  private List<ControlState> supportTypes = new ArrayList<>();

  public KaraokeSupportTypeResponse() {
    super(CommandType.CONNECT_RET_KARAOKE_SUPPORT_TYPE.getCode());
  }

  @Override public ByteArrayOutputStream createStream() {
    final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    final int code = this.code;
    bytes.write(code);

    bytes.write(ByteUtil.toByte(supportTypes.size()));

    for(ControlState controlState : supportTypes) {
      bytes.write(controlState.getCategory().getCode());

      // String.getBytes() with no charset uses the platform default, while parse decodes as UTF-8.
      final byte[] cvBytes = controlState.getTier().getText().getBytes();
      final ByteArrayOutputStream strBuf = new ByteArrayOutputStream();

      for (final byte b : cvBytes) {
        strBuf.write(b);
      }
      int sbSize = strBuf.size();
      // Names longer than 30 bytes are cut to 30, and the length byte reports the cut size, the
      // same cap parse applies.
      if (sbSize > 30) {
        sbSize = 30;
      }
      bytes.write(sbSize);
      bytes.write(strBuf.toByteArray(), 0, sbSize);
    }

    return bytes;
  }

  @Override public void parse(byte[] payloadBytes) {
    rawBytes = Arrays.copyOf(payloadBytes, payloadBytes.length);

    parseSupportTypes(rawBytes);
  }

  public void parseSupportTypes(final byte[] payloadBytes) {
    final int numControlStates = ByteUtil.toInt(payloadBytes[1]);
    int i = 2;
    for (int s = 0; s < numControlStates; s++) {
      // An entry needs at least its category and length bytes, so fewer than two remaining bytes
      // ends the loop.
      if (i + 1 >= payloadBytes.length) {
        break;
      }
      ControlCategory currentCategory = ControlCategory.fromCode(payloadBytes[i++]);
      byte currentNumBytes = payloadBytes[i++];

      int sbSize = ByteUtil.toInt(currentNumBytes);
      if (sbSize > 30) {
        sbSize = 30;
      }
      // The copied length is capped first at 30 and then at the bytes left; for example, a length
      // byte of 40 with 35 bytes left copies 30.
      if (sbSize > payloadBytes.length - i) {
        sbSize = payloadBytes.length - i;
      }

      final ByteArrayOutputStream strBuf = new ByteArrayOutputStream();
      ByteUtil.copy(i, sbSize, payloadBytes, strBuf);
      // The cursor moves by the declared length, not the capped one. With a length byte of 40, the
      // next entry is read 40 bytes on even though only 30 were copied.
      i += ByteUtil.toInt(currentNumBytes);

      String currentString = "";
      try {
        currentString = strBuf.toString("UTF-8");
      } catch (UnsupportedEncodingException e) {
        Logger2.exception("ConnectRetKaraokeSupportType", "catch : ", e);
      }

      // The stored EffectValue records the capped length.
      ControlId cid = ControlMapping.findControlId(currentCategory, currentString);
      if (cid != ControlId.DO_NOT_CARE) {
        supportTypes.add(new ControlState(
          currentCategory, new EffectValue(sbSize, currentString), cid));
      }
    }
  }

  @Override public byte[] toBytes() {
    return rawBytes;
  }

  public List<ControlState> getSupportTypes() {
    return supportTypes;
  }

}
