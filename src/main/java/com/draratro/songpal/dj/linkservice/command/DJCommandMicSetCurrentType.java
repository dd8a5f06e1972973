package com.draratro.songpal.dj.linkservice.command;

import com.draratro.songpal.dj.linkservice.command.base.DJpluginCommandBase;

import java.io.ByteArrayOutputStream;

/**
 * current function setting
 */
public class DJCommandMicSetCurrentType  extends DJpluginCommandBase {

    /**
     * 0 means off. Any received or stored type below 1 is read and sent as 0.
     */
    private final int OFF = 0;
    private final int COMMAND_DETAIL_INDEX_TYPE = 5; // type

    private int typeNumber = OFF;

    /**
     * constructor
     */
    public DJCommandMicSetCurrentType(){
        // Command type 82 sets the current mic function. The operation command uses 83.
        mCommandType = 82;
    }

    /**
     * Set current function number
     * @param number current function
     */
    public void setCurrentType(int number) {
        this.typeNumber = number;
    }

    /**
     * Find current function number
     * @return current function
     */
    public int getCurrentTypeNumber() {
        return typeNumber;
    }

    /**
     * BLE installation data convert processing
     * @param CommanddataByte BLE data
     */
    @Override
    public void setCommandStream(byte[] CommanddataByte) {
        // Index 5 is read, so the array needs at least six bytes.
        int number = getInt(CommanddataByte[COMMAND_DETAIL_INDEX_TYPE]);

        if (number >= 1) {
            typeNumber = number;
        }else {
            typeNumber = OFF;
        }
    }

    /**
     * @return return commnad stream being sended by BLE
     */
    @Override
    public ByteArrayOutputStream getCommandStream() {
        ByteArrayOutputStream sendCommand = new ByteArrayOutputStream();

        //purpose
        sendCommand.write(getDJprotocolType(mCommandType));

        //type
        if (typeNumber >= 1) {
            // The written order is protocol type, then the function number.
            sendCommand.write(getByte(typeNumber));
        } else {
            sendCommand.write(getByte(OFF));
        }
        return  sendCommand;
    }

}
