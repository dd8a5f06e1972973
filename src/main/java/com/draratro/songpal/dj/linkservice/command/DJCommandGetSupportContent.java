/*
 * Builds command type 2, a request that sends only the protocol type bytes and takes no data from
 * a received array.
 */
package com.draratro.songpal.dj.linkservice.command;

import com.draratro.songpal.dj.linkservice.command.base.DJpluginCommandBase;

import java.io.ByteArrayOutputStream;

public class DJCommandGetSupportContent extends DJpluginCommandBase {


    public DJCommandGetSupportContent(){
        mCommandType = 2;
    }

    @Override
    public void setCommandStream(byte[] CommanddataByte) {

    }

    @Override
    public ByteArrayOutputStream getCommandStream() {

        ByteArrayOutputStream sendCommand = new ByteArrayOutputStream();

        // Nothing else is appended, so the stream holds exactly the protocol type bytes.
        sendCommand.write(getDJprotocolType(mCommandType));

        return sendCommand;
    }

}
