/*
 * Timed event carrying an event id and a duration, both declared in a shared static table that the
 * constructor registers through setFields. Both setters return this for chaining.
 */
package action;

import protocol.Fields.Field;
import protocol.Fields.FieldKey;
import protocol.Fields.NumberField;
import protocol.Fields.StringField;

/**
 * 事件时长。
 */
public class DurationEvent extends protocol.TimedEvent {

    private enum DurationEventField implements FieldKey {
        eventId,std_duration;

        @Override
        public String getKey() {
            return this.name();
        }
    }

    private static final Field[] FIELDS = {
            new StringField(DurationEventField.eventId, false, null, 1, 128),
            new NumberField(DurationEventField.std_duration, false, 0, Long.MAX_VALUE),
    };

    public DurationEvent(){
        setFields(FIELDS);
    }

    public DurationEvent setDuration(Long duration){
        // The duration is written through putLong under the key's string name, rather than through
        // a setter taking the FieldKey as setEventId does.
        putLong(DurationEventField.std_duration.getKey(),duration);
        return this;
    }

    public DurationEvent setEventId(String eventId){
        setString(DurationEventField.eventId, eventId);
        return this;
    }

}
