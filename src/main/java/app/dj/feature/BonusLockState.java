/*
 * Maps the protocol's bonus function statuses to four lock states plus UNKNOWN, each with a string
 * key. fromLockState converts incoming statuses, and getKey gives their string form.
 */
package app.dj.feature;

import com.draratro.songpal.tandemfamily.message.cysalio.param.party.BonusFunctionStatus;

/**
 * Bonus function's unlock state.
 *
 */
public enum BonusLockState {
    LOCKED("locked", BonusFunctionStatus.LOCKED),
    READY_TO_UNLOCK("readyToUnlock", BonusFunctionStatus.READY_TO_UNLOCK),
    NEWLY_UNLOCKED("newlyUnlocked", BonusFunctionStatus.NEWLY_UNLOCKED),
    UNLOCKED("unlocked", BonusFunctionStatus.UNLOCKED),
    UNKNOWN("unknown", null);

    private final String key;
    private final BonusFunctionStatus lockState;

    BonusLockState(String key, BonusFunctionStatus lockState) {
        this.key = key;
        this.lockState = lockState;
    }

    /**
     * Linear scan by reference in declaration order. A null status matches UNKNOWN through its
     * null field, and an unmapped status also returns UNKNOWN.
     */
    public static BonusLockState fromLockState(BonusFunctionStatus bonusUnlockState) {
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
