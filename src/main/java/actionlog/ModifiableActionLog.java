/*
 * Wraps one action log, given as JSON text, so that values can be tested, removed or replaced
 * along a key path and the result written back out. A path is a list of keys walked recursively: a
 * key ending in "[]" names an array whose elements are visited in turn, any other key names a
 * nested object, and the last key names the value acted on. containsValue records hits in a sticky
 * matched flag read through isMatched. removeValues and replaceValues edit the parsed tree in
 * place and set modified, and toJsonString serializes the current state. Paths that do not match
 * are logged at the level chosen by setLogLevel rather than thrown.
 */
package actionlog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import app.util2.JsonUtils;
import constants.ActionLogConstants.ActionLogKey;
import logging.Log2;
import logging2.LogLevel;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifiableActionLog {

    private static final String TAG = "g";

    /**
     * The log being tested and edited; in the wrapped form it is the inner "actionLog" object,
     * which toJsonString puts back under its wrapper, so edits to it show up in the output.
     */
    private JSONObject actionLog = null;
    /**
     * Non-null only when the input carried an "errorInfo" array; it marks the wrapped form, in
     * which removeValues and replaceValues do nothing.
     */
    private JSONArray errorInfo = null;
    /**
     * Only ever set to true by a successful match, so it accumulates over several containsValue
     * calls until cleared with setMatched(false).
     */
    private boolean matched = false;
    /**
     * Set after each successful write by a remove or replace.
     */
    private boolean modified = false;
    /**
     * Level used by logAtLevel for routine "do not match" messages; internal failures are logged
     * at fixed levels.
     */
    private LogLevel logLevel = LogLevel.WARN;

    /**
     * Throws JSONException, after logging it, when the text is not a JSON object, or when
     * "errorInfo" is present but "actionLog" is missing or not an object.
     */
    public ModifiableActionLog(String actionLogString) throws JSONException {
        // When "errorInfo" is present, the log itself is wrapped under "actionLog".
        try {
            JSONObject jsonObj = new JSONObject(actionLogString);
            // getOptionalJSONArray gives null when "errorInfo" is absent, so its presence alone
            // selects the wrapped form.
            errorInfo = JsonUtils.getOptionalJSONArray("errorInfo", jsonObj);
            if (errorInfo != null) {
                actionLog = jsonObj.getJSONObject("actionLog");
            } else {
                actionLog = jsonObj;
            }
        } catch (JSONException e) {
            Log2.getInstance().error(TAG, "Cannot create ModifiableActionLog. content is invalid format." + e);
            throw e;
        }
    }

    /**
     * Maps an array type to the type of its elements, e.g. INTEGER_ARRAY to INTEGER, and returns
     * any other type unchanged; used when a path ends at an array so that its elements are
     * compared one by one as scalars.
     */
    private ValueType toScalarType(ValueType type) {
        switch (type) {
            case STRING_ARRAY:
                return ValueType.STRING;
            case INTEGER_ARRAY:
                return ValueType.INTEGER;
            case LONG_ARRAY:
                return ValueType.LONG;
            default:
                return type;
        }

    }

    /**
     * Searches for value at the key path below jsonObject and returns true, setting matched, at
     * the first hit. Strings match when value, read as a regular expression, matches the whole
     * string; numbers must be equal after parsing value. A leaf array matches when any element
     * matches, and an array in mid-path matches when any of its object elements matches the rest
     * of the path. Example: path ["tags[]"], STRING_ARRAY, value "a.*" against
     * {"tags":["x","abc"]} hits on "abc".
     */
    private boolean matchesIn(JSONObject jsonObject, List<String> keyPathList, ValueType type, String value) {
        // Copied so that removing the head key below leaves the caller's list intact, since the
        // array branch passes one list to every element in turn.
        List<String> keys = new ArrayList<>(keyPathList);
        String key = keys.get(0);
        if (1 == keys.size()) {
            if (isArrayKey(key)) { //Leaf node is array.
                String targetKey = stripArraySuffix(key);
                JSONArray jsonArray = JsonUtils.getOptionalJSONArray(targetKey, jsonObject);
                if (null == jsonArray) {
                    logAtLevel("Invalidate operation do not match. Array named \"" + targetKey + "\" is not included in ActionLog");
                    return false;
                }
                // The type must be an array type here; a scalar type with a [] key falls to the
                // default branch and the search returns false.
                switch (type) {
                    case STRING_ARRAY:
                        if (!JsonUtils.isStringArray(jsonArray)) {
                            logAtLevel("Invalidate operation do not match. \"" + targetKey + "\" is not string array");
                            return false;
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String elem = JsonUtils.getStringAt(i, jsonArray);
                            if (elem == null) {
                                Log2.getInstance().error(TAG, "Internal error : This case is impossible because it has already been checked by JsonUtils.isStringArray()");
                                continue;
                            }
                            // Pattern.matches needs the whole element to match, so the pattern
                            // "ab" does not match "xaby".
                            if (Pattern.matches(value, elem)) {
                                matched = true;
                                return true;
                            }
                        }
                        break;
                    case INTEGER_ARRAY:
                        if (!JsonUtils.isIntegerArray(jsonArray)) {
                            logAtLevel("Invalidate operation do not match. \"" + targetKey + "\" is not integer array");
                            return false;
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Integer elem = JsonUtils.getIntegerAt(i, jsonArray);
                            if (elem == null) {
                                Log2.getInstance().error(TAG, "Internal error : This case is impossible because it has already been checked by JsonUtils.isIntegerArray()");
                                continue;
                            }
                            if (elem == Integer.parseInt(value)) {
                                matched = true;
                                return true;
                            }
                        }
                        break;
                    case LONG_ARRAY:
                        if (!JsonUtils.isLongArray(jsonArray)) {
                            logAtLevel("Invalidate operation do not match. \"" + targetKey + "\" is not long array");
                            return false;
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Long elem = JsonUtils.getLongAt(i, jsonArray);
                            if (elem == null) {
                                Log2.getInstance().error(TAG, "Internal error : This case is impossible because it has already been checked by JsonUtils.isLongArray()");
                                continue;
                            }
                            if (elem == Long.parseLong(value)) {
                                matched = true;
                                return true;
                            }
                        }
                        break;
                    default:
                        Log2.getInstance().warn(TAG, "Invalidate operation failed. Invalid type : " + type.getTypeName());
                }
            } else { // Leaf node is not array.
                // The type must be a scalar type here; an array type with a plain key falls to the
                // default branch and returns false.
                switch (type) {
                    case STRING:
                        String s = JsonUtils.getString(key, jsonObject);
                        if (s != null && Pattern.matches(value, s)) {
                            matched = true;
                            return true;
                        }
                        // Logged whenever the string case did not match, whether the key is
                        // absent, not a string or just holds another value.
                        logAtLevel("Invalidate operation do not match. \"" + key + "\" is not string");
                        break;
                    case INTEGER:
                        Integer i = JsonUtils.getInteger(key, jsonObject);
                        if (i != null && i == Integer.parseInt(value)) {
                            matched = true;
                            return true;
                        }
                        logAtLevel("Invalidate operation do not match. \"" + key + "\" is not integer");
                        break;
                    case LONG:
                        Long l = JsonUtils.getLong(key, jsonObject);
                        if (l != null && l == Long.parseLong(value)) {
                            matched = true;
                            return true;
                        }
                        logAtLevel("Invalidate operation do not match. \"" + key + "\" is not long");
                        break;
                    default:
                        Log2.getInstance().warn(TAG, "Invalidate operation failed. Invalid type : " + type.getTypeName());
                }
            }
        } else { // When the number of key path does not reach to leaf node.
            if (isArrayKey(key)) {
                String targetKey = stripArraySuffix(key);
                JSONArray jsonArray = JsonUtils.getOptionalJSONArray(targetKey, jsonObject);
                if (null == jsonArray) {
                    logAtLevel("Invalidate operation do not match. Array named \"" + targetKey + "\" is not included in ActionLog");
                    return false;
                }
                // Drops the array key so each element is searched with the rest of the path.
                keys.remove(0);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject elem = JsonUtils.getJSONObjectAt(i, jsonArray);
                    // One element that is not an object ends the search of all remaining elements
                    // with false.
                    if (elem == null) {
                        Log2.getInstance().warn(TAG, "Invalidate operation failed. \"" + targetKey + "\" element is not JSONObject");
                        return false;
                    }
                    // A miss in one element moves on to the next; the first hit ends the search.
                    if (matchesIn(elem, keys, type, value)) {
                        return true;
                    }
                }
            } else {
                JSONObject innerJsonObject = JsonUtils.getOptionalJSONObject(key, jsonObject);
                if (null == innerJsonObject) {
                    logAtLevel("Invalidate operation do not match. \"" + key + "\" is not included in ActionLog");
                    return false;
                }
                keys.remove(0);
                return matchesIn(innerJsonObject, keys, type, value);
            }
        }

        // Reached when no leaf or element matched.
        return false;
    }

    /**
     * Routes routine no-match messages to the level set by setLogLevel; a level other than the
     * five listed is dropped.
     */
    private void logAtLevel(String msg) {
        switch (logLevel) {
            case VERBOSE:
                Log2.getInstance().verbose(TAG, msg);
                break;
            case DEBUG:
                Log2.getInstance().debug(TAG, msg);
                break;
            case INFO:
                Log2.getInstance().info(TAG, msg);
                break;
            case WARN:
                Log2.getInstance().warn(TAG, msg);
                break;
            case ERROR:
                Log2.getInstance().error(TAG, msg);
                break;
            default:
                // Other levels are not logged
        }
    }

    /**
     * Tests one value taken from an array element against value, following the remaining keys
     * inside it; it only reads and never changes the tree. An empty key list means destObject
     * itself is compared. Example: destObject {"id":2,"tags":["a","b"]} with keys ["tags[]"],
     * STRING_ARRAY, value "b": the array key is consumed, the list becomes empty so the type
     * becomes STRING, and the element "b" matches.
     */
    private boolean valueMatches(Object destObject, List<String> keyPathList, ValueType type, String value) {
        // Also covers a key missing from its parent, since opt returns null for it.
        if (destObject == null) {
            return false;
        }
        List<String> keys = new ArrayList<>(keyPathList);
        // Path used up: destObject itself is compared using the scalar type.
        if (0 == keys.size()) { // When the number of key path reaches to leaf node.
            switch (type) {
                case STRING:
                    if (JsonUtils.isString(destObject)) {
                        String string = (String) destObject;
                        return Pattern.matches(value, string);
                    }
                    break;
                case INTEGER:
                    if (JsonUtils.isInteger(destObject)) {
                        try {
                            // A value that does not parse as an int is logged and treated as no
                            // match instead of being thrown.
                            int integer = Integer.parseInt(value);
                            return integer == (Integer) destObject;
                        } catch (NumberFormatException e) {
                            Log2.getInstance().warn(TAG, "Remove operation failed. \"" + value + "\" is not integer value.");
                            return false;
                        }
                    }
                    break;
                case LONG:
                    if (JsonUtils.isLong(destObject)) {
                        try {
                            long longValue = Long.parseLong(value);
                            return longValue == JsonUtils.toLong(destObject).longValue();
                        } catch (NumberFormatException e) {
                            Log2.getInstance().warn(TAG, "Remove operation failed. \"" + value + "\" is not long value.");
                            return false;
                        }
                    }
                    break;
                default:
                    Log2.getInstance().warn(TAG, "Remove operation failed. Illegal inner value type(\"" + type.getTypeName() + "\").");
            }
        } else {
            if (destObject instanceof JSONObject) {
                String key = keys.get(0);
                if (isArrayKey(key)) {
                    String targetKey = stripArraySuffix(key);
                    JSONArray jsonArray = JsonUtils.getOptionalJSONArray(targetKey, (JSONObject) destObject);
                    if (null == jsonArray) {
                        logAtLevel("Remove operation do not match. Array named \"" + targetKey + "\" is not included in ActionLog");
                        return false;
                    }
                    keys.remove(0);
                    // The array was the last key, so its elements are the values to compare and
                    // the array type is reduced to its element type.
                    if (keys.size() == 0) {
                        type = toScalarType(type);
                    }
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        try {
                            // Elements of any kind are passed on; a non-object fails the
                            // instanceof check below unless the path is already used up.
                            if (valueMatches(jsonArray.get(i), keys, type, value)) {
                                return true;
                            }
                        } catch (JSONException e) {
                            // A failed read skips that element and the loop goes on.
                            Log2.getInstance().logThrowable(TAG, "Failed to get JSONArray element", e);
                        }
                    }
                } else {
                    keys.remove(0);
                    // opt gives null for a missing key, which the null check at the top turns into
                    // false.
                    if (valueMatches(((JSONObject) destObject).opt(key), keys, type, value)) {
                        return true;
                    }
                }
            } else {
                // With keys left, only an object can be walked further; a number or string here
                // counts as no match.
                Log2.getInstance().warn(TAG, "Remove operation failed. Illegal inner type.");
                return false;
            }
        }

        return false;
    }

    /**
     * Walks keyPathList to an array and drops each element in which valueMatches finds value along
     * path. The array is written back only when something was dropped. Example:
     * "items":[{"id":1},{"id":2},{"id":1}] with keyPathList ["items[]"], path ["id"], INTEGER, "1"
     * leaves [{"id":2}] and sets modified.
     */
    private void removeFromObject(JSONObject jsonObject, List<String> keyPathList, KeyPath path, ValueType type, String value) {
        List<String> keys = new ArrayList<>(keyPathList);
        String key = keys.get(0);
        if (1 == keys.size()) { // When the number of key path reaches to leaf node; the leaf names an array.
            // The leaf key is taken as an array key and is expected to end in [].
            String targetKey = stripArraySuffix(key);
            JSONArray jsonArray = JsonUtils.getOptionalJSONArray(targetKey, jsonObject);
            if (null == jsonArray) {
                logAtLevel("Remove operation do not match. Array named \"" + targetKey + "\" is not included in ActionLog");
                return;
            }
            final List<String> removeKeyPath = path.getKeys();
            // An empty inner path means each element itself is compared, so the array type is
            // reduced to its element type.
            if (removeKeyPath.size() == 0) {
                type = toScalarType(type);
            }
            JSONArray newArray;
            try {
                // Removals go to a copy made by a text round-trip, so the loop below keeps reading
                // the original elements while indices shift in the copy.
                newArray = new JSONArray(jsonArray.toString());
            } catch (JSONException ex) {
                Log2.getInstance().warn(TAG, "Failed to create JSONArray");
                return;
            }
            // Walking from the end keeps index i valid in the copy: every removal so far was at a
            // higher index, so elements 0..i still sit in the same places.
            for (int i = jsonArray.length() - 1; i >= 0; --i) {
                try {
                    if (valueMatches(jsonArray.get(i), removeKeyPath, type, value)) {
                        newArray.remove(i);
                    }
                } catch (JSONException e) {
                    Log2.getInstance().logThrowable(TAG, "Failed to get JSONArray element", e);
                    // Returning here leaves the original array in place, so a failed read drops
                    // nothing.
                    return;
                }
            }
            // Only a shorter copy replaces the array, so modified stays unset when nothing
            // matched.
            if (newArray.length() != jsonArray.length()) {
                try {
                    jsonObject.put(targetKey, newArray);
                    modified = true;
                } catch (JSONException e) {
                    Log2.getInstance().warn(TAG, "Remove operation failed. Cannot overwrite \"" + targetKey + "\"");
                }
            }
        } else {
            if (isArrayKey(key)) {
                String targetKey = stripArraySuffix(key);
                JSONArray jsonArray = JsonUtils.getOptionalJSONArray(targetKey, jsonObject);
                if (null == jsonArray) {
                    logAtLevel("Remove operation do not match. Array named \"" + targetKey + "\" is not included in ActionLog");
                    return;
                }
                keys.remove(0);
                // Every element is processed, unlike the search, which stops at the first hit.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject elem = JsonUtils.getJSONObjectAt(i, jsonArray);
                    if (elem == null) {
                        // Stops at the first non-object element; elements before it have already
                        // been changed.
                        Log2.getInstance().warn(TAG, "Remove operation failed. \"" + targetKey + "\" element is not JSONObject");
                        return;
                    }
                    removeFromObject(elem, keys, path, type, value);
                }
            } else {
                JSONObject innerJsonObject = JsonUtils.getOptionalJSONObject(key, jsonObject);
                if (null == innerJsonObject) {
                    logAtLevel("Remove operation do not match. \"" + key + "\" is not included in ActionLog");
                    return;
                }
                keys.remove(0);
                removeFromObject(innerJsonObject, keys, path, type, value);
            }
        }
    }

    /**
     * Walks keyPathList and overwrites the value at its end with value, converted to the given
     * type, wherever the existing value already has that type; missing or differently typed values
     * are left as they are. At a leaf array every element is replaced, not just matching ones:
     * "n":[3,5,7] with INTEGER_ARRAY and "0" becomes [0,0,0], keeping the length. Intermediate
     * arrays apply the replacement in each of their elements.
     */
    private void replaceInObject(JSONObject jsonObject, List<String> keyPathList, ValueType type, String value) {
        List<String> keys = new ArrayList<>(keyPathList);
        String key = keys.get(0);
        if (1 == keys.size()) { // When the number of key path reaches to leaf node.
            if (isArrayKey(key)) { //Leaf node is array.
                String targetKey = stripArraySuffix(key);
                JSONArray jsonArray = JsonUtils.getOptionalJSONArray(targetKey, jsonObject);
                if (null == jsonArray) {
                    logAtLevel("Replace operation do not match. Array named \"" + targetKey + "\" is not included in ActionLog");
                    return;
                }
                // Filled with one copy of value per existing element, then put in place of the old
                // array.
                JSONArray newJsonArray = new JSONArray();
                Integer intValue;
                Long longValue;
                switch (type) {
                    case STRING_ARRAY:
                        if (!JsonUtils.isStringArray(jsonObject.opt(targetKey))) {
                            logAtLevel("Replace operation do not match. \"" + targetKey + "\" is not string array");
                            return;
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            newJsonArray.put(value);
                        }
                        try {
                            jsonObject.put(targetKey, newJsonArray);
                        } catch (JSONException e) {
                            Log2.getInstance().logThrowable(TAG, "Replace operation failed. Cannot replace \"" + targetKey + "\"", e);
                            return;
                        }
                        modified = true;
                        break;
                    case INTEGER_ARRAY:
                        if (!JsonUtils.isIntegerArray(jsonObject.opt(targetKey))) {
                            logAtLevel("Replace operation do not match. \"" + targetKey + "\" is not integer array");
                            return;
                        }
                        try {
                            // Parsed once before the loop; a non-numeric value leaves the array
                            // unchanged.
                            intValue = Integer.valueOf(value);
                        } catch (NumberFormatException e) {
                            Log2.getInstance().warn(TAG, "Replace operation failed. Value(\"" + value + "\") is not number");
                            return;
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            newJsonArray.put(intValue);
                        }
                        try {
                            jsonObject.put(targetKey, newJsonArray);
                        } catch (JSONException e) {
                            Log2.getInstance().logThrowable(TAG, "Replace operation failed. Cannot replace \"" + targetKey + "\"", e);
                            return;
                        }
                        modified = true;
                        break;
                    case LONG_ARRAY:
                        if (!JsonUtils.isLongArray(jsonObject.opt(targetKey))) {
                            logAtLevel("Replace operation do not match. \"" + targetKey + "\" is not long array");
                            return;
                        }
                        try {
                            longValue = Long.valueOf(value);
                        } catch (NumberFormatException e) {
                            Log2.getInstance().warn(TAG, "Replace operation failed. Value(\"" + value + "\") is not number");
                            return;
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            newJsonArray.put(longValue);
                        }
                        try {
                            jsonObject.put(targetKey, newJsonArray);
                        } catch (JSONException e) {
                            Log2.getInstance().logThrowable(TAG, "Replace operation failed. Cannot replace \"" + targetKey + "\"", e);
                            return;
                        }
                        modified = true;
                        break;
                    default:
                        Log2.getInstance().warn(TAG, "Replace operation failed. Invalid type : " + type.getTypeName());
                }
            } else { // Leaf node is not array.
                // A plain leaf is replaced only when its current value has the same type, so a
                // missing key is never added.
                switch (type) {
                    case STRING:
                        if (!JsonUtils.isString(jsonObject.opt(key))) {
                            logAtLevel("Replace operation do not match. \"" + key + "\" is not string");
                            return;
                        }
                        try {
                            jsonObject.put(key, value);
                        } catch (JSONException e) {
                            Log2.getInstance().logThrowable(TAG, "Replace operation failed. Cannot replace \"" + key + "\"", e);
                            return;
                        }
                        modified = true;
                        break;
                    case INTEGER:
                        if (!JsonUtils.isInteger(jsonObject.opt(key))) {
                            logAtLevel("Replace operation do not match. \"" + key + "\" is not integer");
                            return;
                        }
                        try {
                            // A parse failure is caught before put runs, so the old value stays.
                            jsonObject.put(key, Integer.parseInt(value));
                        } catch (NumberFormatException e) {
                            Log2.getInstance().warn(TAG, "Replace operation failed. Value(\"" + value + "\") is not number");
                            return;
                        } catch (JSONException e) {
                            Log2.getInstance().logThrowable(TAG, "Replace operation failed. Cannot replace \"" + key + "\"", e);
                            return;
                        }
                        modified = true;
                        break;
                    case LONG:
                        if (!JsonUtils.isLong(jsonObject.opt(key))) {
                            logAtLevel("Replace operation do not match. \"" + key + "\" is not long");
                            return;
                        }
                        try {
                            jsonObject.put(key, Long.parseLong(value));
                        } catch (NumberFormatException e) {
                            Log2.getInstance().warn(TAG, "Replace operation failed. Value(\"" + value + "\") is not number");
                            return;
                        } catch (JSONException e) {
                            Log2.getInstance().logThrowable(TAG, "Replace operation failed. Cannot replace \"" + key + "\"", e);
                            return;
                        }
                        modified = true;
                        break;
                    default:
                        Log2.getInstance().warn(TAG, "Replace operation failed. Invalid type : " + type.getTypeName());
                }
            }
        } else { // When the number of key path does not reach to leaf node.
            if (isArrayKey(key)) {
                String targetKey = stripArraySuffix(key);
                JSONArray jsonArray = JsonUtils.getOptionalJSONArray(targetKey, jsonObject);
                if (null == jsonArray) {
                    logAtLevel("Replace operation do not match. Array named \"" + targetKey + "\"  is not included in ActionLog");
                    return;
                }
                keys.remove(0);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject elem = JsonUtils.getJSONObjectAt(i, jsonArray);
                    if (elem == null) {
                        // Stops at the first non-object element; elements before it keep their
                        // replacements.
                        Log2.getInstance().warn(TAG, "Replace operation failed. \"" + targetKey + "\" element is not JSONObject");
                        return;
                    }
                    replaceInObject(elem, keys, type, value);
                }
            } else {
                JSONObject innerJsonObject = JsonUtils.getOptionalJSONObject(key, jsonObject);
                if (null == innerJsonObject) {
                    logAtLevel("Replace operation do not match. \"" + key + "\"  is not included in ActionLog");
                    return;
                }
                keys.remove(0);
                replaceInObject(innerJsonObject, keys, type, value);
            }
        }
    }

    /**
     * Returns the integer actionTypeId of the inner log as a string, e.g. 12 becomes "12", or null
     * when JsonUtils.getInteger finds none.
     */
    public String getActionTypeId() {
        Integer actionTypeId = JsonUtils.getInteger(ActionLogKey.actionTypeId.getKey(), actionLog);
        if (actionTypeId == null) {
            Log2.getInstance().error(TAG, "ActionTypeId not found in ActionLog");
            return null;
        }
        return String.valueOf(actionTypeId);
    }

    public String toJsonString() {
        JSONObject jsonObject;
        // The wrapped form is rebuilt around the current inner log, so edits made through
        // actionLog appear in the output; a failed put gives null.
        if (errorInfo != null) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("actionLog", actionLog);
                jsonObject.put("errorInfo", errorInfo);
            } catch (JSONException e) {
                return null;
            }
        } else {
            jsonObject = actionLog;
        }
        return jsonObject.toString();
    }

    /**
     * Removes, from the array at keyPath, the elements that hold value at removeTargetObjPath
     * inside them; an empty removeTargetObjPath compares the elements themselves. keyPath must
     * hold at least one key, as its first key is read unconditionally.
     */
    public void removeValues(KeyPath keyPath, KeyPath removeTargetObjPath, ValueType type, String value) {
        // Wrapped logs carrying error info are left unchanged.
        if (errorInfo != null) {
            return;
        }

        List<String> removeTargetObjectKeys = keyPath.getKeys();

        removeFromObject(actionLog, removeTargetObjectKeys, removeTargetObjPath, type, value);
    }

    /**
     * Replaces the value at keyPath with value wherever it already has the given type; keyPath
     * must hold at least one key.
     */
    public void replaceValues(KeyPath keyPath, ValueType type, String value) {
        if (errorInfo != null) {
            return;
        }

        List<String> replaceTargetObjectKeys = keyPath.getKeys();

        replaceInObject(actionLog, replaceTargetObjectKeys, type, value);
    }

    /**
     * e.g. "items[]" is an array key and "items" is not.
     */
    private boolean isArrayKey(String key) {
        return key.endsWith("[]");
    }

    /**
     * e.g. "items[]" becomes "items".
     */
    private String stripArraySuffix(String key) {
        return key.substring(0, key.lastIndexOf("[]"));
    }

    /**
     * The result is not returned but folded into matched: a hit sets it and a miss leaves it, so
     * several calls give an OR that isMatched reads. Unlike the edits, this also runs on the
     * wrapped form.
     */
    public void containsValue(KeyPath keyPath, ValueType type, String value) {
        matchesIn(actionLog, keyPath.getKeys(), type, value);
    }

    public boolean isMatched() {
        return matched;
    }
    /**
     * The only way to clear matched, since containsValue never sets it back to false.
     */
    public void setMatched(boolean matched) {this.matched = matched;}
    public void setLogLevel(LogLevel level) {logLevel = level;}
}
