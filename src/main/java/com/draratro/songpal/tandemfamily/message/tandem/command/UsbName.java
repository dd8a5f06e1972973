/*
 * Carries a USB content name message. getCommandStream writes the command type, the name type byte
 * and the name status byte, then hands the name to StringWriter with a limit of 128.
 * restoreFromPayload reads type and status from indexes 1 and 2, a length byte from index 3, and
 * the name bytes from index 4. The two nested enums translate their constants to single wire bytes
 * and fall back to TRACK or INDEFINITE for unknown bytes.
 */
package com.draratro.songpal.tandemfamily.message.tandem.command;

import com.draratro.songpal.tandemfamily.message.tandem.Command;
import com.draratro.songpal.tandemfamily.message.tandem.Payload;
import com.draratro.songpal.tandemfamily.message.util.StringWriter;

import java.io.ByteArrayOutputStream;

/**
 *
 * This holds a USB content name with its type and status.
 *
 */
@SuppressWarnings("WeakerAccess")
public class UsbName extends Payload {

    /**
     * This limit is only passed to StringWriter when encoding. Decoding does not apply it, and
     * there the one-byte length can ask for up to 255 bytes.
     */
    private static final int MAX_USB_NAME_LENGTH = 128;

    public enum UsbNameType {
        TRACK((byte)0x00),
        ALBUM((byte)0x01),
        ARTIST((byte)0x02),
        PLAYLIST((byte)0x03),
        GENRE((byte)0x04),
        PODCAST((byte)0x05);

        private byte mByteCode;

        UsbNameType(byte type) {
            mByteCode = type;
        }

        public byte byteCode() {
            return this.mByteCode;
        }

        /**
         * This is a linear scan over values(); an unlisted byte such as 0x06 decodes as TRACK.
         */
        public static UsbNameType fromByteCode(byte byteCode) {
            for (UsbNameType type : UsbNameType.values()) {
                if (type.mByteCode == byteCode) {
                    return type;
                }
            }

            return TRACK; // default
        }
    }

    public enum UsbNameStatus {
        INDEFINITE((byte)0x00),
        NO((byte)0x01),
        EXIST((byte)0x02);

        private byte mByteCode;

        UsbNameStatus(byte type) {
            mByteCode = type;
        }

        public byte byteCode() {
            return this.mByteCode;
        }

        public static UsbNameStatus fromByteCode(byte byteCode) {
            for (UsbNameStatus status : UsbNameStatus.values()) {
                if (status.mByteCode == byteCode) {
                    return status;
                }
            }

            return INDEFINITE; // default
        }
    }

    /**
     * A new instance encodes an empty TRACK name with INDEFINITE status until the setters change
     * it.
     */
    private String mContentName = "";
    private UsbNameType mNameType = UsbNameType.TRACK;
    private UsbNameStatus mNameStatus = UsbNameStatus.INDEFINITE;

    public UsbName() {
        super(Command.USB_NAME.byteCode());
    }

    public String GetName() {
        return mContentName;
    }

    public void SetName(final String Name) {
        this.mContentName = Name;
    }

    public UsbNameStatus GetNameStatus() {
        return mNameStatus;
    }

    public void SetNameStatus(final UsbNameStatus status) {
        this.mNameStatus = status;
    }

    public UsbNameType GetNameType() {
        return mNameType;
    }

    public void SetNameType(final UsbNameType type) {
        this.mNameType = type;
    }

    @Override
    protected ByteArrayOutputStream getCommandStream() {
        // Create command data.
        ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();
        // - Command type
        SendCommand.write(mCommandType);
        // - Name Type.
        SendCommand.write(mNameType.byteCode());
        // - Name Status.
        SendCommand.write(mNameStatus.byteCode());
        // - Name
        StringWriter.toByteArrayOutputStream(mContentName, SendCommand, MAX_USB_NAME_LENGTH);

        return SendCommand;
    }

    @Override
    public void restoreFromPayload(final byte[] payload) {
        // Check name type.
        mNameType = UsbNameType.fromByteCode(payload[1]);

        // Check name status.
        mNameStatus = UsbNameStatus.fromByteCode(payload[2]);

        //Check name length.
        byte UsbNamelen = payload[3];
        // The length byte is read as unsigned, 0 to 255, and then clamped to the bytes that follow
        // index 4. For example, a 10-byte payload that declares 200 yields only 6 name bytes, so
        // the write below stays within the array.
        int iUsbNamelen = (UsbNamelen & 0xFF);
        int availableLen = Math.max(0, payload.length - 4);
        if (iUsbNamelen > availableLen) {
            iUsbNamelen = availableLen;
        }

        ByteArrayOutputStream usbStrStream = new ByteArrayOutputStream();
        usbStrStream.write(payload, 4, iUsbNamelen);
        // toString decodes with the platform default charset, so non-ASCII names read back
        // correctly only when it matches the encoding the sender used.
        mContentName = usbStrStream.toString();

    }
}
