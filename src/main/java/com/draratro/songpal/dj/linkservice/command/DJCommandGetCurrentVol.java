/*
 * Builds the request with command type 32, whose outgoing stream holds only the protocol type
 * bytes; incoming data is ignored.
 */
package com.draratro.songpal.dj.linkservice.command;

import com.draratro.songpal.dj.linkservice.command.base.DJpluginCommandBase;

import java.io.ByteArrayOutputStream;

public class DJCommandGetCurrentVol extends DJpluginCommandBase {

    public DJCommandGetCurrentVol(){
        mCommandType = 32;
    }

    @Override
    public void setCommandStream(byte[] CommanddataByte) {

    }

    @Override
    public ByteArrayOutputStream getCommandStream() {

        ByteArrayOutputStream sendCommand = new ByteArrayOutputStream();

        // Nothing follows the type bytes, since this request carries no arguments.
        sendCommand.write(getDJprotocolType(mCommandType));

        return sendCommand;
    }
}
