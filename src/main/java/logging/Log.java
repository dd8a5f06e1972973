/*
 * Has no members of its own; the private constructor prevents instances, so it is used only
 * through what it inherits statically.
 */
package logging;

/**
 * The app's logger (util.Logger2) under the name the play-queue store classes call it by.
 */
public final class Log extends util.Logger2 {

    private Log() {
    }
}
