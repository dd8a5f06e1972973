/*
 * Score update command built from an action byte. ADD_SCORE adds a 4-byte score, high byte first,
 * and a text field limited to 16 bytes, while CLEAR_SCORE sends the action alone. addScore or
 * clearScore set the action, along with the score and text for an add, before createStream encodes
 * them.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

import util.ByteUtil;
import protocol2.CommandType;
import protocol2.Payload;
import model.EffectValue;

public class TaikoSetScore extends Payload {
    public enum ScoreAction {
        ADD_SCORE((byte) 0x00),
        CLEAR_SCORE((byte) 0xf0),
        OUT_OF_RANGE((byte) 0x7f);

        public static ScoreAction fromCode(byte code) {
            for (final var v : ScoreAction.values()) {
                if (v.code == code) return v;
            }
            return OUT_OF_RANGE;
        }

        ScoreAction(byte code) { this.code = code; }

        public byte getCode() { return code; }
        private final byte code;
    }
    /**
     * The action stays OUT_OF_RANGE until addScore or clearScore is called, and createStream then
     * writes only the action byte.
     */
    private ScoreAction action = ScoreAction.OUT_OF_RANGE;
    private int score = 0;
    private EffectValue text = new EffectValue(0, "");

    @Override
    public ByteArrayOutputStream createStream() {
        ByteArrayOutputStream res = new ByteArrayOutputStream();
        res.write(code);
        res.write(action.getCode());
        if (action == ScoreAction.ADD_SCORE) {
            // ByteBuffer writes big-endian by default, so 1000 goes out as 00 00 03 E8.
            res.write(ByteBuffer.allocate(4).putInt(score).array(), 0, 4);
            ByteUtil.writeString(res, text.getText(), 16);
        }
        return res;
    }
    @Override
    public void parse(byte[] payload) {
        this.action = ScoreAction.fromCode(payload[1]);
        // CLEAR_SCORE carries no data beyond the action byte.
        if (action == ScoreAction.CLEAR_SCORE) return;
        // The score is read from bytes 2 to 5 for every other action, so parse expects at least 7 bytes.
        this.score = ByteBuffer.wrap(payload, 2, 4).getInt();
        // The length byte is at index 6 and the text starts at index 7.
        int origLength = ByteUtil.toInt(payload[6]);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        String text2;
        if (origLength < 1) {
            origLength = 0;
            text2 = "";
        } else {
            // The length is clamped to 16 and then to the bytes present. For example, a length
            // byte of 20 with 10 bytes after index 6 reads 10.
            if (origLength > 16) origLength = 16;
            if (origLength > payload.length - 7) origLength = Math.max(0, payload.length - 7);
            ByteUtil.copy(7, origLength, payload, stream);
            text2 = stream.toString();
        }
        this.text = new EffectValue(origLength, text2);
    }

    public TaikoSetScore() {
        super(CommandType.TAIKO_SET_SCORE.getCode());
    }

    public void addScore(int score, String text) {
        this.action = ScoreAction.ADD_SCORE;
        this.score = score;
        // The stored length here counts characters, while parse stores the clamped byte count.
        this.text = new EffectValue(text.length(), text);
    }
    public void clearScore() {
        this.action = ScoreAction.CLEAR_SCORE;
    }
}
