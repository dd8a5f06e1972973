/*
 * Carries a list of plugin application ids as a count byte followed by one code byte per id, for
 * building outgoing messages and parsing received ones. Parsed ids are appended to the same list
 * that setPluginIdList fills. When restoreFromPayload is used, a copy of the raw payload is kept.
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
 * ConnectPluginInfo
 */
public class ConnectPluginInfo extends Payload {

    private byte[] mRawPayloadBytes;

    public enum PluginAppId {
        NO_USE((byte) 0x00),
        DJ((byte) 0x01),
        EV((byte) 0x02),
        QUINCY((byte) 0x03),
        MDR((byte) 0x14);

        private final byte mByteCode;

        PluginAppId(byte type) {
            mByteCode = type;
        }

        public byte byteCode() {
            return mByteCode;
        }

        /**
         * Unknown codes map to NO_USE, so a received list keeps its length while that entry loses
         * its specific id.
         */
        public static PluginAppId fromByteCode(byte byteCode) {
            for (PluginAppId Data : PluginAppId.values()) {
                if (Data.mByteCode == byteCode) {
                    return Data;
                }
            }
            return NO_USE;
        }
    }

    private final List<PluginAppId> mPluginIDs = new ArrayList<>();

    public ConnectPluginInfo() {
        super(Command.CONNECT_PLUGIN_INFO.byteCode());
    }

    public void setPluginIdList(List<PluginAppId> ids) {
        // Appends rather than replaces, so calling it twice queues both lists for sending.
        mPluginIDs.addAll(ids);
    }

    public List<PluginAppId> getPluginIdList() {
        return new ArrayList<>(mPluginIDs);
    }

    @Override
    public void restoreFromPayload(byte[] payload) {
        mRawPayloadBytes = Arrays.copyOf(payload, payload.length);
        restore(payload);
    }

    public void restore(byte[] payload) {
        // Needs at least the command byte and the count byte; shorter payloads add nothing.
        if (payload.length < 2) {
            return;
        }
        // The count is capped by the bytes actually present. Example: payload {cmd, 3, 0x01, 0x14}
        // gives min(3, 2) = 2 ids, DJ and MDR. Restoring does not clear entries already in the
        // list.
        int pluginCount = Math.min(ByteDump.getInt(payload[1]), payload.length - 2);

        for (int count = 0; count < pluginCount; count++) {
            mPluginIDs.add(PluginAppId.fromByteCode(payload[count + 2]));
        }
    }

    @Override
    protected ByteArrayOutputStream getCommandStream() {
        ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();
        SendCommand.write(mCommandType);
        // write(int) keeps only the low eight bits, so the count byte is the list size modulo 256.
        SendCommand.write(mPluginIDs.size());
        for (PluginAppId id : mPluginIDs) {
            SendCommand.write(id.byteCode());
        }

        return SendCommand;
    }

    /**
     * Returns the stored copy itself; null until restoreFromPayload runs.
     */
    public byte[] getRawPayloadBytes() {
        return mRawPayloadBytes;
    }
}
