package app.input;

/**
 * A screen that takes the Back key before its host does.
 */
public interface ReadinessProbe {
    /**
     * Handles Back.
     *
     * @return true when the screen consumed it
     */
    boolean onBackPressed();

}
