/*
 * Builds command type 20 as a request without arguments, whose stream is just the protocol type
 * bytes; received data is not parsed.
 */
package com.draratro.songpal.dj.linkservice.command;

import com.draratro.songpal.dj.linkservice.command.base.DJpluginCommandBase;

import java.io.ByteArrayOutputStream;

public class DJCommandGetKaraokeMultiControlPadDetail extends DJpluginCommandBase {
    public DJCommandGetKaraokeMultiControlPadDetail(){
        mCommandType = 20;
    }

    @Override
    public void setCommandStream(byte[] CommanddataByte) {
    }

    @Override
    public ByteArrayOutputStream getCommandStream() {
        ByteArrayOutputStream sendCommand = new ByteArrayOutputStream();

        // Each call builds a new stream, so repeated calls give independent results.
        sendCommand.write(getDJprotocolType(mCommandType));

        return sendCommand;
    }
}
