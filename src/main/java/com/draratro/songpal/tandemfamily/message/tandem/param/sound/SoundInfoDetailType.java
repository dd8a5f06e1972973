/*
 * Serializes one detail value into the output stream, with each constant choosing its own byte
 * layout. A detail list is written by calling each entry's type in turn.
 */
package com.draratro.songpal.tandemfamily.message.tandem.param.sound;

import com.draratro.songpal.util.ByteDump;

import java.io.ByteArrayOutputStream;

public enum SoundInfoDetailType {
    ON_OFF {
        @Override
        public void writeTo(final ByteArrayOutputStream output, int value) {
            // Any value whose low byte is not 0x01 writes 0x00.
            output.write(SoundDetailOnOff.fromInt(value).byteCode());
        }
    },
    CURRENT_INT_VALUE {
        @Override
        public void writeTo(final ByteArrayOutputStream output, int value) {
            // Writes two bytes, high then low, keeping only bits 0..15: 300 (0x012C) writes 0x01,
            // 0x2C, and -2 writes 0xFF, 0xFE.
            byte Value_H = (byte) ((0xFF00 & value) >> 8);
            output.write(Value_H);
            byte Value_L = (byte) (0x00FF & value);
            output.write(Value_L);
        }
    },
    CURRENT_BYTE_VALUE {
        @Override
        public void writeTo(final ByteArrayOutputStream output, int value) {
            output.write(ByteDump.getByte(value));
        }
    },
    KEY {
        @Override
        public void writeTo(final ByteArrayOutputStream output, int value) {
            output.write(KeyPlusMinus.fromInt(value).byteCode());
        }
    },
    EQUALIZER_BAND {
        @Override
        public void writeTo(final ByteArrayOutputStream output, int value) {
            // Bands outside 1..10 are replaced by 0x01 rather than rejected, so 12 is written as
            // 0x01.
            if ((1 <= value) && (10 >= value)) {
                output.write(ByteDump.getByte(value));
            } else {
                output.write(0x01);
            }
        }
    },
    EQUALIZER_LEVEL {
        @Override
        public void writeTo(final ByteArrayOutputStream output, int value) {
            // Levels outside 1..21 likewise write 0x01; both 0 and 22 become 0x01.
            if ((1 <= value) && (21 >= value)) {
                output.write(ByteDump.getByte(value));
            } else {
                output.write(0x01);
            }
        }
    },
    HIGH_MIDDLE_LOW {
        @Override
        public void writeTo(final ByteArrayOutputStream output, int value) {
            output.write(HighMidLow.fromInt(value).byteCode());
        }
    },
    /**
     * Writes nothing, so a detail of this type adds no bytes.
     */
    UNKNOWN {
        @Override
        public void writeTo(final ByteArrayOutputStream output, int value) {}
    };

    abstract public void writeTo(final ByteArrayOutputStream output, int value);

}
