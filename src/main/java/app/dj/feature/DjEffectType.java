/*
 * Maps DJ control types to effect constants with string keys. fromEffectType converts incoming
 * types, and getKey gives the key.
 */
package app.dj.feature;

import com.draratro.songpal.tandemfamily.message.cysalio.param.djctrl.DjControlType;

/**
 * DJ effect type
 *
 */
public enum DjEffectType {
    EFFECT("effect", DjControlType.EFFECT),
    SAMPLER("sampler", DjControlType.SAMPLER),
    EQ("eq", DjControlType.EQUALIZER),
    OFF("djOff", null),
    UNKNOWN("unknown", null);

    private final String key;
    private final DjControlType effectType;


    DjEffectType(String key, DjControlType effectType) {
        this.key = key;
        this.effectType = effectType;
    }

    /**
     * Scans in declaration order by reference. OFF and UNKNOWN both hold null, so a null type
     * returns OFF because OFF comes first, while an unlisted non-null type returns UNKNOWN.
     */
    public static DjEffectType fromEffectType(DjControlType effectType) {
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
