/*
 * Converts a mic function operation command between its BLE bytes and a type number plus an
 * operation code. setCommandStream reads the type at index 5 and the operation at index 6.
 * getCommandStream writes the protocol type for command 83, then the same two values. Both sides
 * turn a type below 1 into 0 and an unknown operation into 0.
 */
package com.draratro.songpal.dj.linkservice.command;

import com.draratro.songpal.dj.linkservice.command.base.DJpluginCommandBase;

import java.io.ByteArrayOutputStream;

/**
 * function operation
 */
public class DJCommandMicCmdOperation extends DJpluginCommandBase {
        /**
         * Public operation codes for setOperation; they hold the same values, 0 to 4, as the
         * private byte constants the switches compare against, so either set matches.
         */
        public static final int TYPE_NO_USE = 0;
        public static final int TYPE_CONTROL_START = 1;
        public static final int TYPE_CONTROL_STOP = 2;
        public static final int TYPE_PARAMETER_CHANGE = 3;
        public static final int TYPE_CONTINUE = 4;

        private final byte NO_USE = 0x00;                       //none
        private final byte CONTROL_START = 0x01;                //control start
        private final byte CONTROL_STOP = 0x02;                 //control stop
        private final byte PARAMETER_CHANGE = 0x03;             //parameter change
        private final byte CONTINUE = 0x04;                     //continue


        /**
         * The received array must hold at least 7 bytes for the read at index 6.
         */
        private final int COMMAND_DETAIL_TYPE_INDEX = 5; // type
        private final int COMMAND_DETAIL_OPERATION_INDEX = 6; // operation

        // type
        private int typeNumber = 0;
        // operation
        private int operation = 0;


    /**
     * constructor
     */
    public DJCommandMicCmdOperation() {
        // Command code given to getDJprotocolType as the first value written.
        mCommandType = 83;
    }

    /**
     * No range check here; a type below 1 is still sent as 0.
     */
    public void setTypeNumber(int number) {
        this.typeNumber = number;
    }

    public int getTypeNumber() {
        return  typeNumber;
    }

    /**
     * opreation setting
     * @param operation operation
     */
    public void setOperation(int operation) {
        this.operation = operation;
    }

    /**
     * find operation
     * @return operation
     */
    public int getOperation() {
        return operation;
    }

    /**
     * BLE installation data convert processing
     * @param CommanddataByte BLE data
     */
    @Override
    public void setCommandStream(byte[] CommanddataByte) {
        // type
        if ( 1 <= getInt(CommanddataByte[COMMAND_DETAIL_TYPE_INDEX])) {
            // Type values of 1 or more are kept; everything else is stored as 0.
            typeNumber = getInt(CommanddataByte[COMMAND_DETAIL_TYPE_INDEX]);
        }else {
            typeNumber = 0;
        }
        //operation
        switch(getInt(CommanddataByte[COMMAND_DETAIL_OPERATION_INDEX])) {
            // Only codes 1 to 4 are kept; a byte such as 9 leaves operation at 0.
            case CONTROL_START:
                operation = CONTROL_START;
                break;
            case CONTROL_STOP:
                operation = CONTROL_STOP;
                break;
            case PARAMETER_CHANGE:
                operation = PARAMETER_CHANGE;
                break;
            case CONTINUE:
                operation = CONTINUE;
                break;
            default:
                operation = NO_USE;
                break;
        }
    }

    /**
     * @return reutn commnad stream being sended by BLE
     */
    @Override
    public ByteArrayOutputStream getCommandStream() {
        ByteArrayOutputStream sendCommand = new ByteArrayOutputStream();

        //purpose
        sendCommand.write(getDJprotocolType(mCommandType));

        //type
        if (typeNumber >= 1) {
            // Mirrors the parsing rule, so a stored type of -3 goes out as 0.
            sendCommand.write(getByte(typeNumber));
        } else {
            sendCommand.write(getByte(0));
        }

        // operation
        switch(operation) {
            // An operation set to a value outside 1 to 4, such as 5, is written as NO_USE.
            case CONTROL_START:
                sendCommand.write(CONTROL_START);
                break;
            case CONTROL_STOP:
                sendCommand.write(CONTROL_STOP);
                break;
            case PARAMETER_CHANGE:
                sendCommand.write(PARAMETER_CHANGE);
                break;
            case CONTINUE:
                sendCommand.write(CONTINUE);
                break;
            default:
                sendCommand.write(getByte(NO_USE));
                break;
        }
        // A fresh stream is returned for each call.
        return  sendCommand;
    }
}
