/*
 * Encodes the four party people ranks as bytes 0x00 to 0x03, rising from PARTY_BEGINNER to
 * PARTY_KING, with getCode and fromCode as delegating aliases.
 */
package com.draratro.songpal.tandemfamily.message.cysalio.param.party;

public enum PartyPeopleRank {
    PARTY_BEGINNER((byte) 0x00),
    PARTY_LOVER((byte) 0x01),
    ULTIMATE_PARTY_LOVER((byte) 0x02),
    PARTY_KING((byte) 0x03),
    OUT_OF_RANGE((byte) 0xFF),
    ;

    private final byte mByteCode;

    PartyPeopleRank(final byte code) {
        this.mByteCode = code;
    }

    public byte byteCode() {
        return mByteCode;
    }

    /**
     * Any byte outside 0x00 to 0x03 yields OUT_OF_RANGE; the constant order matches the code
     * order, so ordinal() equals the code for the four real ranks.
     */
    public static PartyPeopleRank fromByteCode(final byte code) {
        for (PartyPeopleRank rank : PartyPeopleRank.values()) {
            if (rank.mByteCode == code) return rank;
        }
        return OUT_OF_RANGE;
    }

    public byte getCode() {
        return byteCode();
    }

    public static PartyPeopleRank fromCode(final byte code) {
        return fromByteCode(code);
    }
}
