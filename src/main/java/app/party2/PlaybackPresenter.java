/*
 * Keeps a settings view for tempo mode and crossfade time in step with a PartySession. User input
 * through setEnabled and onOptionSelected updates the session. View changes are posted to the UI
 * thread and applied only while the view is active. A tempo toggle is shown on the view first,
 * then re-checked against the player in setMixMode's callback.
 */
package app.party2;

import fentebex.PartySession;

import util.Logger2;
import app.util.MediaCommand;

public class PlaybackPresenter implements SettingsPresenter {
    private static final String TAG = "b1";

    private final PartySession player;
    private final TempoModeLabelFormatter formatter;
    private final MediaCommand runner;
    private final SettingsView view;

    public PlaybackPresenter(SettingsView view, TempoModeLabelFormatter tempoModeLabelFormatter,
                             MediaCommand taskRunner, PartySession player) {
        this.view = view;
        this.formatter = tempoModeLabelFormatter;
        this.runner = taskRunner;
        this.player = player;
    }

    /**
     * Receives the state that was requested and repaints only if the player reports a different
     * one. For example, if true was requested but isTempoOn() returns false, the controls revert
     * to off.
     */
    private void syncPlaybackState(final boolean isTempo) {
        final boolean isTempoOn = player.isTempoOn();
        if (view.isActive() && isTempo != isTempoOn) {
            view.setChecked(isTempoOn);
            view.setToggle(isTempoOn);
            view.setVisible(isTempoOn);
            view.showText(formatter.format(player.getTempoMode()));
        }
    }

    /**
     * setMixMode sits inside the isActive check, so an inactive view sends no change to the
     * player.
     */
    private void applyPlaybackState(final boolean isTempo) {
        if (view.isActive()) {
            view.setChecked(isTempo);
            view.setToggle(isTempo);
            view.setVisible(isTempo);
            view.showText(formatter.format(player.getTempoMode()));
            // Re-sync the view once the player has applied the new state.
            player.setMixMode(isTempo, () -> syncPlaybackState(isTempo));
        }
    }

    private void refreshCrossfadeTime() {
        if (view.isActive()) {
            // The crossfade time is in milliseconds but is shown in whole seconds, truncated. Example: 61999
            // ms shows as 61.
            view.showOption(player.getCrossfadeTime() / 1000);
        }
    }

    private void resetProgress() {
        if (view.isActive()) {
            view.close();
        }
    }

    /**
     * Gated on isActive(), like the other view updates. It repaints every control from the player's
     * current state.
     */
    private void refreshAll() {
        if (view.isActive()) {
            boolean isTempo = player.isTempoOn();
            view.setChecked(isTempo);
            view.setToggle(isTempo);
            view.setVisible(isTempo);
            view.showOption(player.getCrossfadeTime() / 1000);
            view.showText(formatter.format(player.getTempoMode()));
        }
    }

    @Override
    public void onOptionSelected(int value) {
        // Seconds from the view are stored as milliseconds, so 12 becomes 12000. The player is
        // updated immediately, and only the view refresh is posted to the UI thread.
        player.setCrossfadeTime(value * 1000);
        runner.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                refreshCrossfadeTime();
            }
        });
    }

    @Override
    public void start() {
        Logger2.debug(TAG, "startPresenter");
        runner.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                refreshAll();
            }
        });
    }

    @Override
    public void onClose() {
        runner.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                resetProgress();
            }
        });
    }

    @Override
    public void setEnabled(final boolean enable) {
        runner.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                applyPlaybackState(enable);
            }
        });
    }
}
