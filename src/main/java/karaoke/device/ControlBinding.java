/*
 * Immutable pairing of a control identifier with its touch pad type, set once by the constructor
 * and read through two getters.
 */
package karaoke.device;

public class ControlBinding {
    private final ControlId control;
    private final TouchPadType touchPad;

    public ControlBinding(ControlId control, TouchPadType touchPad) {
        this.control = control;
        this.touchPad = touchPad;
    }

    public TouchPadType getTouchPad() {
        return touchPad;
    }

    public ControlId getControl() {
        return control;
    }
}
