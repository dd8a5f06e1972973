/*
 * Root of the event action hierarchy: adds an eventId string field to ActionLogFilter and appends
 * whatever fields the subclass passes in.
 */
package action;

import actionlog.ActionFields.Field;
import actionlog.ActionFields.FieldKey;
import actionlog.ActionFields.StringField;
import actionlog.ActionLogFilter;

public abstract class EventAction<ACTION_CLASS extends EventAction> extends ActionLogFilter<ACTION_CLASS> {

    private static final Field[] FIELDS = new Field[]{
            new StringField(EventKey.eventId, false, null, 1, 128)
    };

    EventAction(final Field[] fields) {
        // Registers eventId before the subclass fields, so through ProtocolAction the order
        // becomes eventId, then protocol, then the leaf class's own fields.
        super(FIELDS);
        addFields(fields);
    }

    private enum EventKey implements FieldKey {
        eventId;

        @Override
        public String getKey() {
            return name();
        }
    }

    public ACTION_CLASS setEventId(final String eventId) {
        putStringByName(EventKey.eventId.getKey(), eventId);
        return (ACTION_CLASS) this;
    }

}
