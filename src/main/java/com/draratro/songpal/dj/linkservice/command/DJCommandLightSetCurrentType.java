package com.draratro.songpal.dj.linkservice.command;

import com.draratro.songpal.dj.linkservice.command.base.DJpluginCommandBase;

import java.io.ByteArrayOutputStream;

/**
 * Current type setting
 */
public class DJCommandLightSetCurrentType  extends DJpluginCommandBase{

    /**
     * 0 doubles as off. Any type below 1 is read and sent as 0.
     */
    private final int OFF = 0;
    private final int COMMAND_DETAIL_INDEX_TYPE = 5;      // type

    private int typeNumber = OFF;

    /**
     * constructor
     */
    public DJCommandLightSetCurrentType() {
        // Command type 66 sets the current type. The response class uses 65.
        mCommandType = 66;
    }

    /**
     * Set current type number
     *
     * @param number current type
     */
    public void setCurrentType(int number) {
        this.typeNumber = number;
    }

    /**
     * Find current type number
     *
     * @return current type
     */
    public int getCurrentTypeNumber() {
        return typeNumber;
    }
    /**
     * BLE installation data convert processing
     *
     * @param CommanddataByte BLE data
     */
    @Override
    public void setCommandStream(byte[] CommanddataByte) {
        // Index 5 holds the type, so the received array needs at least six bytes.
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
            // The written order is protocol type, then the type byte.
            sendCommand.write(getByte(typeNumber));
        } else {
            sendCommand.write(getByte(OFF));
        }
        return  sendCommand;
    }
}
