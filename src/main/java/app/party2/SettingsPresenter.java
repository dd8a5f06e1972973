/*
 * Presenter operations for a settings screen: select an option by index, close, and enable or
 * disable.
 */
package app.party2;

public interface SettingsPresenter extends Presenter {
    void onOptionSelected(int index);
    void onClose();
    void setEnabled(boolean enabled);
}
