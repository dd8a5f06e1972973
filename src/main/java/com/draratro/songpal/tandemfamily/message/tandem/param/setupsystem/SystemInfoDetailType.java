/*
 * Writes a detail's int value to a byte stream in the layout its kind requires. On/off, key and
 * direct-execution values are first normalized through their enums and written as one byte.
 * CURRENT_INT_VALUE writes two bytes, high byte first. The byte kinds write one byte through
 * ByteDump.getByte, and UNKNOWN writes nothing.
 */
package com.draratro.songpal.tandemfamily.message.tandem.param.setupsystem;

import com.draratro.songpal.util.ByteDump;

import java.io.ByteArrayOutputStream;

public enum SystemInfoDetailType {
    ON_OFF {
        public void writeTo(ByteArrayOutputStream stream, int value) {
            // Values that match no code collapse to OFF, so 5 writes 0x00.
            SystemDetailOnOff onOff = SystemDetailOnOff.fromInt(value);
            stream.write(onOff.byteCode());
        }
    },
    CURRENT_INT_VALUE {
        public void writeTo(ByteArrayOutputStream stream, int value) {
            // Writes the high byte first, and bits above 16 are dropped. So 0x0102 writes 0x01
            // then 0x02, and -2 writes 0xFF then 0xFE.
            byte Value_H = (byte) ((value & 0xff00) >> 8);
            stream.write(Value_H);
            byte Value_L = (byte) (value & 0x00ff);
            stream.write(Value_L);
        }
    },
    CURRENT_BYTE_VALUE {
        public void writeTo(ByteArrayOutputStream stream, int value) {
            stream.write(ByteDump.getByte(value));
        }
    },
    KEY {
        public void writeTo(ByteArrayOutputStream stream, int value) {
            // Values other than 0 or 1 in the low byte are normalized to PLUS before writing.
            KeyPlusMinus key = KeyPlusMinus.fromInt(value);
            stream.write(key.byteCode());
        }
    },
    DIRECT_EXECUTE {
        public void writeTo(ByteArrayOutputStream stream, int value) {
            // Values are normalized through DirectExecution, so only 0x00 or 0x01 is written, and
            // unmatched values become ANY.
            DirectExecution execution = DirectExecution.fromInt(value);
            stream.write(execution.byteCode());
        }
    },
    CURRENT_UBYTE_VALUE {
        public void writeTo(ByteArrayOutputStream stream, int value) {
            stream.write(ByteDump.getByte(value));
        }
    },
    /**
     * Writes no bytes, so the stream is left unchanged for this kind.
     */
    UNKNOWN {
        public void writeTo(ByteArrayOutputStream stream, int value) {
            // do nothing
        }
    };

    public abstract void writeTo(ByteArrayOutputStream stream, int value);
}
