/*
 * Requests command type 12 with no language byte, unlike the other support type requests; the
 * stream is only the protocol type bytes, and received data is ignored.
 */
package com.draratro.songpal.dj.linkservice.command;

import com.draratro.songpal.dj.linkservice.command.base.SupportTypeBase;

import java.io.ByteArrayOutputStream;

public class DJCommandGetMotionSupportType extends SupportTypeBase {


    public DJCommandGetMotionSupportType(){
        mCommandType = 12;
    }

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
