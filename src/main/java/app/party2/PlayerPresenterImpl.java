/*
 * Implements ConnectionView by pushing PartySession state into a PlayerView on the MainExecutor.
 * setBusy changes the session's tempo flag and then refreshes the play state. start refreshes the
 * crossfade time text, and clearError resets the view. Each view update first checks a view
 * condition and does nothing if that check fails.
 */
package app.party2;

import fentebex.PartySession;

import util.Logger2;
import util.MainExecutor;

public class PlayerPresenterImpl implements ConnectionView {
    private static final String TAG = "i3";
    private final PlayerView view;
    private final TimeFormatter formatter;
    private final MainExecutor executor;
    private final PartySession player;

    public PlayerPresenterImpl(PlayerView view, TimeFormatter formatter,
                               MainExecutor executor, PartySession player) {
        this.view = view;
        this.formatter = formatter;
        this.executor = executor;
        this.player = player;
    }

    private void syncPlayState() {
        if (view.isAttached()) {
            view.setPlaying(player.isPartyActive());
        }
    }

    private void resetView() {
        if (view.isAttached()) {
            view.resetView();
        }
    }

    /**
     * Acts only while the view reports that it is playing. It refreshes the playing flag first,
     * and the time label is still built and shown even if the session has just become inactive.
     */
    private void syncTime() {
        if (view.isPlaying()) {
            view.setPlaying(player.isPartyActive());
            // Integer division truncates, so a crossfade time of 125999 gives 125.
            int sec = player.getCrossfadeTime() / 1000;
            String label = formatter.format(sec, player.getTempoMode());
            view.showTimeText(label);
        }
    }

    @Override
    public void setBusy(boolean enabled) {
        // The session changes on the calling thread, and only the view sync is deferred to the
        // executor.
        player.setTempoEnabled(enabled);
        executor.execute(() -> syncPlayState());
    }

    @Override
    public void start() {
        Logger2.log(TAG, "startPresenter");
        executor.execute(() -> syncTime());
    }

    @Override
    public void clearError() {
        executor.execute(() -> resetView());
    }
}
