/*
 * Pairs a module type with an effect value in an immutable holder; neither argument is checked, so
 * either getter may return null.
 */
package app.effect;

import model.EffectValue;

public class EffectParameter {
    private final ModuleType type;
    private final EffectValue value;

    public EffectParameter(ModuleType type, EffectValue value) {
        this.type = type;
        this.value = value;
    }

    public ModuleType getType() {
        return this.type;
    }

    public EffectValue getValue() {
        return this.value;
    }
}
