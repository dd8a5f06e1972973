/*
 * Abstract base for actions carrying one list of rank progress options, declared in a static table
 * handed to the parent constructor. Subclasses bind ACTION_CLASS so setRankInfos can return the
 * concrete type for chaining.
 */
package action;

import java.util.List;

import params.RankProgressOptions;
import protocol.Fields.Field;
import protocol.Fields.FieldKey;
import protocol.Fields.ListField;

/**
 * 评级列表动作。
 */
public abstract class RankInfoListAction<ACTION_CLASS extends RankInfoListAction> extends ProtocolAction<ACTION_CLASS> {

    private static final Field[] FIELDS = {
            // 0 评级信息
            new ListField(
                    RankInfoField.rankInfos,
                    false,
                    1,
                    4),
    };

    private enum RankInfoField implements FieldKey {
        rankInfos;

        @Override
        public String getKey() {
            return this.name();
        }
    }

    RankInfoListAction() {
        super(FIELDS);
    }

    /**
     * The cast is unchecked and matches only when a subclass passes itself as ACTION_CLASS.
     */
    public ACTION_CLASS setRankInfos(List<RankProgressOptions> rankInfos) {
        setList(RankInfoField.rankInfos, rankInfos);
        return (ACTION_CLASS) this;
    }
}
