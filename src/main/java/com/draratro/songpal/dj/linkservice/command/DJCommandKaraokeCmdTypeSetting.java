/*
 * Sets one value for a type number under command type 102. The type is at index 5 and the setting
 * at index 6 when parsed, and they are written in that order after the protocol type bytes. The
 * single setting int can be used raw or as on/off. Type numbers below 1 become
 * TYPE_NUMBER_DO_NOT_CARE; the setting is never range-checked.
 */
package com.draratro.songpal.dj.linkservice.command;

import com.draratro.songpal.dj.linkservice.command.base.DJpluginCommandBase;

import java.io.ByteArrayOutputStream;

public class DJCommandKaraokeCmdTypeSetting extends DJpluginCommandBase {
    private static final int TYPE_INDEX = 5;
    private static final int SETTING_INDEX = 6;

    public static final int TYPE_NUMBER_DO_NOT_CARE = 0;

    private static final int SETTING_TYPE_OFF = 0;
    private static final int SETTING_TYPE_ON = 1;

    private int mTypeNumber;
    private int mSetting;

    public DJCommandKaraokeCmdTypeSetting(){
        mCommandType = 102;
        mTypeNumber = 0;
        // -1 matches neither SETTING_TYPE_ON nor SETTING_TYPE_OFF, so getBooleanSetting reports
        // false until a setting is given. If no setting is given, getCommandStream writes
        // getByte(-1).
        mSetting = -1;
    }

    public void setTypeNumber(int number){
        mTypeNumber = number;
    }

    public int getTypeNumber(){
        return mTypeNumber;
    }

    public void setIntegerSetting(int setting) {
        mSetting = setting;
    }

    public int getIntegerSetting(){
        return mSetting;
    }

    public void setBooleanSetting(boolean isEnable){
        if(isEnable){
            mSetting = SETTING_TYPE_ON;
        }
        else{
            mSetting = SETTING_TYPE_OFF;
        }
    }

    /**
     * Only a setting of exactly 1 reads as true; 0, 2 and -1 all read as false.
     */
    public boolean getBooleanSetting(){
        return mSetting == SETTING_TYPE_ON;
    }

    @Override
    public void setCommandStream(byte[] CommanddataByte) {
        int number = getInt(CommanddataByte[TYPE_INDEX]);
        if( 1 <= number){
            this.mTypeNumber = number;
        }
        else{
            this.mTypeNumber = TYPE_NUMBER_DO_NOT_CARE;
        }
        mSetting = getInt(CommanddataByte[SETTING_INDEX]);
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

        sendCommand.write(getByte(mSetting));

        return sendCommand;
    }
}
