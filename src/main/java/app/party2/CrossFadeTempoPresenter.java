/*
 * Keeps a tempo-detect view in step with the fade mode stored in a party session. start, and each
 * completed mode change, posts applyTempoMode to the main thread. applyTempoMode reads the
 * session's mode, maps ON_TEMPO_A and ON_TEMPO_B to MODE_A and MODE_B, and sets both the view's
 * mode and its formatted label. onTempoModeChanged maps the other way: it writes to the session
 * and redraws only through the session's completion callback. A mode outside the two known values
 * logs an error and closes the view.
 */
package app.party2;

import androidx.annotation.NonNull;
import app.player.MediaPlayer2;
import fentebex.PartySession;
import util.Logger2;
import util.MainThreadExecutor;

public class CrossFadeTempoPresenter implements TempoModePresenter {

    private static final String LOG_TAG = "q3";
    private final TempoDetectView view;
    private final TempoModeFormatter formatter;
    private final MainThreadExecutor mainThread;
    private final PartySession model;

    public CrossFadeTempoPresenter(@NonNull TempoDetectView view,
                                   @NonNull TempoModeFormatter formatter,
                                   @NonNull MainThreadExecutor mainThread,
                                   @NonNull PartySession model) {
        this.view = view;
        this.formatter = formatter;
        this.mainThread = mainThread;
        this.model = model;
    }

    /**
     * Posted from onTempoModeChanged for an unknown mode; the isActive check skips closing a view
     * that is no longer active.
     */
    private void closeView() {
        if (view.isActive()) {
            view.close();
        }
    }

    /**
     * Runs on the main thread and returns early when the view is inactive, so a post that lands
     * after the view closed leaves it untouched.
     */
    private void applyTempoMode() {
        if (!view.isActive()) {
            return;
        }
        MediaPlayer2.FadeMode mode = model.getTempoMode();
        switch (mode) {
            case ON_TEMPO_A:
                view.setTempoMode(TempoMode.MODE_A);
                view.showTempoLabel(formatter.format(TempoMode.MODE_A));
                break;

            case ON_TEMPO_B:
                view.setTempoMode(TempoMode.MODE_B);
                view.showTempoLabel(formatter.format(TempoMode.MODE_B));
                break;

            // Any fade mode other than the two tempo modes closes the screen rather than leaving
            // it showing a mode it cannot represent.
            default:
                Logger2.error(LOG_TAG, "Illegal cross fade mode : " + mode);
                view.close();
                break;
        }
    }

    @Override
    public void start() {
        Logger2.info(LOG_TAG, "startPresenter");
        startTempoDetection();
    }

    @Override
    public void onTempoModeChanged(@NonNull TempoMode mode) {
        MediaPlayer2.FadeMode fadeMode;
        switch (mode) {
            case MODE_A:
                fadeMode = MediaPlayer2.FadeMode.ON_TEMPO_A;
                break;

            case MODE_B:
                fadeMode = MediaPlayer2.FadeMode.ON_TEMPO_B;
                break;

            // The close is posted to the main thread like every other view access in this class,
            // and closeView checks isActive first.
            default:
                Logger2.error(LOG_TAG, "Illegal tempo detect mode : " + mode);
                mainThread.post(this::closeView);
                return;
        }
        // The view is redrawn only when the session runs this completion callback, so the display
        // follows the stored mode rather than the requested one; until then the view keeps the old
        // mode.
        model.setTempoMode(fadeMode, this::startTempoDetection);
    }

    /**
     * Shared by start and the setTempoMode completion; it only schedules work, so the caller's
     * thread never touches the view directly.
     */
    private void startTempoDetection() {
        mainThread.post(this::applyTempoMode);
    }
}
