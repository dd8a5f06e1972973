/*
 * Requests a taiko score: the command code followed by one score type byte, which parse reads back
 * from index 1.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import protocol2.CommandType;
import protocol2.Payload;
import taiko.ScoreType;

public final class TaikoGetScore extends Payload {
  /**
   * Package-private and defaulting to SCORE_RANKING; it is the only field sent.
   */
  ScoreType scoreType = ScoreType.SCORE_RANKING;
  public TaikoGetScore() {
    super(CommandType.TAIKO_GET_SCORE.getCode());
  }

  @Override public ByteArrayOutputStream createStream() {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    bytes.write(code);
    bytes.write(scoreType.getCode());
    return bytes;
  }

  @Override public void parse(byte[] payloadBytes) {
    scoreType = ScoreType.fromCode(payloadBytes[1]);
  }
}
