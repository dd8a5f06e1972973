/*
 * Carries a single on/off setting for the launcher. The encoded form is the command byte followed
 * by one status byte. Decoding reads only the status byte.
 */
package com.draratro.songpal.tandemfamily.message.tandem.command;

import com.draratro.songpal.tandemfamily.message.tandem.Command;
import com.draratro.songpal.tandemfamily.message.tandem.Payload;

import java.io.ByteArrayOutputStream;

public class LauncherOnOffReq extends Payload{
    /**
     * Defaults to ON, so a request built without a setter asks for on.
     */
    private LauncherOnOffDetail mOnOffStatus = LauncherOnOffDetail.ON;

    public enum LauncherOnOffDetail {
        OFF((byte) 0x00),
        ON((byte) 0x01);

        private final byte mByteCode;
        LauncherOnOffDetail(byte byteCode){
            mByteCode = byteCode;
        }
        public byte byteCode(){
            return mByteCode;
        }

        public static LauncherOnOffDetail fromByteCode(byte byteCode) {
            for(LauncherOnOffDetail type : values()) {
                if(type.mByteCode == byteCode)
                    return type;
            }
            // Any unrecognised status byte is read as OFF.
            return OFF;
        }
    }

    public LauncherOnOffReq() {
        super(Command.LAUNCHER_ON_OFF_REQ.byteCode());
    }
    public void setLauncherChangereq(LauncherOnOffDetail onOffStatus){
        mOnOffStatus = onOffStatus;
    }

    public LauncherOnOffDetail getLauncherChangereq() {
        return mOnOffStatus;
    }

    @Override
    protected ByteArrayOutputStream getCommandStream() {
        ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();

        // Writes the command code from the enum directly, matching the code given to the
        // superclass constructor.
        SendCommand.write(Command.LAUNCHER_ON_OFF_REQ.byteCode());
        SendCommand.write(mOnOffStatus.byteCode());

        return SendCommand;
    }

    @Override
    public void restoreFromPayload(byte[] payloadBytes) {
        // Index 0 is the command byte. A payload of one byte or fewer leaves the current status
        // unchanged.
        if (payloadBytes.length > 1) {
            mOnOffStatus = LauncherOnOffDetail.fromByteCode(payloadBytes[1]);
        }
    }


}
