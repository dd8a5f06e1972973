/*
 * View side of the settings screen, typed through ValueCallback with a SettingsPresenter; it
 * exposes toggles, text, options, visibility and closing.
 */
package app.party2;

import androidx.annotation.NonNull;

public interface SettingsView extends ValueCallback<SettingsPresenter> {
    void setToggle(boolean visible);
    void showText(@NonNull String text);
    boolean isActive();
    boolean isEnabled();
    void showOption(int index);
    void setVisible(boolean visible);
    void setChecked(boolean checked);
    void close();
}
