/*
 * Encodes and decodes the two-byte app plugin info command, made of the command code followed by a
 * plugin id byte. restoreFromPayload reads the id from byte 1, and getCommandStream writes it back
 * after the command code.
 */
package com.draratro.songpal.tandemfamily.message.tandem.command;

import com.draratro.songpal.tandemfamily.message.tandem.Command;
import com.draratro.songpal.tandemfamily.message.tandem.Payload;

import java.io.ByteArrayOutputStream;

public class AppPluginInfo extends Payload {
    public AppPluginInfo() {
        super(Command.APP_PLUGIN_INFO.byteCode());

    }

    public enum AppPluginId
    {
        NO_USE((byte)0),
        DJ((byte)1),
        EV((byte)2),
        QUINCY((byte)3);

        private final byte mByteCode;
        AppPluginId(byte b){
            mByteCode = b;
        }
        public byte byteCode(){
            return mByteCode;
        }
        /**
         * Unmatched bytes fall back to NO_USE, which is also the field's default, so an unknown id
         * reads the same as no id set.
         */
        public static AppPluginId fromByteCode(byte b) {
            for (AppPluginId status : values()) {
                if (status.mByteCode == b) {
                    return status;
                }
            }
            return NO_USE;
        }
    }

    private AppPluginId mPluginId = AppPluginId.NO_USE;

    public void setPluginId(AppPluginId id) {
        mPluginId = id;
    }
    public AppPluginId getPluginId() {
        return mPluginId;
    }

    @Override
    protected ByteArrayOutputStream getCommandStream() {
        ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();
        SendCommand.write(mCommandType);
        SendCommand.write(mPluginId.byteCode());
        return SendCommand;
    }

    @Override
    public void restoreFromPayload(byte[] payload) {
        mPluginId = AppPluginId.fromByteCode(payload[1]);
    }
}
