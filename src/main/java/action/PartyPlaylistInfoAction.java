/*
 * Party action with id 14037 that attaches a PartyPlaylistData object as a parcelable field. It
 * comes after the eventId, protocol and partyUuid fields inherited through PartyUuidAction, and is
 * told apart from its siblings by id and key.
 */
package action;

import actionlog.ActionFields.Field;
import actionlog.ActionFields.FieldKey;
import actionlog.ActionFields.ParcelableField;
import actionlog.PartyPlaylistData;

public class PartyPlaylistInfoAction extends PartyUuidAction<PartyPlaylistInfoAction> {
    private static final Field[] FIELDS = new Field[]{
            new ParcelableField(PartyPlaylistInfoKey.partyplaylistPlaylistInfo, false)
    };

    public PartyPlaylistInfoAction() {
        super(FIELDS);
    }

    @Override
    public int getActionId() {
        return 14037;
    }

    private enum PartyPlaylistInfoKey implements FieldKey {
        /**
         * Stored under the key partyplaylistPlaylistInfo, not partyPlaylistInfo as the setter
         * parameter is spelled.
         */
        partyplaylistPlaylistInfo;

        @Override
        public String getKey() {
            return name();
        }
    }

    public PartyPlaylistInfoAction setPartyPlaylistInfo(final PartyPlaylistData partyPlaylistInfo) {
        putParcelable(PartyPlaylistInfoKey.partyplaylistPlaylistInfo, partyPlaylistInfo);
        return this;
    }
}
