/*
 * Protocol action with id 14012 that adds motionItem and actionType string fields after eventId
 * and protocol. Each field is filled by its own chained setter.
 */
package action;

import actionlog.ActionFields.Field;
import actionlog.ActionFields.FieldKey;
import actionlog.ActionFields.StringField;

public class MotionAction extends ProtocolAction<MotionAction> {

    /**
     * Both entries use identical StringField arguments, and their key strings come from getKey, so
     * they read motionItem and actionType.
     */
    private static final Field[] FIELDS = new Field[]{
            new StringField(MotionKey.motionItem, false, null, 1, 64),
            new StringField(MotionKey.actionType, false, null, 1, 64)
    };

    public MotionAction() {
        super(FIELDS);
    }

    @Override
    public int getActionId() {
        return 14012;
    }

    private enum MotionKey implements FieldKey {
        motionItem,
        actionType;

        @Override
        public String getKey() {
            return name();
        }
    }

    public MotionAction setMotionItem(final String motionItem) {
        putString(MotionKey.motionItem, motionItem);
        return this;
    }

    public MotionAction setActionType(final String actionType) {
        putString(MotionKey.actionType, actionType);
        return this;
    }
}
