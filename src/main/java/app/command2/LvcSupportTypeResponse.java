/*
 * Carries the LVC language as one byte after the command code. parse keeps a copy of the payload
 * for toBytes and decodes index 1 into an LvcLanguage. createStream writes the code of that
 * language's type.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import app.frame.FramePayload;
import model.LvcLanguage;
import protocol2.CommandType;
import protocol2.Payload;

public class LvcSupportTypeResponse extends Payload implements FramePayload {

  private final int version = 1;
  private byte[] rawBytes = new byte[0];
  /**
   * ENGLISH is held until parseLanguage replaces it.
   */
  private LvcLanguage language = LvcLanguage.ENGLISH;

  public LvcSupportTypeResponse() {
    super(CommandType.CONNECT_RET_LVC_SUPPORT_TYPE.getCode());
  }

  @Override public ByteArrayOutputStream createStream() {
    final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    bytes.write(code);
    bytes.write(language.getLanguageType().getCode());

    return bytes;
  }

  @Override public void parse(byte[] payloadBytes) {
    rawBytes = Arrays.copyOf(payloadBytes, payloadBytes.length);
    parseLanguage(rawBytes);
  }

  @Override public byte[] toBytes() {
    return rawBytes;
  }

  public void parseLanguage(final byte[] payloadBytes) {
    int i = 1;
    language = LvcLanguage.fromCode(payloadBytes[i++]);
  }

}
