package com.draratro.songpal.dj.linkservice.protocol;

import java.io.ByteArrayOutputStream;

/**
 * Base Class of a Command object
 */
public abstract class DJCommandBase {
    public static final int COMMAND_INDEX = 4;

    public static final int CB_COMMAND_ACK = 0x4C;

    public static final int CB_COMMAND_UNKNOWN = 0x7F;

    /**
     * Stays CB_COMMAND_UNKNOWN unless a subclass assigns its own command type.
     */
    protected int mCommandType = CB_COMMAND_UNKNOWN;



    /**
     * Get a command type of this command object.
     * 
     * @return a command type of this command object 
     */
    public int getCommandType() {
        return mCommandType;
    }

    /**
     * Get a command as a ByteArrayOutputStream.
     * 
     * @return a command as a ByteArrayOutputStream
     */
    public abstract ByteArrayOutputStream getCommandStream();

    /**
     * Set a command to this command object.
     * 
     * @param commandStream The input stream containing the command.
     */
    public abstract void setCommandStream(byte[] commandStream);

    /**
     * Helper method to convert byte value to integer 
     * 
     * @param buffer input byte value
     * @return converted value from byte to integer
     */
    public int getSignedInt(byte buffer) {
        // Sign-extends, so 0xFF gives -1 and 0x7F gives 127.
        return (int) (buffer);
    }

    /**
     * Helper method to convert byte value to unsigned integer 
     * 
     * @param buffer input byte value
     * @return converted value from byte to unsigned integer
     */
    public int getInt(byte buffer) {
        // Masking drops the sign extension, so the result is 0 to 255: 0xFF gives 255.
        return buffer & 0xff;
    }

    /**
     * Helper method to convert int value into byte value to be used in protocol commands 
     * 
     * @param arg input integer value
     * @return converted value from integer to byte
     */
    public byte getByte(int arg) {
        // Keeps only the low 8 bits. 256 gives 0, 0x1FF gives 0xFF, and 200 becomes byte -56.
        return (byte) (arg & 0xff);
    }
}
