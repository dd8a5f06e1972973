/*
 * Names which party attribute a message carries (rank, rank achievement rate or bonus function
 * status) by bytes 0x00 to 0x02; the getCode/fromCode pair only forwards to byteCode/fromByteCode.
 */
package com.draratro.songpal.tandemfamily.message.cysalio.param.party;

public enum PartyAttributeType {
    PARTY_PEOPLE_RANK((byte) 0x00),
    PARTY_PEOPLE_RANK_ACHIEVEMENT_RATE((byte) 0x01),
    BONUS_FUNCTION_STATUS((byte) 0x02),
    OUT_OF_RANGE((byte) 0xff),
    ;

    private final byte mByteCode;

    PartyAttributeType(final byte code) {
        mByteCode = code;
    }

    public byte byteCode() {
        return mByteCode;
    }

    /**
     * Bytes 0x03 through 0xFE decode to OUT_OF_RANGE, and so does 0xFF, that constant's own code,
     * so encoding then decoding returns the same constant for every constant.
     */
    public static PartyAttributeType fromByteCode(final byte code) {
        for (PartyAttributeType attr : PartyAttributeType.values()) {
            if (attr.mByteCode == code) {
                return attr;
            }
        }
        return OUT_OF_RANGE;
    }

    public byte getCode() {
        return byteCode();
    }

    public static PartyAttributeType fromCode(final byte code) {
        return fromByteCode(code);
    }
}
