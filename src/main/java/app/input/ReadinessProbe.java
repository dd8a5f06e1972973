package app.input;

/**
 * Provides a readiness flag.
 */
public interface ReadinessProbe {
    /**
     * Returns whether ready.
     *
     * @return true when ready
     */
    boolean isReady();

}
