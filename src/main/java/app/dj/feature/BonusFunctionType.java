package app.dj.feature;

import party.BonusFunction;

/**
 * Bonus function.
 *
 */
public enum BonusFunctionType {
    A("A", BonusFunction.BONUS_FUNCTION_A),
    B("B", BonusFunction.BONUS_FUNCTION_B),
    C("C", BonusFunction.BONUS_FUNCTION_C),
    D("D", BonusFunction.BONUS_FUNCTION_D),
    UNKNOWN("unknown", null);

    private final String key;
    private final BonusFunction bonusFunction;

    BonusFunctionType(String key, BonusFunction bonusFunction) {
        this.key = key;
        this.bonusFunction = bonusFunction;
    }

    /**
     * Null matches UNKNOWN's null bonusFunction; unlisted values also give UNKNOWN, so the result
     * is never null.
     */
    public static BonusFunctionType fromBonusFunction(BonusFunction bonusFunction) {
        for (BonusFunctionType type : BonusFunctionType.values()) {
            if (type.bonusFunction == bonusFunction) {
                return type;
            }
        }
        return UNKNOWN;
    }

    public String getKey() {
        return key;
    }
}
