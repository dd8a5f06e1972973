package com.draratro.songpal.dj.linkservice.command;

import com.draratro.songpal.dj.linkservice.command.base.DJEqDeail;
import com.draratro.songpal.dj.linkservice.command.base.DJpluginCommandBase;

import java.io.ByteArrayOutputStream;

/**
 * EQ settng data
 */
public class DJCommandRetDjctrlEqDetail extends DJpluginCommandBase {

    /**
     * This field is null until setCommandStream or setEqDeail assigns it.
     */
    private DJEqDeail eqDetail;

    private final int COMMAND_DETAIL_INDEX_BAND = 5; // band
    private final int COMMAND_DETAIL_INDEX_STEP = 6; // step

    /**
     * constructor
     */
    public DJCommandRetDjctrlEqDetail() {
        mCommandType = 19;
    }

    /**
     * Find EQ information
     * @return EQ detailed information
     */
    public DJEqDeail getEqDetail() {
     return eqDetail;
    }

    /**
     * EQ information setting
     * @param eq EQ detailed information
     */
    public void setEqDeail(DJEqDeail eq) {
      eqDetail = eq;
    }

    /**
     * BLE Installation data convert processing
     * @param CommanddataByte byte array of BLE command
     */
    @Override
    public void setCommandStream(byte[] CommanddataByte) {
        // Indices 5 and 6 are read, so the array needs at least seven bytes. Band is kept without
        // a range check.
        int band = getInt(CommanddataByte[COMMAND_DETAIL_INDEX_BAND]);
        int step = getInt(CommanddataByte[COMMAND_DETAIL_INDEX_STEP]);
        // steps below 13 are raised to 13
        if (step < 13) {
            step = 13;
        }
        eqDetail = new DJEqDeail(band, step);
    }

    /**
     * @return return a command stream of BLE Data
     */
    @Override
    public ByteArrayOutputStream getCommandStream() {
        ByteArrayOutputStream sendCommand = new ByteArrayOutputStream();
        //purpose
        sendCommand.write(getDJprotocolType(mCommandType));
        //band
        sendCommand.write(getByte(eqDetail.getBand()));
        //step
        if (eqDetail.getStep() < 13) {
            // The floor of 13 is applied again on send because setEqDeail can store a lower step.
            // A step of 5 is sent as 13.
            sendCommand.write(13);
        } else {
            sendCommand.write(getByte(eqDetail.getStep()));
        }
        return  sendCommand;
    }
}
