/*
 * Decodes and encodes the microphone support type reply: a count byte, then for each type a
 * one-byte kind and a length-prefixed name. The kinds are effect 0x00 and sampler 0x10, and
 * anything else becomes 0x7F. setCommandStream appends parsed entries to the same types list that
 * setType fills and getCommandStream serialises after the getDJprotocolType header.
 */
package com.draratro.songpal.dj.linkservice.command;

import com.draratro.songpal.dj.linkservice.command.base.DJpluginCommandBase;
import com.draratro.songpal.dj.linkservice.command.base.MicType;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class DJCommandRetMicSupportType extends DJpluginCommandBase {
    private final int NUMBER_OF_TYPES_INDEX = 5;
    private ArrayList<MicType> types;

    private static final byte SAMPLER = 0x10;
    private static final byte EFFECT = 0x00;

    public DJCommandRetMicSupportType() {
        // Command id handed to getDJprotocolType when encoding.
        mCommandType = 9;
        types = new ArrayList<MicType>();
    }

    /**
     * Returns the live list rather than a copy.
     */
    public ArrayList<MicType> getTypes() {
        return types;
    }

    public void setType(int type, String name) {
        this.types.add(new MicType(type, name));
    }

    /**
     * Same value as getTypes().size().
     */
    public int getNumberOfContents() {
        return types.size();
    }

    @Override
    public void setCommandStream(byte[] commandDataByte) {
        int index = NUMBER_OF_TYPES_INDEX;
        // Count byte at offset 5; shorter input leaves the list unchanged.
        if (index >= commandDataByte.length) {
            return;
        }
        int typeCount = getInt(commandDataByte[index]);
        index += 1;
        // Example from offset 5: 01 10 02 'a' 'b' yields one entry (0x10, "ab"), while 01 05 00
        // yields (getInt(0x7F), "").
        for (int i = 0; i < typeCount && index < commandDataByte.length; i++) {
            int type;
            switch (commandDataByte[index]){
                case SAMPLER:
                    type = SAMPLER;
                    break;

                case EFFECT:
                    type = EFFECT;
                    break;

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
            // A name running past the array end stops parsing, and earlier entries remain.
            if (getInt(nameLen) > commandDataByte.length - index) {
                break;
            }
            name.write(commandDataByte, index, getInt(nameLen));
            index += getInt(nameLen);
            // Name bytes are decoded with the platform default charset.
            types.add(new MicType(type, name.toString()));
        }

    }

    @Override
    public ByteArrayOutputStream getCommandStream() {
        ByteArrayOutputStream sendCommand = new ByteArrayOutputStream();
        sendCommand.write(getDJprotocolType(mCommandType));
        int typeCount = types.size();
        sendCommand.write(getByte(typeCount));
        for(MicType tmp: types) {
            switch(tmp.getType()){
                case SAMPLER:
                    sendCommand.write(SAMPLER);
                    break;

                case EFFECT:
                    sendCommand.write(EFFECT);
                    break;

                default:
                    sendCommand.write((byte)0x7F);
                    break;
            }
            String name = tmp.getName();
            byte[] data = name.getBytes();
            // Names over 30 bytes use getByte(30) for the length byte and the copy count; shorter
            // names go out whole.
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
