/*
 * Score notification: a result byte followed by score data in ScoreData's own encoding.
 * createStream appends the output of ScoreData.toBytes, and parse hands every byte after index 1
 * to a new ScoreData.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import taiko.ScoreData;
import protocol2.CommandType;
import protocol2.Payload;

public final class TaikoNotifyScore extends Payload {
    public enum TaikoNotifyResult {
        SUCCESS((byte) 0x00),
        FAILED((byte) 0x01),
        OUT_OF_RANGE((byte) 0xFF);

        /**
         * Unknown codes map to OUT_OF_RANGE. Its code 0xFF is the byte value -1, so a received
         * 0xFF also matches OUT_OF_RANGE.
         */
        public static TaikoNotifyResult fromCode(byte code) {
            for (final var v : TaikoNotifyResult.values()) {
                if (v.code == code) return v;
            }
            return OUT_OF_RANGE;
        }

        TaikoNotifyResult(byte code) { this.code = code; }

        public byte getCode() { return code; }
        private final byte code;
    }

    private TaikoNotifyResult result = TaikoNotifyResult.OUT_OF_RANGE;
    private ScoreData scoreData = new ScoreData();

    @Override
    public ByteArrayOutputStream createStream() {
        ByteArrayOutputStream res = new ByteArrayOutputStream();
        res.write(code);
        res.write(result.getCode());
        byte[] data = scoreData.toBytes();
        res.write(data, 0, data.length);
        return res;
    }
    @Override
    public void parse(byte[] payload) {
        result = TaikoNotifyResult.fromCode(payload[1]);
        // With exactly two bytes, the range is empty and ScoreData gets an empty array.
        scoreData = new ScoreData(Arrays.copyOfRange(payload, 2, payload.length));
    }

    /**
        コンストラクタ
    */
    public TaikoNotifyScore() {
        super(CommandType.TAIKO_NOTIFY_SCORE.getCode());
    }

    public TaikoNotifyResult getResult() { return this.result; }
    public ScoreData getScoreData() { return this.scoreData; }
}
