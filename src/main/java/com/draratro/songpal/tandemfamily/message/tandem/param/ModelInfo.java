package com.draratro.songpal.tandemfamily.message.tandem.param;

/**
 * <pre>
 *  Model Information of the Accessory.
 *  ModelInfo#isCarAudioSystem() returns true when the Accessory is Car Audio System.
 * </pre>
 */
public enum ModelInfo {
    // Car Audio System
    /**
     * DSP car audio
     */
    AUDIO_HEAD_UNIT((byte) 0x00),

    /**
     * IX (Integration X) / Display Audio car audio
     */
    VISUAL_HEAD_UNIT((byte) 0x01),

    /**
     * OE Integration car audio
     */
    OE_INTEGRATION((byte) 0x02),

    /**
     * SmartPhone centric Car Kit
     */
    SMART_PHONE_CENTRIC_CAR_KIT((byte) 0x03),

    /**
     * SmartPhone centric Car Audio
     */
    SMART_PHONE_CENTRIC_CAR_AUDIO((byte) 0x04),

    /**
     * Car Amplifier (Amplifier for after-market, not built-in unit)
     */
    CAR_AMPLIFIER((byte) 0x05),

    /**
     * Outside car audio, the high nibble names the product family and the low nibble is 0 without
     * network or 1 with it. For example, 0x91 is MDR_WITH_NETWORK.
     */
    MINI_WITHOUT_NETWORK((byte) 0x10),

    MINI_WITH_NETWORK((byte) 0x11),

    MICRO_WITHOUT_NETWORK((byte) 0x20),

    MICRO_WITH_NETWORK((byte) 0x21),

    PSK_WITHOUT_NETWORK((byte) 0x30),

    PSK_WITH_NETWORK((byte) 0x31),

    BAR_WITHOUT_NETWORK((byte)0x40),

    BAR_WITH_NETWORK((byte)0x41),

    HTIB_WITHOUT_NETWORK((byte)0x50),

    HTIB_WITH_NETWORK((byte)0x51),

    STR_WITHOUT_NETWORK((byte)0x60),

    STR_WITH_NETWORK((byte)0x61),

    WALKMAN_WITHOUT_NETWORK((byte)0x70),

    WALKMAN_WITH_NETWORK((byte)0x71),

    BULB_SPEAKER_WITHOUT_NETWORK((byte)0x80),

    BULB_SPEAKER_WITH_NETWORK((byte)0x81),

    MDR_WITHOUT_NETWORK((byte)0x90),

    MDR_WITH_NETWORK((byte)0x91),

    /**
     * UNKNOWN shares 0x00 with AUDIO_HEAD_UNIT. fromByteCode returns AUDIO_HEAD_UNIT for 0x00
     * because it is declared first, and UNKNOWN.byteCode() also encodes as 0x00.
     */
    UNKNOWN((byte) 0x00),
    ;

    private final byte mByteCode;

    ModelInfo(byte byteCode) {
        this.mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    public static ModelInfo fromByteCode(byte byteCode) {
        for (ModelInfo e : ModelInfo.values()) {
            if (e.mByteCode == byteCode) {
                return e;
            }
        }

        return UNKNOWN;
    }

    /**
     * UNKNOWN is never car audio, even though its code is 0x00.
     */
    public boolean isCarAudioSystem() {
        return this == AUDIO_HEAD_UNIT ||
                this == VISUAL_HEAD_UNIT ||
                this == OE_INTEGRATION ||
                this == SMART_PHONE_CENTRIC_CAR_KIT ||
                this == SMART_PHONE_CENTRIC_CAR_AUDIO ||
                this == CAR_AMPLIFIER;
    }

    /**
     * This is a subset of isCarAudioSystem() and is true for one model only.
     */
    public boolean isSpecialCarAudioSystem() {
        return this == SMART_PHONE_CENTRIC_CAR_AUDIO;
    }

    public boolean isMDR(){
        return this == MDR_WITHOUT_NETWORK || this == MDR_WITH_NETWORK;
    }
}
