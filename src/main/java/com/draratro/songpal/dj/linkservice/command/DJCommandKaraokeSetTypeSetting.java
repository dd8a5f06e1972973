package com.draratro.songpal.dj.linkservice.command;

import com.draratro.songpal.dj.linkservice.command.base.DJpluginCommandBase;

import java.io.ByteArrayOutputStream;

/**
 * Find connection setting type
 */
public class DJCommandKaraokeSetTypeSetting extends  DJpluginCommandBase {

    /** type number is dissociation */
    public static final int TYPE_NUMBER_DO_NOT_CARE = 0;

    private static final int SETTING_TYPE_OFF = 0;
    private static final int SETTING_TYPE_ON = 1;

    private static final int TYPE_INDEX = 5;
    private static final int SETTING_INDEX = 6;


    /** type */
    private int mTypeNumber = TYPE_NUMBER_DO_NOT_CARE;

    /** setting */
    private int mSetting = -1;


    /**
     *  constructor
     */
    public DJCommandKaraokeSetTypeSetting() {
        // Command type 101 marks the karaoke type setting request. The response class uses 100
        // with the same byte layout.
        mCommandType = 101;
        mTypeNumber = TYPE_NUMBER_DO_NOT_CARE;
        // -1 means no setting yet. getBooleanSetting reports false for it, as for any value other
        // than 1.
        mSetting = -1;
    }

    /**
     * Set type number
     * @param TypeNumber
     */
    public void setTypeNumber(int TypeNumber) {
        mTypeNumber = TypeNumber;
    }

    /**
     * Find type number
     * @return
     */
    public int getTypeNumber() {
        return mTypeNumber;
    }

    /**
     * Set setting
     * @param Setting
     */
    public void setIntegerSetting(int Setting) {
        mSetting = Setting;
    }

    /**
     * Find setting
     * @return
     */
    public int getIntegerSetting() {
        return mSetting;
    }

    /**
     * Set pronstation choice setting
     * @param onOff
     */
    public void setBooleanSetting(boolean onOff) {
        if (onOff == true) {
            mSetting = SETTING_TYPE_ON;
        } else {
            mSetting = SETTING_TYPE_OFF;
        }
    }

    /**
     * Find pronstation choice setting
     * @return
     */
    public boolean  getBooleanSetting() {
        return  (mSetting == SETTING_TYPE_ON)?true:false;
    }

    /**
     * BLE installation data convert processing
     * @param CommanddataByte BLE data
     */
    @Override
    public void setCommandStream(byte[] CommanddataByte) {
        // Indices 5 and 6 are read, so the array needs at least seven bytes or
        // ArrayIndexOutOfBoundsException is thrown.
        int typeNumber = getInt(CommanddataByte[TYPE_INDEX]);
        // Zero or any type below 1 is stored as TYPE_NUMBER_DO_NOT_CARE.
        if (typeNumber >= 1) {
            mTypeNumber = typeNumber;
        }else {
            mTypeNumber = TYPE_NUMBER_DO_NOT_CARE;
        }
        // No range check is made here, so a setting of 7 is kept as 7 and getBooleanSetting then
        // reports false.
        mSetting = getInt(CommanddataByte[SETTING_INDEX]);
    }

    /**
     * @return return commnad stream being sended by BLE
     */
    @Override
    public ByteArrayOutputStream getCommandStream() {
        ByteArrayOutputStream sendCommand = new ByteArrayOutputStream();

        //purpose
        sendCommand.write(getDJprotocolType(mCommandType));

        // type number
        if (mTypeNumber >= 1) {
            // The written order is protocol type, type number, setting. A stored type below 1 is
            // sent as 0.
            sendCommand.write(getByte(mTypeNumber));
        } else {
            sendCommand.write(getByte(TYPE_NUMBER_DO_NOT_CARE));
        }

        //setting
        sendCommand.write(getByte(mSetting));
        return  sendCommand;
    }
}
