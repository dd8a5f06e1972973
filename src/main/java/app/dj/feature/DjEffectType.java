package app.dj.feature;

import effect.EffectCategory;

/**
 * DJ effect type
 *
 */
public enum DjEffectType {
    EFFECT("effect", EffectCategory.EFFECT),
    SAMPLER("sampler", EffectCategory.SAMPLER),
    EQ("eq", EffectCategory.EQUALIZER),
    OFF("djOff", null),
    UNKNOWN("unknown", null);

    private final String key;
    private final EffectCategory effectType;


    DjEffectType(String key, EffectCategory effectType) {
        this.key = key;
        this.effectType = effectType;
    }

    /**
     * Compares by reference in declaration order, so null matches OFF before UNKNOWN; any unlisted
     * category gives UNKNOWN, never null.
     */
    public static DjEffectType fromEffectType(EffectCategory effectType) {
        for (DjEffectType djEffectType : DjEffectType.values()) {
            if (djEffectType.effectType == effectType) {
                return djEffectType;
            }
        }
        return UNKNOWN;
    }

    public String getKey() {
        return key;
    }
}
