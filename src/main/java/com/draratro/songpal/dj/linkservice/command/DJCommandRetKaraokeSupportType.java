/*
 * Decodes and encodes the karaoke support type reply: a count byte, then for each type a one-byte
 * control code and a length-prefixed name. Wire codes 0x10 through 0x60 map to internal types 0
 * through 5 and back; unknown values become 127 on decode and 0x7F on encode. Names are decoded as
 * UTF-8 and capped at 30 bytes on both paths. Parsing appends to the types list that setType also
 * fills and getCommandStream serialises.
 */
package com.draratro.songpal.dj.linkservice.command;

import com.draratro.songpal.dj.linkservice.command.base.DJpluginCommandBase;
import com.draratro.songpal.dj.linkservice.command.base.KaraokeControlType;
import com.draratro.songpal.dj.util.TLog;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class DJCommandRetKaraokeSupportType extends DJpluginCommandBase {
    private final static int NUMBER_OF_TYPES_INDEX = 5;
    private ArrayList<KaraokeControlType> types;

    /**
     * Wire codes for the six control kinds, each with a distinct high nibble; their order matches
     * internal types 0 to 5.
     */
    private static final byte MULTI_PURPOSE_CONTROL = (byte) 0x10;
    private static final byte SLIDER_CONTROL = 0x20;
    private static final byte BUTTON_EXCLUSIVE = 0x30;
    private static final byte BUTTON = (byte) 0x40;
    private static final byte SCORE_CONTROL = (byte) 0x50;
    private static final byte SCORE_INDICATION = (byte) 0x60;

    public DJCommandRetKaraokeSupportType() {
        // Command id handed to getDJprotocolType when encoding.
        mCommandType = 11;
        types = new ArrayList<KaraokeControlType>();
    }

    /**
     * Returns the live list, so a caller's edits change the encoded output.
     */
    public ArrayList<KaraokeControlType> getTypes() {
        return types;
    }

    public void setType(int type, String name) {
        this.types.add(new KaraokeControlType(type, name));
    }

    public int getNumberOfTypes() {
        return types.size();
    }

    @Override
    public void setCommandStream(byte[] commandDataByte) {
        // Count byte at offset 5; shorter input leaves the list unchanged.
        int index = NUMBER_OF_TYPES_INDEX;
        if (index >= commandDataByte.length) {
            return;
        }
        int typeCount = getInt(commandDataByte[index]);
        index += 1;
        // Stops at the declared count or the end of the array, whichever comes first.
        for (int i = 0; i < typeCount && index < commandDataByte.length; i++) {
            int type;
            switch (commandDataByte[index]) {
                case MULTI_PURPOSE_CONTROL:
                    type = 0;
                    break;

                case SLIDER_CONTROL:
                    type = 1;
                    break;

                case BUTTON_EXCLUSIVE:
                    type = 2;
                    break;

                case BUTTON:
                    type = 3;
                    break;

                case SCORE_CONTROL:
                    type = 4;
                    break;

                case SCORE_INDICATION:
                    type = 5;
                    break;

                // 127 equals 0x7F, so an unknown code re-encodes as 0x7F.
                default:
                    type = 127;
                    break;
            }
            index += 1;
            if (index >= commandDataByte.length) {
                break;
            }
            byte nameLen = commandDataByte[index];
            int readNameLen = getInt(nameLen);
            if (readNameLen > 30) {
                // Only the first 30 bytes of the name are kept; the rest is skipped
                readNameLen = 30;
            }
            ByteArrayOutputStream name = new ByteArrayOutputStream();
            index += 1;
            // Only the kept bytes must be present, so fewer than readNameLen bytes ends parsing
            // and keeps earlier entries.
            if (readNameLen > commandDataByte.length - index) {
                break;
            }
            name.write(commandDataByte, index, readNameLen);
            // Advances by the declared length, not the kept one, so the next entry starts after
            // the skipped tail. Example: a declared length of 40 keeps 30 bytes and moves index
            // forward by 40.
            index += getInt(nameLen);
            String typeName = "";
            try {
                typeName = name.toString("UTF-8");
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java platform must support, so the empty fallback name
                // is not expected in practice.
                TLog.w(e);
            }
            types.add(new KaraokeControlType(type, typeName));
        }
    }

    @Override
    public ByteArrayOutputStream getCommandStream() {
        ByteArrayOutputStream sendCommand = new ByteArrayOutputStream();
        sendCommand.write(getDJprotocolType(mCommandType));
        int typeCount = types.size();
        sendCommand.write(getByte(typeCount));
        for (KaraokeControlType tmp : types) {
            // Internal types 0 to 5 map back to their wire codes; any other value, including 127,
            // goes out as 0x7F.
            switch (tmp.getControlType()) {
                case 0:
                    sendCommand.write(MULTI_PURPOSE_CONTROL);
                    break;

                case 1:
                    sendCommand.write(SLIDER_CONTROL);
                    break;

                case 2:
                    sendCommand.write(BUTTON_EXCLUSIVE);
                    break;

                case 3:
                    sendCommand.write(BUTTON);
                    break;

                case 4:
                    sendCommand.write(SCORE_CONTROL);
                    break;

                case 5:
                    sendCommand.write(SCORE_INDICATION);
                    break;

                default:
                    sendCommand.write(0x7F);
                    break;
            }

            String name = tmp.getName();
            byte[] data = name.getBytes();
            int len = data.length;
            // Example: a 45-byte name is sent with length 30 followed by only its first 30 bytes.
            if (len > 30) {
                len = 30;
            }
            // write(int) stores the low 8 bits, and len is at most 30 here.
            sendCommand.write(len);
            sendCommand.write(data, 0, len);
        }
        return sendCommand;
    }
}
