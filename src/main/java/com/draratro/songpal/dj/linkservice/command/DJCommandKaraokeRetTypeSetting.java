package com.draratro.songpal.dj.linkservice.command;

import com.draratro.songpal.dj.linkservice.command.base.DJpluginCommandBase;

import java.io.ByteArrayOutputStream;

/**
 * Find type
 */
public class DJCommandKaraokeRetTypeSetting extends DJpluginCommandBase {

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

    /** constructor */
    public DJCommandKaraokeRetTypeSetting() {
        // Command type 100 marks the karaoke type setting response. The request class uses 101
        // with the same byte layout.
        mCommandType = 100;
        mTypeNumber = TYPE_NUMBER_DO_NOT_CARE;
        // -1 means no setting has been read or set yet. getBooleanSetting reports false for it.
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
        if (onOff) {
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
        // Only 1 counts as on, so -1 and any value other than 1 read as false.
        return  (mSetting == SETTING_TYPE_ON);
    }

    /**
     * BLE installation data convert processing
     * @param CommanddataByte BLE data
     */
    @Override
    public void setCommandStream(byte[] CommanddataByte) {
        // The array must hold at least seven bytes because indices 5 and 6 are read, and a shorter
        // one throws ArrayIndexOutOfBoundsException.
        int typeNumber = getInt(CommanddataByte[TYPE_INDEX]);
        // Any type below 1 collapses to TYPE_NUMBER_DO_NOT_CARE.
        if (typeNumber >= 1) {
            mTypeNumber = typeNumber;
        }else {
            mTypeNumber = TYPE_NUMBER_DO_NOT_CARE;
        }
        // The setting is kept without a range check, so values other than 0 and 1 reach
        // getIntegerSetting.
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
            // The written order is protocol type, type number, setting. A type set below 1, e.g.
            // -2, goes out as 0.
            sendCommand.write(getByte(mTypeNumber));
        } else {
            sendCommand.write(getByte(TYPE_NUMBER_DO_NOT_CARE));
        }

        //setting
        sendCommand.write(getByte(mSetting));
        return  sendCommand;
    }

}
