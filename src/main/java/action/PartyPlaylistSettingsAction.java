/*
 * Party action with id 14036 that attaches a PartyPlaylistData object as a parcelable field. It
 * comes after the eventId, protocol and partyUuid fields inherited through PartyUuidAction, and is
 * told apart from its siblings by id and key.
 */
package action;

import actionlog.ActionFields.Field;
import actionlog.ActionFields.FieldKey;
import actionlog.ActionFields.ParcelableField;
import actionlog.PartyPlaylistData;

public class PartyPlaylistSettingsAction extends PartyUuidAction<PartyPlaylistSettingsAction> {
    private static final Field[] FIELDS = new Field[]{
            new ParcelableField(PartyPlaylistSettingsKey.partyplaylistSettings, false)
    };

    public PartyPlaylistSettingsAction() {
        super(FIELDS);
    }

    @Override
    public int getActionId() {
        return 14036;
    }

    private enum PartyPlaylistSettingsKey implements FieldKey {
        /**
         * The key string starts with a lowercase partyplaylist, so it reads partyplaylistSettings
         * rather than matching the setter's casing.
         */
        partyplaylistSettings;

        @Override
        public String getKey() {
            return name();
        }
    }

    public PartyPlaylistSettingsAction setPartyPlaylistSettings(final PartyPlaylistData partyPlaylistSettings) {
        putParcelable(PartyPlaylistSettingsKey.partyplaylistSettings, partyPlaylistSettings);
        return this;
    }
}
