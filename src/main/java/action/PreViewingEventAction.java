/*
 * Standalone action that extends ActionLogBase directly, declaring its own eventId string field
 * and a std_preViewingTime long field instead of inheriting from EventAction. It overrides no
 * getActionId and has no protocol field.
 */
package action;

import actionlog.ActionFields.Field;
import actionlog.ActionFields.FieldKey;
import actionlog.ActionFields.LongField;
import actionlog.ActionFields.StringField;
import actionlog.ActionLogBase;

public class PreViewingEventAction extends ActionLogBase {
    private static final Field[] FIELDS = new Field[]{
            new StringField(PreViewingEventKey.eventId, false, null, 1, 128),
            new LongField(PreViewingEventKey.std_preViewingTime, false, 0, Long.MAX_VALUE)
    };

    public PreViewingEventAction() {
        addFields(FIELDS);
    }

    private enum PreViewingEventKey implements FieldKey {
        eventId,
        std_preViewingTime;

        @Override
        public String getKey() {
            return name();
        }
    }

    public PreViewingEventAction setEventId(final String eventId) {
        putString(PreViewingEventKey.eventId, eventId);
        return this;
    }

    public PreViewingEventAction setStdPreViewingTime(final Long preViewingTime) {
        // Stored by name string like DurationAction's setter; the LongField here passes 0 where
        // DurationAction passes Long.MIN_VALUE.
        putLongByName(PreViewingEventKey.std_preViewingTime.getKey(), preViewingTime);
        return this;
    }
}
