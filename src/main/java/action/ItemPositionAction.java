/*
 * Protocol action with id 14019 that records five string fields: selectedId, type, name, x and y.
 * Each field is built with the same StringField arguments and has its own chained setter. The
 * fields are registered after eventId and protocol in the order of the FIELDS array, not the order
 * in which setters are called.
 */
package action;

import actionlog.ActionFields.Field;
import actionlog.ActionFields.FieldKey;
import actionlog.ActionFields.StringField;

public class ItemPositionAction extends ProtocolAction<ItemPositionAction> {

    /**
     * The x and y coordinates are declared as strings like the other columns, so callers pass them
     * already formatted as text.
     */
    private static final Field[] FIELDS = new Field[]{
            new StringField(ItemPositionKey.selectedId, false, null, 1, 64),
            new StringField(ItemPositionKey.type, false, null, 1, 64),
            new StringField(ItemPositionKey.name, false, null, 1, 64),
            new StringField(ItemPositionKey.x, false, null, 1, 64),
            new StringField(ItemPositionKey.y, false, null, 1, 64),
    };

    public ItemPositionAction() {
        super(FIELDS);
    }

    private enum ItemPositionKey implements FieldKey {
        selectedId,
        type,
        name,
        x,
        y;

        @Override
        public String getKey() {
            // Returns the constant's name, so the stored keys are exactly selectedId, type, name,
            // x and y.
            return name();
        }
    }

    @Override
    public int getActionId() {
        return 14019;
    }

    public ItemPositionAction setName(final String name) {
        // Here name is the enum constant ItemPositionKey.name, not Enum.name(); Java keeps fields
        // and methods apart, so the two do not clash.
        putString(ItemPositionKey.name, name);
        return this;
    }

    public ItemPositionAction setSelectedId(final String selectedId) {
        putString(ItemPositionKey.selectedId, selectedId);
        return this;
    }

    public ItemPositionAction setType(final String type) {
        putString(ItemPositionKey.type, type);
        return this;
    }

    public ItemPositionAction setX(final String x) {
        putString(ItemPositionKey.x, x);
        return this;
    }

    public ItemPositionAction setY(final String y) {
        putString(ItemPositionKey.y, y);
        return this;
    }
}
