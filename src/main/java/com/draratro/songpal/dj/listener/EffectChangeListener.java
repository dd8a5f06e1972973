/*
 * Sends touch-pad gestures for one effect type as DOWN, MOVE and UP commands through a shared
 * SendEffectAndSamplerTimer. A touch-down starts the timer, sends DOWN at once and queues message
 * 1 after 200 ms with a MOVE operation recorded; each later change only replaces the recorded MOVE
 * position. Touch-up cancels message 1, sends UP when a down came first and stops the timer.
 */
package com.draratro.songpal.dj.listener;

import com.draratro.songpal.dj.timer.SendEffectAndSamplerTimer;
import com.draratro.songpal.tandemfamily.message.cysalio.param.TouchPadOperation;
import com.draratro.songpal.util.SpLog;

public class EffectChangeListener implements DJOnChangeListener {

    private static final String TAG = EffectChangeListener.class.getSimpleName();
    private static final int MOVE_INTERVAL = 200;
    private int mTypeNumber;
    /**
     * 1 from a down until the next up, 0 otherwise; a change seen at 0 acts as the missing down
     * first.
     */
    private int mTapCount;
    private boolean mMove;
    private SendEffectAndSamplerTimer effectAndSamplerTimer;

    public EffectChangeListener(SendEffectAndSamplerTimer effectAndSamplerTimer, int typeNumber) {
        mTypeNumber = typeNumber;
        this.effectAndSamplerTimer = effectAndSamplerTimer;
    }

    @Override
    public void onChange(int x, int y) {
        if (mTapCount == 0) {
            SpLog.d(TAG, "onChange not start Down");
            onTouchDown(x, y);
        }
        effectAndSamplerTimer.setOperation(mTypeNumber, TouchPadOperation.MOVE, x, y);
        return;
    }

    @Override
    public void onChange(int x, int y, int z) {

    }

    @Override
    public void onTouchDown(int x, int y) {
        effectAndSamplerTimer.startTimer();
        effectAndSamplerTimer.sendOperationCommand(mTypeNumber, TouchPadOperation.DOWN, x, y);
        mTapCount = 1;
        if (!mMove) {
            mMove = true;
            // Clearing any queued message 1 first leaves one delayed message per gesture.
            effectAndSamplerTimer.removeMessages(1);
            effectAndSamplerTimer.setOperation(mTypeNumber, TouchPadOperation.MOVE, x, y);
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
        if (mTapCount == 1) {
            effectAndSamplerTimer.sendOperationCommand(mTypeNumber, TouchPadOperation.UP, x, y);
        }
        mTapCount = 0;
        effectAndSamplerTimer.stopTimer();
    }

    @Override
    public void onTouchUp(int x, int y, int z) {

    }
}
