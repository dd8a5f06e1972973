/*
 * Has no members of its own; the private constructor prevents instances, so it is used only
 * through what it inherits statically.
 */
package logging3;

/**
 * The app's logger (util.Logger2) under the name the tracking classes call it by.
 */
public final class Logger3 extends util.Logger2 {

    private Logger3() {
    }
}
