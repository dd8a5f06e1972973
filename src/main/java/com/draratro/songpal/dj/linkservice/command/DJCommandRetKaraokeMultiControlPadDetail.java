/*
 * Decodes and encodes the karaoke multi-control pad detail reply: a count byte followed by
 * two-byte entries, each a type index and then a control type. Only control type 0x01 is
 * recognised, and every other value is stored and sent as 0x7F. A type index below 1 becomes
 * TYPE_NUMBER_DO_NOT_CARE (0) in both directions. Parsed entries are appended to the shared types
 * list, which getCommandStream serialises.
 */
package com.draratro.songpal.dj.linkservice.command;

import com.draratro.songpal.dj.linkservice.command.base.DJpluginCommandBase;
import com.draratro.songpal.dj.linkservice.command.base.KaraokePadType;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class DJCommandRetKaraokeMultiControlPadDetail extends DJpluginCommandBase {
    private static final int NUMBER_OF_TYPES_INDEX = 5;
    /**
     * Index value meaning no specific type; it goes to the wire as 0x00.
     */
    public static final int TYPE_NUMBER_DO_NOT_CARE = 0;
    private ArrayList<KaraokePadType> types;

    private static final byte CONTROL_TYPE_2D_XY_COORDINATE = 0x01;
    private static final byte CONTROL_TYPE_UNKNOWN = 0x7F;

    public DJCommandRetKaraokeMultiControlPadDetail() {
        // Command id handed to getDJprotocolType when encoding.
        mCommandType = 21;
        types = new ArrayList<KaraokePadType>();
    }

    public List<KaraokePadType> getTypes() {
        return types;
    }

    /**
     * Appends; repeated calls keep duplicate entries.
     */
    public void setType(int type, int controlType) {
        this.types.add(new KaraokePadType(type, controlType));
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
        // Each entry takes exactly two bytes, so from offset 5 the bytes 02 03 01 00 05 yield (3,
        // 0x01) and (DO_NOT_CARE, 0x7F).
        for (int i = 0; i < typeCount && index < commandDataByte.length; i++) {
            int type = TYPE_NUMBER_DO_NOT_CARE;
            int controlType;
            int typeCode = getInt(commandDataByte[index]);
            if (typeCode >= 0x01) {
                type = typeCode;
            }
            index += 1;
            // An entry missing its control byte is dropped instead of being added half-filled.
            if (index >= commandDataByte.length) {
                break;
            }
            byte controlTypeByte = commandDataByte[index];
            switch(controlTypeByte){
                case CONTROL_TYPE_2D_XY_COORDINATE:
                    controlType = CONTROL_TYPE_2D_XY_COORDINATE;
                    break;
                default:
                    controlType = CONTROL_TYPE_UNKNOWN;
                    break;
            }
            index += 1;
            types.add(new KaraokePadType(type, controlType));
        }
    }

    @Override
    public ByteArrayOutputStream getCommandStream() {
        ByteArrayOutputStream sendCommand = new ByteArrayOutputStream();
        sendCommand.write(getDJprotocolType(mCommandType));
        int typeCount = types.size();
        sendCommand.write(getByte(typeCount));
        int number;
        for (KaraokePadType tmp : types) {
            number = tmp.getType();
            // Mirrors the decode rule, so zero or negative indexes go out as 0x00.
            if (number >= 0x01) {
               sendCommand.write(getByte(number));
            } else {
                sendCommand.write(getByte(0x00));
            }
            switch(tmp.getControlType()){
                case CONTROL_TYPE_2D_XY_COORDINATE:
                    sendCommand.write(CONTROL_TYPE_2D_XY_COORDINATE);
                    break;

                default:
                    sendCommand.write(CONTROL_TYPE_UNKNOWN);
                    break;
            }
        }
        return sendCommand;
    }
}
