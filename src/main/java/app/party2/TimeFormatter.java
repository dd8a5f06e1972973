/*
 * Turns a progress time in whole seconds plus a MediaPlayer2.FadeMode into display text.
 */
package app.party2;

import app.player.MediaPlayer2;

public interface TimeFormatter {
    String format(int progressSeconds, MediaPlayer2.FadeMode mode);
}
