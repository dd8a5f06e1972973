/*
 * Event action with id 14013 that has the same targetId field and setter as TapTargetAction,
 * differing only in the action id it reports.
 */
package action;

import actionlog.ActionFields.Field;
import actionlog.ActionFields.FieldKey;
import actionlog.ActionFields.StringField;

public class TargetAction extends EventAction<TargetAction> {

    /**
     * Like TapTargetAction, this field passes true second, unlike the protocol-based actions.
     */
    private static final Field[] FIELDS = new Field[]{
            new StringField(TargetKey.targetId, true, null, 1, 64)
    };

    private enum TargetKey implements FieldKey {
        targetId;

        @Override
        public String getKey() {
            return name();
        }
    }

    public TargetAction() {
        super(FIELDS);
    }

    @Override
    public int getActionId() {
        return 14013;
    }

    public TargetAction setTargetId(final String targetId) {
        putString(TargetKey.targetId, targetId);
        return this;
    }
}
