/*
 * Pairs a bonus-function identifier with its current status; the identifier is fixed, while the
 * status can be updated. Two static helpers scan a list of these pairs and collect, in list order,
 * the identifiers whose status matches one value: READY_TO_UNLOCK for one helper and
 * NEWLY_UNLOCKED for the other.
 */
package com.draratro.songpal.dj.model;

import com.draratro.songpal.tandemfamily.message.cysalio.param.party.BonusFunctionIdentifier;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.BonusFunctionStatus;

import java.util.ArrayList;
import java.util.List;

public final class PartyBonusFunctionStatus {
    /**
     * Final, so one instance always tracks the same bonus function and only the status changes.
     */
    private final BonusFunctionIdentifier mIdentifier;
    private BonusFunctionStatus mBonusFunctionStatus;

    public PartyBonusFunctionStatus(BonusFunctionIdentifier identifier, BonusFunctionStatus status) {
        mIdentifier = identifier;
        mBonusFunctionStatus = status;
    }

    /**
     * Matches the reset method of the other holders but changes nothing, so both the identifier
     * and the status survive a reset.
     */
    public void reset() {
        // Nothing to reset.
    }

    public BonusFunctionIdentifier getIdentifier() {
        return mIdentifier;
    }

    public void setBonusFunctionStatus(BonusFunctionStatus status) {
        mBonusFunctionStatus = status;
    }

    public BonusFunctionStatus getBonusFunctionStatus() {
        return mBonusFunctionStatus;
    }

    /**
     * Returns a new list, in input order, of the identifiers whose status is == READY_TO_UNLOCK.
     * For example, statuses [READY_TO_UNLOCK, NEWLY_UNLOCKED, READY_TO_UNLOCK] give the first and
     * third identifiers. An empty input gives an empty list, and a null element would throw.
     */
    public static List<BonusFunctionIdentifier> extractReadyToUnlockBonusFunctionItentifiers(List<PartyBonusFunctionStatus> statusList) {
        List<BonusFunctionIdentifier> identifiers = new ArrayList<>();
        for (PartyBonusFunctionStatus status : statusList) {
            if (status.getBonusFunctionStatus() == BonusFunctionStatus.READY_TO_UNLOCK)
                identifiers.add(status.getIdentifier());
        }
        return identifiers;
    }

    /**
     * Same scan as above but keeps NEWLY_UNLOCKED entries; an identifier that appears twice in the
     * input also appears twice in the result.
     */
    public static List<BonusFunctionIdentifier> extractNewlyUnlockedBonusFunctionItentifiers(List<PartyBonusFunctionStatus> statusList) {
        List<BonusFunctionIdentifier> identifiers = new ArrayList<>();
        for (PartyBonusFunctionStatus status : statusList) {
            if (status.getBonusFunctionStatus() == BonusFunctionStatus.NEWLY_UNLOCKED)
                identifiers.add(status.getIdentifier());
        }
        return identifiers;
    }
}
