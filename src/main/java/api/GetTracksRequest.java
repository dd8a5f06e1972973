/*
 * Fetches the track list with a GET. On a 200 reply it copies the parsed PlayerStatus into the
 * shared DiscoveryStatus singleton and then calls onSuccess. The timestamp, the current index and
 * the track list are each written only when present, so any part that is absent keeps its earlier
 * value in DiscoveryStatus. Any other status, or a 200 body that cannot be parsed, ends in
 * onFailure.
 */
package api;

import app.error.ApiError;
import app.error.ErrorCode;
import app.http.CommandHttpClient;
import app.http.HttpRequest;
import app.http.RequestListener;
import app.json.ErrorResponse;
import app.json.PlayerStatus;
import app.media.MediaCommand;
import app.party3.DiscoveryStatus;
import app.player.TrackInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetTracksRequest {

    private final CommandHttpClient client;
    private final HttpRequest request;
    private final RequestListener callback;

    private void onGetResponse(ApiError response) {
        if (response.getCode() == 200) {
            // Success
            PlayerStatus status = PlayerStatus.fromJson(response.getMessage());
            // A 200 whose body cannot be parsed is still a failure, and nothing in DiscoveryStatus
            // is changed.
            if (status == null) {
                callback.onFailure(ErrorCode.UNKNOWN_ERROR);
                return;
            }

            long timestamp = status.getTimestamp();
            // -1 marks a missing timestamp; skipping it keeps the last stored value instead of
            // overwriting it.
            if (timestamp != -1) {
                DiscoveryStatus.getInstance().setTimestamp(timestamp);
            }

            int index = status.getCurrentlyPlaying();
            if (index != -1) {
                DiscoveryStatus.getInstance().setIndex(index);
            }

            List<TrackInfo> tracks = status.getTracks();
            if (tracks != null) {
                DiscoveryStatus.getInstance().setEntries(tracks);
            }

            // This runs only after the shared state is updated, so a listener reading
            // DiscoveryStatus sees the new values.
            callback.onSuccess();
        } else {
            // Failure
            ErrorResponse error = ErrorResponse.fromJson(response.getMessage());
            ErrorCode code = (error != null) ? ErrorCode.fromCode(error.getErrorId()) : ErrorCode.UNKNOWN_ERROR;
            callback.onFailure(code);
        }
    }

    public GetTracksRequest(String baseUrl, MediaCommand command, RequestListener callback) {
        this.client = new CommandHttpClient(baseUrl, command, null);
        this.request = new HttpRequest(
                "GET",
                "/braretix/api/v1/tracks",
                null,
                null,
                null,
                null
        );

        this.callback = callback;
    }

    public GetTracksRequest(String baseUrl, MediaCommand command, List<String> fields, RequestListener callback) {
        // The list goes under the single key "field" in the params map given to HttpRequest; for
        // example, fields [a, b] become field → [a, b].
        Map<String, List<String>> params = new HashMap<>();
        params.put("field", fields);

        this.client = new CommandHttpClient(baseUrl, command, null);
        this.request = new HttpRequest(
                "GET",
                "/braretix/api/v1/tracks",
                null,
                params,
                null,
                null
        );

        this.callback = callback;
    }

    public void cancel() {
        client.cancel();
    }

    public void execute() {
        client.send(request, this::onGetResponse);
    }

}
