/*
 * Immutable holder that pairs a color type and a selectability mode with an effect payload. All
 * three values are set once in the constructor and are read only through the getters.
 */
package app.color;

import model.EffectValue;

public class ColorDescriptor {
    private final ColorType colorType;
    private final ColorSelectability selectability;
    private final EffectValue payload;

    public ColorDescriptor(ColorType type, ColorSelectability selectability, EffectValue payload) {
        this.colorType = type;
        this.selectability = selectability;
        this.payload = payload;
    }

    public ColorType getColorType() { return this.colorType; }

    public ColorSelectability getSelectability() {
        return selectability;
    }

    public EffectValue getPayload() {
        return payload;
    }
}
