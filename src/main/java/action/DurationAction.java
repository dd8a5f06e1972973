/*
 * Event action with id 14001 that adds a single duration long field after the inherited eventId
 * field and sets it through a chained setter.
 */
package action;

import actionlog.ActionFields.Field;
import actionlog.ActionFields.FieldKey;
import actionlog.ActionFields.LongField;

public class DurationAction extends EventAction<DurationAction> {

    private static final Field[] FIELDS = new Field[]{
            new LongField(DurationKey.duration, true, Long.MIN_VALUE, Long.MAX_VALUE)
    };

    private enum DurationKey implements FieldKey {
        duration;

        @Override
        public String getKey() {
            return name();
        }
    }

    public DurationAction() {
        super(FIELDS);
    }

    @Override
    public int getActionId() {
        return 14001;
    }

    public DurationAction setDuration(final Long duration) {
        // Stores by the key's string, which getKey makes equal to the constant name "duration".
        putLongByName(DurationKey.duration.getKey(), duration);
        return this;
    }
}
