/*
 * Maps the protocol's bonus function identifiers to app-side constants, each with a string key.
 * fromBonusFunction converts an incoming identifier, and getKey gives its string form.
 */
package app.dj.feature;

import com.draratro.songpal.tandemfamily.message.cysalio.param.party.BonusFunctionIdentifier;

/**
 * Bonus function.
 *
 */
public enum BonusFunctionType {
    A("A", BonusFunctionIdentifier.BONUS_FUNCTION_A),
    B("B", BonusFunctionIdentifier.BONUS_FUNCTION_B),
    C("C", BonusFunctionIdentifier.BONUS_FUNCTION_C),
    D("D", BonusFunctionIdentifier.BONUS_FUNCTION_D),
    UNKNOWN("unknown", null);

    private final String key;
    private final BonusFunctionIdentifier bonusFunction;

    BonusFunctionType(String key, BonusFunctionIdentifier bonusFunction) {
        this.key = key;
        this.bonusFunction = bonusFunction;
    }

    /**
     * Scans values() in declaration order, comparing by reference. A null identifier matches
     * UNKNOWN, whose identifier is null, and any identifier without a constant also falls through
     * to UNKNOWN.
     */
    public static BonusFunctionType fromBonusFunction(BonusFunctionIdentifier bonusFunction) {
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
