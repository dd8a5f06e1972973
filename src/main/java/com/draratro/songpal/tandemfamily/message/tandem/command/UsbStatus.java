/*
 * Carries a 12-byte USB playback status message. It holds the command type and five single-byte
 * enum codes for playing status, device, port, play mode and control mode. Then come folder,
 * current track and maximum track as two-byte decimal pairs. getCommandStream writes this layout,
 * using writeIntTo2Bytes for the numbers, and restoreFromPayload reads it back from index 1. It
 * rebuilds each number from its byte pair with ByteDump.BCDtoInt. Each nested enum maps constants
 * to one wire byte and returns a fixed default for unknown bytes, and the setters store values
 * without range checks.
 */
package com.draratro.songpal.tandemfamily.message.tandem.command;

import com.draratro.songpal.tandemfamily.message.tandem.Command;
import com.draratro.songpal.tandemfamily.message.tandem.Payload;
import com.draratro.songpal.util.ByteDump;

import java.io.ByteArrayOutputStream;

/**
 *
 * This holds the USB playing status, device, port, play mode and track numbers.
 *
 */
@SuppressWarnings("WeakerAccess")
public class UsbStatus extends Payload {

    /**
     * Folder and track numbers start at 0, which is also the value restoreFromPayload resets them
     * to when the payload is too short.
     */
    private static final int USB_INITIAL_NUMBER = 0;
    /**
     * Four decimal digits is the most that two bytes of two digits each can carry, hence the
     * shared limit of 9999. The setters shown do not enforce it.
     */
    public static final int USB_MAX_FOLDER_NUMBER = 9999;
    public static final int USB_MAX_TRACK_NUMBER = 9999;
    public static final int USB_MAX_MAX_TRACK_NUMBER = 9999;

    public enum UsbPlayingStatus {
        PLAYING((byte)0x00),
        AMS((byte)0x01),
        CUE_REV((byte)0x02),
        LEAD_IN((byte)0x03),
        LEAD_OUT((byte)0x04),
        READ((byte)0x05),
        PAUSE((byte)0x06),
        ZAPPIN_SEEK((byte)0x07),
        CHECKING((byte)0x08),
        STOP((byte)0x09),
        GENERAL_ERROR((byte)0xA0),
        NO_MEDIA((byte)0xA1),
        NO_CONTENT((byte)0xA2),
        NOT_AVAILABLE((byte)0xA3);

        private byte mByteCode;

        UsbPlayingStatus(byte type) {
            mByteCode = type;
        }

        public byte byteCode() {
            return this.mByteCode;
        }

        public static UsbPlayingStatus fromByteCode(byte byteCode) {
            for (UsbPlayingStatus type : UsbPlayingStatus.values()) {
                if (type.mByteCode == byteCode) {
                    return type;
                }
            }

            // An unknown status byte decodes as PLAYING, while a new UsbStatus starts as
            // NOT_AVAILABLE, so an unrecognised code does not reproduce the initial state.
            return PLAYING; // default
        }
    }

    public enum UsbDevice {
        USB((byte)0x00),
        IPOD((byte)0x01),
        USB_VIDEO((byte)0x02),
        WALKMAN((byte)0x03);

        private byte mByteCode;

        UsbDevice(byte type) {
            mByteCode = type;
        }

        public byte byteCode() {
            return this.mByteCode;
        }

        /**
         * This is a linear scan over values(); an unlisted device byte decodes as USB.
         */
        public static UsbDevice fromByteCode(byte byteCode) {
            for (UsbDevice type : UsbDevice.values()) {
                if (type.mByteCode == byteCode) {
                    return type;
                }
            }

            return USB; // default
        }
    }

    public enum UsbPort {
        INTERNAL((byte)0x00),
        EXTERNAL((byte)0x01);

        private byte mByteCode;

        UsbPort(byte type) {
            mByteCode = type;
        }

        public byte byteCode() {
            return this.mByteCode;
        }

        /**
         * An unlisted port byte decodes as INTERNAL.
         */
        public static UsbPort fromByteCode(byte byteCode) {
            for (UsbPort type : UsbPort.values()) {
                if (type.mByteCode == byteCode) {
                    return type;
                }
            }

            return INTERNAL; // default
        }
    }

    public enum UsbPlaymode {
        NOSELECT((byte)0x00),
        TRACKS((byte)0x01),
        ALBUM((byte)0x02),
        ARTIST((byte)0x03),
        PLAYLIST((byte)0x04),
        GENRE((byte)0x05),
        PODCAST((byte)0x06);

        private byte mByteCode;

        UsbPlaymode(byte type) {
            mByteCode = type;
        }

        public byte byteCode() {
            return this.mByteCode;
        }

        /**
         * An unlisted play mode byte decodes as NOSELECT, matching the field default.
         */
        public static UsbPlaymode fromByteCode(byte byteCode) {
            for (UsbPlaymode type : UsbPlaymode.values()) {
                if (type.mByteCode == byteCode) {
                    return type;
                }
            }

            return NOSELECT; // default
        }
    }

    public enum Passenger {
        NORMAL((byte)0x00),
        PASSENGER((byte)0x01);

        private byte mByteCode;

        Passenger(byte type) {
            mByteCode = type;
        }

        public byte byteCode() {
            return this.mByteCode;
        }

        /**
         * An unlisted control mode byte decodes as NORMAL.
         */
        public static Passenger fromByteCode(byte byteCode) {
            for (Passenger type : Passenger.values()) {
                if (type.mByteCode == byteCode) {
                    return type;
                }
            }

            return NORMAL; // default
        }
    }

    /**
     * Defaults describe an unavailable internal USB source with no play mode selected, normal
     * control mode, and all numbers at 0.
     */
    private UsbPlayingStatus mStatus = UsbPlayingStatus.NOT_AVAILABLE;
    private UsbDevice mDeviceType = UsbDevice.USB;
    private UsbPort mPortType  = UsbPort.INTERNAL;
    private UsbPlaymode mPlayMode = UsbPlaymode.NOSELECT;
    private Passenger mControlMode = Passenger.NORMAL;
    private int mFolder = USB_INITIAL_NUMBER;
    private int mCurrentTrack = USB_INITIAL_NUMBER;
    private int mMaxTrack = USB_INITIAL_NUMBER;

    public UsbStatus() {
        super(Command.USB_STATUS.byteCode());
    }

    public void setStatus(final UsbPlayingStatus Sts) {
        this.mStatus = Sts;
    }

    public UsbPlayingStatus getStatus() {
        return this.mStatus;
    }

    public void setDeviceType(final UsbDevice type) {
        this.mDeviceType = type;
    }

    public UsbDevice getDeviceType() {
        return this.mDeviceType;
    }

    public void setPortType(final UsbPort port) {
        this.mPortType = port;
    }

    public UsbPort getPortType() {
        return this.mPortType;
    }

    public void setPlayMode(final UsbPlaymode playMode) {
        this.mPlayMode = playMode;
    }

    public UsbPlaymode getPlayMode() {
        return mPlayMode;
    }

    public void setControlMode(final Passenger controlMode) {
        this.mControlMode = controlMode;
    }

    public Passenger getControlMode() {
        return mControlMode;
    }

    public void setFolder(final int folder) {
        this.mFolder = folder;
    }

    public int getFolder() {
        return mFolder;
    }

    public void setCurrentTrack(final int currentTrack) {
        this.mCurrentTrack = currentTrack;
    }

    public int getCurrentTrack() {
        return mCurrentTrack;
    }

    public void setMaxTrack(final int maxTrack) {
        this.mMaxTrack = maxTrack;
    }

    public int getMaxTrack() {
        return mMaxTrack;
    }

    @Override
    protected ByteArrayOutputStream getCommandStream() {
        // Create command data.
        ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();
        // - Command type
        SendCommand.write(mCommandType);
        // - Status.
        SendCommand.write(mStatus.byteCode());
        // - Device Type.
        SendCommand.write(mDeviceType.byteCode());
        // - Port Type.
        SendCommand.write(mPortType.byteCode());
        // - Play Mode.
        SendCommand.write(mPlayMode.byteCode());
        // - Control Mode.
        SendCommand.write(mControlMode.byteCode());
        // Order matters: folder, current track and maximum track fill bytes 6-7, 8-9 and 10-11,
        // the same positions restoreFromPayload reads.
        writeIntTo2Bytes(mFolder, SendCommand);
        writeIntTo2Bytes(mCurrentTrack, SendCommand);
        writeIntTo2Bytes(mMaxTrack, SendCommand);

        return SendCommand;
    }

    @Override
    public void restoreFromPayload(final byte[] payload) {
        // Check Status.
        mStatus = UsbPlayingStatus.fromByteCode(payload[1]);

        // Check Device Type.
        mDeviceType = UsbDevice.fromByteCode(payload[2]);

        // Check Port Type.
        mPortType = UsbPort.fromByteCode(payload[3]);

        // Check Play Mode.
        mPlayMode = UsbPlaymode.fromByteCode(payload[4]);

        // Check Control Mode.
        mControlMode = Passenger.fromByteCode(payload[5]);

        try {
            // Each pair is combined as the first byte's value times 100 plus the second byte's
            // value, which reverses writeIntTo2Bytes. If BCDtoInt turns 0x12 into 12 and 0x34 into
            // 34, the pair gives 12 * 100 + 34 = 1234.
            mFolder = ByteDump.BCDtoInt(payload[6]) * 100 + ByteDump.BCDtoInt(payload[7]);
            mCurrentTrack = ByteDump.BCDtoInt(payload[8]) * 100 + ByteDump.BCDtoInt(payload[9]);
            mMaxTrack = ByteDump.BCDtoInt(payload[10]) * 100 + ByteDump.BCDtoInt(payload[11]);
        } catch (IndexOutOfBoundsException expected) {
            // Payload too short: reset all numbers.
            mFolder = 0;
            // All three numbers are reset even when an earlier one decoded. For example, a 9-byte
            // payload fails on the current track and also sets the already-read folder back to 0,
            // so no half-updated state remains.
            mCurrentTrack = 0;
            mMaxTrack = 0;
        }
    }

    /**
     * Splits the number into hundreds and remainder as two BCD bytes. For example, 1234 is written
     * as 0x12 then 0x34. Values above 9999 do not fit in this form.
     */
    private void writeIntTo2Bytes(final int number, final ByteArrayOutputStream output) {
        // For 1234, number / 100 is 12, which gives high nibble 1 and low nibble 2, so 0x12.
        // number % 100 is 34, which gives 0x34. ByteArrayOutputStream.write keeps only the low 8
        // bits of each int.
        output.write(((number / 100 / 10) << 4) | (number / 100 % 10));
        output.write(((number % 100 / 10) << 4) | (number % 100 % 10));
    }
}
