/*
 * Adds nothing; the private constructor leaves only Logger2's static methods.
 */
package util;

/**
 * The app's logger (util.Logger2) under the name the ranking screen call it by.
 */
public final class LogUtil extends util.Logger2 {

    private LogUtil() {
    }
}
