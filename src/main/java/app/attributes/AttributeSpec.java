/*
 * Adapts the actionlog field types for nested bundles. The Field, StringField and LongField
 * subtypes only narrow their constructor key type to Key, so their validation is exactly that of
 * the actionlog versions.
 */
package app.attributes;

import actionlog.ActionFields;

/**
 * The action-log fields under the names the nested option bundles (params) import; their keys
 * are read through getName.
 */
public final class AttributeSpec {

    private AttributeSpec() {
    }

    public interface Key extends ActionFields.FieldKey {
        String getName();

        /**
         * A default method, so an enum implementing Key only has to supply getName.
         */
        default String getKey() {
            return getName();
        }
    }

    public interface Field extends ActionFields.Field {
    }

    public static class StringField extends ActionFields.StringField implements Field {
        public StringField(Key key, boolean optional, String defaultValue, int minLength, int maxLength) {
            super(key, optional, defaultValue, minLength, maxLength);
        }
    }

    public static class LongField extends ActionFields.LongField implements Field {
        public LongField(Key key, boolean optional, long min, long max) {
            super(key, optional, min, max);
        }
    }
}
