package app.dj.feature;

import party.BonusUnlockState;

/**
 * Bonus function's unlock state.
 *
 */
public enum BonusLockState {
    /**
     * Keys are camel case, while the wrapped values are the party states of the same name.
     */
    LOCKED("locked", BonusUnlockState.LOCKED),
    READY_TO_UNLOCK("readyToUnlock", BonusUnlockState.READY_TO_UNLOCK),
    NEWLY_UNLOCKED("newlyUnlocked", BonusUnlockState.NEWLY_UNLOCKED),
    UNLOCKED("unlocked", BonusUnlockState.UNLOCKED),
    UNKNOWN("unknown", null);

    private final String key;
    private final BonusUnlockState lockState;

    BonusLockState(String key, BonusUnlockState lockState) {
        this.key = key;
        this.lockState = lockState;
    }

    /**
     * Null matches UNKNOWN, whose lockState is null; unlisted states also give UNKNOWN, never
     * null.
     */
    public static BonusLockState fromLockState(BonusUnlockState bonusUnlockState) {
        for (BonusLockState state : BonusLockState.values()) {
            if (state.lockState == bonusUnlockState) {
                return state;
            }
        }
        return UNKNOWN;
    }

    public String getKey() {
        return key;
    }
}
