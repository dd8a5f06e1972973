/*
 * Carries the state of a taiko game: a status byte and, for GAME_OVER only, a 4-byte score and a
 * stage count byte. createStream and parse handle the same layout. parse zeroes score and stage
 * count for any other status.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import util.ByteUtil;
import model.VoiceErrorType;
import protocol2.CommandType;
import protocol2.Payload;

public class TaikoGameStatusNotify extends Payload {
  public enum GameStatusCode {
    SUCCESS((byte)0x00),
    GAME_OVER((byte)0x10),
    GAME_STOPPED((byte)0x11),
    OUT_OF_RANGE((byte)0x7f),
    /**
     * These constants share their codes with the matching VoiceErrorType values.
     */
    GENERAL_ERROR(VoiceErrorType.GENERAL_ERROR.getCode()),
    ERROR_TAIKO_PLAYING(VoiceErrorType.ERROR_TAIKO_PLAYING.getCode()),
    ERROR_CD_TRAY_OPEN(VoiceErrorType.ERROR_CD_TRAY_OPEN.getCode()),
    ERROR_USB_RECORDING(VoiceErrorType.ERROR_USB_RECORDING.getCode()),
    ERROR_USB_DELETING(VoiceErrorType.ERROR_USB_DELETING.getCode()),
    ;
    /**
     * Returns the first constant whose code matches, or OUT_OF_RANGE when none does.
     */
    public static GameStatusCode fromCode(final byte code) {
      for(final GameStatusCode e : values()) {
        if(e.code == code) return e;
      }
      return OUT_OF_RANGE;
    }
    private final byte code;
    GameStatusCode(byte c) { code = c; }
    public byte getCode() {
      return code;
    }
  }

  private GameStatusCode status = GameStatusCode.OUT_OF_RANGE;
  private int score = 0;
  private int stageCount = 0;

  public TaikoGameStatusNotify() {
    super(CommandType.TAIKO_NOTIFY_GAME_STATUS.getCode());
  }

  @Override public ByteArrayOutputStream createStream() {
    final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    bytes.write(code);
    bytes.write(status.getCode());
    if(GameStatusCode.GAME_OVER == status) {
      // ByteBuffer is big-endian by default, so a score of 1000 is written as 00 00 03 E8 at
      // indexes 2 to 5, with the stage count at index 6.
      final ByteBuffer buffer = ByteBuffer.allocate(Integer.SIZE / Byte.SIZE);
      buffer.putInt(score);
      byte[] scoreBytes = buffer.array();
      bytes.write(scoreBytes, 0, scoreBytes.length);
      bytes.write(ByteUtil.toByte(stageCount));
    }

    return bytes;
  }

  @Override public void parse(byte[] payloadBytes) {
    status = GameStatusCode.fromCode(payloadBytes[1]);
    if(GameStatusCode.GAME_OVER == status) {
      // Reads the score big-endian from indexes 2 to 5, mirroring createStream.
      final ByteBuffer buffer = ByteBuffer.wrap(payloadBytes, 2, Integer.SIZE / Byte.SIZE);
      score = buffer.getInt();
      final byte sc = payloadBytes[6];
      stageCount = ByteUtil.toInt(sc);
    }
    else {
      score = 0;
      stageCount = 0;
    }
  }

  public int getStageCount() {
    return stageCount;
  }

  public int getScore() {
    return score;
  }
  public GameStatusCode getStatus() {
    return status;
  }
}
