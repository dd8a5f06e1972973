/*
 * Carries a variable number of EQ steps. createStream writes the code, the list size as one byte
 * and then one byte per step. parse rebuilds the list from the byte after the code, so both ends
 * depend on that count prefix.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import protocol2.CommandType;
import protocol2.Payload;
import util.ByteUtil;

/**
 * The speaker's EQ band steps: a count, then one step per band.
 */
public class RetDjctrlEqSetting extends Payload {
    private final List<Integer> steps = new ArrayList<>();

    public RetDjctrlEqSetting() {
        super(CommandType.DJCTRL_RET_EQ_SETTING.getCode());
    }

    @Override
    public ByteArrayOutputStream createStream() {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(code);
        stream.write(ByteUtil.toByte(steps.size()));
        for (int step : steps) {
            stream.write(ByteUtil.toByte(step));
        }
        return stream;
    }

    @Override
    public void parse(byte[] payload) {
        steps.clear();
        // The count is capped by the bytes actually present, so a short payload yields fewer steps
        // instead of throwing. For example, {code, 5, 10, 20} has length 4, giving min(5, 2) = 2
        // and the steps [10, 20]. A payload of one byte still throws at payload[1].
        int count = Math.min(ByteUtil.toInt(payload[1]), payload.length - 2);
        for (int i = 0; i < count; i++) {
            steps.add(ByteUtil.toInt(payload[2 + i]));
        }
    }

    /**
     * Returns the live list, so callers' changes show up in the next createStream. setSteps copies
     * the given elements into this list instead of keeping the argument.
     */
    public List<Integer> getSteps() {
        return steps;
    }

    public void setSteps(List<Integer> steps) {
        this.steps.clear();
        this.steps.addAll(steps);
    }
}
