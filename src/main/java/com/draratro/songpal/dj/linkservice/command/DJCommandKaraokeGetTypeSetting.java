/*
 * Requests the setting for one type number under command type 99. The number is sent as one byte
 * after the protocol type bytes and read from index 5 of a received array. Type numbers below 1
 * are treated as TYPE_NUMBER_DO_NOT_CARE in both directions.
 */
package com.draratro.songpal.dj.linkservice.command;

import com.draratro.songpal.dj.linkservice.command.base.DJpluginCommandBase;

import java.io.ByteArrayOutputStream;

public class DJCommandKaraokeGetTypeSetting extends DJpluginCommandBase {
    private static final int TYPE_INDEX = 5;

    public static final int TYPE_NUMBER_DO_NOT_CARE = 0;

    private int mTypeNumber;

    public DJCommandKaraokeGetTypeSetting(){
        mCommandType = 99;
        mTypeNumber = 0;
    }

    public void setTypeNumber(int number){
        mTypeNumber = number;
    }

    public int getTypeNumber(){
        return mTypeNumber;
    }

    @Override
    public void setCommandStream(byte[] CommanddataByte) {
        int number = getInt(CommanddataByte[TYPE_INDEX]);
        if( 1 <= number){
            this.mTypeNumber = number;
        }
        else{
            this.mTypeNumber = TYPE_NUMBER_DO_NOT_CARE;
        }
    }

    @Override
    public ByteArrayOutputStream getCommandStream() {

        ByteArrayOutputStream sendCommand = new ByteArrayOutputStream();

        sendCommand.write(getDJprotocolType(mCommandType));

        // A type number set to 0 or a negative value, say -3, is sent as 0, the
        // TYPE_NUMBER_DO_NOT_CARE byte.
        if( 1 <= this.mTypeNumber){
            sendCommand.write(getByte(this.mTypeNumber));
        }
        else{
            sendCommand.write(getByte(TYPE_NUMBER_DO_NOT_CARE));
        }

        return sendCommand;
    }
}
