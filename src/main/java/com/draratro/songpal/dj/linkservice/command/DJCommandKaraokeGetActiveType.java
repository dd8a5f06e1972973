/*
 * Builds command type 96 as a request without arguments: only the protocol type bytes are written,
 * and a received array is ignored.
 */
package com.draratro.songpal.dj.linkservice.command;

import com.draratro.songpal.dj.linkservice.command.base.DJpluginCommandBase;

import java.io.ByteArrayOutputStream;

public class DJCommandKaraokeGetActiveType extends DJpluginCommandBase {

    public DJCommandKaraokeGetActiveType(){
        mCommandType = 96;
    }

    @Override
    public void setCommandStream(byte[] CommanddataByte) {
    }

    @Override
    public ByteArrayOutputStream getCommandStream() {

        ByteArrayOutputStream sendCommand = new ByteArrayOutputStream();

        // Each call returns a new stream, so output never builds up across calls.
        sendCommand.write(getDJprotocolType(mCommandType));

        return sendCommand;
    }
}
