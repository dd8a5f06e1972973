/*
 * Abstract base that adds a protocol string field after EventAction's eventId and then appends the
 * subclass's fields. The resulting order is eventId, then protocol, then the subclass's own
 * fields.
 */
package action;

import actionlog.ActionFields.Field;
import actionlog.ActionFields.FieldKey;
import actionlog.ActionFields.StringField;

public abstract class ProtocolAction<ACTION_CLASS extends ProtocolAction> extends EventAction<ACTION_CLASS> {

    private static final Field[] FIELDS = new Field[]{
            new StringField(ProtocolKey.protocol, false, null, 1, 64)
    };

    ProtocolAction(final Field[] fields) {
        super(FIELDS);
        addFields(fields);
    }

    private enum ProtocolKey implements FieldKey {
        protocol;

        @Override
        public String getKey() {
            return name();
        }
    }

    public ACTION_CLASS setProtocol(final String protocol) {
        // Uses putStringByName with the key string "protocol", unlike subclass setters that pass
        // the enum key.
        putStringByName(ProtocolKey.protocol.getKey(), protocol);
        return (ACTION_CLASS) this;
    }

}
