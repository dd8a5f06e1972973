/*
 * Immutable carrier of the selected karaoke control, the notification that
 * PlaylistObservable.setSelectedControl sends.
 */
package app.party3;

import karaoke.device.ControlId;

/** The karaoke control chosen on the phone. */
public class StateUpdate {
    private final ControlId control;

    public StateUpdate(ControlId control) {
        this.control = control;
    }

    public ControlId getControl() {
        return control;
    }
}
