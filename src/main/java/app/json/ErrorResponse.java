/*
 * Carries one integer error id to and from JSON shaped {"error_id": n}.
 */
package app.json;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorResponse implements JsonConvertible {
    private final int errorId;

    public ErrorResponse(int errorId) {
        this.errorId = errorId;
    }

    public static ErrorResponse fromJson(String json) {
        try {
            JSONObject root = new JSONObject(json);
            // A missing or non-integer error_id throws JSONException, so fromJson returns null
            // instead of a default id.
            int errorId = root.getInt("error_id");
            return new ErrorResponse(errorId);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String toJson() {
        JSONObject root = new JSONObject();
        try {
            // Example: an id of 7 serializes to {"error_id":7}.
            root.put("error_id", this.errorId);
        } catch (JSONException e) {
        }
        return root.toString();
    }

    public int getErrorId() {
        return this.errorId;
    }
}
