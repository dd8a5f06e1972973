/*
 * The single hook each presenter implements to begin its work.
 */
package app.party2;

public interface Presenter {
    void start();
}
