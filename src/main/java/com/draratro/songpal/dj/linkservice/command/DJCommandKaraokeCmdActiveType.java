/*
 * Carries a list of active type numbers under command type 98: a count byte at index 5 and one
 * byte per type from index 6. On sending, they are written back in the same order after the
 * protocol type bytes. Type numbers below 1 become TYPE_NUMBER_DO_NOT_CARE in both directions.
 */
package com.draratro.songpal.dj.linkservice.command;

import com.draratro.songpal.dj.linkservice.command.base.DJpluginCommandBase;

import java.io.ByteArrayOutputStream;

public class DJCommandKaraokeCmdActiveType extends DJpluginCommandBase {
    private static final int ACTIVE_TYPES_INDEX = 6;
    private static final int NUMBER_OF_TYPE_INDEX = 5;

    public static final int TYPE_NUMBER_DO_NOT_CARE = 0;

    /**
     * Starts empty, so an unparsed command sends a count of zero and no type bytes.
     */
    private int[] mActiveTypes = new int[0];

    public DJCommandKaraokeCmdActiveType(){
        mCommandType = 98;
    }

    public void setActivityTypes(int[] activeTypes){
        mActiveTypes = activeTypes;
    }

    public int[] getActivityTypes(){
        return mActiveTypes;
    }

    @Override
    public void setCommandStream(byte[] CommanddataByte) {
        int numberOfType = getInt(CommanddataByte[NUMBER_OF_TYPE_INDEX]);

        mActiveTypes = new int[numberOfType];
        // Example: a count of 2 followed by bytes 3 and 0 gives [3, 0]; the received array must
        // hold 6 + count bytes or indexing throws.
        for(int index = 0; index < numberOfType; index++){
            int number = getInt(CommanddataByte[ACTIVE_TYPES_INDEX + index]);
            if(1 <= number){
                mActiveTypes[index] = number;
            }
            else{
                mActiveTypes[index] = TYPE_NUMBER_DO_NOT_CARE;
            }
        }
    }

    @Override
    public ByteArrayOutputStream getCommandStream() {

        ByteArrayOutputStream sendCommand = new ByteArrayOutputStream();

        sendCommand.write(getDJprotocolType(mCommandType));

        sendCommand.write(getByte(mActiveTypes.length));

        for(int typeNumber : mActiveTypes){
            if( 1 <= typeNumber){
                sendCommand.write(getByte(typeNumber));
            }
            else{
                sendCommand.write(getByte(TYPE_NUMBER_DO_NOT_CARE));
            }
        }

        return sendCommand;
    }
}
