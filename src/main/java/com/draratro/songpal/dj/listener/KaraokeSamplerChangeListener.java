/*
 * Sends two-coordinate touch-pad gestures for one sampler type as DOWN, MOVE and UP commands
 * through a shared SendEffectAndSamplerTimer. Down starts the timer, sends DOWN at once and queues
 * message 1 after 200 ms with a MOVE operation recorded; changes only overwrite that recorded MOVE
 * position. Up cancels message 1, sends UP if a down preceded it and stops the timer;
 * three-coordinate callbacks do nothing.
 */
package com.draratro.songpal.dj.listener;

import com.draratro.songpal.dj.timer.SendEffectAndSamplerTimer;
import com.draratro.songpal.tandemfamily.message.cysalio.param.TouchPadOperation;
import com.draratro.songpal.util.SpLog;

public class KaraokeSamplerChangeListener implements DJOnChangeListener {

    private static final String TAG = KaraokeSamplerChangeListener.class.getSimpleName();
    private static final int MOVE_INTERVAL = 200;
    private int mType;
    private int mTapCount;
    /**
     * Set on the first down of a gesture so only one delayed message 1 is queued until the up
     * clears it.
     */
    private boolean mMove;
    private SendEffectAndSamplerTimer effectAndSamplerTimer;

    public KaraokeSamplerChangeListener(SendEffectAndSamplerTimer effectAndSamplerTimer, int type) {
        mType = type;
        this.effectAndSamplerTimer = effectAndSamplerTimer;
    }

    @Override
    public void onChange(int x, int y) {
        // A change with no prior down sends the DOWN first, so the device sees a complete gesture.
        if (mTapCount == 0) {
            SpLog.d(TAG, "onChange not start Down");
            onTouchDown(x, y);
        }
        effectAndSamplerTimer.setOperation(mType, TouchPadOperation.MOVE, x, y);
        return;
    }

    @Override
    public void onChange(int x, int y, int z) {

    }

    @Override
    public void onTouchDown(int x, int y) {
        effectAndSamplerTimer.startTimer();
        effectAndSamplerTimer.sendOperationCommand(mType, TouchPadOperation.DOWN, x, y);
        mTapCount = 1;
        if (!mMove) {
            mMove = true;
            effectAndSamplerTimer.removeMessages(1);
            effectAndSamplerTimer.setOperation(mType, TouchPadOperation.MOVE, x, y);
            effectAndSamplerTimer.sendEmptyMessageDelayed(1, MOVE_INTERVAL);
        }
    }

    @Override
    public void onTouchDown(int x, int y, int z) {

    }

    @Override
    public void onTouchUp(int x, int y) {
        effectAndSamplerTimer.removeMessages(1);
        mMove = false;
        if (!(mTapCount == 0)) {
            effectAndSamplerTimer.sendOperationCommand(mType, TouchPadOperation.UP, x, y);
        }
        mTapCount = 0;
        effectAndSamplerTimer.stopTimer();
    }

    @Override
    public void onTouchUp(int x, int y, int z) {

    }
}
