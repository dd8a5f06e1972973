/*
 * Decodes and encodes the reply that lists supported DJ control types. Each type is a one-byte
 * kind followed by a length-prefixed name; the kinds are effect 0x00, sampler 0x10 and equalizer
 * 0x20, and any other value becomes 0x7F. setCommandStream parses a received byte array into the
 * types list, and getCommandStream writes that same list back out after the getDJprotocolType
 * header and a count byte. setType and setCommandStream both append to the list and nothing clears
 * it, so entries from several calls accumulate.
 */
package com.draratro.songpal.dj.linkservice.command;

import com.draratro.songpal.dj.linkservice.command.base.DJControlType;
import com.draratro.songpal.dj.linkservice.command.base.DJpluginCommandBase;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class DJCommandRetDjctrlSupportType extends DJpluginCommandBase {
    private final int NUMBER_OF_TYPES_INDEX = 5;
    /**
     * Shared by decoding, encoding and the accessors.
     */
    private ArrayList<DJControlType> types;

    private static final byte EQUALIZER = 0x20;
    private static final byte SAMPLER = 0x10;
    private static final byte EFFECT = 0x00;

    public DJCommandRetDjctrlSupportType() {
        // Command id handed to getDJprotocolType when encoding.
        mCommandType = 5;
        types = new ArrayList<DJControlType>();
    }

    /**
     * Returns the live list rather than a copy, so a caller's edits change what getCommandStream
     * writes.
     */
    public ArrayList<DJControlType> getTypes() {
        return types;
    }

    public void setType(int type, String name) {
        this.types.add(new DJControlType(type, name));
    }

    public int getNumberOfTypes() {
        return types.size();
    }

    @Override
    public void setCommandStream(byte[] commandDataByte) {
        // The count byte sits at offset 5 and earlier bytes are not read here; a shorter array
        // leaves the list unchanged.
        int index = NUMBER_OF_TYPES_INDEX;
        if (index >= commandDataByte.length) {
            return;
        }
        int typeCount = getInt(commandDataByte[index]);
        index += 1;
        // Stops at the declared count or the end of the array. Example from offset 5: 02 10 03 'a'
        // 'b' 'c' 20 00 yields (0x10, "abc") and (0x20, "").
        for (int i = 0; i < typeCount && index < commandDataByte.length; i++) {
            int type;
            switch (commandDataByte[index]){
                case EFFECT:
                    type = EFFECT;
                    break;

                case SAMPLER:
                    type = SAMPLER;
                    break;

                case EQUALIZER:
                    type = EQUALIZER;
                    break;

                // Unknown kind bytes are stored as getInt(0x7F) rather than rejected, so they
                // re-encode as 0x7F.
                default:
                    type = getInt((byte)0x7F);
                    break;
            }
            index += 1;
            if (index >= commandDataByte.length) {
                break;
            }
            byte nameLen = commandDataByte[index];
            ByteArrayOutputStream name = new ByteArrayOutputStream();
            index += 1;
            // A name running past the array end ends parsing, and entries already added stay.
            if (getInt(nameLen) > commandDataByte.length - index) {
                break;
            }
            name.write(commandDataByte, index, getInt(nameLen));
            index += getInt(nameLen);
            // Name bytes are decoded with the platform default charset.
            types.add(new DJControlType(type, name.toString()));
        }

    }

    @Override
    public ByteArrayOutputStream getCommandStream() {
        ByteArrayOutputStream sendCommand = new ByteArrayOutputStream();
        // Header first, then the count, matching the layout setCommandStream reads.
        sendCommand.write(getDJprotocolType(mCommandType));
        int typeCount = types.size();
        sendCommand.write(getByte(typeCount));
        for(DJControlType tmp: types) {
            switch(tmp.getType()){
                case EFFECT:
                    sendCommand.write(EFFECT);
                    break;

                case SAMPLER:
                    sendCommand.write(SAMPLER);
                    break;

                case EQUALIZER:
                    sendCommand.write(EQUALIZER);
                    break;

                default:
                    sendCommand.write(0x7F);
                    break;
            }
            String name = tmp.getName();
            byte[] data = name.getBytes();
            // Names over 30 bytes use getByte(30) for both the length byte and the copy count;
            // shorter names are written whole, as the default-charset bytes from getBytes().
            if (data.length > 30){
                sendCommand.write(getByte(30));
                sendCommand.write(data, 0, getByte(30));
            } else {
                sendCommand.write(data.length);
                sendCommand.write(data, 0, data.length);
            }
        }
        return sendCommand;
    }
}
