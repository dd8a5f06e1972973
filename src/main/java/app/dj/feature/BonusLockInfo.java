package app.dj.feature;

import party.BonusFunction;
import party.BonusUnlockState;

/**
 * Bonus function and lock state.
 *
 */
public class BonusLockInfo {
    private final BonusFunctionType bonusFunction;

    private final BonusLockState lockState;

    /**
     * Both inputs are converted here, so a null or unlisted value is stored as UNKNOWN and the
     * getters never return null.
     */
    public BonusLockInfo(BonusFunction bonusFunction, BonusUnlockState bonusUnlockState) {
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
