/*
 * Event action with id 14034 that adds a targetId string field directly after eventId. It skips
 * the protocol field that ProtocolAction subclasses carry.
 */
package action;

import actionlog.ActionFields.Field;
import actionlog.ActionFields.FieldKey;
import actionlog.ActionFields.StringField;

public class TapTargetAction extends EventAction<TapTargetAction> {

    /**
     * Passes true as the second StringField argument, where the protocol-based actions pass false.
     */
    private static final Field[] FIELDS = new Field[]{
            new StringField(TapTargetKey.targetId, true, null, 1, 64)
    };

    private enum TapTargetKey implements FieldKey {
        targetId;

        @Override
        public String getKey() {
            return name();
        }
    }

    public TapTargetAction() {
        super(FIELDS);
    }

    @Override
    public int getActionId() {
        return 14034;
    }

    public TapTargetAction setTargetId(final String targetId) {
        putString(TapTargetKey.targetId, targetId);
        return this;
    }
}
