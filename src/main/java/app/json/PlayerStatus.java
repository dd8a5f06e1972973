/*
 * Converts a player status to and from JSON; the status holds a timestamp, a currently_playing
 * number and a track list. fromJson reads the three top-level fields as optional, using -1 for an
 * absent timestamp or currently_playing and null for an absent track list. Each track is built
 * from required id, meta and user_info objects. toJson mirrors this layout, leaving out -1 values,
 * a null list and null text fields, so a status round-trips unchanged unless a real value equals
 * -1. Any JSONException while parsing makes the whole result null.
 */
package app.json;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.player.TrackInfo;
import app.player.TrackId;

public final class PlayerStatus implements JsonConvertible {
    private final int currentlyPlaying;
    private final long timestamp;
    /**
     * TrackInfo here is app.player.TrackInfo from the explicit import, which shadows
     * app.json.TrackInfo in this package; the two types have different constructors and getters.
     */
    private final List<TrackInfo> tracks;

    public PlayerStatus(long timestamp, int currentlyPlaying, List<TrackInfo> tracks) {
        this.timestamp = timestamp;
        this.currentlyPlaying = currentlyPlaying;
        this.tracks = tracks;
    }

    public static PlayerStatus fromJson(String json) {
        long timestamp;
        int currentlyPlaying;
        List<TrackInfo> tracks;
        try {
            JSONObject root = new JSONObject(json);
            // isNull is true both for a missing key and for an explicit JSON null, so either form
            // gives the -1 marker.
            if (!root.isNull("timestamp")) {
                timestamp = root.getLong("timestamp");
            } else {
                timestamp = -1;
            }
            if (!root.isNull("currently_playing")) {
                currentlyPlaying = root.getInt("currently_playing");
            } else {
                currentlyPlaying = -1;
            }
            JSONArray jsonTracks = null;
            if (!root.isNull("tracks")) {
                jsonTracks = root.getJSONArray("tracks");
            }
            // An absent or null tracks key gives a null list, while an empty array gives an empty
            // list; toJson keeps these two cases apart.
            if (jsonTracks != null) {
                tracks = new ArrayList<>();
                int idx = 0;
                while (idx < jsonTracks.length()) {
                    JSONObject trackObject = jsonTracks.getJSONObject(idx);
                    // id, member_id, media_id, meta, duration and user_info are required, so one
                    // missing in any single track throws and discards the whole status, not just
                    // that track.
                    JSONObject jsonId = trackObject.getJSONObject("id");
                    String trackId = jsonId.getString("member_id");
                    String sourceId = jsonId.getString("media_id");
                    JSONObject jsonMeta = trackObject.getJSONObject("meta");
                    String title = !jsonMeta.isNull("title") ? jsonMeta.getString("title") : null;
                    String artist = !jsonMeta.isNull("artist") ? jsonMeta.getString("artist") : null;
                    String album = !jsonMeta.isNull("album") ? jsonMeta.getString("album") : null;
                    long durationMs = jsonMeta.getLong("duration");
                    JSONObject jsonUserInfo = trackObject.getJSONObject("user_info");
                    String userId = !jsonUserInfo.isNull("user_id") ? jsonUserInfo.getString("user_id") : null;
                    String userName = !jsonUserInfo.isNull("user_name") ? jsonUserInfo.getString("user_name") : null;
                    // The eighth and ninth constructor arguments are always null and -1L, because
                    // the JSON carries no such fields.
                    tracks.add(new TrackInfo(TrackId.fromString(trackId), TrackId.fromString(sourceId), title, artist, album, userId, userName, null, -1L, durationMs));
                    idx++;
                }
            } else {
                tracks = null;
            }
            return new PlayerStatus(timestamp, currentlyPlaying, tracks);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String toJson() {
        JSONObject root = new JSONObject();
        try {
            long j = this.timestamp;
            // -1 marks an absent value. Example: timestamp 1000 writes "timestamp":1000, while
            // timestamp -1 writes no key, and fromJson then restores -1.
            if (j != -1) {
                root.put("timestamp", j);
            }
            int i = this.currentlyPlaying;
            if (i != -1) {
                root.put("currently_playing", i);
            }
            if (this.tracks != null) {
                JSONArray jsonTracks = new JSONArray();
                for (TrackInfo trackInfo : this.tracks) {
                    JSONObject jsonTrack = new JSONObject();
                    JSONObject jsonId = new JSONObject();
                    // Each track needs non-null track and source ids, because getValue is called
                    // on them directly.
                    jsonId.put("member_id", trackInfo.getTrackId().getValue());
                    jsonId.put("media_id", trackInfo.getSourceId().getValue());
                    jsonTrack.put("id", jsonId);
                    JSONObject jsonMeta = new JSONObject();
                    String title = trackInfo.getTitle();
                    if (title != null) {
                        jsonMeta.put("title", title);
                    }
                    String artist = trackInfo.getArtist();
                    if (artist != null) {
                        jsonMeta.put("artist", artist);
                    }
                    String album = trackInfo.getAlbum();
                    if (album != null) {
                        jsonMeta.put("album", album);
                    }
                    jsonMeta.put("duration", trackInfo.getDurationMs());
                    jsonTrack.put("meta", jsonMeta);
                    JSONObject jsonUserInfo = new JSONObject();
                    // The user_info values come from getGenre and getLabel, and each one is
                    // skipped when it is null.
                    String userId = trackInfo.getGenre();
                    if (userId != null) {
                        jsonUserInfo.put("user_id", userId);
                    }
                    String userName = trackInfo.getLabel();
                    if (userName != null) {
                        jsonUserInfo.put("user_name", userName);
                    }
                    jsonTrack.put("user_info", jsonUserInfo);
                    jsonTracks.put(jsonTrack);
                }
                root.put("tracks", jsonTracks);
            }
        } catch (JSONException e) {
        }
        // After a JSONException the partly filled root is still returned, so the output can lack
        // later keys without any error being raised.
        return root.toString();
    }

    public int getCurrentlyPlaying() {
        return this.currentlyPlaying;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public List<TrackInfo> getTracks() {
        return this.tracks;
    }
}
