/*
 * Holds the current party rank, which starts at PARTY_BEGINNER because the constructor calls
 * reset, and reset restores that value later.
 */
package com.draratro.songpal.dj.model;

import com.draratro.songpal.tandemfamily.message.cysalio.param.party.PartyPeopleRank;

public final class PartyCurrentPartyRank {
    private PartyPeopleRank mRank;

    public PartyCurrentPartyRank() {
        reset();
    }

    public void reset() {
        mRank = PartyPeopleRank.PARTY_BEGINNER;
    }

    public void setRank(PartyPeopleRank rank) {
        mRank = rank;
    }

    public PartyPeopleRank getRank() {
        return mRank;
    }
}
