/*
 * Packs status, band number, channel and preset into an SXM_STATUS message, with the channel sent
 * as two bytes of packed decimal digits. Encoding writes the stored values without range checks.
 * Decoding checks band, channel and preset against their limits and replaces anything outside them
 * with the SXM_NO_* sentinels, which the constructor also starts from, along with status
 * RECEIVING.
 */
package com.draratro.songpal.tandemfamily.message.tandem.command;

import com.draratro.songpal.tandemfamily.message.tandem.Command;
import com.draratro.songpal.tandemfamily.message.tandem.Payload;

import java.io.ByteArrayOutputStream;

/**
* "SXM_STATUS" command
*/
public class SxmStatus extends Payload {

    /**
     * Bands 1 to 15 are accepted on decode; anything else becomes SXM_NO_BAND.
     */
    private static final int MAX_BAND_NUM = 15;

    private static final int MIN_BAND_NUM = 1;

    private static final int MAX_CHANNEL_NUM = 999;
    private static final int MIN_CHANNEL_NUM = 000;

    private static final int MAX_PRESET_NUM = 15;
    private static final int MIN_PRESET_NUM = 1;


    public static final int SXM_NO_BAND = 0;
    /**
     * Sentinel just above the channel range: it is encoded as bytes 0x10 0x00, decodes to 1000,
     * fails the 999 check and comes back as SXM_NO_CHANNEL, so it survives a round trip.
     */
    public static final int SXM_NO_CHANNEL = 1000;
    public static final int SXM_NO_PRESET = 0;


    /** Status */
    private SxmStatusType mStatus;

    /** Band number */
    private int mNumber;

    /** Channel */
    private int mChannel;

    /** Preset */
    private int mPreset;

    public SxmStatus() {
        super(Command.SXM_STATUS.byteCode());
        setStatus(SxmStatusType.RECEIVING);
        setBandNumber(SXM_NO_BAND);
        setChannel(SXM_NO_CHANNEL);
        setPreset(SXM_NO_PRESET);
    }

    public void setStatus(SxmStatusType status) {
        this.mStatus = status;
    }

    public SxmStatusType getStatus() {
        return mStatus;
    }

    public void setBandNumber(int val) {
        this.mNumber = val;
    }

    public int getBandNumber() {
        return mNumber;
    }

    public void setChannel(int channel) {
        this.mChannel = channel;
    }

    public int getChannel() {
        return mChannel;
    }

    public void setPreset(int preset) {
        this.mPreset = preset;
    }

    public int getPreset() {
        return mPreset;
    }

    // ペイロード名の後ろに STATUS , NUMBER , CHANNEL , PRESET の情報を加える。
    @Override
    protected ByteArrayOutputStream getCommandStream() {
        ByteArrayOutputStream sendCommand = new ByteArrayOutputStream();

        sendCommand.write(mCommandType);

        sendCommand.write(mStatus.byteCode());
        // Only the low byte of the band number is sent; a value of 300 would go out as 0x2C.
        sendCommand.write((byte)(mNumber & 0x000000FF));

        // BCD
        byte channelHH  = (byte)((mChannel / 1000) % 10 & 0x0F);
        // Each decimal digit is taken by division and modulo 10 and packed two per byte, with the
        // higher digit in the upper nibble; channel 123 gives digits 0,1,2,3 and bytes 0x01 0x23.
        // Digits above the thousands are dropped.
        byte channelHL  = (byte)((mChannel / 100) % 10 & 0x0F);
        byte channelLH  = (byte)((mChannel / 10) % 10 & 0x0F);
        byte channelLL  = (byte)((mChannel % 10) & 0x0F);

        byte channelH = (byte)((channelHH << 4 | channelHL) & 0x00FF);
        byte channelL = (byte)((channelLH << 4 | channelLL) & 0x00FF);

        sendCommand.write(channelH);
        sendCommand.write(channelL);

        sendCommand.write((byte)(mPreset & 0x000000FF));

        return sendCommand;
    }

    @Override
    public void restoreFromPayload(byte[] payload) {
        setStatus(SxmStatusType.fromByteCode(payload[1]));

        byte bandNum = payload[2];
        int iBandNum = bandNum & 0x000000FF;
        if (MIN_BAND_NUM <= iBandNum && iBandNum <= MAX_BAND_NUM) {
            setBandNumber(iBandNum);
        } else {
            setBandNumber(SXM_NO_BAND);
        }


        // BCD
        int channelNum = 0;

        // Precondition: the payload must hold at least six bytes, because index 5 is read for the
        // preset.
        byte channelU = payload[3];
        byte channelL = payload[4];

        // LSBから
        int channelNumLL = (channelL & 0x0f);
        // The 0x0f mask removes the sign bits that >> shifts in from a negative byte, leaving a
        // nibble in 0..15.
        int channelNumLH = (channelL >> 4) & 0x0f;
        int channelNumHL = (channelU & 0x0f);
        int channelNumHH = (channelU >> 4) & 0x0f;

        // Nibbles of 10 to 15 are not decimal digits and add nothing, and a zero digit adds
        // nothing either; decoding 0x01 0x23 gives 3 + 20 + 100 = 123.
        if (0 < channelNumLL && channelNumLL < 10) {
            channelNum += (channelNumLL);
        }

        if (0 < channelNumLH && channelNumLH < 10) {
            channelNum += (channelNumLH * 10);
        }

        if (0 < channelNumHL && channelNumHL < 10) {
            channelNum += (channelNumHL * 100);
        }

        if (0 < channelNumHH && channelNumHH < 10) {
            channelNum += (channelNumHH * 1000);
        }


        // A nonzero thousands digit pushes the total past 999, so such channels end up as
        // SXM_NO_CHANNEL.
        if (MIN_CHANNEL_NUM <= channelNum && channelNum <= MAX_CHANNEL_NUM) {
            setChannel(channelNum);
        } else {
            setChannel(SXM_NO_CHANNEL);
        }

        byte presetByte = payload[5];
        int iPreset = presetByte & 0x000000FF;
        // Presets 1 to 15 are kept; 0 and 16 to 255 become SXM_NO_PRESET.
        if (MIN_PRESET_NUM <= iPreset && iPreset <= MAX_PRESET_NUM) {
            setPreset(iPreset);
        } else {
            setPreset(SXM_NO_PRESET);
        }
    }

    public enum SxmStatusType {
            RECEIVING  ((byte) 0x00),
            PRESET_MEM ((byte) 0x01),
            CHANNEL_0  ((byte) 0x02),
            ERROR      ((byte) 0x03);

            private final byte mByteCode;

            private SxmStatusType(byte code) {
                mByteCode = code;
            }

            public byte byteCode() {
                return mByteCode;
            }

            /**
             * An unknown status byte falls back to RECEIVING, which is also code 0x00 and the
             * constructor default.
             */
            public static SxmStatusType fromByteCode(byte code) {
                for (SxmStatusType type : SxmStatusType.values()) {
                    if (type.byteCode() == code) {
                        return type;
                    }
                }
                return RECEIVING;
            }

    }
}
