/*
 * A single query for whether the implementer is enabled.
 */
package app.party2;

public interface Enablable {
    boolean isEnabled();
}
