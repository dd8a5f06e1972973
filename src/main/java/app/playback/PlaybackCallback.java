/*
 * Operations that a fade controller calls to set a target's level, switch it on or off, and ask
 * whether it loops.
 */
package app.playback;

public interface PlaybackCallback {

    void setLevel(float level);

    void stop();

    void start();

    boolean isLooping();
}
