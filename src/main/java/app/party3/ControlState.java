/*
 * Immutable pair of a karaoke control and an int. PlaylistObservable sends it to observers when a
 * control's value or the RANKING setting changes.
 */
package app.party3;

import karaoke.device.ControlId;

/** A karaoke control's setting. */
public class ControlState {
    private final ControlId control;
    /**
     * Holds the control's value, not a position in a list.
     */
    private final int index;

    public ControlState(ControlId control, int index) {
        this.control = control;
        this.index = index;
    }

    public ControlId getControl() {
        return control;
    }

    public int getIndex() {
        return index;
    }
}
