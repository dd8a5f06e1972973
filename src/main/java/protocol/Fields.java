/*
 * Non-instantiable holder of thin subclasses. Each one adds the local Field or FieldKey interface
 * to an ActionFields type and forwards every constructor argument unchanged, so validation and
 * defaults are whatever ActionFields implements.
 */
package protocol;

import actionlog.ActionFields;

/**
 * The action-log fields under the names the event classes import.
 */
public final class Fields {

    private Fields() {
    }

    public interface FieldKey extends ActionFields.FieldKey {
    }

    public interface Field extends ActionFields.Field {
    }

    public static class StringField extends ActionFields.StringField implements Field {
        public StringField(FieldKey key, boolean optional, String defaultValue, int minLength, int maxLength) {
            super(key, optional, defaultValue, minLength, maxLength);
        }
    }

    /**
     * The bounds are long values, passed straight on to ActionFields.LongField.
     */
    public static class NumberField extends ActionFields.LongField implements Field {
        public NumberField(FieldKey key, boolean optional, long min, long max) {
            super(key, optional, min, max);
        }
    }

    public static class ListField extends ActionFields.ListField implements Field {
        public ListField(FieldKey key, boolean optional, int minSize, int maxSize) {
            super(key, optional, minSize, maxSize);
        }
    }
}
