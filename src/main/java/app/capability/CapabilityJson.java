/*
 * Converts between a list of CommandPayload objects and JSON array text in which each element is
 * an object with an "encodedPayload" string and a "type" integer. fromJson and toJson use the same
 * two keys, so text written by one reads back with the other.
 */
package app.capability;

import java.util.ArrayList;
import java.util.List;

import util.Logger2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class CapabilityJson {
    private static final String logTag = "b";

    /**
     * Returns null rather than a partial list when the text is not a JSON array, an element lacks
     * either key, or its type cannot be read as an int; an empty array gives an empty list.
     */
    List<CommandPayload> fromJson(String string) {
        List<CommandPayload> commandPayloads = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(string);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                String payload = jsonObject.getString("encodedPayload");
                int type = jsonObject.getInt("type");
                CommandPayload commandPayload = new CommandPayload(type, payload);
                commandPayloads.add(commandPayload);
            }
            return commandPayloads;
        } catch (JSONException e) {
            Logger2.logException(logTag, "* JSONException occurred !", e);
            return null;
        }
    }

    String toJson(List<CommandPayload> commandPayloads) {
        JSONArray array = new JSONArray();
        try {
            for (CommandPayload commandPayload : commandPayloads) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("encodedPayload", commandPayload.payload);
                jsonObject.put("type", commandPayload.type);
                array.put(jsonObject);
            }
            return array.toString();
        } catch (JSONException e) {
            Logger2.logException(logTag, "* JSONException occurred !", e);
            return null;
        }
    }
}
