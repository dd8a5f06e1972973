/*
 * Wraps a nested ActionLogBase so it can be stored as a single value. Validity and JSON are both
 * forwarded to the wrapped log, and ParcelableField and ActionLogBase.toJson rely on exactly these
 * two calls.
 */
package actionlog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The party play queue's state (settings, guests or queue) nested in a party-playlist action.
 */
public class PartyPlaylistData {

    private final ActionLogBase content;

    public PartyPlaylistData(ActionLogBase content) {
        this.content = content;
    }

    public boolean isValid() {
        return content.isValid();
    }

    public JSONObject toJson() throws JSONException {
        return content.toJson();
    }
}
