package com.draratro.songpal.dj.linkservice.command;

import com.draratro.songpal.dj.linkservice.command.base.DJVolume;
import com.draratro.songpal.dj.linkservice.command.base.DJpluginCommandBase;

import java.io.ByteArrayOutputStream;

/**
 * System volume detail information
 */
public class DJCommandRetCommonVolDetail extends DJpluginCommandBase {
    /**
     * This field is null until setCommandStream or setVolume assigns it. getVolume returns it as
     * is.
     */
    private DJVolume mVolume;

    private final int INDEX_CONTROL_METHOD = 5; // volume control setting
    private final int INDEX_VOLUME_STEP = 6;    // volume step number setting

    /**
     * Constructor
     */
    public DJCommandRetCommonVolDetail() {
        mCommandType = 17;
    }

    /**
     * BLE installation data convert processing
     *
     * @param CommanddataByte BLE data
     */
    @Override
    public void setCommandStream(byte[] CommanddataByte) {
        // The control method stays a raw byte, and indices 5 and 6 must both be present.
        byte control = CommanddataByte[INDEX_CONTROL_METHOD];
        // only control methods 0 and 1 are accepted, anything else falls back to 0
        switch (control) {
            case 0:
            case 1:
                break;
            default:
                control = 0;
                break;
        }
        // The step number is taken without a range check.
        int vol = getInt(CommanddataByte[INDEX_VOLUME_STEP]);
        mVolume = new DJVolume(control, vol);
    }

    /**
     * @return return commnad stream being sended by BLE
     */
    @Override
    public ByteArrayOutputStream getCommandStream() {
        ByteArrayOutputStream sendCommand = new ByteArrayOutputStream();
        sendCommand.write(getDJprotocolType(mCommandType));
        // The written order is protocol type, control method, volume step. The control method is
        // written as the raw value.
        sendCommand.write(mVolume.getControlMethod());
        sendCommand.write(getByte(mVolume.getVolumeStep()));
        return sendCommand;
    }

    /**
     * Find volume
     * @return volume
     */
    public DJVolume getVolume() {
        return mVolume;
    }

    /**
     * volume setting
     * @param vol volume
     */
    public void setVolume(DJVolume vol) {
        mVolume = vol;
    }
}
