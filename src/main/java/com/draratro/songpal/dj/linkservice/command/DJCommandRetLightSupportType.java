/*
 * Decodes and encodes the light support type reply: a count byte, then for each light a color type
 * byte, a palette type byte and a length-prefixed name. Recognised color codes are 0x01 to 0x03,
 * and recognised palette codes are 0x10, 0x11, 0x20, 0x21 and 0x30; any other value collapses to
 * 0x00 on either path. Unlike the sibling replies, the parser has no per-field bounds checks and
 * instead stops on the exception that a short array raises. Parsed entries are appended to the
 * types list shared with setType and getCommandStream.
 */
package com.draratro.songpal.dj.linkservice.command;

import com.draratro.songpal.dj.linkservice.command.base.DJpluginCommandBase;
import com.draratro.songpal.dj.linkservice.command.base.LightType;
import com.draratro.songpal.dj.util.TLog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class DJCommandRetLightSupportType extends DJpluginCommandBase {
    private final int NUMBER_OF_TYPES_INDEX = 5;
    private ArrayList<LightType> types;

    /**
     * Color type codes; 0x00 also serves as the fallback for unknown values.
     */
    private static final byte NON_COLOR = 0x00;
    private static final byte RGB_ONE_BIT_COLOR = 0x01;
    private static final byte RGB_FULL_COLOR = 0x02;
    private static final byte GB_ONE_BIT_COLOR = 0x03;
    /**
     * Palette codes. The high nibble picks the 0x10 or 0x20 group, and bit 0x01 separates each
     * WITHOUT_ACS variant from its WITH_ACS one, giving 0x11, 0x10, 0x21 and 0x20; 0x30 and 0x00
     * stand alone.
     */
    private static final byte CS_FROM_ALL_DIRECTIONS = 0x00;
    private static final byte CS_ON_H_PA_ON_V_WITHOUT_ACS = 0x01 | 0x10;
    private static final byte CS_ON_H_PA_ON_V_WITH_ACS = 0x00 | 0x10;
    private static final byte CS_ON_V_PA_ON_H_WITHOUT_ACS = 0x01 | 0x20;
    private static final byte CS_ON_V_PA_ON_H_WITH_ACS = 0x00 | 0x20;
    private static final byte GENERAL_MULTIPAD = 0x30;

    public DJCommandRetLightSupportType() {
        // Command id handed to getDJprotocolType when encoding.
        mCommandType = 7;
        types = new ArrayList<LightType>();
    }

    public ArrayList<LightType> getTypes() {
        return types;
    }

    /**
     * Appends; repeated calls keep duplicate entries.
     */
    public void setType(int colorType, int paletteType, String name) {
        this.types.add(new LightType(colorType, paletteType, name));
    }

    /**
     * Same value as getTypes().size().
     */
    public int getNumberOfContents() {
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
        // The loop relies only on the count; reading past the array end throws, and the catch
        // below logs that before stopping.
        for (int i = 0; i < typeCount; i++) {
            try {
                int colorType;
                int paletteType;
                switch (commandDataByte[index]) {
                    case RGB_ONE_BIT_COLOR:
                        colorType = RGB_ONE_BIT_COLOR;
                        break;

                    case RGB_FULL_COLOR:
                        colorType = RGB_FULL_COLOR;
                        break;

                    case GB_ONE_BIT_COLOR:
                        colorType = GB_ONE_BIT_COLOR;
                        break;

                    case NON_COLOR:
                    default:
                        // Unknown color bytes such as 0x05 become 0 rather than failing.
                        colorType = getInt((byte) NON_COLOR);
                        break;
                }
                index += 1;
                // Reads the next byte with no length check, so a record cut off after its color
                // byte throws here.
                switch (commandDataByte[index]) {
                    case CS_ON_H_PA_ON_V_WITH_ACS:
                        paletteType = CS_ON_H_PA_ON_V_WITH_ACS;
                        break;

                    case CS_ON_H_PA_ON_V_WITHOUT_ACS:
                        paletteType = CS_ON_H_PA_ON_V_WITHOUT_ACS;
                        break;

                    case CS_ON_V_PA_ON_H_WITH_ACS:
                        paletteType = CS_ON_V_PA_ON_H_WITH_ACS;
                        break;

                    case CS_ON_V_PA_ON_H_WITHOUT_ACS:
                        paletteType = CS_ON_V_PA_ON_H_WITHOUT_ACS;
                        break;

                    case GENERAL_MULTIPAD:
                        paletteType = GENERAL_MULTIPAD;
                        break;

                    case CS_FROM_ALL_DIRECTIONS:
                    default:
                        // Unknown palette bytes such as 0x40 become 0.
                        paletteType = getInt((byte) CS_FROM_ALL_DIRECTIONS);
                        break;
                }
                index += 1;
                byte nameLen = commandDataByte[index];
                ByteArrayOutputStream name = new ByteArrayOutputStream();
                index += 1;
                // A declared length beyond the remaining bytes makes write throw
                // IndexOutOfBoundsException, which ends parsing. Example from offset 5: 01 02 21
                // 02 'o' 'n' gives (0x02, 0x21, "on").
                name.write(commandDataByte, index, getInt(nameLen));
                index += getInt(nameLen);
                // Name bytes are decoded with the platform default charset.
                types.add(new LightType(colorType, paletteType, name.toString()));
            } catch (Throwable t) {
                TLog.e(t);
                break;
            }
        }
    }

    @Override
    public ByteArrayOutputStream getCommandStream() {
        ByteArrayOutputStream sendCommand = new ByteArrayOutputStream();
        sendCommand.write(getDJprotocolType(mCommandType));
        int typeCount = types.size();
        sendCommand.write(getByte(typeCount));
        for (LightType tmp : types) {
            // Int values from LightType are matched against the byte constants, and any value
            // outside 0x01 to 0x03 is sent as 0x00.
            switch (tmp.getColorType()) {
                case RGB_ONE_BIT_COLOR:
                    sendCommand.write(RGB_ONE_BIT_COLOR);
                    break;

                case RGB_FULL_COLOR:
                    sendCommand.write(RGB_FULL_COLOR);
                    break;

                case GB_ONE_BIT_COLOR:
                    sendCommand.write(GB_ONE_BIT_COLOR);
                    break;

                case NON_COLOR:
                default:
                    sendCommand.write(NON_COLOR);
                    break;
            }
            // Only the five palette codes listed pass through; every other value goes out as 0x00.
            switch (tmp.getPaletteType()) {
                case CS_ON_H_PA_ON_V_WITH_ACS:
                    sendCommand.write(CS_ON_H_PA_ON_V_WITH_ACS);
                    break;

                case CS_ON_H_PA_ON_V_WITHOUT_ACS:
                    sendCommand.write(CS_ON_H_PA_ON_V_WITHOUT_ACS);
                    break;

                case CS_ON_V_PA_ON_H_WITH_ACS:
                    sendCommand.write(CS_ON_V_PA_ON_H_WITH_ACS);
                    break;

                case CS_ON_V_PA_ON_H_WITHOUT_ACS:
                    sendCommand.write(CS_ON_V_PA_ON_H_WITHOUT_ACS);
                    break;

                case GENERAL_MULTIPAD:
                    sendCommand.write(GENERAL_MULTIPAD);
                    break;

                case CS_FROM_ALL_DIRECTIONS:
                default:
                    sendCommand.write(CS_FROM_ALL_DIRECTIONS);
                    break;
            }
            String name = tmp.getName();
            byte[] data = name.getBytes();
            // Names over 30 bytes use getByte(30) for both the length byte and the copy count;
            // shorter names are written whole.
            if (data.length > 30) {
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
