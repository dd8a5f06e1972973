package fentebex;

import androidx.annotation.NonNull;
import player.PartyMediaPlayer;

/**
 * Stored party and tempo settings that PartySession reads back and logs.
 */
public interface PartyPlaybackState {

    void setTempoMode(@NonNull PartyMediaPlayer.FadeMode music);

    void setTempoEnabled(boolean tempoEnabled);

    boolean isPartyActive();

    @NonNull
    PartyMediaPlayer.FadeMode getTempoMode();
}
