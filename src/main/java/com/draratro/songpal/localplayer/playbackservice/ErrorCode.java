/*
 * Error codes, each with a fixed integer value: OK is 0 and every failure is negative, from -1
 * down to -25 with -11 absent, plus Other at -99. fromValue turns a raw integer back into a
 * constant and getValue does the reverse.
 */
package com.draratro.songpal.localplayer.playbackservice;

public enum ErrorCode {
    OK (0),
    InvalidParam (-1),
    FileNotFound (-2),
    BufferOverrun (-3),
    SampleTypeNotMatch (-4),
    FilterNotFound (-5),
    AccessDenied (-6),
    NotSupported (-7),
    NullPointer (-8),
    OutOfMemory (-9),
    NotImplemented (-10),
    InvalidFormat (-12),
    CannotOpen (-13),
    InvalidState (-14),
    IOError (-15),
    NoOutputDevice (-16),
    UsbDacNotSupported (-17),
    FsNotSupported (-18),
    UsbError (-19),
    DeviceBusy (-20),
    SignalProcessError (-21),
    UsbDacNotFound (-22),
    Cancel (-23),
    AudioFocusRequestFailed (-24),
    AudioTrackDeadObject (-25),

    Other (-99);

    /**
     * Unknown codes map to Other, so an unlisted value reads as a failure.
     */
    public static ErrorCode fromValue(int value) {
        // Linear scan in declaration order; values are unique, so at most one constant matches.
        for (ErrorCode errorCode : ErrorCode.values()) {
            if (errorCode.getValue() == value) {
                return errorCode;
            }
        }
        return Other;
    }

    private final int value;
    private ErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
