/*
 * Has no members of its own; the private constructor prevents instances, so it is used only
 * through what it inherits statically.
 */
package com.draratro.songpal.util;

/**
 * The app's logger (util.Logger2) under the name the device screens and the speaker link call it by.
 */
public final class SpLog extends util.Logger2 {

    private SpLog() {
    }
}
