package com.draratro.songpal.dj.linkservice.command;

import com.draratro.songpal.dj.linkservice.command.base.DJpluginCommandBase;

import java.io.ByteArrayOutputStream;

/**
 * Current type response
 */
public class DJCommandLightRetCurrentType extends DJpluginCommandBase {

    /**
     * 0 stands for an unknown type. Any type below 1 is read and sent as this value.
     */
    private final int TYPE_UNKNOW = 0;
    private final int COMMAND_DETAIL_INDEX_TYPE = 5;      // type

    private int typeNumber = TYPE_UNKNOW;


    /**
     * constructor
     */
    public DJCommandLightRetCurrentType() {
        // Command type 65 is the current type response. The request class uses 64.
        mCommandType = 65;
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
        // Index 5 is read, so the array needs at least six bytes.
        int number = getInt(CommanddataByte[COMMAND_DETAIL_INDEX_TYPE]);
        if (number >= 1) {
            typeNumber = number;
        }else {
            typeNumber = TYPE_UNKNOW;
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
            // A type stored below 1 through setCurrentType, e.g. -3, is sent as 0.
            sendCommand.write(getByte(typeNumber));
        } else {
            sendCommand.write(getByte(TYPE_UNKNOW));
        }
        return  sendCommand;
    }

}
