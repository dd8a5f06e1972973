/*
 * Defines the player view that PlayerPresenterImpl drives: attachment and playing queries, a
 * reset, and setters for the playing state and the time text.
 */
package app.party2;

public interface PlayerView extends ValueCallback<ConnectionView> {
    boolean isAttached();

    boolean isPlaying();

    void resetView();

    void setPlaying(boolean playing);

    void showTimeText(String text);
}
