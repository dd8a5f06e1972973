/*
 * Builds and parses a rename request that renames either input sources or output channels; an
 * outgoing message carries only one of the two. Sources are kept as a list of RenamingSource and
 * outputs as a map from channel byte to name. getType picks the kind by which collection is
 * larger, and getCommandStream writes only that collection. Parsing clears both collections, then
 * refills one of them from the type byte at index 1, the entry count at index 2 and the
 * variable-length entries from index 3.
 */
package com.draratro.songpal.tandemfamily.message.tandem.command;

import com.draratro.songpal.tandemfamily.message.tandem.Command;
import com.draratro.songpal.tandemfamily.message.tandem.Payload;
import com.draratro.songpal.tandemfamily.message.tandem.param.RenamingSource;
import com.draratro.songpal.tandemfamily.message.tandem.param.SourceId;
import com.draratro.songpal.util.ByteDump;
import com.draratro.songpal.util.Utf8;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConnectRenameReq extends Payload {
    private static final int CONNECT_RENAME_INDEX_TYPE = 1;
    private static final int CONNECT_RENAME_INDEX_NUM = 2;
    private static final int CONNECT_RENAME_INDEX_INFO = 3;
    /**
     * Offsets inside one source entry, counted from its first byte: id, source number, name
     * length, then the name.
     */
    private static final int CONNECT_RENAME_INDEX_SOURCE_NUMBER = 1;
    private static final int CONNECT_RENAME_INDEX_SOURCE_NAME_LEN = 2;
    private static final int CONNECT_RENAME_INDEX_SOURCE_NAME = 3;
    /**
     * Offsets inside one output entry: channel byte, name length, then the name.
     */
    private static final int CONNECT_RENAME_INDEX_CHANNEL_NAME_LEN = 1;
    private static final int CONNECT_RENAME_INDEX_CHANNEL_NAME = 2;
    private byte[] mRawPayloadBytes;
    /**
     * Keyed by channel byte, so a second name added for the same channel replaces the first.
     */
    private final Map<Byte, String> mRenamingOutput = new HashMap<>();
    private final List<RenamingSource> mRenamingSources = new ArrayList<>();

    public enum Type {
        SOURCE((byte) 0x00),
        OUTPUT((byte) 0x01),
        UNKNOWN((byte) 0xff);

        private final byte mByteCode;

        Type(byte byteCode) {
            mByteCode = byteCode;
        }

        static Type fromByteCode(byte byteCode) {
            for (Type Data : Type.values()) {
                if (Data.mByteCode == byteCode) {
                    return Data;
                }
            }
            return UNKNOWN;
        }
    }

    public ConnectRenameReq() {
        super(Command.CONNECT_RENAME_REQ.byteCode());
    }

    public Type getType() {
        // Returns OUTPUT only when there are strictly more output entries than source entries.
        // Both empty, or a tie, gives SOURCE. Example: one source and two outputs give OUTPUT, and
        // the source is not sent.
        return mRenamingOutput.size() > mRenamingSources.size()
                ? Type.OUTPUT : Type.SOURCE;
    }

    public List<RenamingSource> getSourcesToRename() {
        return new ArrayList<>(mRenamingSources);
    }

    public void addSourceToRename(RenamingSource source) {
        mRenamingSources.add(source);
    }

    public Map<Byte, String> getOutputToRename() {
        return new HashMap<>(mRenamingOutput);
    }

    public void addOutputToRename(byte id, String newName) {
        mRenamingOutput.put(id, newName);
    }

    @Override
    public void restoreFromPayload(byte[] payload) {
        mRawPayloadBytes = Arrays.copyOf(payload, payload.length);
        restore(payload);
    }

    public void restore(byte[] payload) {
        // Both collections are cleared first, even when the payload then proves too short, so
        // entries added earlier never mix with parsed ones.
        mRenamingOutput.clear();
        mRenamingSources.clear();
        if (payload.length <= CONNECT_RENAME_INDEX_NUM) {
            return;
        }
        Type type = Type.fromByteCode(payload[CONNECT_RENAME_INDEX_TYPE]);
        // The declared count is only an upper bound. Each loop stops early when an entry would run
        // past the end, keeping the entries read so far.
        int Num = ByteDump.getInt(payload[CONNECT_RENAME_INDEX_NUM]);
        int index = CONNECT_RENAME_INDEX_INFO;

        switch (type) {
            case SOURCE:
                for (int iloop = 0; iloop < Num; iloop++) {
                    if (index >= payload.length) {
                        break;
                    }
                    SourceId id = SourceId.connectRenameFromByteCode(payload[index]);
                    // Entries whose id maps to NO_USE are not stored. Recognised entries are read
                    // only after their header and name are known to fit.
                    if (id != SourceId.NO_USE) {
                        if (index + CONNECT_RENAME_INDEX_SOURCE_NAME > payload.length) {
                            break;
                        }
                        byte sourceNumber = payload[index + CONNECT_RENAME_INDEX_SOURCE_NUMBER];
                        int NameLen = ByteDump.getInt(payload[index + CONNECT_RENAME_INDEX_SOURCE_NAME_LEN]);
                        // Example: at index 3 with name length 4, the entry spans bytes 3 through
                        // 9, so the payload must be at least 10 bytes long or parsing stops here.
                        if (index + CONNECT_RENAME_INDEX_SOURCE_NAME + NameLen > payload.length) {
                            break;
                        }
                        String Name = Utf8.fromBytes(payload, 3 + index, NameLen);
                        mRenamingSources.add(new RenamingSource(id, sourceNumber, Name));
                        index += 3 + NameLen;
                    } else if (index + CONNECT_RENAME_INDEX_SOURCE_NAME <= payload.length) {
                        // An entry with an unknown id is stepped over by its name length, so the
                        // entries after it are still read.
                        index += 3 + ByteDump.getInt(payload[index + CONNECT_RENAME_INDEX_SOURCE_NAME_LEN]);
                    }
                }
                break;

            case OUTPUT:
                for (int iloop = 0; iloop < Num; iloop++) {
                    if (index + CONNECT_RENAME_INDEX_CHANNEL_NAME > payload.length) {
                        break;
                    }
                    byte channel = payload[index];
                    int NameLen = ByteDump.getInt(payload[index + CONNECT_RENAME_INDEX_CHANNEL_NAME_LEN]);
                    // Example: payload {cmd, 0x01, 1, 0x05, 2, 'a', 'b'} passes with 3 + 2 + 2 = 7
                    // bytes. It stores channel 0x05 as "ab" and moves index to 7.
                    if (index + CONNECT_RENAME_INDEX_CHANNEL_NAME + NameLen > payload.length) {
                        break;
                    }
                    String Name = Utf8.fromBytes(payload, 2 + index, NameLen);
                    // A repeated channel overwrites the name read earlier.
                    mRenamingOutput.put(channel, Name);
                    index += 2 + NameLen;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected ByteArrayOutputStream getCommandStream() {
        ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();

        SendCommand.write(mCommandType);
        Type type = getType();
        // The type byte comes from getType, so it matches the collection written below.
        SendCommand.write(type.mByteCode);

        switch (getType()) {
            case SOURCE:
                // write(int) keeps only the low eight bits of counts and name lengths. Each one
                // must therefore stay at or below 255 for the bytes to match the data that
                // follows.
                SendCommand.write(mRenamingSources.size());
                for (RenamingSource info : mRenamingSources) {
                    SendCommand.write(info.id.byteCode());
                    SendCommand.write(info.number);
                    byte[] nameByte = Utf8.toBytes(info.newName);
                    SendCommand.write(nameByte.length);
                    SendCommand.write(nameByte, 0, nameByte.length);
                }
                break;

            case OUTPUT:
                SendCommand.write(mRenamingOutput.size());
                // HashMap iteration order is unspecified, so output entries may be written in any
                // order.
                for (Map.Entry<Byte, String> entry : mRenamingOutput.entrySet()) {
                    SendCommand.write(entry.getKey().byteValue());
                    byte[] nameByte = Utf8.toBytes(entry.getValue());
                    SendCommand.write(nameByte.length);
                    SendCommand.write(nameByte, 0, nameByte.length);
                }
                break;
            default:
                throw new UnsupportedOperationException("Not implemented yet: " + type);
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
