/*
 * Describes an app install event as a fixed table of three fields: an event id string and two
 * numeric times. The constructor registers that table through setFields. The table is static, so
 * every instance shares one array. Only the event id has a setter here, and it returns this so
 * calls can be chained.
 */
package action;

import protocol.BaseEvent;
import protocol.Fields.Field;
import protocol.Fields.FieldKey;
import protocol.Fields.NumberField;
import protocol.Fields.StringField;

/**
 * 应用安装事件。
 */
public class AppInstallEvent extends BaseEvent {

    private static final Field[] FIELDS = new Field[] {
            // 0 事件id
            new StringField(
                    AppInstallField.eventId,
                    false,
                    null,
                    1,
                    128),

            // 1 第一次安装时间
            new NumberField(
                    AppInstallField.std_firstInstallTime,
                    false,
                    0,
                    Long.MAX_VALUE),

            // 2 最后一次更新时间
            new NumberField(
                    AppInstallField.std_lastUpdateTime,
                    false,
                    0,
                    Long.MAX_VALUE),
    };

    /**
     * Each constant's key is its own enum name, so the stored key strings match the identifiers
     * exactly, such as std_firstInstallTime.
     */
    private enum AppInstallField implements FieldKey {
        eventId, std_firstInstallTime, std_lastUpdateTime;

        @Override
        public String getKey() {
            return this.name();
        }
    }

    public AppInstallEvent() {
        setFields(FIELDS);
    }

    public AppInstallEvent setEventId(String eventId) {
        setString(AppInstallField.eventId, eventId);
        return this;
    }
}
