/*
 * Persists party playback settings in MainPrefs: the tempo mode as one boolean, and the on/off
 * state as another boolean that isPartyActive reads back.
 */
package app.braretix;

import app.player.MediaPlayer2;

import app.prefs.MainPrefs;

import fentebex.PartyPlaybackState;

public class TempoDetectSettings implements PartyPlaybackState {
    @Override
    public MediaPlayer2.FadeMode getTempoMode() {
        // The stored boolean records only whether the mode is ON_TEMPO_B, so setting any other
        // mode reads back as ON_TEMPO_A.
        if (MainPrefs.isBrareTixCrossfadeMode()) {
            return MediaPlayer2.FadeMode.ON_TEMPO_B;
        } else {
            return MediaPlayer2.FadeMode.ON_TEMPO_A;
        }
    }

    @Override
    public void setTempoMode(MediaPlayer2.FadeMode mode) {
        MainPrefs.setBrareTixCrossfadeMode(mode == MediaPlayer2.FadeMode.ON_TEMPO_B);
    }

    @Override
    public void setTempoEnabled(boolean enable) {
        MainPrefs.setBrareTixFenteBexOn(enable);
    }

    @Override
    public boolean isPartyActive() {
        return MainPrefs.isBrareTixFenteBexOn();
    }
}
