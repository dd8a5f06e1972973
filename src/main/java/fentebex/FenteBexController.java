/*
 * Tracks Auto DJ state from player callbacks. enable arms it; onStateChanged sets playing only
 * while it is enabled and the state is PLAYING; onTransition stores settings only while it is
 * enabled; stop clears all three fields. isActive needs both flags.
 */
package fentebex;

import app.player.MediaPlayer2;
import app.player.TransitionSettings;

/**
 * The party's Auto DJ: while enabled it follows the party player, whether it plays and the tempo
 * of the last transition. PartySession enables it and adds it to the player when Auto DJ is on,
 * and removes and stops it when it is turned off.
 */
public class FenteBexController implements MediaPlayer2.PlaybackListener {

    private boolean enabled;
    private boolean playing;
    private TransitionSettings lastTransition;

    public void enable() {
        enabled = true;
    }

    public void stop() {
        enabled = false;
        playing = false;
        lastTransition = null;
    }

    public boolean isActive() {
        return enabled && playing;
    }

    public TransitionSettings getLastTransition() {
        return lastTransition;
    }

    @Override
    public void onStateChanged(MediaPlayer2.PlayState state) {
        // While disabled, every state reads as not playing, so a PLAYING event before enable does
        // not count.
        playing = enabled && state == MediaPlayer2.PlayState.PLAYING;
    }

    @Override
    public void onProgress(int position) {
    }

    @Override
    public void onTransition(TransitionSettings settings) {
        if (enabled) {
            // Transitions that arrive while disabled are ignored, so the stored one always comes
            // from an enabled period.
            lastTransition = settings;
        }
    }

    @Override
    public void onError(MediaPlayer2.ErrorCode code) {
        // Any error marks it as not playing until the next PLAYING state arrives.
        playing = false;
    }
}
