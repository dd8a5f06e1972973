/*
 * Sample formats with fixed codes. fromValue returns the constant whose code matches and falls
 * back to SampleType_Unknown (-1), so fromValue(0x14) yields SampleType_Unknown.
 */
package com.draratro.songpal.localplayer.playbackservice;

public enum SampleType {
    Int16LSB(0x10),
    Int24LSB(0x11),
    Int32LSB(0x12),
    Float32LSB(0x13),
    SampleType_Unknown(-1), // Invalid value
    UInt8(0x065),

    ;

    public static SampleType fromValue(int value) {
        for (SampleType sampleType : SampleType.values()) {
            if (sampleType.getValue() == value) {
                return sampleType;
            }
        }
        return SampleType_Unknown;
    }

    private final int value;
    private SampleType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
