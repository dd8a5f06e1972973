/*
 * Each helper returns its argument, so it can be used inline, as in this.x = checkNotNull(x, "x").
 */
package app.util2;

/**
 * Argument and state checks that throw with the given name in the message.
 */
public final class Checks {

    private Checks() {
    }

    public static <T> T checkNotNull(T value, String name) {
        if (value == null) {
            throw new NullPointerException(name + " must not be null");
        }
        return value;
    }

    public static <T> T requireNonNull(T value, String name) {
        // Behaves exactly like checkNotNull, including the message.
        return checkNotNull(value, name);
    }

    public static String checkNotEmpty(String value, String name) {
        // Null is checked first and throws NullPointerException. Only a non-null empty string
        // throws IllegalArgumentException, and a string of spaces passes.
        if (checkNotNull(value, name).isEmpty()) {
            throw new IllegalArgumentException(name + " must not be empty");
        }
        return value;
    }

    public static void checkState(boolean state, String message) {
        if (!state) {
            throw new IllegalStateException(message);
        }
    }
}
