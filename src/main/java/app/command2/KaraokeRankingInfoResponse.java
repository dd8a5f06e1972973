/*
 * Wraps a karaoke ranking list: createStream writes the command code followed by the bytes
 * EffectList produces, and parse builds an EffectList from everything after the command byte.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import karaoke.device.EffectList;
import protocol2.CommandType;
import protocol2.Payload;

public final class KaraokeRankingInfoResponse extends Payload {
  private EffectList ranking = new EffectList();
  public KaraokeRankingInfoResponse() {
    super(CommandType.KARAOKE_RET_RANKING_INFORMATION.getCode());
  }

  @Override public ByteArrayOutputStream createStream() {
    final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    bytes.write(code);
    final byte[] listBytes = ranking.toBytes();
    bytes.write(listBytes, 0, listBytes.length);

    return bytes;
  }

  // Drops the command byte and hands the rest to the ranking list
  @Override public void parse(byte[] payloadBytes) {
    byte[] target = Arrays.copyOfRange(payloadBytes, 1, payloadBytes.length);
    // Replaces the previous list rather than adding to it, so repeated parses keep only the latest
    // ranking.
    ranking = new EffectList(target);
  }

  public EffectList getRanking() {
    return ranking;
  }
}
