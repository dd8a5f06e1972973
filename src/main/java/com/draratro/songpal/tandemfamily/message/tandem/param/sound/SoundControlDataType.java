/*
 * Reads and writes the data payload of a sound setting, with one constant per payload layout. read
 * decodes bytes from data starting at startIdx and appends SoundInfoDetail entries, each tagged
 * with the SoundInfoDetailType that later serializes it. write walks a detail list and lets each
 * entry's own type write its value, so read and write round-trip through those types. A count
 * mismatch is only logged through SpLog, plus a failed assert in write when Java assertions are
 * enabled; otherwise processing carries on with what the list or array holds. fromByteCode picks
 * the layout from the payload's type byte.
 */
package com.draratro.songpal.tandemfamily.message.tandem.param.sound;

import com.draratro.songpal.util.ByteDump;
import com.draratro.songpal.util.SpLog;

import java.io.ByteArrayOutputStream;
import java.util.List;

public enum SoundControlDataType {
    /**
     * Carries no payload: read appends nothing and write emits nothing.
     */
    NO_EXTRA_DATA ((byte)0x00){
        public void read(final byte[] data, int startIdx, int numOfDetails, List<SoundInfoDetail> detailList) {
        }

        public void write(final ByteArrayOutputStream output, List<SoundInfoDetail> detailList) {
        }
    },
    ON_OFF_SELECT((byte)0x01) {
        public void read(final byte[] data, int startIdx, int numOfDetails, List<SoundInfoDetail> detailList) {
            if (numOfDetails != 1) {
                SpLog.e("SoundInfoSetReq", "unexpected num of details !");
            }
            int i = 0;
            // Decoded through SoundDetailOnOff, so 0x01 becomes 1 and every other byte becomes 0
            // (OFF).
            int val = SoundDetailOnOff.fromByteCode(data[startIdx + i]).toInt();
            detailList.add(new SoundInfoDetail(SoundInfoDetailType.ON_OFF, val));
        }

        public void write(final ByteArrayOutputStream output, List<SoundInfoDetail> detailList) {
            if (detailList.size() != 1) {
                SpLog.e("SoundInfoSetReq", "unexpected num of details !");
            }
            assert(detailList.size() == 1) : "list.size != 1";

            // Only the first detail is written even if the list is longer; with assertions off, an
            // empty list fails here with IndexOutOfBoundsException.
            SoundInfoDetail it = detailList.get(0);
            it.mValueType.writeTo(output, it.mValue);
        }
    },
    PICKER_SELECT_VALUE ((byte)0x02){
        public void read(final byte[] data, int startIdx, int numOfDetails, List<SoundInfoDetail> detailList) {
            if (numOfDetails != 2) {
                SpLog.e("SoundInfoSetReq", "unexpected num of details !");
            }
            int i = 0;
            // The expected count of 2 matches the two bytes read, yet only one detail is added;
            // the pair goes to ByteDump.getSignedCombineValue and is stored as CURRENT_INT_VALUE.
            int currentValue = ByteDump.getSignedCombineValue(data[startIdx + i], data[startIdx + i + 1]);
            detailList.add(new SoundInfoDetail(SoundInfoDetailType.CURRENT_INT_VALUE, currentValue));
        }

        // Writes whatever type the single detail carries; for a detail produced by read that is
        // CURRENT_INT_VALUE, giving back two bytes, high then low.
        public void write(final ByteArrayOutputStream output, List<SoundInfoDetail> detailList) {
            if (detailList.size() != 1) {
                SpLog.e("SoundInfoSetReq", "unexpected num of details !");
            }
            assert(detailList.size() == 1) : "list.size != 1";

            SoundInfoDetail it = detailList.get(0);
            it.mValueType.writeTo(output, it.mValue);
        }
    },
    SLIDER_WARP ((byte)0x03){
        public void read(final byte[] data, int startIdx, int numOfDetails, List<SoundInfoDetail> detailList) {
            if (numOfDetails != 1) {
                SpLog.e("SoundInfoSetReq", "unexpected num of details !");
            }

            int i = 0;
            // The single byte goes through ByteDump.getSignedInt and is stored as
            // CURRENT_BYTE_VALUE, which writes one byte back.
            int currentValue = ByteDump.getSignedInt(data[startIdx + i]);
            detailList.add(new SoundInfoDetail(SoundInfoDetailType.CURRENT_BYTE_VALUE, currentValue));
        }

        public void write(final ByteArrayOutputStream output, List<SoundInfoDetail> detailList) {
            if (detailList.size() != 1) {
                SpLog.e("SoundInfoSetReq", "unexpected num of details !");
            }
            assert(detailList.size() == 1) : "list.size != 1";

            SoundInfoDetail it = detailList.get(0);
            it.mValueType.writeTo(output, it.mValue);
        }
    },
    /**
     * Same one-byte layout as SLIDER_WARP; only the type code 0x04 differs.
     */
    SLIDER_LATERAL ((byte)0x04){
        public void read(final byte[] data, int startIdx, int numOfDetails, List<SoundInfoDetail> detailList) {
            if (numOfDetails != 1) {
                SpLog.e("SoundInfoSetReq", "unexpected num of details !");
            }

            int i = 0;
            int currentValue = ByteDump.getSignedInt(data[startIdx + i]);
            detailList.add(new SoundInfoDetail(SoundInfoDetailType.CURRENT_BYTE_VALUE, currentValue));
        }

        public void write(final ByteArrayOutputStream output, List<SoundInfoDetail> detailList) {
            if (detailList.size() != 1) {
                SpLog.e("SoundInfoSetReq", "unexpected num of details !");
            }
            assert(detailList.size() == 1) : "list.size != 1";

            SoundInfoDetail it = detailList.get(0);
            it.mValueType.writeTo(output, it.mValue);
        }
    },
    PLUS_MINUS_SELECT ((byte)0x05){
        public void read(final byte[] data, int startIdx, int numOfDetails, List<SoundInfoDetail> detailList) {
            if (numOfDetails != 1) {
                SpLog.e("SoundInfoSetReq", "unexpected num of details !");
            }

            int i = 0;
            // Decoded through KeyPlusMinus, so only 0x01 yields 1 (MINUS); every other byte gives
            // 0.
            int value = KeyPlusMinus.fromByteCode(data[startIdx + i]).toInt();
            detailList.add(new SoundInfoDetail(SoundInfoDetailType.KEY, value));
        }

        public void write(final ByteArrayOutputStream output, List<SoundInfoDetail> detailList) {
            if (detailList.size() != 1) {
                SpLog.e("SoundInfoSetReq", "unexpected num of details !");
            }
            assert(detailList.size() == 1) : "list.size != 1";

            SoundInfoDetail it = detailList.get(0);
            it.mValueType.writeTo(output, it.mValue);
        }
    },
    ALL_BAND_STEP_DATA ((byte)0x10){
        public void read(final byte[] data, int startIdx, int numOfDetails, List<SoundInfoDetail> detailList) {
            // The count must be positive and even because bytes come as band/level pairs, but the
            // check only logs: a count of 5 reads two pairs and skips the last byte, and 0 or less
            // adds nothing.
            if (numOfDetails <= 0 || (numOfDetails % 2) == 1) {
                SpLog.e("SoundInfoSetReq", "unexpected num of details !");
            }

            int num = numOfDetails / 2;
            for (int i = 0; i < num; i++) {
                // Pair i sits at startIdx + 2i and startIdx + 2i + 1; with startIdx 3, pair 1
                // reads bytes 5 and 6, appending band then level so the list stays in pair order.
                int band = ByteDump.getInt(data[i * 2 + startIdx + 0]);
                detailList.add(new SoundInfoDetail(SoundInfoDetailType.EQUALIZER_BAND, band));
                int level = ByteDump.getInt(data[i * 2 + startIdx + 1]);
                detailList.add(new SoundInfoDetail(SoundInfoDetailType.EQUALIZER_LEVEL, level));
            }
        }

        public void write(final ByteArrayOutputStream output, List<SoundInfoDetail> detailList) {
            int listSize = detailList.size();
            if (listSize <= 0 || (listSize % 2) != 0) {
                SpLog.e("SoundInfoSetReq", "unexpected num of details !");
            }
            assert(detailList.size() > 0) : "list.size <= 0";
            assert(detailList.size() % 2 == 0) : "list.size % 2 != 0";

            // Writes every detail in list order, so entries must alternate band, level as read
            // produced them; out-of-range values are replaced by 0x01 in the band and level
            // writers.
            for (SoundInfoDetail it : detailList) {
                it.mValueType.writeTo(output, it.mValue);
            }
        }
    },
    ONE_BAND_STEP_DATA ((byte)0x11){
        public void read(final byte[] data, int startIdx, int numOfDetails, List<SoundInfoDetail> detailList) {
            // Exactly one band/level pair at startIdx and startIdx + 1, with no loop as in
            // ALL_BAND_STEP_DATA.
            if (numOfDetails != 2) {
                SpLog.e("SoundInfoSetReq", "unexpected num of details !");
            }
            {
                int i = 0;
                int band = ByteDump.getInt(data[i + startIdx + 0]);
                detailList.add(new SoundInfoDetail(SoundInfoDetailType.EQUALIZER_BAND, band));
                int level = ByteDump.getInt(data[i + startIdx + 1]);
                detailList.add(new SoundInfoDetail(SoundInfoDetailType.EQUALIZER_LEVEL, level));
            }
        }

        public void write(final ByteArrayOutputStream output, List<SoundInfoDetail> detailList) {
            if (detailList.size() != 2) {
                SpLog.e("SoundInfoSetReq", "unexpected num of details !");
            }
            assert(detailList.size() == 2) : "list.size != 2";

            {
                {
                    // Index 0 is written before index 1, so the band byte precedes the level byte
                    // when the list is in read order.
                    SoundInfoDetail it = detailList.get(0);
                    it.mValueType.writeTo(output, it.mValue);
                }
                {
                    SoundInfoDetail it = detailList.get(1);
                    it.mValueType.writeTo(output, it.mValue);
                }
            }
        }
    },
    HIGH_MID_LOW_SELECT ((byte)0x12){
        public void read(final byte[] data, int startIdx, int numOfDetails, List<SoundInfoDetail> detailList) {
            if (numOfDetails != 1) {
                SpLog.e("SoundInfoSetReq", "unexpected num of details !");
            }

            int i = 0;
            // Decoded through HighMidLow; unlisted bytes such as 0x05 become HIGH, giving 0.
            int value = HighMidLow.fromByteCode(data[startIdx + i]).toInt();
            detailList.add(new SoundInfoDetail(SoundInfoDetailType.HIGH_MIDDLE_LOW, value));
        }

        public void write(final ByteArrayOutputStream output, List<SoundInfoDetail> detailList) {
            if (detailList.size() != 1) {
                SpLog.e("SoundInfoSetReq", "unexpected num of details !");
            }
            assert(detailList.size() == 1) : "list.size != 1";

            SoundInfoDetail it = detailList.get(0);
            it.mValueType.writeTo(output, it.mValue);
        }
    };

    private final byte mByteCode;

    SoundControlDataType(byte type) {
        this.mByteCode = type;
    }

    public byte byteCode() {
        return mByteCode;
    }

    /**
     * Unknown type bytes fall back to NO_EXTRA_DATA, so their payload is neither read nor written.
     */
    public static SoundControlDataType fromByteCode(byte byteCode) {
        for (SoundControlDataType type : values()) {
            if (type.mByteCode == byteCode) {
                return type;
            }
        }
        return NO_EXTRA_DATA;
    }

    /**
     * NO_EXTRA_DATA reads no bytes and ALL_BAND_STEP_DATA reads numOfDetails rounded down to even;
     * each other constant reads a fixed one or two bytes regardless of numOfDetails, and too short
     * an array throws ArrayIndexOutOfBoundsException.
     */
    abstract public void read(final byte[] data, int startIdx, int numOfDetails, List<SoundInfoDetail> detailList);

    /**
     * Appends bytes to output in list order; ByteArrayOutputStream.write declares no IOException,
     * so none is handled.
     */
    abstract public void write(final ByteArrayOutputStream output, List<SoundInfoDetail> detailList);
}
