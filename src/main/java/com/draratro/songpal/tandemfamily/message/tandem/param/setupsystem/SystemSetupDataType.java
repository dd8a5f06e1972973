/*
 * Decodes and encodes the detail values of one system-setup entry, chosen by its data-type byte.
 * fromByteCode picks the constant. read then parses bytes of sense from startIdx and appends
 * SystemInfoDetail objects to infoList, and write serializes a detail list back in the same
 * layout. On/off, slider, plus/minus and direct-execution types use one byte, PICKER uses two
 * bytes, and JOBDIAL uses a value byte followed by an on/off byte. NO_EXTRA_DATA, LABEL and
 * GMTUTC_ZONE add no details and write no bytes.
 */
package com.draratro.songpal.tandemfamily.message.tandem.param.setupsystem;

import com.draratro.songpal.util.ByteDump;
import com.draratro.songpal.util.SpLog;

import java.io.ByteArrayOutputStream;
import java.util.List;

public enum SystemSetupDataType {

    /**
     * Also the fallback of fromByteCode, so an unrecognized type byte adds no details and writes
     * nothing.
     */
    NO_EXTRA_DATA((byte) 0x00) {
        @Override
        public void read(byte[] senser, int startIdx, int numOfDetails, List<SystemInfoDetail> infoList) {
            // do nothing
        }

        @Override
        public void write(ByteArrayOutputStream stream, List<SystemInfoDetail> details) {
            // do nothing
        }
    },
    ON_OFF_SELECT((byte) 0x01) {
        @Override
        public void read(byte[] sense, int startIdx, int numOfDetails, List<SystemInfoDetail> infoList) {
            // Reads one byte at startIdx, and any byte other than 0x00 or 0x01 becomes OFF. An
            // index past the array end throws ArrayIndexOutOfBoundsException.
            SystemDetailOnOff onOff = SystemDetailOnOff.fromByteCode(sense[startIdx + 0]);
            SystemInfoDetail detail = new SystemInfoDetail(SystemInfoDetailType.ON_OFF, onOff.toInt());
            infoList.add(detail);
        }

        @Override
        public void write(ByteArrayOutputStream stream, List<SystemInfoDetail> details) {
            // A wrong count is only logged. Writing goes on with the first detail, extra details
            // are ignored, and an empty list throws IndexOutOfBoundsException at get(0).
            if (details.size() != 1) {
                SpLog.w("SystemSetupDataType", "unexpected num of details");
            }

            SystemInfoDetail detail = details.get(0);
            // The value is normalized through SystemDetailOnOff, so only 0x00 or 0x01 reaches the
            // stream.
            SystemDetailOnOff onOff = SystemDetailOnOff.fromInt(detail.mValue);
            stream.write(onOff.byteCode());
        }
    },
    PICKER((byte) 0x02) {
        @Override
        public void read(byte[] sense, int startIdx, int numOfDetails, List<SystemInfoDetail> infoList) {
            // Uses two bytes, at startIdx and startIdx + 1, which ByteDump.getSignedCombineValue
            // merges into one int.
            SystemInfoDetail detail = new SystemInfoDetail(SystemInfoDetailType.CURRENT_INT_VALUE, ByteDump.getSignedCombineValue(sense[startIdx + 0], sense[startIdx + 1]));
            infoList.add(detail);
        }

        @Override
        public void write(ByteArrayOutputStream stream, List<SystemInfoDetail> details) {
            if (details.size() != 1) {
                SpLog.w("SystemSetupDataType", "unexpected num of details");
            }

            SystemInfoDetail detail = details.get(0);
            // Splits the low 16 bits high byte first: 300 (0x012C) writes 0x01 then 0x2C, and -1
            // writes 0xFF then 0xFF.
            byte Value_H = (byte) ((detail.mValue & 0xff00) >> 8);
            stream.write(Value_H);
            byte Value_L = (byte) (detail.mValue & 0x00ff);
            stream.write(Value_L);
        }
    },
    SLIDER_WARP((byte) 0x03) {
        @Override
        public void read(byte[] sense, int startIdx, int numOfDetails, List<SystemInfoDetail> infoList) {
            // Reads one byte at startIdx, converts it with ByteDump.getSignedInt and stores it as
            // a CURRENT_BYTE_VALUE detail.
            SystemInfoDetail detail = new SystemInfoDetail(SystemInfoDetailType.CURRENT_BYTE_VALUE, ByteDump.getSignedInt(sense[startIdx + 0]));
            infoList.add(detail);
        }

        @Override
        public void write(ByteArrayOutputStream stream, List<SystemInfoDetail> details) {
            if (details.size() != 1) {
                SpLog.w("SystemSetupDataType", "unexpected num of details");
            }

            SystemInfoDetail detail = details.get(0);
            // ByteDump.getByte narrows the stored int back to the single byte that read consumed.
            stream.write(ByteDump.getByte(detail.mValue));
        }
    },
    SLIDER_LATERAL((byte) 0x04) {
        @Override
        public void read(byte[] sense, int startIdx, int numOfDetails, List<SystemInfoDetail> infoList) {
            // Uses the same one-byte layout as SLIDER_WARP. The two constants differ only in their
            // type byte.
            SystemInfoDetail detail = new SystemInfoDetail(SystemInfoDetailType.CURRENT_BYTE_VALUE, ByteDump.getSignedInt(sense[startIdx + 0]));
            infoList.add(detail);
        }

        @Override
        public void write(ByteArrayOutputStream stream, List<SystemInfoDetail> details) {
            if (details.size() != 1) {
                SpLog.w("SystemSetupDataType", "unexpected num of details");
            }

            SystemInfoDetail detail = details.get(0);
            stream.write(ByteDump.getByte(detail.mValue));
        }
    },
    PLUS_MINUS_SELECT((byte) 0x05) {
        @Override
        public void read(byte[] sense, int startIdx, int numOfDetails, List<SystemInfoDetail> infoList) {
            // A byte other than 0x00 or 0x01 decodes to PLUS, so the stored value is always 0 or
            // 1.
            KeyPlusMinus value = KeyPlusMinus.fromByteCode(sense[startIdx + 0]);
            SystemInfoDetail detail = new SystemInfoDetail(SystemInfoDetailType.KEY, value.toInt());
            infoList.add(detail);
        }

        @Override
        public void write(ByteArrayOutputStream stream, List<SystemInfoDetail> details) {
            if (details.size() != 1) {
                SpLog.w("SystemSetupDataType", "unexpected num of details");
            }

            SystemInfoDetail detail = details.get(0);
            KeyPlusMinus key = KeyPlusMinus.fromInt(detail.mValue);
            stream.write(key.byteCode());
        }
    },
    DIRECT_EXECUTION((byte) 0x20) {
        @Override
        public void read(byte[] sense, int startIdx, int numOfDetails, List<SystemInfoDetail> infoList) {
            // Unknown bytes decode to ANY, so the detail holds 0 or 1.
            DirectExecution value = DirectExecution.fromByteCode(sense[startIdx + 0]);
            SystemInfoDetail detail = new SystemInfoDetail(SystemInfoDetailType.DIRECT_EXECUTE, value.toInt());
            infoList.add(detail);
        }

        @Override
        public void write(ByteArrayOutputStream stream, List<SystemInfoDetail> details) {
            if (details.size() != 1) {
                SpLog.w("SystemSetupDataType", "unexpected num of details");
            }

            SystemInfoDetail detail = details.get(0);
            DirectExecution execution = DirectExecution.fromInt(detail.mValue);
            stream.write(execution.byteCode());
        }
    },
    /**
     * LABEL and GMTUTC_ZONE have matching type bytes but leave infoList and the stream untouched.
     */
    LABEL((byte) 0x21) {
        @Override
        public void read(byte[] sense, int startIdx, int numOfDetails, List<SystemInfoDetail> infoList) {
            // not supported
        }

        @Override
        public void write(ByteArrayOutputStream stream, List<SystemInfoDetail> details) {
            // not supported
        }
    },
    GMTUTC_ZONE((byte) 0x31) {
        @Override
        public void read(byte[] sense, int startIdx, int numOfDetails, List<SystemInfoDetail> infoList) {
            // not supported
        }

        @Override
        public void write(ByteArrayOutputStream stream, List<SystemInfoDetail> details) {
            // not supported
        }
    },
    JOBDIAL((byte) 0x32) {
        @Override
        public void read(byte[] sense, int startIdx, int numOfDetails, List<SystemInfoDetail> infoList) {
            // The on/off flag is the second byte and the value is the first. The value detail is
            // appended first, so infoList follows byte order.
            SystemDetailOnOff onOff = SystemDetailOnOff.fromByteCode(sense[startIdx + 1]);
            // Uses ByteDump.getInt here, not the sliders' getSignedInt, and the detail kind is
            // CURRENT_UBYTE_VALUE.
            SystemInfoDetail detailValue = new SystemInfoDetail(SystemInfoDetailType.CURRENT_UBYTE_VALUE, ByteDump.getInt(sense[startIdx + 0]));
            SystemInfoDetail detailOnOff = new SystemInfoDetail(SystemInfoDetailType.ON_OFF, onOff.toInt());
            infoList.add(detailValue);
            infoList.add(detailOnOff);
        }

        @Override
        public void write(ByteArrayOutputStream stream, List<SystemInfoDetail> details) {
            // Expects two details in read's order. A one-element list writes the value byte and
            // then throws at get(1), which leaves a partial stream. An empty list throws before
            // writing.
            if (details.size() != 2) {
                SpLog.w("SystemSetupDataType", "unexpected num of details");
            }

            SystemInfoDetail detailValue = details.get(0);
            stream.write(ByteDump.getByte(detailValue.mValue));
            SystemInfoDetail detailOnOff = details.get(1);
            SystemDetailOnOff onOff = SystemDetailOnOff.fromInt(detailOnOff.getValue());
            stream.write(onOff.byteCode());
        }
    };

    private byte mByteCode;

    SystemSetupDataType(byte byteCode) {
        this.mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    /**
     * Scans in declaration order, and an unknown byte such as 0x06 maps to NO_EXTRA_DATA instead
     * of null.
     */
    public static SystemSetupDataType fromByteCode(byte byteCode) {
        for (SystemSetupDataType type : values()) {
            if (type.mByteCode == byteCode) {
                return type;
            }
        }
        return NO_EXTRA_DATA;
    }

    /**
     * Implementations index sense from startIdx without a length check and append to infoList
     * rather than replacing it. The caller must pass a mutable list and enough bytes.
     */
    public abstract void read(byte[] sense, int startIdx, int numOfDetails, List<SystemInfoDetail> infoList);

    /**
     * Writes only the value bytes for this type. The type byte itself is not written here.
     */
    public abstract void write(ByteArrayOutputStream stream, List<SystemInfoDetail> details);
}
