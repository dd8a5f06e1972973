/*
 * Wraps one POST to the tracks endpoint: a constructor builds a CommandHttpClient and an
 * HttpRequest, execute sends it, and onAddResponse turns the reply into a single onSuccess or
 * onFailure call on the listener. The two constructors differ in what they send: either full track
 * metadata with a Recording, or a TrackIdentifier alone.
 */
package api;

import app.error.ApiError;
import app.error.ErrorCode;
import app.http.CommandHttpClient;
import app.http.HttpRequest;
import app.http.RequestListener;
import app.json.ErrorResponse;
import app.json.TrackIdentifier;
import app.json.TrackInfo;
import app.media.MediaCommand;

import fentebex.Recording;

public class AddTrackRequest {

    private final CommandHttpClient client;
    private final HttpRequest request;
    private final RequestListener callback;

    private void onAddResponse(ApiError response) {
        // Only status 201 counts as success; any other code, even 200, is reported as a failure.
        if (response.getCode() == 201) {
            // Success
            callback.onSuccess();
        } else {
            // Failure
            ErrorResponse error = ErrorResponse.fromJson(response.getMessage());
            // When fromJson returns null the body held no readable error, so the listener gets
            // UNKNOWN_ERROR.
            ErrorCode code = (error != null) ? ErrorCode.fromCode(error.getErrorId()) : ErrorCode.UNKNOWN_ERROR;
            callback.onFailure(code);
        }
    }

    public AddTrackRequest(String baseUrl, MediaCommand command, Recording track, String id, String title, String artist, String album, String extension, String device, String participant, RequestListener callback) {
        this.client = new CommandHttpClient(baseUrl, command, track);

        TrackInfo trackInfo = new TrackInfo(title, artist, album, extension, device, participant);
        this.request = new HttpRequest(
                "POST",
                "/braretix/api/v1/tracks",
                null,
                null,
                id,
                trackInfo
        );

        this.callback = callback;
    }

    public AddTrackRequest(String baseUrl, MediaCommand command, String id, RequestListener callback) {
        this.client = new CommandHttpClient(baseUrl, command, null);

        // Here the id travels in the body, tagged as a MEDIA identifier, and the client is given
        // no recording.
        TrackIdentifier trackId = new TrackIdentifier(TrackIdentifier.IdType.MEDIA, id);
        this.request = new HttpRequest(
                "POST",
                "/braretix/api/v1/tracks",
                null,
                null,
                null,
                trackId
        );

        this.callback = callback;
    }

    public void cancel() {
        client.cancel();
    }

    public void execute() {
        client.send(request, this::onAddResponse);
    }

}
