/*
 * Decodes and encodes the model-series byte, with the named series at multiples of 0x10.
 */
package com.draratro.songpal.tandemfamily.message.mdr.param;

public enum ModelSeries {
    NO_SERIES((byte)0x00),
    EXTRA_BASS((byte)0x10),
    HEAR((byte)0x20),
    PREMIUM((byte)0x30),

    OUT_OF_RANGE((byte)0x00),
    ;

    private final byte mByteCode;

    ModelSeries(final byte byteCode) {
        mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    /**
     * 0x00 resolves to NO_SERIES because it is declared before OUT_OF_RANGE. A byte such as 0x15
     * matches nothing and gives OUT_OF_RANGE, which encodes as 0x00.
     */
    public static ModelSeries fromByteCode(final byte byteCode) {
        for (final ModelSeries series : ModelSeries.values()) {
            if (series.mByteCode == byteCode) {
                return series;
            }
        }

        return OUT_OF_RANGE;
    }
}
