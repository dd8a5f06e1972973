/*
 * Holds a track id that is either a member id or a media id, and converts it to and from JSON
 * shaped {"id":{"member_id":...}} or {"id":{"media_id":...}}. The constructor fills exactly one of
 * the two fields according to the IdType. fromJson decides which type to build, and toJson writes
 * whichever field is non-null.
 */
package app.json;

import org.json.JSONException;
import org.json.JSONObject;

public final class TrackIdentifier implements JsonConvertible {
    private final String memberId;
    private final String mediaId;

    public enum IdType {
        MEMBER,
        MEDIA
    }

    public TrackIdentifier(IdType idType, String id) {
        switch (idType) {
            case MEMBER:
                this.memberId = id;
                this.mediaId = null;
                return;
            case MEDIA:
                this.memberId = null;
                this.mediaId = id;
                return;
            default:
                this.memberId = null;
                this.mediaId = null;
                return;
        }
    }

    public static TrackIdentifier fromJson(String json) {
        String memberIdString;
        try {
            JSONObject root = new JSONObject(json);
            JSONObject jsonId = root.getJSONObject("id");
            if (!jsonId.isNull("member_id")) {
                memberIdString = jsonId.getString("member_id");
            } else {
                memberIdString = null;
            }
            String mediaIdString = null;
            if (!jsonId.isNull("media_id")) {
                mediaIdString = jsonId.getString("media_id");
            }
            // member_id wins when both are present: {"id":{"member_id":"a","media_id":"b"}} gives
            // a MEMBER id "a", and the media id is dropped.
            if (memberIdString != null) {
                return new TrackIdentifier(IdType.MEMBER, memberIdString);
            }
            if (mediaIdString != null) {
                return new TrackIdentifier(IdType.MEDIA, mediaIdString);
            }
            // When neither id is present the result is null, the same as for malformed JSON or a
            // missing id object.
            return null;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String toJson() {
        JSONObject root = new JSONObject();
        try {
            JSONObject jsonId = new JSONObject();
            String str = this.memberId;
            if (str != null) {
                jsonId.put("member_id", str);
            }
            String str2 = this.mediaId;
            if (str2 != null) {
                jsonId.put("media_id", str2);
            }
            root.put("id", jsonId);
        } catch (JSONException e) {
        }
        return root.toString();
    }

    /**
     * There is no member-id getter, so a MEMBER identifier shows its id only through toJson, and
     * this method returns null for it.
     */
    public String getMediaId() {
        return this.mediaId;
    }
}
