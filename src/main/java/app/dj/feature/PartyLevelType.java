package app.dj.feature;

import party.PartyRank;

/**
 * Party level type.
 *
 */
public enum PartyLevelType {
    PARTY_BEGINNER("partyBeginner", PartyRank.PARTY_BEGINNER),
    PARTY_LOVER("partyLover", PartyRank.PARTY_LOVER),
    ULTIMATE_PARTY_LOVER("ultimatePartyLover", PartyRank.ULTIMATE_PARTY_LOVER),
    PARTY_KING("partyKing", PartyRank.PARTY_KING),
    UNKNOWN("unknown", null);

    private final String key;
    private final PartyRank levelType;

    PartyLevelType(String key, PartyRank levelType) {
        this.key = key;
        this.levelType = levelType;
    }

    /**
     * Null matches UNKNOWN, whose rank is null; unlisted ranks also give UNKNOWN, never null.
     */
    public static PartyLevelType fromLevelType(PartyRank partyRank) {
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
