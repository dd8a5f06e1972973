/*
 * Static argument checks; each one returns quietly when the input is valid and throws otherwise.
 */
package com.draratro.songpal.util;

/**
 * Argument checks that throw IllegalArgumentException.
 */
public final class ArgsCheck {

    private ArgsCheck() {
    }

    public static void allowPositive(int value) {
        // Zero counts as not positive and is rejected.
        if (value <= 0) {
            throw new IllegalArgumentException("not positive: " + value);
        }
    }

    public static void allowNotNull(Object... args) {
        // Checks in argument order and stops at the first null; a call with no arguments passes.
        for (Object arg : args) {
            if (arg == null) {
                throw new IllegalArgumentException("null argument");
            }
        }
    }
}
