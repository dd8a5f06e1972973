/*
 * Score reply: a type byte, with score data appended on encode only when the type is
 * SCORE_RANKING.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import taiko.ScoreData;
import taiko.ScoreType;
import protocol2.CommandType;
import protocol2.Payload;

public final class TaikoRetScore extends Payload {
    private ScoreType type = ScoreType.OUT_OF_RANGE;
    private ScoreData scoreData = new ScoreData();

    @Override
    public ByteArrayOutputStream createStream() {
        ByteArrayOutputStream res = new ByteArrayOutputStream();
        res.write(code);
        res.write(type.getCode());
        if (type == ScoreType.SCORE_RANKING) {
            byte[] data = scoreData.toBytes();
            res.write(data, 0, data.length);
        }
        return res;
    }
    @Override
    public void parse(byte[] payload) {
        type = ScoreType.fromCode(payload[1]);
        // Decoding passes the bytes after index 1 to ScoreData for every type, and passes an empty
        // array when nothing follows.
        scoreData = new ScoreData(Arrays.copyOfRange(payload, 2, payload.length));
    }

    public TaikoRetScore() {
        super(CommandType.TAIKO_RET_SCORE.getCode());
    }

    public ScoreData getScoreData() { return this.scoreData; }
    /**
     * Returns the type read at index 1 or its OUT_OF_RANGE default.
     */
    public ScoreType getType2() { return this.type; }
}
