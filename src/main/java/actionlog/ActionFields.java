/*
 * Declares the field descriptors an action log is checked against: FieldKey supplies the JSON key,
 * and each Field reports whether it is optional and whether a stored value is acceptable.
 * ActionLogBase.isValid calls isOptional when a value is absent and accepts only when one is
 * present, so accepts never sees null from there. ListField and ParcelableField recurse into
 * nested logs, so a list or a nested object counts as valid only when everything inside it is.
 */
package actionlog;

import java.util.List;

/**
 * The fields an action log declares: each names its key, says whether it may stay unset, and
 * accepts only values within its bounds (string length, number range, list size).
 */
public final class ActionFields {

    /**
     * The class only holds the nested types and is never instantiated.
     */
    private ActionFields() {
    }

    public interface FieldKey {
        String getKey();
    }

    public interface Field {
        FieldKey getFieldKey();

        boolean isOptional();

        boolean accepts(Object value);
    }

    public static class StringField implements Field {
        private final FieldKey key;
        private final boolean optional;
        private final String defaultValue;
        private final int minLength;
        private final int maxLength;

        public StringField(FieldKey key, boolean optional, String defaultValue, int minLength, int maxLength) {
            this.key = key;
            this.optional = optional;
            this.defaultValue = defaultValue;
            this.minLength = minLength;
            this.maxLength = maxLength;
        }

        public FieldKey getFieldKey() {
            return key;
        }

        public boolean isOptional() {
            return optional;
        }

        /**
         * accepts does not use this default, and ActionLogBase leaves an unset field absent rather
         * than filling it in.
         */
        public String getDefaultValue() {
            return defaultValue;
        }

        /**
         * Length is counted in UTF-16 chars and both bounds are inclusive. With bounds 1..64, an
         * empty string fails and a 64-char string passes. A non-String value stored under this key
         * is refused.
         */
        public boolean accepts(Object value) {
            return value instanceof String && ((String) value).length() >= minLength && ((String) value).length() <= maxLength;
        }
    }

    public static class LongField implements Field {
        private final FieldKey key;
        private final boolean optional;
        private final long min;
        private final long max;

        public LongField(FieldKey key, boolean optional, long min, long max) {
            this.key = key;
            this.optional = optional;
            this.min = min;
            this.max = max;
        }

        public FieldKey getFieldKey() {
            return key;
        }

        public boolean isOptional() {
            return optional;
        }

        public boolean accepts(Object value) {
            // Only a boxed Long passes; an Integer of the same value is refused. Bounds are
            // inclusive, so 0..1 admits exactly 0 and 1.
            return value instanceof Long && (Long) value >= min && (Long) value <= max;
        }
    }

    /** A list of nested logs, each of which must be valid itself. */
    public static class ListField implements Field {
        private final FieldKey key;
        private final boolean optional;
        private final int minSize;
        private final int maxSize;

        public ListField(FieldKey key, boolean optional, int minSize, int maxSize) {
            this.key = key;
            this.optional = optional;
            this.minSize = minSize;
            this.maxSize = maxSize;
        }

        public FieldKey getFieldKey() {
            return key;
        }

        public boolean isOptional() {
            return optional;
        }

        public boolean accepts(Object value) {
            // Size bounds are inclusive, and a value that is not a List fails before any item is
            // looked at.
            if (!(value instanceof List) || ((List<?>) value).size() < minSize || ((List<?>) value).size() > maxSize) {
                return false;
            }
            // Every item must be an ActionLogBase that is itself valid, so one bad nested entry
            // makes the parent invalid. A null item fails the instanceof test.
            for (Object item : (List<?>) value) {
                if (!(item instanceof ActionLogBase) || !((ActionLogBase) item).isValid()) {
                    return false;
                }
            }
            return true;
        }
    }

    /** One nested object, carried as a whole. */
    public static class ParcelableField implements Field {
        private final FieldKey key;
        private final boolean optional;

        public ParcelableField(FieldKey key, boolean optional) {
            this.key = key;
            this.optional = optional;
        }

        public FieldKey getFieldKey() {
            return key;
        }

        public boolean isOptional() {
            return optional;
        }

        public boolean accepts(Object value) {
            // Validity is delegated to the wrapped log, so the nested object's own required fields
            // count toward the parent.
            return value instanceof PartyPlaylistData && ((PartyPlaylistData) value).isValid();
        }
    }
}
