/*
 * Abstract base that adds a bonusInfos list field after the inherited eventId and protocol fields.
 * Subclasses set it through a chained setter that returns their own type.
 */
package action;

import java.util.List;

import actionlog.ActionFields.Field;
import actionlog.ActionFields.FieldKey;
import actionlog.ActionFields.ListField;
import params.BonusLockOptions;

public abstract class BonusInfosAction<ACTION_CLASS extends BonusInfosAction> extends ProtocolAction<ACTION_CLASS> {

    private static final Field[] FIELDS = new Field[]{
            new ListField(BonusInfosKey.bonusInfos, false, 1, 4)
    };

    BonusInfosAction() {
        super(FIELDS);
    }

    private enum BonusInfosKey implements FieldKey {
        bonusInfos;

        @Override
        public String getKey() {
            return name();
        }
    }

    public ACTION_CLASS setBonusInfos(final List<BonusLockOptions> bonusInfos) {
        putList(BonusInfosKey.bonusInfos, bonusInfos);
        // The unchecked cast holds only when a subclass names itself as ACTION_CLASS, as
        // BonusInfosCommandAction does.
        return (ACTION_CLASS) this;
    }

}
