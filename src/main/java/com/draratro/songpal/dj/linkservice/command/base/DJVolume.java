package com.draratro.songpal.dj.linkservice.command.base;

/***************************************************************************************
 * Volume status class
 **************************************************************************************/
public class DJVolume {
    /**
     * Values for mControlMethod; the constructor does not check that the given byte is one of
     * them.
     */
    public static final byte CONTROL_METHOD_UP_DOWN = 0;
    public static final byte CONTROL_METHOD_DIRECT_SELECTION = 1;

    /**
     * Both fields are set only in the constructor, so an instance never changes after creation.
     */
    private byte mControlMethod;
    private int mVolumeStep;

    /**
     * Constructor.
     *
     * @param controlMethod volume control method
     * @param volumeStep    volume step
     */
    public DJVolume(byte controlMethod, int volumeStep) {
        this.mControlMethod = controlMethod;
        this.mVolumeStep = volumeStep;
    }

    /**
     * Get volume control method.
     *
     * @return volume control method
     */
    public byte getControlMethod() {
        return mControlMethod;
    }

    /**
     * Get volume step.
     *
     * @return volume step
     */
    public int getVolumeStep() {
        return mVolumeStep;
    }
}
