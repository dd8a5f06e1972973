/*
 * View driven by CrossFadeTempoPresenter, which checks isActive before setting the mode or label.
 */
package app.party2;

import androidx.annotation.NonNull;

public interface TempoDetectView extends ValueCallback<TempoModePresenter> {
    void showTempoLabel(String name);
    void setTempoMode(@NonNull TempoMode mode);
    boolean isActive();
    void close();
}
