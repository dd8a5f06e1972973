/*
 * Immutable snapshot of one control: its category, its identifier and its current setting, which
 * is the constructor's value argument stored as an EffectValue and returned by getTier.
 */
package karaoke.device;

import model.EffectValue;

public final class ControlState {
    private final ControlCategory category;
    private final EffectValue tier;
    private final ControlId controlId;

    public ControlState(ControlCategory category, EffectValue value, ControlId controlId) {
        this.category = category;
        this.tier = value;
        this.controlId = controlId;
    }

    public ControlId getControlId() {
        return controlId;
    }

    public ControlCategory getCategory() {
        return category;
    }

    public EffectValue getTier() {
        return tier;
    }
}
