package com.draratro.songpal.dj.linkservice.command;

import com.draratro.songpal.dj.linkservice.command.base.DJpluginCommandBase;

import java.io.ByteArrayOutputStream;

/**
 * Current type request
 */
public class DJCommandLightGetCurrentType extends DJpluginCommandBase {

    /**
     * constructor
     */
    public DJCommandLightGetCurrentType() {
        // Command type 64 requests the current type. It carries no data after the protocol type,
        // so setCommandStream reads nothing.
        mCommandType = 64;
    }

    /**
     * BLE installation data convert processing
     *
     * @param CommanddataByte BLE data
     */
    @Override
    public void setCommandStream(byte[] CommanddataByte) {
    }

    /**
     * @return return commnad stream being sended by BLE
     */
    @Override
    public ByteArrayOutputStream getCommandStream() {
        ByteArrayOutputStream sendCommand = new ByteArrayOutputStream();

        //purpose
        sendCommand.write(getDJprotocolType(mCommandType));
        return  sendCommand;
    }
}
