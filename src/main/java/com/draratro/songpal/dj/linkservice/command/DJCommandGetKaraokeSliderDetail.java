/*
 * Builds command type 22 as a request without arguments: getCommandStream writes only the protocol
 * type bytes, and setCommandStream keeps nothing.
 */
package com.draratro.songpal.dj.linkservice.command;

import com.draratro.songpal.dj.linkservice.command.base.DJpluginCommandBase;

import java.io.ByteArrayOutputStream;

public class DJCommandGetKaraokeSliderDetail extends DJpluginCommandBase {
    public DJCommandGetKaraokeSliderDetail(){
        mCommandType = 22;
    }

    @Override
    public void setCommandStream(byte[] CommanddataByte) {
    }

    @Override
    public ByteArrayOutputStream getCommandStream() {
        // A new stream is created on every call, so no output accumulates between calls.
        ByteArrayOutputStream sendCommand = new ByteArrayOutputStream();

        sendCommand.write(getDJprotocolType(mCommandType));

        return sendCommand;
    }
}
