package com.draratro.songpal.dj.linkservice.command;

import com.draratro.songpal.dj.linkservice.command.base.DJpluginCommandBase;

import java.io.ByteArrayOutputStream;

/**
 * Current volume step number
 */
public class DJCommandRetCurrentVol extends DJpluginCommandBase {

    private final int COMMAND_DETAIL_INDEX_VALUE = 5; // value
    /**
     * 127 is the value until setValue or setCommandStream replaces it.
     */
    private int value = 127;

    /**
     * constructor
     */
    public  DJCommandRetCurrentVol() {
        mCommandType = 33;
    }

    /**
     * Find volume step number
     * @return volume step number
     */
    public  int getValue() {
        return  value;
    }

    /**
     * volume step number setting
     * @param value volume step number
     */
    public  void setValue(int value) {
        this.value = value;
    }

    /**
     * BLE installation data convert processing
     * @param CommanddataByte BLE data
     */
    @Override
    public void setCommandStream(byte[] CommanddataByte) {
        // No range check is made here. Index 5 must exist, so the array needs at least six bytes.
        value = getInt(CommanddataByte[COMMAND_DETAIL_INDEX_VALUE]);
    }

    /**
     * @return return commnad stream being sended by BLE
     */
    @Override
    public ByteArrayOutputStream getCommandStream() {
        ByteArrayOutputStream sendCommand = new ByteArrayOutputStream();

        //purpose
        sendCommand.write(getDJprotocolType(mCommandType));

        //volume step number
        sendCommand.write(getByte(value));
        // The written order is protocol type, then the step number.
        return  sendCommand;
    }
}
