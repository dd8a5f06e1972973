/*
 * Carries a slider value for one type number under command type 104, read from indices 5 and 6 of
 * a received array and written in that order after the protocol type bytes. Type numbers below 1
 * become TYPE_NUMBER_DO_NOT_CARE. The slider value is passed through with no range check.
 */
package com.draratro.songpal.dj.linkservice.command;

import com.draratro.songpal.dj.linkservice.command.base.DJpluginCommandBase;

import java.io.ByteArrayOutputStream;

public class DJCommandKaraokeCmdOperationSlider extends DJpluginCommandBase {
    private static final int COMMAND_TYPE_INDEX = 5;
    private static final int COMMAND_SETTING_INDEX = 6;

    public static final int TYPE_NUMBER_DO_NOT_CARE = 0;

    private int mTypeNumber;
    private int mSliderValue;

    public DJCommandKaraokeCmdOperationSlider(){
        mCommandType = 104;
        mTypeNumber = TYPE_NUMBER_DO_NOT_CARE;
        mSliderValue = 0;
    }

    public void setTypeNumber(int typeNumber){
        this.mTypeNumber = typeNumber;
    }

    public int getTypeNumber(){
        return this.mTypeNumber;
    }

    public void setSliderValue(int value){
        this.mSliderValue = value;
    }

    public int getSliderValue(){
        return mSliderValue;
    }

    @Override
    public void setCommandStream(byte[] CommanddataByte) {
        int number = getInt(CommanddataByte[COMMAND_TYPE_INDEX]);
        if( 1 <= number){
            this.mTypeNumber = number;
        }
        else{
            this.mTypeNumber = TYPE_NUMBER_DO_NOT_CARE;
        }

        // The slider value is stored exactly as getInt returns it, so any byte is accepted.
        mSliderValue = getInt(CommanddataByte[COMMAND_SETTING_INDEX]);
    }

    @Override
    public ByteArrayOutputStream getCommandStream() {

        ByteArrayOutputStream sendCommand = new ByteArrayOutputStream();

        sendCommand.write(getDJprotocolType(mCommandType));

        if( 1 <= this.mTypeNumber){
            sendCommand.write(getByte(this.mTypeNumber));
        }
        else{
            sendCommand.write(getByte(TYPE_NUMBER_DO_NOT_CARE));
        }

        // Any int given to setSliderValue reaches getByte unchanged; only the type number is
        // filtered before writing.
        sendCommand.write(getByte(mSliderValue));

        return sendCommand;
    }
}
