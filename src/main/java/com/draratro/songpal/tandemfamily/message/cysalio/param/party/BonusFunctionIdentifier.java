/*
 * Identifies which of four bonus functions a party message refers to, using bytes 0x00 to 0x03;
 * getCode and fromCode are aliases that delegate to byteCode and fromByteCode.
 */
package com.draratro.songpal.tandemfamily.message.cysalio.param.party;

public enum BonusFunctionIdentifier {
    BONUS_FUNCTION_A((byte) 0x00),
    BONUS_FUNCTION_B((byte) 0x01),
    BONUS_FUNCTION_C((byte) 0x02),
    BONUS_FUNCTION_D((byte) 0x03),
    OUT_OF_RANGE((byte) 0xFF),
    ;

    private final byte mByteCode;

    BonusFunctionIdentifier(final byte code) {
        this.mByteCode = code;
    }

    public byte byteCode() {
        return mByteCode;
    }

    /**
     * Any other byte decodes to OUT_OF_RANGE; its own code 0xFF is -1 as a signed Java byte, and
     * encoding it then decoding it again returns OUT_OF_RANGE unchanged.
     */
    public static BonusFunctionIdentifier fromByteCode(final byte code) {
        for (BonusFunctionIdentifier identifier : BonusFunctionIdentifier.values()) {
            if (identifier.mByteCode == code) return identifier;
        }
        return OUT_OF_RANGE;
    }

    public byte getCode() {
        return byteCode();
    }

    public static BonusFunctionIdentifier fromCode(final byte code) {
        return fromByteCode(code);
    }
}
