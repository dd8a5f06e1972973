/*
 * Typed readers and checks for org.json values, most of which return null instead of throwing when
 * a value is absent or of another type. The getters pick the raw value with opt, test it with the
 * matching is method, and cast only after the test passes. The array checks run the same per-item
 * tests over every element through isArrayOfType.
 */
package app.util2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * An Integer is widened to Long, so 7 and 7L both give 7L; any other type, including Double,
     * String or null, gives null.
     */
    public static Long toLong(Object object) {
        if (object instanceof Long) {
            return (Long)object;
        }

        if (object instanceof Integer) {
            long value = ((Integer)object).intValue();
            return value;
        }

        return null;
    }

    /**
     * type must be "string", "integer" or "long"; any other word fails on the first element. An
     * empty array passes for every type, because the loop never runs.
     */
    private static boolean isArrayOfType(Object picked, String type) {
        if (!(picked instanceof JSONArray)) {
            return false;
        }

        final JSONArray array = (JSONArray) picked;

        for (int i = 0; i < array.length(); i++) {
            boolean itemOk;

            if (type.equals("string")) {
                itemOk = isString(array.opt(i));
            } else if (type.equals("integer")) {
                itemOk = isInteger(array.opt(i));
            } else if (type.equals("long")) {
                itemOk = isLong(array.opt(i));
            } else {
                itemOk = false;
            }

            if (!itemOk) {
                return false;
            }
        }

        return true;
    }

    public static Integer getIntegerAt(int i, JSONArray array) {
        Object item = array.opt(i);

        // opt returns null for an index out of range, which fails isInteger, so a bad index gives
        // null rather than an exception.
        if (isInteger(item)) {
            return (Integer) item;
        }

        return null;
    }

    public static Integer getInteger(String key, JSONObject object) {
        Object picked = object.opt(key);

        if (isInteger(picked)) {
            return (Integer) picked;
        }

        return null;
    }

    public static String getStringAt(int i, JSONArray array) {
        Object item = array.opt(i);

        if (isString(item)) {
            return (String) item;
        }

        return null;
    }

    public static String getString(String key, JSONObject object) {
        Object picked = object.opt(key);

        if (isString(picked)) {
            return (String) picked;
        }

        return null;
    }

    public static JSONObject getJSONObject(String key, JSONObject parent) {
        if (parent == null) {
            return null;
        }

        try {
            // A missing key or a value that is not an object makes getJSONObject throw, and that
            // is also turned into null.
            return parent.getJSONObject(key);
        } catch (JSONException e) {
            return null;
        }
    }

    public static String getStringOr(String key, JSONObject object, String def) {
        // def is returned only when getString throws JSONException, as for a missing key.
        try {
            return object.getString(key);
        } catch (JSONException e) {
            return def;
        }
    }

    public static boolean isInteger(Object picked) {
        return picked instanceof Integer;
    }

    public static boolean isIntegerArray(Object picked) {
        return isArrayOfType(picked, "integer");
    }

    public static boolean isLong(Object picked) {
        // Integer is accepted as well, so isLongArray passes an array that mixes ints and longs,
        // the same values toLong converts.
        return picked instanceof Integer || picked instanceof Long;
    }

    public static boolean isLongArray(Object picked) {
        return isArrayOfType(picked, "long");
    }

    public static boolean isString(Object picked) {
        return picked instanceof String;
    }

    public static boolean isStringArray(Object picked) {
        return isArrayOfType(picked, "string");
    }

    public static JSONArray getOptionalJSONArray(String key, JSONObject parent) {
        return parent.optJSONArray(key);
    }

    public static JSONObject getJSONObjectAt(int i, JSONArray array) {
        return array.optJSONObject(i);
    }

    public static JSONObject getOptionalJSONObject(String key, JSONObject parent) {
        return parent.optJSONObject(key);
    }

    public static Long getLongAt(int i, JSONArray array) {
        Object item = array.opt(i);
        return toLong(item);
    }

    public static Long getLong(String key, JSONObject object) {
        Object picked = object.opt(key);
        return toLong(picked);
    }
}
