/*
 * A single-method check, usable as a lambda, that answers whether a feature can be used.
 */
package app.playback2;

/** Whether the phone can run a feature the speaker offers. */
public interface FeatureCheck {
    boolean isFeatureAvailable();
}
