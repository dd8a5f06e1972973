/*
 * Immutable value pairing a control identifier with an equalizer mode and an integer value;
 * nothing here checks that the value fits the mode.
 */
package karaoke.device;

public final class EqualizerSetting {
    private final ControlId control;
    private final EqualizerMode mode;
    private final int value;

    public EqualizerSetting(ControlId control, EqualizerMode mode, int value) {
        this.control = control;
        this.mode = mode;
        this.value = value;
    }

    public EqualizerMode getMode() {
        return mode;
    }

    public int getValue() {
        return value;
    }

    public ControlId getControl() {
        return control;
    }
}
