/*
 * A single-method check, so a lambda can supply it.
 */
package app.feature;

/**
 * Whether the host can take a file of the given size.
 */
public interface SizeThreshold {
    boolean accept(long thresholdBytes);
}
