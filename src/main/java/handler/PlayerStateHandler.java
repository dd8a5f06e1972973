/*
 * Handles track uploads for the party API. matches picks POST on the exact tracks path, and
 * isAvailable answers INSUFFICIENT_STORAGE when freeSpace does not accept the body size. execute
 * chooses a flow by whether the request carried a binary part. With JSON only, the media id is
 * queued again. With JSON and a file, the file is copied into storage and queued as a guest file
 * with the JSON's title, artist and album, and the copy is removed if the player refuses it.
 */
package handler;

import app.api.ApiReceptor;
import app.api.RequestDescriptor;
import app.api.WebApi;
import app.error.ApiError;
import app.error.ErrorCode;
import app.feature.SizeThreshold;
import app.json.TrackIdentifier;
import app.json.TrackInfo;
import app.player.MediaPlayer2;
import app.player.TrackId;
import app.player.TrackMetadata;

import fentebex.StorageBackend;

import java.io.File;

/**
 * POST /braretix/api/v1/tracks: a guest's upload (the file and its JSON metadata) is stored and
 * queued; a JSON id alone queues again a track the host already holds.
 */
public class PlayerStateHandler implements WebApi {

    /**
     * Shared with TempoHandler and TrackListHandler, which build their paths from it.
     */
    static final String TRACKS = "/braretix/api/v1/tracks";

    private final MediaPlayer2 player;
    private final StorageBackend storage;
    private final SizeThreshold freeSpace;

    public PlayerStateHandler(MediaPlayer2 player, StorageBackend storage, SizeThreshold freeSpace) {
        this.player = player;
        this.storage = storage;
        this.freeSpace = freeSpace;
    }

    @Override
    public boolean matches(String method, String uri) {
        return "POST".equals(method) && TRACKS.equals(uri);
    }

    @Override
    public boolean isAvailable(ApiReceptor receptor) {
        if (!freeSpace.accept(receptor.getBodySize())) {
            receptor.setErrorCode(ErrorCode.INSUFFICIENT_STORAGE);
            return false;
        }
        return true;
    }

    @Override
    public String getRequestedPath(String uri) {
        // There is no path parameter, since the URI is matched exactly.
        return null;
    }

    @Override
    public ApiError execute(RequestDescriptor descriptor) {
        // Both flows need JSON; without it the request is a bad request.
        if (descriptor == null || descriptor.getJson() == null) {
            return ApiError.fromErrorCode(ErrorCode.BAD_REQUEST);
        }
        boolean added;
        // No binary part means a re-queue, by id, of a track the host already holds.
        if (descriptor.getBinaryPath() == null) {
            TrackIdentifier id = TrackIdentifier.fromJson(descriptor.getJson());
            if (id == null || id.getMediaId() == null) {
                return ApiError.fromErrorCode(ErrorCode.BAD_REQUEST);
            }
            added = player.addTrack(TrackId.fromString(id.getMediaId()));
        } else {
            TrackInfo info = TrackInfo.fromJson(descriptor.getJson());
            if (info == null) {
                return ApiError.fromErrorCode(ErrorCode.BAD_REQUEST);
            }
            // A null path means the copy into storage failed, which is reported as a server error,
            // not the client's.
            String path = storage.buildPath(descriptor.getBinaryPath(), info.getExtension());
            if (path == null) {
                return ApiError.fromErrorCode(ErrorCode.SERVER_ERROR);
            }
            TrackMetadata metadata = new TrackMetadata();
            metadata.setTitle(info.getTitle());
            metadata.setArtist(info.getArtist());
            metadata.setAlbum(info.getAlbum());
            added = player.addGuestFile(new File(path), info.getUserId(), info.getUserName(), metadata);
            if (!added) {
                // Deletes the copied file again so a refused upload leaves nothing in storage; the
                // returned path is not needed.
                storage.resolveName(path);
            }
        }
        // Success is 201 with an empty body; any refusal by the player becomes
        // API_OPERATION_FAILED.
        return added ? new ApiError(201, "") : ApiError.fromErrorCode(ErrorCode.API_OPERATION_FAILED);
    }
}
