/*
 * Converts fade-timer progress into playback control for REPEAT_FAST mode by sampling a sine
 * table. Looping callbacks receive the sampled value as a continuous level. Non-looping callbacks
 * are started when the wave is near its peak and stopped otherwise. The active flag ensures that
 * start and stop are each sent only on a change of state.
 */
package app.playback;

import app.lighting2.ColorFadeTimer;
import app.lighting2.EffectMode;
import app.lighting2.SineWave;

public class RepeatFastController implements ColorFadeTimer.FadeListener {

    private final PlaybackCallback callback;
    private final boolean looping;
    private final EffectMode mode;
    private boolean active;

    public RepeatFastController(PlaybackCallback callback, EffectMode mode) {
        this.callback = callback;
        // Looping is read only once, here, so any later change in the callback's answer is not
        // seen.
        this.looping = callback.isLooping();
        this.mode = mode;
    }

    @Override
    public void onFadeProgress(float progress) {
        switch (mode) {
            case REPEAT_FAST: {
                // Progress is scaled onto a table index; with 101 entries, progress 0.5 reads
                // index 50. The code expects progress to stay between 0 and 1.
                float value = SineWave.sineValues[(int) ((SineWave.sineValues.length - 1) * progress)];
                if (looping) {
                    active = value != 0f;
                    callback.setLevel(value);
                } else {
                    // Only values above 0.99, near the top of each cycle, count as on.
                    if (value > 0.99f) {
                        if (!active) {
                            callback.start();
                            active = true;
                        }
                    } else {
                        if (active) {
                            callback.stop();
                            active = false;
                        }
                    }
                }
                break;
            }

            // Other modes leave the callback untouched.
            default:
        }
    }

    /**
     * Calls the callback's stop only when it was started, then clears the flag in every case.
     */
    public void stop() {
        if (active) {
            callback.stop();
        }
        active = false;
    }
}
