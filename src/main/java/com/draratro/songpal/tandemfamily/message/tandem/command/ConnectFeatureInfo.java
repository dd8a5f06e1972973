/*
 * Holds the feature IDs for the CONNECT_FEATURE_INFO command and converts them to and from bytes.
 * restoreFromPayload keeps a copy of the received bytes, then restore reads a count at index 1 and
 * that many one-byte feature codes from index 2. getCommandStream writes the same layout back:
 * command type, count, then each feature's code. restore appends to mFeatures without clearing it,
 * so a second call adds to the earlier entries.
 */
package com.draratro.songpal.tandemfamily.message.tandem.command;

import com.draratro.songpal.tandemfamily.message.tandem.Command;
import com.draratro.songpal.tandemfamily.message.tandem.Payload;
import com.draratro.songpal.util.ByteDump;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Feature information of CIS
 *
 */
public class ConnectFeatureInfo extends Payload {

    /**
     * Message parameters for Feature ID information
     */
    public enum FeatureId {

        /**
         * Not Use
         */
        NO_USE ((byte) 0x00),

        /**
         * Spotify Connect
         */
        SPOTIFY_CONNECT ((byte) 0x01),

        /**
         * Google CAST
         */
        GOOGLE_CAST ((byte) 0x02),

        /**
         * Multi-Channel(BT Line)
         */
        BT_MULTI_CHANNEL ((byte) 0x10),

        /**
         * Broadcast(BT Line)
         */
        BT_BROADCAST ((byte) 0x11),

        /**
         * Multi-Room(Wi-Fi)
         */
        WIFI_MULTI_ROOM ((byte) 0x20),

        /**
         * Multi-Channel Surround mode
         */
        WIFI_MULTI_CHANNEL_SURROUND ((byte) 0x31),

        /**
         * Multi-Channel Stereo mode
         */
        WIFI_MULTI_CHANNEL_STEREO ((byte) 0x32),
        /**
         * Firmware update via Bluetooth
         */
        FW_UPDATE_VIA_BLUETOOTH ((byte) 0x40);

        private final byte mByteCode;

        private FeatureId(byte id) {
            mByteCode = id;
        }

        /**
         * Returns byte code.
         *
         */
        public byte byteCode() {
            return mByteCode;
        }

        /**
         * Returns message parameter of Feature ID corresponding to a
         * byte code.
         */
        public static FeatureId fromByteCode(byte byteCode) {
            for (FeatureId id : FeatureId.values()) {
                if (id.byteCode() == byteCode) {
                    return id;
                }
            }

            // Unknown codes also become NO_USE, so they cannot be told apart from a real 0x00
            // entry.
            return NO_USE;
        }
    }

    private byte[] mRawPayloadBytes;
    private final List<FeatureId> mFeatures = new ArrayList<FeatureId>();

    /**
     * constructor
     */
    public ConnectFeatureInfo() {
        super(Command.CONNECT_FEATURE_INFO.byteCode());
    }

    /**
     * Gets the list of feature IDs.
     *
     * @return a list of feature IDs
     */
    public List<FeatureId> getFeatureList() {
        // A copy is returned, so callers cannot change mFeatures through it.
        return new ArrayList<FeatureId>(mFeatures);
    }

    @Override
    public void restoreFromPayload(byte[] payload) {
        // Copied so later changes to the caller's array do not alter what getRawPayloadBytes
        // returns.
        mRawPayloadBytes = Arrays.copyOf(payload, payload.length);
        restore(payload);
    }

    public void restore(byte[] commandDataByte) {
        final int INDEX_NUM_OF_FEATURES = 1;
        final int INDEX_FEATURES = INDEX_NUM_OF_FEATURES + 1;

        // The declared count is capped by the bytes actually present. For example, with a 4-byte
        // payload declaring 5, only 4 - 2 = 2 codes are read. The payload needs at least 2 bytes,
        // or reading index 1 throws.
        int numberOfFeatures = Math.min(ByteDump.getInt(commandDataByte[INDEX_NUM_OF_FEATURES]),
                Math.max(0, commandDataByte.length - INDEX_FEATURES));
        for (int idx = 0; idx < numberOfFeatures; ++idx) {
            mFeatures.add(FeatureId.fromByteCode(commandDataByte[INDEX_FEATURES + idx]));
        }
    }

    @Override
    protected ByteArrayOutputStream getCommandStream() {
        ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();
        // Byte 0 is the command type, which is the byte restore skips.
        SendCommand.write(mCommandType);
        // write(int) keeps only the low 8 bits, so a size of 256 is written as 0.
        SendCommand.write(mFeatures.size());
        for (FeatureId featureType : mFeatures) {
            SendCommand.write(featureType.byteCode());
        }
        return SendCommand;
    }

    public byte[] getRawPayloadBytes() {
        return mRawPayloadBytes;
    }
}
