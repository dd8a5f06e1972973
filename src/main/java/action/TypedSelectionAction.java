/*
 * Protocol action with id 14018 that records selectedId, type and name as string fields after
 * eventId and protocol. It matches ItemPositionAction without x and y.
 */
package action;

import actionlog.ActionFields.Field;
import actionlog.ActionFields.FieldKey;
import actionlog.ActionFields.StringField;

public class TypedSelectionAction extends ProtocolAction<TypedSelectionAction> {

    /**
     * All three entries pass identical StringField arguments, so only their declared order
     * distinguishes how they are registered.
     */
    private static final Field[] FIELDS = new Field[]{
            new StringField(TypedSelectionKey.selectedId, false, null, 1, 64),
            new StringField(TypedSelectionKey.type, false, null, 1, 64),
            new StringField(TypedSelectionKey.name, false, null, 1, 64)
    };

    public TypedSelectionAction() {
        super(FIELDS);
    }

    private enum TypedSelectionKey implements FieldKey {
        selectedId,
        type,
        name;

        @Override
        public String getKey() {
            return name();
        }
    }

    @Override
    public int getActionId() {
        return 14018;
    }

    public TypedSelectionAction setName(final String name) {
        // name refers to the enum constant, whose getKey turns it into the string "name".
        putString(TypedSelectionKey.name, name);
        return this;
    }

    public TypedSelectionAction setSelectedId(final String selectedId) {
        putString(TypedSelectionKey.selectedId, selectedId);
        return this;
    }

    public TypedSelectionAction setType(final String type) {
        putString(TypedSelectionKey.type, type);
        return this;
    }
}
