/*
 * Sends one DELETE for a track id and reports the outcome to a RequestListener once execute is
 * called; unlike the add and get requests it offers no cancel.
 */
package api;

import app.error.ApiError;
import app.error.ErrorCode;
import app.http.CommandHttpClient;
import app.http.HttpRequest;
import app.http.RequestListener;
import app.json.ErrorResponse;
import app.media.MediaCommand;

public class DeleteTrackRequest {

    private final CommandHttpClient client;
    private final HttpRequest request;
    private final RequestListener callback;

    private void onDeleteResponse(ApiError response) {
        // Success is exactly status 200; every other code goes down the error path.
        if (response.getCode() == 200) {
            // Success
            callback.onSuccess();
        } else {
            // Failure
            ErrorResponse error = ErrorResponse.fromJson(response.getMessage());
            ErrorCode code = (error != null) ? ErrorCode.fromCode(error.getErrorId()) : ErrorCode.UNKNOWN_ERROR;
            callback.onFailure(code);
        }
    }

    public DeleteTrackRequest(String baseUrl, MediaCommand command, String trackId, RequestListener callback) {
        this.client = new CommandHttpClient(baseUrl, command, null);
        // The track id fills the third HttpRequest argument, which the get and add requests leave
        // null.
        this.request = new HttpRequest(
                "DELETE",
                "/braretix/api/v1/tracks",
                trackId,
                null,
                null,
                null
        );

        this.callback = callback;
    }

    public void execute() {
        client.send(request, this::onDeleteResponse);
    }

}
