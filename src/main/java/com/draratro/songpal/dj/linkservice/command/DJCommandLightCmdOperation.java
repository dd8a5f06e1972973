/*
 * Converts a light operation command between its BLE byte form and its fields: type, operation, X
 * and Y coordinates, and red, green and blue values. setCommandStream reads each field from a
 * fixed position starting at index 5 and replaces any out-of-range value with 0. getCommandStream
 * writes the protocol type for this command first, then the same fields in the same order, using
 * the same ranges. The setters store values unchecked, so the range rules are applied only when
 * the stream is parsed or built.
 */
package com.draratro.songpal.dj.linkservice.command;

import com.draratro.songpal.dj.linkservice.command.base.DJpluginCommandBase;

import java.io.ByteArrayOutputStream;

/**
 * Light simulation operation
 */
public class DJCommandLightCmdOperation extends DJpluginCommandBase {
    /**
     * Public operation codes used with setOperation and getOperation; any other value is treated
     * as NO_USE both when parsing and when building the stream.
     */
    public static final int NO_USE = 0;           // None
    public static final int OPERATION_DOWN = 1;   // down
    public static final int OPERATION_UP = 2;     // up
    public static final int OPERATION_MOVE = 3;   // move
    public static final int OPERATION_CONTINUE = 4; // keep


    private final byte DOWN = 1;                       // down
    private final byte UP = 2;                         // up
    private final byte MOVE = 3;                       // move
    private final byte CONTINUE = 4;                   // keep

    /**
     * Fixed positions of each field in the received byte array; setCommandStream reads up to index
     * 11, so the array must hold at least 12 bytes or the read throws
     * ArrayIndexOutOfBoundsException.
     */
    private final int COMMAND_DETAIL_INDEX_TYPE = 5;      // type
    private final int COMMAND_DETAIL_OPERATION_INDEX = 6; // operation
    private final int COMMAND_DETAIL_X_INDEX = 7;         // X coordinate
    private final int COMMAND_DETAIL_Y_INDEX = 8;         // Y coordinate
    private final int COMMAND_DETAIL_RED_INDEX = 9;       // R
    private final int COMMAND_DETAIL_GREEN_INDEX = 10;    // G
    private final int COMMAND_DETAIL_BLUE_INDEX = 11;     // B

    // type
    private int typeNumber = 0;
    // operation
    private int operation = NO_USE;
    // X
    private int vectX = 0;
    // Y
    private int vectY = 0;
    // R
    private int red = 0;
    // G
    private int green = 0;
    // B
    private int blue = 0;

    /**
     * constructor
     */
    public DJCommandLightCmdOperation() {
        // Command code passed to getDJprotocolType as the first value of the outgoing stream.
        mCommandType = 67;
    }

    /**
     * Stores the type as given; getCommandStream still sends any value below 1 as 0.
     */
    public void setTypeNumber(int number) {
        this.typeNumber = number;
    }

    public int getTypeNumber() {
        return typeNumber;
    }

    /**
     * Set Operation
     * @param operation operation
     */
    public void setOperation(int operation) {
        this.operation = operation;
    }

    /**
     * Find Operation
     * @return operation
     */
    public int getOperation() {
        return operation;
    }

    /**
     * Get X coordinate
     * @return Xcoordinate
     */
    public int getX() {
        return vectX;
    }

    /**
     * Set X coordinate
     * @param x X coordinate
     */
    public void setX(int x) {
        // Stored without a range check; getCommandStream sends 0 for any X outside -100 to 100.
        this.vectX = x;
    }

    /**
     * Get Y coordinate
     * @return Y coordinate
     */
    public int getY() {
        return vectY;
    }

    /**
     * Set Y coordinate
     * @param y Y coordinate
     */
    public void setY(int y) {
        this.vectY = y;
    }

    /**
     * Get Red
     * @return R
     */
    public int getRed() {
        return red;
    }

    /**
     * Get Green
     * @return G
     */
    public int getGreen() {
        return green;
    }

    /**
     * Get Blue
     * @return B
     */
    public int getBlue() {
        return blue;
    }

    /**
     * Set Red
     * @param r R
     */
    public void setRed(int r) {
        // Stored as given; a component outside 0 to 255 is sent as 0 by getCommandStream.
        red = r;
    }

    /**
     * Set Green
     * @param g G
     */
    public void setGreen(int g) {
        green = g;
    }

    /**
     * Set Blue
     * @param b B
     */
    public void setBlue(int b) {
        blue = b;
    }

    /**
     * BLE installation data convert processing
     *
     * @param CommanddataByte BLE data
     */
    @Override
    public void setCommandStream(byte[] CommanddataByte) {
        //type
        if (1 <= getInt(CommanddataByte[COMMAND_DETAIL_INDEX_TYPE])) {
            // Type values of 1 or more are kept; 0 and anything below becomes 0, so 0 means no
            // type.
            typeNumber = getInt(CommanddataByte[COMMAND_DETAIL_INDEX_TYPE]);
        } else {
            typeNumber = 0;
        }
        //operation
        switch(getInt(CommanddataByte[COMMAND_DETAIL_OPERATION_INDEX])) {
            // Only codes 1 to 4 map to themselves; a byte of 7, for example, leaves operation as
            // NO_USE.
            case OPERATION_DOWN:
                operation = OPERATION_DOWN;
                break;
            case OPERATION_UP:
                operation = OPERATION_UP;
                break;
            case OPERATION_MOVE:
                operation = OPERATION_MOVE;
                break;
            case OPERATION_CONTINUE:
                operation = OPERATION_CONTINUE;
                break;
            default:
                operation = NO_USE;
                break;
        }
        //X
        int x = getSignedInt(CommanddataByte[COMMAND_DETAIL_X_INDEX]);
        // X is read with getSignedInt because coordinates can be negative; a value within -100 to
        // 100 such as -40 is kept, while 120 becomes 0.
        if ((-100 <= x) &&
                (100 >= x)) {
            vectX = x;
        } else {
            vectX = 0;
        }
        //Y
        int y = getSignedInt(CommanddataByte[COMMAND_DETAIL_Y_INDEX]);
        // Y follows the same signed -100 to 100 rule as X.
        if ((-100 <= y) &&
                (100 >= y)) {
            vectY = y;
        } else {
            vectY = 0;
        }
        //R
        int r = getInt(CommanddataByte[COMMAND_DETAIL_RED_INDEX]);
        // A colour component outside 0 to 255 is stored as 0; the setters write the same fields
        // the getters read.
        if ((0 <= r) &&
                (255 >= r)) {
            setRed(r);
        } else {
            setRed(0);
        }
        //G
        int g = getInt(CommanddataByte[COMMAND_DETAIL_GREEN_INDEX]);
        if ((0 <= g) &&
                (255 >= g)) {
            setGreen(g);
        } else {
            setGreen(0);
        }
        //B
        int b = getInt(CommanddataByte[COMMAND_DETAIL_BLUE_INDEX]);
        if ((0 <= b) &&
                (255 >= b)) {
            setBlue(b);
        } else {
            setBlue(0);
        }

    }

    /**
     * @return return commnad stream being sended by BLE
     */
    @Override
    public ByteArrayOutputStream getCommandStream() {
        // Fields are written in the order setCommandStream reads them, after the leading protocol
        // type.
        ByteArrayOutputStream sendCommand = new ByteArrayOutputStream();

        //purpose
        sendCommand.write(getDJprotocolType(mCommandType));

        //type
        if (typeNumber >= 1) {
            // A type below 1 is sent as 0, matching how setCommandStream stores it.
            sendCommand.write(getByte(typeNumber));
        } else {
            sendCommand.write(getByte(0));
        }
        //operation
        switch (operation) {
            case OPERATION_DOWN:
                // Operation codes are written as plain ints; any stored value outside 1 to 4 goes
                // out as NO_USE.
                sendCommand.write(OPERATION_DOWN);
                break;
            case OPERATION_UP:
                sendCommand.write(OPERATION_UP);
                break;
            case OPERATION_MOVE:
                sendCommand.write(OPERATION_MOVE);
                break;
            case OPERATION_CONTINUE:
                sendCommand.write(OPERATION_CONTINUE);
                break;
            default:
                sendCommand.write(NO_USE);
                break;
        }
        //X
        if ((-100 <= vectX) &&
                (100 >= vectX)) {
            // An out-of-range X, for example 150 set through setX, is sent as 0 rather than passed
            // to getByte.
            sendCommand.write(getByte(getX()));
        } else {
            sendCommand.write(getByte(0));
        }
        //Y
        if ((-100 <= vectY) &&
                (100 >= vectY)) {
            sendCommand.write(getByte(getY()));
        } else {
            sendCommand.write(getByte(0));
        }
        //R
        if ((0 <= getRed()) &&
                (255 >= getRed())) {
            // Each colour component outside 0 to 255, such as 300 or -1, is sent as 0.
            sendCommand.write(getByte(getRed()));
        } else {
            sendCommand.write(getByte(0));
        }
        //G
        if ((0 <= getGreen()) &&
                (255 >= getGreen())) {
            sendCommand.write(getByte(getGreen()));
        } else {
            sendCommand.write(getByte(0));
        }
        //B
        if ((0 <= getBlue()) &&
                (255 >= getBlue())) {
            sendCommand.write(getByte(getBlue()));
        } else {
            sendCommand.write(getByte(0));
        }
        // A new stream is created on each call, so repeated calls never append to an earlier
        // result.
        return  sendCommand;
    }
}
