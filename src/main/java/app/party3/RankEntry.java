/*
 * Holds a party rank that starts at, and resets to, PARTY_BEGINNER, so getRank returns null only
 * if null was set.
 */
package app.party3;

import com.draratro.songpal.tandemfamily.message.cysalio.param.party.PartyPeopleRank;

/** The party people rank the speaker reports. */
public class RankEntry {
    private PartyPeopleRank rank = PartyPeopleRank.PARTY_BEGINNER;

    public PartyPeopleRank getRank() {
        return rank;
    }

    public void setRank(PartyPeopleRank rank) {
        this.rank = rank;
    }

    public void reset() {
        rank = PartyPeopleRank.PARTY_BEGINNER;
    }
}
