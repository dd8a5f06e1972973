/*
 * Holds track metadata plus a user id and name, and converts them to and from JSON with a meta
 * object (title, artist, album, extension) and a user_info object (user_id, user_name). fromJson
 * requires title, extension, user_id and user_name; it returns null when any of them is missing or
 * the JSON is malformed. artist and album may be absent or null. toJson writes the same layout and
 * leaves out a null artist or album.
 */
package app.json;

import org.json.JSONException;
import org.json.JSONObject;

public final class TrackInfo implements JsonConvertible {
    private final String album;
    private final String artist;
    private final String extension;
    private final String title;
    private final String userId;
    private final String userName;

    public TrackInfo(String title, String artist, String album, String extension, String userId, String userName) {
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.extension = extension;
        this.userId = userId;
        this.userName = userName;
    }

    public static TrackInfo fromJson(String json) {
        String artist;
        String album;
        try {
            JSONObject root = new JSONObject(json);
            JSONObject jsonMeta = root.getJSONObject("meta");
            // This field is required: a missing title throws, so fromJson returns null.
            String title = jsonMeta.getString("title");
            // isNull also covers an explicit JSON null, so {"artist":null} parses to a null
            // artist.
            if (!jsonMeta.isNull("artist")) {
                artist = jsonMeta.getString("artist");
            } else {
                artist = null;
            }
            if (!jsonMeta.isNull("album")) {
                album = jsonMeta.getString("album");
            } else {
                album = null;
            }
            String extension = jsonMeta.getString("extension");
            JSONObject jsonUserInfo = root.getJSONObject("user_info");
            String userId = jsonUserInfo.getString("user_id");
            String userName = jsonUserInfo.getString("user_name");
            return new TrackInfo(title, artist, album, extension, userId, userName);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String toJson() {
        JSONObject root = new JSONObject();
        try {
            JSONObject jsonMeta = new JSONObject();
            // In org.json, put with a null value removes the key. A null title, extension, user id
            // or user name is therefore left out, and fromJson would reject the result.
            jsonMeta.put("title", this.title);
            String str = this.artist;
            if (str != null) {
                jsonMeta.put("artist", str);
            }
            String str2 = this.album;
            if (str2 != null) {
                jsonMeta.put("album", str2);
            }
            jsonMeta.put("extension", this.extension);
            root.put("meta", jsonMeta);
            JSONObject jsonUserInfo = new JSONObject();
            jsonUserInfo.put("user_id", this.userId);
            jsonUserInfo.put("user_name", this.userName);
            root.put("user_info", jsonUserInfo);
        } catch (JSONException e) {
        }
        return root.toString();
    }

    public String getAlbum() {
        return this.album;
    }

    public String getArtist() {
        return this.artist;
    }

    public String getExtension() {
        return this.extension;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getUserName() {
        return this.userName;
    }
}
