/*
 * Abstract base for a summary action with one list of score rank options under the key scoreRanks,
 * registered through a static table in the parent constructor. The setter returns this cast to
 * ACTION_CLASS. That cast is unchecked and matches only when a subclass supplies itself as the
 * type argument.
 */
package action;

import java.util.List;

import params.ScoreRankOptions;
import protocol.Fields.Field;
import protocol.Fields.FieldKey;
import protocol.Fields.ListField;

/**
 * 分数排名摘要动作。
 */
public abstract class ScoreRankSummaryAction<ACTION_CLASS extends ScoreRankSummaryAction> extends ProtocolAction<ACTION_CLASS> {

    private static final Field[] FIELDS = {
            // 0 分数排名列表
            new ListField(
                    ScoreRankSummaryField.scoreRanks,
                    false,
                    0,
                    10),
    };

    private enum ScoreRankSummaryField implements FieldKey {
        scoreRanks;

        @Override
        public String getKey() {
            return this.name();
        }
    }

    ScoreRankSummaryAction() {
        super(FIELDS);
    }

    public ACTION_CLASS setScoreRanks(List<ScoreRankOptions> scoreRanks) {
        setList(ScoreRankSummaryField.scoreRanks, scoreRanks);
        return (ACTION_CLASS) this;
    }
}
