/*
 * Drives a repeating fade cycle on a shared Timer. Each 33 ms tick turns a frame counter into a
 * progress fraction and passes it to every registered FadeListener, then wraps the counter to zero
 * after the last frame. Listeners are added before startFade, and stopFade cancels the task and
 * drops every listener.
 */
package app.lighting2;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class ColorFadeTimer {

    private final Timer timer;
    private TimerTask fadeTask;
    private int frame = 0;
    private final int totalFrames;

    public interface FadeListener {
        void onFadeProgress(float progress);
    }

    private final List<FadeListener> listeners = new CopyOnWriteArrayList<>();

    ColorFadeTimer(int fadeDurationMs, Timer timer) {
        // At 30 frames per second a 4000 ms fade gives 4000 / 1000 * 30 = 120 frames; the int cast
        // truncates any fraction.
        this.totalFrames = (int) (fadeDurationMs / 1000f * 30); // 30fps
        this.timer = timer;
    }

    void addListener(FadeListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    void startFade() {
        fadeTask = new TimerTask() {
            @Override
            public void run() {
                float progress = (float) frame / totalFrames;

                synchronized (listeners) {
                    for (FadeListener listener : listeners) {
                        listener.onFadeProgress(progress);
                    }
                }

                // Progress reaches exactly 1.0 on the last frame before the counter wraps, so a
                // 120-frame cycle takes 121 ticks.
                if (frame >= totalFrames) {
                    frame = 0; // Reset for next loop
                } else {
                    frame++;
                }
            }
        };

        timer.scheduleAtFixedRate(fadeTask, 0, 33); // 30fps
    }

    void stopFade() {
        if (fadeTask != null) {
            fadeTask.cancel();
            fadeTask = null;
        }

        synchronized (listeners) {
            listeners.clear();
        }
    }
}
