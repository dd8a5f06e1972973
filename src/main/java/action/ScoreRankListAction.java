/*
 * Abstract base for actions carrying one list of score rank options under the key scoreRanks,
 * declared in a static table passed to the parent constructor. setScoreRanks stores the list and
 * returns this typed as the subclass for chaining.
 */
package action;

import java.util.List;

import params.ScoreRankOptions;
import protocol.Fields.Field;
import protocol.Fields.FieldKey;
import protocol.Fields.ListField;

/**
 * 分数排名列表动作。
 */
public abstract class ScoreRankListAction<ACTION_CLASS extends ScoreRankListAction> extends ProtocolAction<ACTION_CLASS> {

    /**
     * Same shape as the summary action's table except the last argument, which is 256 here against
     * 10 there.
     */
    private static final Field[] FIELDS = {
            // 0 分数排名列表
            new ListField(
                    ScoreRanksField.scoreRanks,
                    false,
                    0,
                    256),
    };

    private enum ScoreRanksField implements FieldKey {
        scoreRanks;

        @Override
        public String getKey() {
            return this.name();
        }
    }

    ScoreRankListAction() {
        super(FIELDS);
    }

    public ACTION_CLASS setScoreRanks(List<ScoreRankOptions> scoreRankOptions) {
        setList(ScoreRanksField.scoreRanks, scoreRankOptions);
        return (ACTION_CLASS) this;
    }
}
