/*
 * Game start/stop command holding one status byte. The status stays OUT_OF_RANGE, which sends
 * 0x7f, until setStatus is called.
 */
package app.command2;

import java.io.ByteArrayOutputStream;

import protocol2.CommandType;
import protocol2.Payload;

public class TaikoSetGameStatus extends Payload {
    public enum GameStatus {
        GAME_STOP((byte) 0x00),
        GAME_START((byte) 0x01),
        OUT_OF_RANGE((byte) 0x7f);

        /**
         * Unknown codes map to OUT_OF_RANGE, so parse never stores null.
         */
        public static GameStatus fromCode(byte code) {
            for (final var v : GameStatus.values()) {
                if (v.code == code) return v;
            }
            return OUT_OF_RANGE;
        }

        GameStatus(byte code) { this.code = code; }

        public byte getCode() { return code; }
        private final byte code;
    }

    private final int version = 1;
    private GameStatus status = GameStatus.OUT_OF_RANGE;

    @Override
    public ByteArrayOutputStream createStream() {
        ByteArrayOutputStream res = new ByteArrayOutputStream();
        res.write(code);
        res.write(status.getCode());
        return res;
    }
    @Override
    public void parse(byte[] payload) {
        // The payload needs at least two bytes.
        status = GameStatus.fromCode(payload[1]);
    }

    public TaikoSetGameStatus() {
        super(CommandType.TAIKO_SET_GAME_STATUS.getCode());
    }

    public void setStatus(GameStatus status) { this.status = status; }
}
