/*
 * Has no members of its own; the private constructor prevents instances, so it is used only
 * through what it inherits statically.
 */
package log;

/**
 * The app's logger (util.Logger2) under the name the frame and command classes call it by.
 */
public final class Logger extends util.Logger2 {

    private Logger() {
    }
}
