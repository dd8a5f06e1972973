/*
 * Party action with id 14035 that attaches a PartyPlaylistData object as a parcelable field. It
 * comes after the eventId, protocol and partyUuid fields inherited through PartyUuidAction. Its
 * sibling actions carry the same data type and differ only by id and key.
 */
package action;

import actionlog.ActionFields.Field;
import actionlog.ActionFields.FieldKey;
import actionlog.ActionFields.ParcelableField;
import actionlog.PartyPlaylistData;

public class PartyPlaylistGuestsAction extends PartyUuidAction<PartyPlaylistGuestsAction> {
    private static final Field[] FIELDS = new Field[]{
            new ParcelableField(PartyPlaylistGuestsKey.partyplaylistGuestsInfo, false)
    };

    public PartyPlaylistGuestsAction() {
        super(FIELDS);
    }

    @Override
    public int getActionId() {
        return 14035;
    }

    private enum PartyPlaylistGuestsKey implements FieldKey {
        /**
         * The key string is partyplaylistGuestsInfo in this casing, which differs from the setter
         * name setPartyPlaylistGuestsInfo.
         */
        partyplaylistGuestsInfo;

        @Override
        public String getKey() {
            return name();
        }
    }

    public PartyPlaylistGuestsAction setPartyPlaylistGuestsInfo(final PartyPlaylistData partyplaylistGuests) {
        putParcelable(PartyPlaylistGuestsKey.partyplaylistGuestsInfo, partyplaylistGuests);
        return this;
    }
}
