/*
 * Keeps one EQ step per band and sends the whole list to the device, repeating every 200 ms while
 * the public touch or change flag is set. init copies the steps from a Band list, setBand replaces
 * one entry by index, and each handled message sends the full list. sendEqSetting sends it once
 * outside the loop. stopTimer and startTimer gate the loop as in the other timers.
 */
package com.draratro.songpal.dj.timer;

import android.os.Handler;
import android.os.Message;

import com.draratro.songpal.dj.protocol.CommandSender;
import com.draratro.songpal.tandemfamily.message.cysalio.param.djctrl.Band;

import java.util.ArrayList;
import java.util.List;

/**
 * Timer class for equalizer operation
 *
 */
public class SendEqualizerTimer extends Handler {

    private CommandSender mCommandSender;

    /**
     * Index i holds the step of the i-th band passed to init, and setBand addresses bands by that
     * same index.
     */
    private List<Integer> mBand = new ArrayList<>();

    private boolean mStop = false;

    public boolean touch;

    public boolean change;

    public boolean up;

    public SendEqualizerTimer(CommandSender commandSender) {
        mCommandSender = commandSender;
    }

    /**
     * recycle instance
     */
    public void recycle() {
        mCommandSender = null;
        mBand.clear();
        mBand = null;
    }

    public void init(List<Band> bandList) {
        mBand.clear();
        for (int i = 0; i < bandList.size(); i++) {
            Band band = bandList.get(i);
            mBand.add(band.getStep());
        }
    }

    /**
     * set touch operation data
     *
     * @param band band index
     * @param step eq step value
     */
    public void setBand(int band, int step) {
        // List.set needs band below the size set by init; with five bands from init, band 5 throws
        // IndexOutOfBoundsException.
        mBand.set(band, step);
    }

    public void sendEqSetting() {
        mCommandSender.sendDjctrlSetEqSetting(mBand);
    }

    /**
     * timer process handler
     *
     * @param msg msg object
     */
    @Override
    public void handleMessage(Message msg) {
        if (!mStop && (mCommandSender != null)) {
            mCommandSender.sendDjctrlSetEqSetting(mBand);

            // With both flags false the list is still sent once but no follow-up is posted, which
            // ends the loop.
            if (touch || change) {
                sendEmptyMessageDelayed(1, 200);
            }
        }
    }

    /**
     * stop timer
     */
    public void stopTimer() {
        removeCallbacksAndMessages(null);
        mStop = true;
    }

    /**
     * start timer
     */
    public void startTimer() {
        mStop = false;
    }

}
