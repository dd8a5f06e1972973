/*
 * Pushes equalizer band values from slider gestures into a shared SendEqualizerTimer, coordinating
 * through its public touch, change and up flags. Touch-down records the band, sends the setting at
 * once and posts message 1 unless a touch was already active; changes record the band and post
 * message 1 only on the first change of a run. Touch-up sends a last setting if the gesture
 * touched or changed, then stops the timer.
 */
package com.draratro.songpal.dj.listener;

import com.draratro.songpal.dj.timer.SendEqualizerTimer;

public class EqualizerValueChangeListener implements DJOnChangeListener {

    private SendEqualizerTimer equalizerTimer;

    private int mType = 0;

    public EqualizerValueChangeListener(SendEqualizerTimer equalizerTimer, int type) {
        this.equalizerTimer = equalizerTimer;
        mType = type;
    }

    @Override
    public void onTouchDown(int listindex, int value) {
        equalizerTimer.startTimer();
        equalizerTimer.setBand(listindex, value);
        equalizerTimer.sendEqSetting();
        if (equalizerTimer.touch == false) {
            equalizerTimer.removeMessages(1);
            equalizerTimer.sendEmptyMessage(1);
        }
        equalizerTimer.change = false;
        equalizerTimer.touch = true;
        equalizerTimer.up = false;
    }

    @Override
    public void onTouchDown(int x, int y, int z) {

    }

    @Override
    public void onTouchUp(int x, int y) {
        if (equalizerTimer.change || equalizerTimer.touch) {
            equalizerTimer.sendEqSetting();

        }
        // Message 1 is cancelled only when no change run is active; after changes it stays queued.
        if (equalizerTimer.change == false) {
            equalizerTimer.removeMessages(1);
        }
        equalizerTimer.change = false;
        equalizerTimer.touch = false;
        equalizerTimer.up = true;
        equalizerTimer.stopTimer();
    }

    @Override
    public void onTouchUp(int x, int y, int z) {

    }

    @Override
    public void onChange(int listindex, int value) {
        // After an up, the first change runs as a touch-down so its value is sent immediately.
        if (equalizerTimer.up) {
            onTouchDown(listindex, value);
        }
        equalizerTimer.setBand(listindex, value);
        if (equalizerTimer.change == false) {
            equalizerTimer.removeMessages(1);
            equalizerTimer.sendEmptyMessage(1);
        }
        equalizerTimer.change = true;
        equalizerTimer.touch = false;
        equalizerTimer.up = false;
    }

    @Override
    public void onChange(int x, int y, int z) {

    }

}
