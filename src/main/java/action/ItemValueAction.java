/*
 * Abstract base for the ItemValue action family: adds item and value string fields after eventId
 * and protocol. Its chained setters return the concrete subclass type.
 */
package action;

import actionlog.ActionFields.Field;
import actionlog.ActionFields.FieldKey;
import actionlog.ActionFields.StringField;

public abstract class ItemValueAction<ACTION_CLASS extends ItemValueAction> extends ProtocolAction<ACTION_CLASS> {

    private static final Field[] FIELDS = new Field[]{
            new StringField(ItemValueKey.item, false, null, 1, 64),
            new StringField(ItemValueKey.value, false, null, 1, 64),
    };

    /**
     * Package-private, so subclasses must live in this package; subclasses such as
     * ItemValueDefaultAction only supply an action id.
     */
    ItemValueAction() {
        super(FIELDS);
    }

    private enum ItemValueKey implements FieldKey {
        item,
        value;

        @Override
        public String getKey() {
            return name();
        }
    }

    public ACTION_CLASS setItem(final String item) {
        putString(ItemValueKey.item, item);
        return (ACTION_CLASS) this;
    }

    public ACTION_CLASS setValue(final String value) {
        putString(ItemValueKey.value, value);
        return (ACTION_CLASS) this;
    }

}
