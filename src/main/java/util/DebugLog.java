/*
 * Adds nothing; the private constructor leaves only the inherited static methods.
 */
package util;

/**
 * The app's logger (util.Logger2) under the name the capability storage and name input call it by.
 */
public final class DebugLog extends util.Logger2 {

    private DebugLog() {
    }
}
