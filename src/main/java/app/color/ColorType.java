/*
 * Maps one-byte color-type codes to enum constants and back, with OUT_OF_RANGE as the catch-all.
 */
package app.color;

public enum ColorType {
    NON_COLOR((byte) 0x00),                 // 何もなし
    RGB_1BIT_COLOR((byte) 0x01),            // R,G,Bのうち点灯箇所のみの1bit色指定
    RGB_FULL_COLOR((byte) 0x02),            // RGB各色のフル色指定
    GB_1BIT_COLOR((byte) 0x03),
    SBB_1BIT_COLOR((byte) 0x04),
    OUT_OF_RANGE((byte) 0xff);              // out of range

    private final byte code;

    /**
     * Returns the constant whose code equals the byte. Any value outside 0x00 to 0x04 also yields
     * OUT_OF_RANGE, so the result is never null.
     */
    static public ColorType fromCode(byte colorType) {
        for (ColorType ct : ColorType.values()) {
            if (ct.code == colorType) {
                return ct;
            }
        }

        return OUT_OF_RANGE;
    }

    ColorType(byte code){
        this.code = code;
    }

    public byte getCode(){
        return this.code;
    }
}
