/*
 * Maps one-byte selectability codes to enum constants and back. A code that matches no real mode
 * resolves to OUT_OF_RANGE instead of failing.
 */
package app.color;

public enum ColorSelectability {
    COLOR_SELECTABLE_FROM_ALL_DIRECTIONS((byte) 0x00),
    COLOR_SELECTABLE_H_ON_V_WITH((byte) 0x10),
    COLOR_SELECTABLE_H_ON_V_WITHOUT((byte) 0x11),
    COLOR_SELECTABLE_V_ON_H_WITH((byte) 0x20),
    COLOR_SELECTABLE_V_ON_H_WITHOUT((byte) 0x21),
    GENERAL_MULTIPAD((byte) 0x30),
    OUT_OF_RANGE((byte) 0xff);                                      // out of range

    private final byte code;

    /**
     * Scans every constant in declaration order and returns the first whose code equals the byte.
     * An unlisted byte such as 0x12 returns OUT_OF_RANGE, so callers never receive null.
     */
    static public ColorSelectability fromCode(byte selectability) {
        for (ColorSelectability cs : ColorSelectability.values()) {
            if (cs.code == selectability) {
                return cs;
            }
        }

        return OUT_OF_RANGE;
    }

    ColorSelectability(byte code){
        this.code = code;
    }

    public byte getCode(){
        return this.code;
    }
}
