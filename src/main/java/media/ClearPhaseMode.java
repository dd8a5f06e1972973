/*
 * Keeps a static list of listeners for the life of the process. CopyOnWriteArrayList allows
 * listeners to be added while the list is being iterated, without locking, and the same listener
 * can be added twice.
 */
package media;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide switch that caches holding decoded artwork follow; turning it off tells them to drop
 * what they hold.
 */
public final class ClearPhaseMode {

    public interface PressureListener {
        void onChanged(boolean enabled);
    }

    private static final CopyOnWriteArrayList<PressureListener> LISTENERS = new CopyOnWriteArrayList<>();

    private ClearPhaseMode() {
    }

    public static void addListener(PressureListener listener) {
        LISTENERS.add(listener);
    }
}
