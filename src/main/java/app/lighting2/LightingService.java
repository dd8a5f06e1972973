/*
 * Only two calls, start and stop, neither of which returns a result or state.
 */
package app.lighting2;

/**
 * The phone as a party light: started, it follows the speakers' light packets until stopped.
 */
public interface LightingService {
    void start();

    void stop();
}
