/*
 * A single yes-or-no query with no arguments, implemented elsewhere.
 */
package app.network;

/**
 * Tells whether the phone has a network connection.
 */
public interface NetworkChecker {
    boolean isNetworkAvailable();
}
