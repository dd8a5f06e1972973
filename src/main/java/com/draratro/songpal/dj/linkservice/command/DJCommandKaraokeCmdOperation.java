/*
 * Carries one operation under command type 103: a type number, an operation code and an X and Y
 * vector. These sit at indices 5 to 8 of a received array and are sent in that order after the
 * protocol type bytes. Both directions filter the same way: type numbers below 1 become
 * TYPE_NUMBER_DO_NOT_CARE, unknown operation codes become NO_USE, and vectors outside -100 to 100
 * become 0. The setters store values unchecked; only getCommandStream filters them.
 */
package com.draratro.songpal.dj.linkservice.command;

import com.draratro.songpal.dj.linkservice.command.base.DJpluginCommandBase;

import java.io.ByteArrayOutputStream;

public class DJCommandKaraokeCmdOperation extends DJpluginCommandBase {

    private final int COMMAND_DETAIL_INDEX_TYPE = 5;
    private final int COMMAND_DETAIL_OPERATION_INDEX = 6;
    private final int COMMAND_DETAIL_X_INDEX = 7;
    private final int COMMAND_DETAIL_Y_INDEX = 8;

    public static final int TYPE_NUMBER_DO_NOT_CARE = 0;

    /**
     * Each operation constant equals the byte value written and read for it.
     */
    public static final int NO_USE = 0;
    public static final int DOWN = 1;
    public static final int UP = 2;
    public static final int MOVE = 3;
    public static final int CONTINUE = 4;
    private int typeNumber;
    private int operation;
    private int vectX;
    private int vectY;

    public DJCommandKaraokeCmdOperation(){
        mCommandType = 103;
        typeNumber = TYPE_NUMBER_DO_NOT_CARE;
        operation = NO_USE;
        vectX = 0;
        vectY = 0;
    }

    public void setTypeNumber(int typeNumber){
        this.typeNumber = typeNumber;
    }

    public int getTypeNumber(){
        return this.typeNumber;
    }

    public void setOperation(int operation){
        this.operation = operation;
    }

    public int getOperation() {
        return this.operation;
    }

    public int getX(){
        return vectX;
    }

    public void setX(int x){
        this.vectX = x;
    }

    public int getY(){
        return vectY;
    }

    public void setY(int y){
        this.vectY = y;
    }

    @Override
    public void setCommandStream(byte[] CommanddataByte) {
        int number = getInt(CommanddataByte[COMMAND_DETAIL_INDEX_TYPE]);
        if( 1 <= number){
            this.typeNumber = number;
        }
        else{
            this.typeNumber = TYPE_NUMBER_DO_NOT_CARE;
        }

        // Values 0 to 4 map to the constant of the same value; any other byte, for example 9, is
        // stored as NO_USE.
        switch (getInt(CommanddataByte[COMMAND_DETAIL_OPERATION_INDEX])){
            case 0:
                this.operation = NO_USE;
                break;
            case 1:
                this.operation = DOWN;
                break;
            case 2:
                this.operation = UP;
                break;
            case 3:
                this.operation = MOVE;
                break;
            case 4:
                this.operation = CONTINUE;
                break;
            default:
                this.operation = NO_USE;
                break;
        }

        // The vector bytes are read with getSignedInt, unlike the type and operation bytes, and
        // then range-checked. A value of 50 is kept, while 120 falls outside -100 to 100 and is
        // stored as 0.
        int x = getSignedInt(CommanddataByte[COMMAND_DETAIL_X_INDEX]);
        if(-100 <= x && 100 >= x){
            vectX = x;
        }
        else{
            vectX = 0;
        }

        int y = getSignedInt(CommanddataByte[COMMAND_DETAIL_Y_INDEX]);
        if(-100 <= y && 100 >= y){
            vectY = y;
        }
        else{
            vectY = 0;
        }
    }

    @Override
    public ByteArrayOutputStream getCommandStream() {

        ByteArrayOutputStream sendCommand = new ByteArrayOutputStream();

        sendCommand.write(getDJprotocolType(mCommandType));

        if( 1 <= this.typeNumber){
            sendCommand.write(getByte(this.typeNumber));
        }
        else{
            sendCommand.write(getByte(TYPE_NUMBER_DO_NOT_CARE));
        }

        // An operation set to an unlisted value, say 7, is sent as 0, the same byte as NO_USE.
        switch (this.operation){
            case DOWN:
                sendCommand.write(getByte(1));
                break;
            case UP:
                sendCommand.write(getByte(2));
                break;
            case MOVE:
                sendCommand.write(getByte(3));
                break;
            case CONTINUE:
                sendCommand.write(getByte(4));
                break;
            case NO_USE:
            default:
                sendCommand.write(getByte(0));
                break;
        }

        // The range check is repeated here because setX and setY accept any int; for example,
        // setX(-150) results in a 0 byte being sent.
        if(-100 <= vectX && 100 >= vectX) {
            sendCommand.write(getByte(getX()));
        }
        else {
            sendCommand.write(getByte(0));
        }

        if(-100 <= vectY && 100 >= vectY) {
            sendCommand.write(getByte(getY()));
        }
        else {
            sendCommand.write(getByte(0));
        }

        return sendCommand;
    }
}
