/*
 * Immutable int setting, stored per control in PlaylistObservable's map and returned by its
 * getControl.
 */
package app.party3;

/** The setting a karaoke control has on the speaker. */
public class ControlValue {
    private final int value;

    public ControlValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
