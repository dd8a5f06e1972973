/*
 * Abstract base for party actions: places a partyUuid string field after the inherited eventId and
 * protocol fields and before the subclass's own fields.
 */
package action;

import actionlog.ActionFields.Field;
import actionlog.ActionFields.FieldKey;
import actionlog.ActionFields.StringField;

public abstract class PartyUuidAction<ACTION_CLASS extends PartyUuidAction> extends ProtocolAction<ACTION_CLASS> {

    private static final Field[] FIELDS = new Field[]{
            new StringField(PartyUuidKey.partyUuid, false, null, 1, 64)
    };

    PartyUuidAction(final Field[] fields) {
        // Passing FIELDS up first puts partyUuid ahead of subclass fields such as
        // partyplaylistSettings, which addFields then appends.
        super(FIELDS);
        addFields(fields);
    }

    private enum PartyUuidKey implements FieldKey {
        partyUuid;

        @Override
        public String getKey() {
            return name();
        }
    }

    public ACTION_CLASS setPartyUuid(final String partyUuid) {
        putString(PartyUuidKey.partyUuid, partyUuid);
        return (ACTION_CLASS) this;
    }

}
