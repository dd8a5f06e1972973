/*
 * Builds command type 18 as a bare request: the stream carries only the protocol type bytes, and
 * setCommandStream discards any received payload.
 */
package com.draratro.songpal.dj.linkservice.command;

import com.draratro.songpal.dj.linkservice.command.base.DJpluginCommandBase;

import java.io.ByteArrayOutputStream;

public class DJCommandGetDjctrlEqDetail extends DJpluginCommandBase{

    public DJCommandGetDjctrlEqDetail(){
        mCommandType = 18;
    }

    /**
     * Received bytes leave no state here, so parsing never fails on a short array.
     */
    @Override
    public void setCommandStream(byte[] CommanddataByte) {
    }

    @Override
    public ByteArrayOutputStream getCommandStream() {
        ByteArrayOutputStream sendCommand = new ByteArrayOutputStream();

        sendCommand.write(getDJprotocolType(mCommandType));

        return sendCommand;
    }

}
