/*
 * Answers the queue query. execute builds a PlayerStatus from the player's last update time, its
 * current index and, unless a field parameter is present, every track in order, and returns it as
 * JSON with status 200.
 */
package handler;

import app.api.ApiReceptor;
import app.api.RequestDescriptor;
import app.api.WebApi;
import app.error.ApiError;
import app.json.PlayerStatus;
import app.player.MediaPlayer2;
import app.player.TrackInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * GET /braretix/api/v1/tracks: the party queue, its last change time and the playing position. A
 * request naming fields (the guests' poll) gets the time and position without the list.
 */
public class TrackListHandler implements WebApi {

    private final MediaPlayer2 player;

    public TrackListHandler(MediaPlayer2 player) {
        this.player = player;
    }

    @Override
    public boolean matches(String method, String uri) {
        return "GET".equals(method) && PlayerStateHandler.TRACKS.equals(uri);
    }

    @Override
    public boolean isAvailable(ApiReceptor receptor) {
        return true;
    }

    @Override
    public String getRequestedPath(String uri) {
        return null;
    }

    @Override
    public ApiError execute(RequestDescriptor descriptor) {
        List<TrackInfo> tracks = null;
        // Only the presence of a field key matters, not its value; a null descriptor or null
        // parameters get the full list. When field is given, tracks stays null and PlayerStatus
        // gets no list.
        if (descriptor == null || descriptor.getParameters() == null || !descriptor.getParameters().containsKey("field")) {
            tracks = new ArrayList<>();
            for (int i = 0; i < player.getTrackCount(); i++) {
                tracks.add(player.getTrack(i));
            }
        }
        return new ApiError(200, new PlayerStatus(player.getLastUpdateTime(), player.getCurrentIndex(), tracks).toJson());
    }
}
