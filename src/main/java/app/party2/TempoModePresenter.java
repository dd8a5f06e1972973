/*
 * Presenter that receives the tempo mode picked in the view and stores it.
 */
package app.party2;

import androidx.annotation.NonNull;

public interface TempoModePresenter extends Presenter {
    void onTempoModeChanged(@NonNull TempoMode mode);
}
