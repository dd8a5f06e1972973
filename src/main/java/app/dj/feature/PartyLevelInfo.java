/*
 * Pairs a party rank, converted to PartyLevelType at construction, with a count kept exactly as
 * passed, with no range check.
 */
package app.dj.feature;

import com.draratro.songpal.tandemfamily.message.cysalio.param.party.PartyPeopleRank;

/**
 * Party level information.
 *
 */
public class PartyLevelInfo {
    private final PartyLevelType levelType;

    private final int count;

    public PartyLevelInfo(PartyPeopleRank partyRank, int count) {
        this.levelType = PartyLevelType.fromLevelType(partyRank);
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public PartyLevelType getLevelType() {
        return levelType;
    }
}
