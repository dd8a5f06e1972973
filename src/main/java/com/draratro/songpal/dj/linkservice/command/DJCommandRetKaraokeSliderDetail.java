/*
 * Decodes and encodes the karaoke slider detail reply, where each slider takes three bytes: type
 * index, scale type code and step. convertInternalScaleType maps codes 0x01 to 0x04 onto the
 * ScaleType enum and every other code onto TYPE_OTHER. getCommandStream maps the enum back,
 * sending TYPE_OTHER as 0x75. Parsing appends to the types list that the setter and encoder share,
 * so decoding and then encoding reproduces known entries but normalises unknown scale codes.
 */
package com.draratro.songpal.dj.linkservice.command;

import com.draratro.songpal.dj.linkservice.command.base.DJpluginCommandBase;
import com.draratro.songpal.dj.linkservice.command.base.KaraokeSliderType;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class DJCommandRetKaraokeSliderDetail extends DJpluginCommandBase {
    private static final int NUMBER_OF_TYPES_INDEX = 5;
    public static final int TYPE_NUMBER_DO_NOT_CARE = 0;
    private ArrayList<KaraokeSliderType> types;

    /**
     * Wire codes for the scale types; convertInternalScaleType and getCommandStream must use the
     * same values for a decoded list to re-encode unchanged.
     */
    private static final int SCALETYPE_MIN_MAX = 0x01;
    private static final int SCALETYPE_OFF_MAX = 0x02;
    private static final int SCALETYPE_OFF_LEVEL = 0x03;
    private static final int SCALETYPE_TONE = 0x04;
    private static final int SCALETYPE_OTHER = 0x75;

    public DJCommandRetKaraokeSliderDetail() {
        // Command id handed to getDJprotocolType when encoding.
        mCommandType = 23;
        types = new ArrayList<KaraokeSliderType>();
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<KaraokeSliderType> getTypesList() {
        return types;
    }

    /**
     * Appends; repeated calls with the same index keep both entries.
     */
    public void setType(int typeindex, KaraokeSliderType.ScaleType scaletype, int step) {
     this.types.add(new KaraokeSliderType(typeindex, scaletype, step));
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
        // Example from offset 5: 01 02 04 0A gives one slider with index 2, TYPE_TONE and step
        // getInt(0x0A).
        for (int i = 0; i < typeCount && index < commandDataByte.length; i++) {
            int type = TYPE_NUMBER_DO_NOT_CARE;
            int step;
            KaraokeSliderType.ScaleType localScaleType;
            int typeCode = getInt(commandDataByte[index]);
            // A type code under 1 keeps the TYPE_NUMBER_DO_NOT_CARE default.
            if (typeCode >= 0x01) {
                type = typeCode;
            }
            index += 1;
            if (index >= commandDataByte.length) {
                break;
            }
            byte scaletype = commandDataByte[index];
            localScaleType = convertInternalScaleType(scaletype);
            index += 1;
            // An entry cut short before its step byte is dropped, and earlier entries stay.
            if (index >= commandDataByte.length) {
                break;
            }
            byte stepIndex = commandDataByte[index];
            step = getInt(stepIndex);
            index += 1;
            types.add(new KaraokeSliderType(type, localScaleType, step));
        }
    }

    @Override
    public ByteArrayOutputStream getCommandStream() {
        ByteArrayOutputStream sendCommand = new ByteArrayOutputStream();
        sendCommand.write(getDJprotocolType(mCommandType));
        int typeCount = types.size();
        sendCommand.write(getByte(typeCount));
        int number;
        for (KaraokeSliderType tmp : types) {
            number = tmp.getTypeIndex();
            // Mirrors the decode rule, so indexes below 1 go out as 0x00.
            if (number >= 0x01) {
                sendCommand.write(getByte(number));
            } else {
                sendCommand.write(getByte(0x00));
            }
            KaraokeSliderType.ScaleType scaleType = tmp.getScaleType();
            if (scaleType == KaraokeSliderType.ScaleType.TYPE_MIN_MAX) {
                sendCommand.write(getByte(SCALETYPE_MIN_MAX));
            } else if (scaleType == KaraokeSliderType.ScaleType.TYPE_OFF_MAX) {
                sendCommand.write(getByte(SCALETYPE_OFF_MAX));
            } else if (scaleType == KaraokeSliderType.ScaleType.TYPE_OFF_LEVEL) {
                sendCommand.write(getByte(SCALETYPE_OFF_LEVEL));
            } else if (scaleType == KaraokeSliderType.ScaleType.TYPE_TONE) {
                sendCommand.write(getByte(SCALETYPE_TONE));
            } else {
                sendCommand.write(getByte(SCALETYPE_OTHER));
            }

            // The step is written last, matching the order setCommandStream reads.
            sendCommand.write(getByte(tmp.getStep()));
        }
        return sendCommand;
    }

    /**
     * Byte cases compare against the int constants. An unmatched code such as 0x09 becomes
     * TYPE_OTHER and later re-encodes as 0x75, not 0x09.
     */
    private KaraokeSliderType.ScaleType convertInternalScaleType(byte scaletype) {
        KaraokeSliderType.ScaleType type;
        switch(scaletype){
            case SCALETYPE_MIN_MAX:
                type = KaraokeSliderType.ScaleType.TYPE_MIN_MAX;
                break;

            case SCALETYPE_OFF_MAX:
                type = KaraokeSliderType.ScaleType.TYPE_OFF_MAX;
                break;

            case SCALETYPE_OFF_LEVEL:
                type = KaraokeSliderType.ScaleType.TYPE_OFF_LEVEL;
                break;

            case SCALETYPE_TONE:
                type = KaraokeSliderType.ScaleType.TYPE_TONE;
                break;

            default:
                type = KaraokeSliderType.ScaleType.TYPE_OTHER;
                break;
        }
        return type;
    }
}
