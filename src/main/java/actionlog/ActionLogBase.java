/*
 * Holds an action log's declared fields and its set values in two insertion-ordered maps, both
 * keyed by the field's JSON key. Subclasses declare fields once through addFields, then fill
 * values through the put* variants, which all funnel into one private put. isValid compares the
 * two maps. toJson serialises only the values, expanding nested lists and PartyPlaylistData into
 * JSON.
 */
package actionlog;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import actionlog.ActionFields.Field;
import actionlog.ActionFields.FieldKey;

/**
 * One action log: its declared fields in order and the values set on them. It is valid when every
 * field that is not optional has a value and every value is within its field's bounds.
 */
public class ActionLogBase {

    /**
     * Keyed by FieldKey.getKey(). A later field with the same key replaces the earlier one but
     * keeps the earlier position, as LinkedHashMap does on re-put.
     */
    private final Map<String, Field> fields = new LinkedHashMap<>();
    /**
     * Holds only non-null values, so an absent key and a null value mean the same thing to isValid
     * and toJson.
     */
    private final Map<String, Object> values = new LinkedHashMap<>();

    protected void addFields(Field[] newFields) {
        if (newFields == null) {
            return;
        }
        for (Field field : newFields) {
            fields.put(field.getFieldKey().getKey(), field);
        }
    }

    protected void setFields(Field[] newFields) {
        addFields(newFields);
    }

    private void put(String key, Object value) {
        // Null clears the key instead of storing null, which lets a setter unset a value.
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    protected void putString(FieldKey key, String value) {
        put(key.getKey(), value);
    }

    protected void setString(FieldKey key, String value) {
        putString(key, value);
    }

    protected void putString(String key, String value) {
        put(key, value);
    }

    protected void putStringByName(String key, String value) {
        put(key, value);
    }

    protected void putLong(String key, Long value) {
        put(key, value);
    }

    protected void putLongByName(String key, Long value) {
        put(key, value);
    }

    protected void putList(FieldKey key, List<? extends ActionLogBase> value) {
        put(key.getKey(), value);
    }

    protected void setList(FieldKey key, List<? extends ActionLogBase> value) {
        putList(key, value);
    }

    protected void putParcelable(FieldKey key, PartyPlaylistData value) {
        put(key.getKey(), value);
    }

    public Object get(String key) {
        return values.get(key);
    }

    public boolean isValid() {
        for (Field field : fields.values()) {
            Object value = values.get(field.getFieldKey().getKey());
            // An absent value fails only a required field, and a present value must pass its
            // field's accepts. Example: an optional field left unset passes, while a required 0..1
            // LongField holding 2L fails.
            if (value == null ? !field.isOptional() : !field.accepts(value)) {
                return false;
            }
        }
        // A value stored under a key that no field declares also makes the log invalid.
        return values.keySet().stream().allMatch(fields::containsKey);
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // Values are emitted in the order they were first set, not the order the fields were
        // declared.
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof List) {
                JSONArray array = new JSONArray();
                for (Object item : (List<?>) value) {
                    // Items are cast without a check; the typed put paths only accept lists of
                    // ActionLogBase.
                    array.put(((ActionLogBase) item).toJson());
                }
                value = array;
            } else if (value instanceof PartyPlaylistData) {
                value = ((PartyPlaylistData) value).toJson();
            }
            json.put(entry.getKey(), value);
        }
        return json;
    }
}
