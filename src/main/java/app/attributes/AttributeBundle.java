/*
 * Base of nested attribute groups. Subclasses pass their field table once and store values through
 * put and putLong, which forward to ActionLogBase, so validity and JSON work exactly as for
 * top-level logs.
 */
package app.attributes;

import actionlog.ActionLogBase;
import app.attributes.AttributeSpec.Field;
import app.attributes.AttributeSpec.Key;

/**
 * A nested group of action-log values (a rank, a bonus, the party queue's settings...).
 */
public class AttributeBundle extends ActionLogBase {

    protected AttributeBundle(Field[] fields) {
        addFields(fields);
    }

    protected void put(String key, String value) {
        putStringByName(key, value);
    }

    protected void putLong(Key key, long value) {
        putLong(key.getKey(), value);
    }
}
