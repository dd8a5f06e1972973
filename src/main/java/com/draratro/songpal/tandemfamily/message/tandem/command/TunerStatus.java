/*
 * Carries a tuner status message as a fixed 12-byte payload. getCommandStream writes the command
 * type, status, band, band number, a two-byte frequency, unit, dot, preset and a three-byte
 * channel field. restoreFromPayload reads the same positions back from index 1, treating index 0
 * as the command type. The setters and getters only store and return fields, so whatever is set
 * before getCommandStream is encoded as it stands, cut to the byte widths the layout allows. Each
 * of the three nested enums maps its constants to one wire byte and falls back to a fixed constant
 * when a byte is unknown.
 */
package com.draratro.songpal.tandemfamily.message.tandem.command;

import com.draratro.songpal.tandemfamily.message.tandem.Command;
import com.draratro.songpal.tandemfamily.message.tandem.Payload;

import java.io.ByteArrayOutputStream;

/**
 *
 * This indicate the current tuner status to Peripheral.
 *
 */
@SuppressWarnings("WeakerAccess")
public class TunerStatus extends Payload {
    /* package */ static final int BANDNUM_INVALID = 0;

    /**
     * Defaults describe an on-air FM tuner at frequency 0 in MHz, with no band number, dot, preset
     * or channel. A complete restoreFromPayload overwrites all eight fields.
     */
    TunerStatusType mTunerSts = TunerStatusType.ON_AIR;
    TunerBandType mBand = TunerBandType.FM;
    int mBandNum = BANDNUM_INVALID;
    int mFrequency = 0;
    TunerUnitType mUnit = TunerUnitType.MHZ;
    int mDot = 0;
    int mPreset = 0;
    String mChannel = "";

    /**
     * Only a non-empty run of ASCII letters and digits is kept as a decoded channel; anything
     * else, including an empty string, becomes empty.
     */
    private static final String MATCH_CHANNEL = "^[a-zA-Z0-9]+$";
    /**
     * The channel field is exactly this many bytes on the wire: getCommandStream pads a shorter
     * value with zeros and truncates a longer one.
     */
    private static final int TUNER_CHANNEL_LENGTH_MAX = 3;

    public TunerStatus() {
        super(Command.TUNER_STATUS.byteCode());
    }

    public void setSts(final TunerStatusType Sts) {
        this.mTunerSts = Sts;
    }

    public void setBand(final TunerBandType Band) {
        this.mBand = Band;
    }

    public void setBandNum(final int BandNum) {
        this.mBandNum = BandNum;
    }

    public void setFrequency(final int Freq) {
        this.mFrequency = Freq;
    }

    public void setUnit(final TunerUnitType Unit) {
        this.mUnit = Unit;
    }

    public void setDot(final int Dot) {
        this.mDot = Dot;
    }

    public void setPreset(final int Preset) {
        this.mPreset = Preset;
    }

    public void setChannel(final String Channel) {
        this.mChannel = Channel;
    }

    public TunerStatusType getSts() {
        return mTunerSts;
    }

    public TunerBandType getBand() {
        return mBand;
    }

    public int getBandNum() {
        return mBandNum;
    }

    public int getFrequency() {
        return mFrequency;
    }

    public TunerUnitType getUnit() {
        return mUnit;
    }

    public int getDot() {
        return mDot;
    }

    public int getPreset() {
        return mPreset;
    }

    public String getChannel() {
        return mChannel;
    }

    @Override
    protected ByteArrayOutputStream getCommandStream() {
        // Create command data.
        ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();
        // - Command type
        SendCommand.write(mCommandType);

        // - Tuner Status
        SendCommand.write(mTunerSts.byteCode());

        // - Band
        SendCommand.write(mBand.byteCode());

        // - Band Number
        SendCommand.write((byte) (mBandNum & 0xFF));

        // - Frequency
        byte Frequ_H = (byte)((mFrequency & 0xFF00) >> 8);
        // The frequency is sent big-endian in two bytes, and only its low 16 bits survive. For
        // example 8750 (0x222E) goes out as 0x22 then 0x2E, while 70000 (0x11170) is sent as 0x11,
        // 0x70.
        SendCommand.write(Frequ_H);
        byte Frequ_L = (byte) (mFrequency & 0xFF);
        SendCommand.write(Frequ_L);

        // - Unit
        SendCommand.write(mUnit.byteCode());

        // - Dot
        SendCommand.write((byte) (mDot & 0xFF));

        // - Preset
        SendCommand.write((byte) (mPreset & 0xFF));

        // - Channel
        byte[] strbyte  = mChannel.getBytes();
        // getBytes uses the platform default charset, so a non-ASCII channel can take several
        // bytes per character and be cut mid-character by the three-byte limit.
        ByteArrayOutputStream StrByte = new ByteArrayOutputStream();
        for (byte bdata : strbyte) {
            StrByte.write(bdata);
        }
        // For example "A1" is written as 'A', '1', 0 and "ABCD" as 'A', 'B', 'C', which keeps the
        // whole payload at 12 bytes.
        if (StrByte.size() > TUNER_CHANNEL_LENGTH_MAX) {
            SendCommand.write(StrByte.toByteArray(), 0, TUNER_CHANNEL_LENGTH_MAX);
        } else {
            SendCommand.write(StrByte.toByteArray(), 0, StrByte.size());
            for (int i = StrByte.size(); i < TUNER_CHANNEL_LENGTH_MAX; i++) {
                SendCommand.write(0);
            }
        }

        return SendCommand;
    }

    @Override
    public void restoreFromPayload(final byte[] payload) {
        // Check tuner status type.
        TunerStatusType Sts = TunerStatusType.fromByteCode(payload[1]);
        // An unknown status byte comes back as ON_AIR through fromByteCode instead of failing.
        setSts(Sts);

        //Check band.
        TunerBandType Band = TunerBandType.fromByteCode(payload[2]);
        setBand(Band);

        // Check band number.
        byte BandNum = payload[3];
        // Masking with 0xFF reads the byte as unsigned, so 0xC8 restores as 200 rather than -56;
        // dot and preset are read the same way.
        int iBandNum = (BandNum & 0xFF);
        setBandNum(iBandNum);

        // Check frequency.
        int freq = payload[4]<<8 & 0xFF00;
        // The high byte is shifted and masked to drop sign extension, then the masked low byte is
        // ORed in. For example 0x22 and 0x2E give 8750, and the result always lies between 0 and
        // 65535.
        int Freq_L = payload[5];
        freq |= Freq_L & 0xFF;
        setFrequency(freq);

        // Check unit.
        TunerUnitType Unit = TunerUnitType.fromByteCode(payload[6]);
        setUnit(Unit);

        // Check dot.
        byte Dot = payload[7];
        int iDot = (Dot & 0xFF);
        setDot(iDot);

        // Check preset.
        byte Preset = payload[8];
        int iPreset = (Preset & 0xFF);
        setPreset(iPreset);

        // Check channel.
        try {
            ByteArrayOutputStream StrStream = new ByteArrayOutputStream();
            // The length starts at 3 and loses one for each zero among bytes 10 and 11; byte 9 is
            // not checked. For example 'A', 'B', 0 gives length 2 and the channel "AB".
            byte channelLen = 3;
            for(int index = 1; index < 3; index++) {
                if(payload[index + 9] == 0) {
                    channelLen -= 1;
                }
            }
            // If the payload is shorter than the bytes read here, an IndexOutOfBoundsException is
            // thrown and caught below, leaving the channel empty. toString decodes with the
            // platform default charset.
            StrStream.write(payload, 9, channelLen);
            mChannel = StrStream.toString();
            // A channel containing any non-alphanumeric byte, such as an embedded zero, is
            // discarded as a whole.
            if (!mChannel.matches(MATCH_CHANNEL)) {
                mChannel = "";
            }
        } catch (IndexOutOfBoundsException expected) {
            mChannel = "";
        }
    }

    public enum TunerBandType {
        FM((byte)0x00),
        AM((byte)0x01),
        MW((byte)0x02),
        LW((byte)0x03),
        SW((byte)0x04),
        FM_HD_RADIO((byte)0x10),
        AM_HD_RADIO((byte)0x11),
        DAB((byte)0x20);

        private final byte mByteCode;

        TunerBandType(byte type) {
            mByteCode = type;
        }

        public byte byteCode() {
            return this.mByteCode;
        }

        /**
         * This is a linear scan over values(); an unlisted byte such as 0x05 maps to FM, so
         * decoding never yields null.
         */
        public static TunerBandType fromByteCode(byte byteCode) {
            for (TunerBandType type : TunerBandType.values()) {
                if (type.mByteCode == byteCode) {
                    return type;
                }
            }
            return FM; // default
        }
    }

    public enum TunerUnitType {
        MHZ((byte)0x00),
        KHZ((byte)0x01);

        private final byte mByteCode;

        TunerUnitType(byte type) {
            mByteCode = type;
        }

        public byte byteCode() {
            return this.mByteCode;
        }

        /**
         * An unlisted unit byte decodes as MHZ, which is also the field default.
         */
        public static TunerUnitType fromByteCode(byte byteCode) {
            for (TunerUnitType type : TunerUnitType.values()) {
                if (type.mByteCode == byteCode) {
                    return type;
                }
            }
            return MHZ; // default
        }
    }

    public enum TunerStatusType {
        ON_AIR((byte)0x00),
        SEEK_P((byte)0x01),
        SEEK_M((byte)0x02),
        LSEEK_P((byte)0x03),
        LSEEK_M((byte)0x04),
        MSEEK((byte)0x05),
        BTM((byte)0x06),
        PI_SEEK((byte)0x07),
        TP_SEEK((byte)0x08),
        NO_AF((byte)0x09),
        NO_TP((byte)0x0A),
        NO_PI((byte)0x0B),
        PI_HOLD((byte)0x0C),
        TA_INT((byte)0x0D),
        ALARM_INT((byte)0x0E),
        PRESET_MEM((byte)0x0F),
        AUTO_PRESET((byte)0x10),
        LINKING((byte)0x20),
        RECEIVING((byte)0x30),
        INITIAL_SCAN((byte)0x31),
        AUTO_SCAN((byte)0x32),
        GENERAL_ERROR((byte)0xa0);

        private final byte mByteCode;

        TunerStatusType(byte type) {
            mByteCode = type;
        }

        public byte byteCode() {
            return this.mByteCode;
        }

        /**
         * Any byte not listed, including gaps such as 0x11, decodes as ON_AIR.
         */
        public static TunerStatusType fromByteCode(byte byteCode) {
            for (TunerStatusType type : TunerStatusType.values()) {
                if (type.mByteCode == byteCode) {
                    return type;
                }
            }
            return ON_AIR; // default
        }
    }
}
