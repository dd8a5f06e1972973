/*
 * Carries one volume byte after the command code: createStream writes the stored volume, and parse
 * reads it back from index 1 for getVolume.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import util.ByteUtil;
import protocol2.CommandType;
import protocol2.Payload;

public class CurrentVolumeResponse extends Payload {

  private final int volumeStep = 1;

  /**
   * Only parse changes this, so a payload built locally sends 0.
   */
  private int volume = 0;

  public CurrentVolumeResponse() {
    super(CommandType.COMMON_RET_CURRENT_VOL.getCode());
  }

  @Override public ByteArrayOutputStream createStream() {
    final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    bytes.write(code);
    bytes.write(ByteUtil.toByte(volume));
    return bytes;
  }

  @Override public void parse(byte[] payloadBytes) {
    volume = ByteUtil.toInt(payloadBytes[1]);
  }
  public int getVolume() {
    return volume;
  }
}
