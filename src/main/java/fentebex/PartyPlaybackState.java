/*
 * Holds the party settings that PartySession reads and changes: tempo mode, tempo enabled and
 * whether the party is active.
 */
package fentebex;

import androidx.annotation.NonNull;
import app.player.MediaPlayer2;

public interface PartyPlaybackState {

    void setTempoMode(@NonNull MediaPlayer2.FadeMode music);

    void setTempoEnabled(boolean tempoEnabled);

    boolean isPartyActive();

    @NonNull
    MediaPlayer2.FadeMode getTempoMode();
}
