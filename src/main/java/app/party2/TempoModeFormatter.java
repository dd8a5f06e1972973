/*
 * Gives the label CrossFadeTempoPresenter shows next to each tempo mode.
 */
package app.party2;

import androidx.annotation.NonNull;

public interface TempoModeFormatter {
    String format(@NonNull TempoMode mode);
}
