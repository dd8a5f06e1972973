/*
 * Turns a player fade mode into a display string.
 */
package app.party2;

import androidx.annotation.NonNull;
import app.player.MediaPlayer2;

public interface TempoModeLabelFormatter {
    String format(@NonNull MediaPlayer2.FadeMode mode);
}
