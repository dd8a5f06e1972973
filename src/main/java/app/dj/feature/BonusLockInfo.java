/*
 * Holds one bonus function and its lock status, converting both protocol values into app enums
 * once, at construction, so later reads need no conversion.
 */
package app.dj.feature;

import com.draratro.songpal.tandemfamily.message.cysalio.param.party.BonusFunctionIdentifier;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.BonusFunctionStatus;

/**
 * Bonus function and lock state.
 *
 */
public class BonusLockInfo {
    private final BonusFunctionType bonusFunction;

    private final BonusLockState lockState;

    /**
     * An identifier or status without a matching constant, null included, is stored as UNKNOWN
     * rather than rejected.
     */
    public BonusLockInfo(BonusFunctionIdentifier bonusFunction, BonusFunctionStatus bonusUnlockState) {
        this.bonusFunction = BonusFunctionType.fromBonusFunction(bonusFunction);
        this.lockState = BonusLockState.fromLockState(bonusUnlockState);
    }

    public BonusFunctionType getBonusFunction() {
        return bonusFunction;
    }

    public BonusLockState getLockState() {
        return lockState;
    }
}
