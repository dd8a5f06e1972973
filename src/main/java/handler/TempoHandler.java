/*
 * Handles removal of a queued track. matches accepts any DELETE under the tracks path,
 * getRequestedPath cuts the member id from the URI, and execute passes it to the player, answering
 * 200 or API_OPERATION_FAILED.
 */
package handler;

import app.api.ApiReceptor;
import app.api.RequestDescriptor;
import app.api.WebApi;
import app.error.ApiError;
import app.error.ErrorCode;
import app.player.MediaPlayer2;
import app.player.TrackId;

/**
 * DELETE /braretix/api/v1/tracks/{member_id}: takes a track that has not played yet out of the
 * party queue.
 */
public class TempoHandler implements WebApi {

    private static final String PREFIX = PlayerStateHandler.TRACKS + "/";

    private final MediaPlayer2 player;

    public TempoHandler(MediaPlayer2 player) {
        this.player = player;
    }

    @Override
    public boolean matches(String method, String uri) {
        return "DELETE".equals(method) && uri.startsWith(PREFIX);
    }

    @Override
    public boolean isAvailable(ApiReceptor receptor) {
        return true;
    }

    @Override
    public String getRequestedPath(String uri) {
        // For /braretix/api/v1/tracks/42 the path is 42, and the bare prefix gives null, which
        // execute turns into BAD_REQUEST. Everything after the prefix is taken whole, slashes
        // included.
        return uri.length() > PREFIX.length() ? uri.substring(PREFIX.length()) : null;
    }

    @Override
    public ApiError execute(RequestDescriptor descriptor) {
        if (descriptor == null || descriptor.getRequestedPath() == null) {
            return ApiError.fromErrorCode(ErrorCode.BAD_REQUEST);
        }
        return player.deleteTrack(TrackId.fromString(descriptor.getRequestedPath()))
                ? new ApiError(200, "") : ApiError.fromErrorCode(ErrorCode.API_OPERATION_FAILED);
    }
}
