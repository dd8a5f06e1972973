/*
 * Callback contract for play, pause and stop events, one method for each.
 */
package app.playback2;

public interface PlaybackListener {
    public void onPlay();
    public void onPause();
    public void onStop();
}
