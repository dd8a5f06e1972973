/*
 * Maps the protocol's party people ranks to four levels plus UNKNOWN, each with a string key.
 * fromLevelType converts a rank, and getKey gives the key.
 */
package app.dj.feature;

import com.draratro.songpal.tandemfamily.message.cysalio.param.party.PartyPeopleRank;

/**
 * Party level type.
 *
 */
public enum PartyLevelType {
    PARTY_BEGINNER("partyBeginner", PartyPeopleRank.PARTY_BEGINNER),
    PARTY_LOVER("partyLover", PartyPeopleRank.PARTY_LOVER),
    ULTIMATE_PARTY_LOVER("ultimatePartyLover", PartyPeopleRank.ULTIMATE_PARTY_LOVER),
    PARTY_KING("partyKing", PartyPeopleRank.PARTY_KING),
    UNKNOWN("unknown", null);

    private final String key;
    private final PartyPeopleRank levelType;

    PartyLevelType(String key, PartyPeopleRank levelType) {
        this.key = key;
        this.levelType = levelType;
    }

    /**
     * Reference comparison in declaration order. A null rank matches UNKNOWN through its null
     * field, and any unlisted rank also returns UNKNOWN.
     */
    public static PartyLevelType fromLevelType(PartyPeopleRank partyRank) {
        for (PartyLevelType type : PartyLevelType.values()) {
            if (type.levelType == partyRank) {
                return type;
            }
        }
        return UNKNOWN;
    }

    public String getKey() {
        return key;
    }
}
