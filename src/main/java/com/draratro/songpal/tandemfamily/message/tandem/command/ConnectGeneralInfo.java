/*
 * Builds and parses a general-information message that holds one item, chosen by the type byte at
 * index 1: a model name, a version string, a GUI key/display pair, or a device color. The outer
 * object keeps that item in mCommandData as an instance of one of the inner classes. Parsing picks
 * the class from the type byte and lets its constructor read the remaining bytes. Sending
 * delegates to the item's own stream builder, which writes the command byte, the type byte and
 * then the item's fields. Until an item is set or parsed, the typed getters return null.
 */
package com.draratro.songpal.tandemfamily.message.tandem.command;

import com.draratro.songpal.tandemfamily.message.tandem.Command;
import com.draratro.songpal.tandemfamily.message.tandem.Payload;
import com.draratro.songpal.tandemfamily.message.tandem.param.DeviceColor;
import com.draratro.songpal.tandemfamily.message.util.StringWriter;
import com.draratro.songpal.util.ByteDump;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public class ConnectGeneralInfo extends Payload {
    /**
     * Outgoing streams put the command byte from mCommandType first, so the item type sits at
     * index 1.
     */
    private static final int INDEX_TYPE = 1;
    /**
     * Upper bound handed to StringWriter when the model name is written; the version string has
     * its own bound of the same size.
     */
    private static final int MAX_LENGTH_MODEL_NAME = 242;
    private static final int MAX_LEHGTH_VERSION_NAME = 242;

    /**
     * Copy of the last payload given to restoreFromPayload; stays null for objects built only for
     * sending.
     */
    private byte[] mRawPayloadBytes;

    public ConnectGeneralInfo() {
        super(Command.CONNECT_GENERAL_INFO.byteCode());
    }

    /**
     * Starts an empty item of the requested type for the caller to fill through its setters.
     * OUT_OF_RANGE creates no item, so getCommandStream then returns null.
     */
    public ConnectGeneralInfo(GeneralInfoType type) {
        super(Command.CONNECT_GENERAL_INFO.byteCode());

        switch (type) {
            case MODEL_NAME:
                mCommandData = new GeneralInfoTypeModelName();
                break;
            case VERSION_NUMBER:
                mCommandData = new GeneralInfoTypeVersionNumber();
                break;
            case MODEL_COLOR:
                mCommandData = new GeneralInfoTypeModelColor();
                break;
            case GUI_INFORMATION:
                mCommandData = new GeneralInfoTypeGuiInformation();
                break;
            default:
                break;
        }
    }

    /**
     * Parses the received payload at once. If the payload is too short or its type byte is
     * unknown, no item is set.
     */
    public ConnectGeneralInfo(byte[] CommanddataByte) {
        super(Command.CONNECT_GENERAL_INFO.byteCode());

        restoreFromPayload(CommanddataByte);
    }

    @Override
    protected ByteArrayOutputStream getCommandStream() {
        // A NullPointerException, as when no item is held, is caught here and yields null instead
        // of a stream.
        ByteArrayOutputStream sendCommand = null;

        try {
            sendCommand = mCommandData.getCommandStream();
        } catch (NullPointerException e) {
            // no info set: no command stream
        }
        return sendCommand;
    }

    @Override
    public void restoreFromPayload(byte[] payload) {
        // The copy is taken before parsing, so getRawPayloadBytes keeps what arrived even if the
        // caller later changes its array.
        mRawPayloadBytes = Arrays.copyOf(payload, payload.length);
        restore(payload);
    }

    public void restore(byte[] payload) {
        // A payload of one byte or less has no type byte. The current item is then left as it was,
        // not cleared.
        if (payload.length <= INDEX_TYPE) {
            return;
        }
        // Example: payload {cmd, 0x03, c} gives MODEL_COLOR and a color read from c. A type byte
        // such as 0x07 maps to OUT_OF_RANGE and falls to the default branch, which keeps the
        // current item.
        GeneralInfoType type = GeneralInfoType.fromByteCode(payload[INDEX_TYPE]);
        switch (type) {
            case MODEL_NAME:
                mCommandData = new GeneralInfoTypeModelName(payload);
                break;
            case VERSION_NUMBER:
                mCommandData = new GeneralInfoTypeVersionNumber(payload);
                break;
            case MODEL_COLOR:
                mCommandData = new GeneralInfoTypeModelColor(payload);
                break;
            case GUI_INFORMATION:
                mCommandData = new GeneralInfoTypeGuiInformation(payload);
                break;
            default:
                break;
        }
    }

    public GeneralInfoTypeBase getGeneralInfo() {
        return mCommandData;
    }

    /**
     * Replaces the held item. Because the item classes are inner classes, the item writes the
     * command byte of the ConnectGeneralInfo it was created from.
     */
    public void setGeneralInfoo(GeneralInfoTypeBase info) {
        mCommandData = info;
    }

    /**
     * Each typed getter checks the held item's class with instanceof. It returns null when no item
     * is held or the item is of another kind, so callers can probe without risking a
     * ClassCastException.
     */
    public GeneralInfoTypeModelName getModelNameInfo() {
        if (!isInfoTypeModelName()) {
            return null;
        }
        return (GeneralInfoTypeModelName) mCommandData;
    }

    public GeneralInfoTypeVersionNumber getVersionNumberInfo() {
        if (!isInfoTypeVersionNumber()) {
            return null;
        }
        return (GeneralInfoTypeVersionNumber) mCommandData;
    }

    public GeneralInfoTypeGuiInformation getGuiInformationInfo() {
        if (!isInfoTypeGuiInformation()) {
            return null;
        }
        return (GeneralInfoTypeGuiInformation) mCommandData;
    }

    public GeneralInfoTypeModelColor getModelColorInfo() {
        if (!isInfoTypeModelColor()) {
            return null;
        }
        return (GeneralInfoTypeModelColor) mCommandData;
    }

    public boolean isInfoTypeModelName() {
        return (mCommandData instanceof GeneralInfoTypeModelName);
    }

    public boolean isInfoTypeVersionNumber() {
        return (mCommandData instanceof GeneralInfoTypeVersionNumber);
    }

    public boolean isInfoTypeGuiInformation() {
        return (mCommandData instanceof GeneralInfoTypeGuiInformation);
    }

    public boolean isInfoTypeModelColor() {
        return (mCommandData instanceof GeneralInfoTypeModelColor);
    }

    /**
     * Returns the stored array itself, not a fresh copy; null unless restoreFromPayload has run.
     */
    public byte[] getRawPayloadBytes() {
        return mRawPayloadBytes;
    }

    /**
     * Gives the number of string bytes to read: the declared length at lengthIndex, cut down to
     * the bytes present from dataIndex on and never below zero. Example: a 6-byte payload
     * declaring 10 with data at index 3 yields min(10, 3) = 3. If lengthIndex is past the end, the
     * result is 0.
     */
    private static int boundedLength(byte[] data, int lengthIndex, int dataIndex) {
        if (data.length <= lengthIndex) {
            return 0;
        }
        return Math.max(0, Math.min(ByteDump.getInt(data[lengthIndex]), data.length - dataIndex));
    }

    /**
     * General Info Type
     */
    public enum GeneralInfoType {
        MODEL_NAME((byte) 0x00),
        VERSION_NUMBER((byte) 0x01),
        GUI_INFORMATION((byte) 0x02),
        MODEL_COLOR((byte) 0x03),
        OUT_OF_RANGE((byte) 0xFF);

        private final byte mByteCode;

        GeneralInfoType(byte byteCode) {
            mByteCode = byteCode;
        }

        public byte byteCode() {
            return mByteCode;
        }

        /**
         * Linear search over values(). An unknown byte yields OUT_OF_RANGE, which restore treats
         * as no item.
         */
        public static GeneralInfoType fromByteCode(byte byteCode) {
            for (GeneralInfoType type : GeneralInfoType.values()) {
                if (type.mByteCode == byteCode) {
                    return type;
                }
            }
            return OUT_OF_RANGE;
        }
    }

    /**
     * Key Operation
     */
    public enum KeyOperation {
        NO_OPERATION((byte) 0x00),
        GESTURE_MODE((byte) 0x01),
        BUTTON_MODE((byte) 0x02),
        /**
         * Returned for unknown bytes and for GUI payloads too short to hold this field. Its code
         * is written out unchanged if such an item is sent again.
         */
        OUT_OF_RANGE((byte) 0x7F);

        private final byte mByteCode;

        KeyOperation(byte byteCode) {
            mByteCode = byteCode;
        }

        public byte byteCode() {
            return mByteCode;
        }

        public static KeyOperation fromByteCode(byte byteCode) {
            for (KeyOperation type : KeyOperation.values()) {
                if (type.mByteCode == byteCode) {
                    return type;
                }
            }
            return OUT_OF_RANGE;
        }
    }

    /**
     * Display Information
     */
    public enum DisplayInfo {
        NOT_SUPPORT((byte) 0x00),
        SUPPORT((byte) 0x01),
        /**
         * Plays the same fallback role as in KeyOperation, filled in when the display byte is
         * missing or unknown.
         */
        OUT_OF_RANGE((byte) 0x7F);

        private final byte mByteCode;

        DisplayInfo(byte byteCode) {
            mByteCode = byteCode;
        }

        public byte byteCode() {
            return mByteCode;
        }

        public static DisplayInfo fromByteCode(byte byteCode) {
            for (DisplayInfo type : DisplayInfo.values()) {
                if (type.mByteCode == byteCode) {
                    return type;
                }
            }
            return OUT_OF_RANGE;
        }
    }

    /*** General Info Setting*/
    private GeneralInfoTypeBase mCommandData;

    /**
     * Each item is a non-static inner class, so it reads mCommandType from its enclosing message.
     * The byte constructor stores nothing; each subclass parses its own fields after calling it.
     */
    public abstract class GeneralInfoTypeBase {
        public GeneralInfoTypeBase(byte[] CommanddataByte) {
        }

        public GeneralInfoTypeBase() {
        }

        abstract ByteArrayOutputStream getCommandStream();
    }

    public class GeneralInfoTypeModelName extends GeneralInfoTypeBase {
        /**
         * Name layout: command byte, type byte, one length byte at index 2, then the name bytes
         * from index 3.
         */
        private final int INDEX_LENGTH = 2;
        private final int INDEX_MODEL_NAME = 3;
        private String mModelName = null;

        public GeneralInfoTypeModelName() {
            super();
        }

        public GeneralInfoTypeModelName(byte[] CommanddataByte) {
            super(CommanddataByte);

            ByteArrayOutputStream stringStream = new ByteArrayOutputStream();
            // Only the bounded byte range is copied, then decoded with the platform's default
            // charset by toString.
            stringStream.write(CommanddataByte, INDEX_MODEL_NAME,
                    boundedLength(CommanddataByte, INDEX_LENGTH, INDEX_MODEL_NAME));
            mModelName = stringStream.toString();
        }

        @Override
        protected ByteArrayOutputStream getCommandStream() {
            ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();
            SendCommand.write(mCommandType);
            SendCommand.write(GeneralInfoType.MODEL_NAME.byteCode());

            try {
                // StringWriter appends the name under the size cap. A NullPointerException it
                // throws is swallowed, and the stream keeps what was already written, at least the
                // command and type bytes.
                StringWriter.toByteArrayOutputStream(mModelName, SendCommand, MAX_LENGTH_MODEL_NAME);
            } catch (NullPointerException e) {}
            return SendCommand;
        }

        public void setTypeModelName(String name) {
            mModelName = name;
        }

        public String getTypeModelName() {
            return mModelName;
        }
    }

    public class GeneralInfoTypeVersionNumber extends GeneralInfoTypeBase {
        /**
         * Same layout as the model name: length byte at index 2, version text from index 3.
         */
        private final int INDEX_LENGTH = 2;
        private final int INDEX_VERSION_NUMBERE = 3;
        private String mVersionNumber = null;

        public GeneralInfoTypeVersionNumber() {
            super();
        }

        public GeneralInfoTypeVersionNumber(byte[] CommanddataByte) {
            super(CommanddataByte);
            ByteArrayOutputStream stringStream = new ByteArrayOutputStream();
            // Read exactly like the model name, with the same clamping of the declared length.
            stringStream.write(CommanddataByte, INDEX_VERSION_NUMBERE,
                    boundedLength(CommanddataByte, INDEX_LENGTH, INDEX_VERSION_NUMBERE));
            mVersionNumber = stringStream.toString();
        }

        @Override
        protected ByteArrayOutputStream getCommandStream() {
            ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();
            SendCommand.write(mCommandType);
            SendCommand.write(GeneralInfoType.VERSION_NUMBER.byteCode());

            try {
                // A NullPointerException here is handled as for the model name.
                StringWriter.toByteArrayOutputStream(mVersionNumber, SendCommand, MAX_LEHGTH_VERSION_NAME);
            } catch (NullPointerException e) {}
            return SendCommand;
        }

        public void setTypeVersionNumber(String num) {
            mVersionNumber = num;
        }

        public String getTypeVersionNumber() {
            return mVersionNumber;
        }
    }

    public class GeneralInfoTypeGuiInformation extends GeneralInfoTypeBase {
        /**
         * GUI layout: key operation code at index 2 and display support code at index 3, one byte
         * each.
         */
        private final int INDEX_KEY_OPERATION = 2;
        private final int INDEX_INFORMATION_DISPLAY = 3;

        private KeyOperation mKeyOperation;
        private DisplayInfo mInformationDisplay;

        public GeneralInfoTypeGuiInformation() {
            super();
        }

        public GeneralInfoTypeGuiInformation(byte[] CommanddataByte) {
            super(CommanddataByte);
            // A missing byte falls back to OUT_OF_RANGE instead of failing. A 3-byte payload
            // therefore still yields a key operation and an OUT_OF_RANGE display.
            mKeyOperation = CommanddataByte.length > INDEX_KEY_OPERATION
                    ? KeyOperation.fromByteCode(CommanddataByte[INDEX_KEY_OPERATION])
                    : KeyOperation.OUT_OF_RANGE;
            mInformationDisplay = CommanddataByte.length > INDEX_INFORMATION_DISPLAY
                    ? DisplayInfo.fromByteCode(CommanddataByte[INDEX_INFORMATION_DISPLAY])
                    : DisplayInfo.OUT_OF_RANGE;
        }

        @Override
        protected ByteArrayOutputStream getCommandStream() {
            ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();
            SendCommand.write(mCommandType);
            SendCommand.write(GeneralInfoType.GUI_INFORMATION.byteCode());
            // For an item built without bytes, both fields must be set before sending: they start
            // null, and byteCode is called on them directly.
            SendCommand.write(mKeyOperation.byteCode());
            SendCommand.write(mInformationDisplay.byteCode());
            return SendCommand;
        }

        public void setTypeGuiInformationKeyOperation(KeyOperation num) {
            mKeyOperation = num;
        }

        public void setTypeGuiInformationDisplay(DisplayInfo num) {
            mInformationDisplay = num;
        }

        public KeyOperation getTypeGuiInformationKeyOperation() {
            return mKeyOperation;
        }

        public DisplayInfo getTypeGuiInformationDisplay() {
            return mInformationDisplay;
        }
    }

    public class GeneralInfoTypeModelColor extends GeneralInfoTypeBase {
        /**
         * The color code is the single byte at index 2.
         */
        private final int INDEX_MODEL_COLOR = 2;

        private DeviceColor mDeviceColor = null;

        public GeneralInfoTypeModelColor() {
            super();
        }

        public GeneralInfoTypeModelColor(byte[] commandDataByte) {
            super(commandDataByte);
            // Payloads shorter than three bytes leave mDeviceColor null, the state that sending
            // treats as no color.
            if (commandDataByte.length > INDEX_MODEL_COLOR) {
                mDeviceColor = DeviceColor.fromByteCode(commandDataByte[INDEX_MODEL_COLOR]);
            }
        }

        @Override
        ByteArrayOutputStream getCommandStream() {
            ByteArrayOutputStream sendCommand = new ByteArrayOutputStream();
            sendCommand.write(mCommandType);
            sendCommand.write(GeneralInfoType.MODEL_COLOR.byteCode());
            // Without a color only the two header bytes go out, which the parser reads as no color.
            if (mDeviceColor != null) {
                sendCommand.write(mDeviceColor.byteCode());
            }

            return sendCommand;
        }

        public void setDeviceColor(DeviceColor deviceColor) {
            mDeviceColor = deviceColor;
        }

        public DeviceColor getDeviceColor() {
            return mDeviceColor;
        }
    }
}
