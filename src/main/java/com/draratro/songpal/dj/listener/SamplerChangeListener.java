/*
 * Turns touch-pad callbacks into DOWN, MOVE and UP operations for one sampler number and hands
 * them to a shared SendEffectAndSamplerTimer. A press starts the timer and sends DOWN at once, a
 * move only updates the stored MOVE operation, and a release cancels the queued move message,
 * sends UP and stops the timer.
 */
package com.draratro.songpal.dj.listener;

import com.draratro.songpal.dj.timer.SendEffectAndSamplerTimer;
import com.draratro.songpal.tandemfamily.message.cysalio.param.TouchPadOperation;
import com.draratro.songpal.util.SpLog;

public class SamplerChangeListener implements DJOnChangeListener {

    /**
     * Log Tag
     */
    private static final String TAG = SamplerChangeListener.class.getSimpleName();

    /**
     * Move interval (ms)
     */
    private static final int MOVE_INTERVAL = 200;

    /**
     * instance value
     */
    private int mTypeNumber;
    /**
     * mMove marks that delayed message 1 is queued; mTapCount is 1 between a sent DOWN and its UP.
     */
    private boolean mMove;
    private int mTapCount;
    private SendEffectAndSamplerTimer effectAndSamplerTimer = null;

    public SamplerChangeListener(SendEffectAndSamplerTimer timer, int typeNumber) {
        mTypeNumber = typeNumber;
        effectAndSamplerTimer = timer;
    }

    @Override
    public void onChange(int x, int y) {
        // A move with no preceding down first synthesizes one, so DOWN is sent before any MOVE is
        // stored.
        if (mTapCount == 0) {
            SpLog.d(TAG, "onChange not start Down");
            onTouchDown(x, y);
        }
        effectAndSamplerTimer.setOperation(mTypeNumber, TouchPadOperation.MOVE, x, y);
    }

    @Override
    public void onChange(int x, int y, int color) {

    }

    @Override
    public void onTouchDown(int x, int y, int color) {

    }

    @Override
    public void onTouchDown(int x, int y) {

        effectAndSamplerTimer.startTimer();

        effectAndSamplerTimer.sendOperationCommand(mTypeNumber, TouchPadOperation.DOWN, x, y);
        mTapCount = 1;

        if (!mMove) {
            mMove = true;
            // Any earlier message 1 is removed, so only one delayed move is queued, due
            // MOVE_INTERVAL (200 ms) after the first press.
            effectAndSamplerTimer.removeMessages(1);
            effectAndSamplerTimer.setOperation(mTypeNumber, TouchPadOperation.MOVE, x, y);
            effectAndSamplerTimer.sendEmptyMessageDelayed(1, MOVE_INTERVAL);
        }
    }

    @Override
    public void onTouchUp(int x, int y) {

        effectAndSamplerTimer.removeMessages(1);
        mMove = false;

        // UP is sent only after a DOWN was sent, so a stray release produces no command.
        if (mTapCount != 0) {
            effectAndSamplerTimer.sendOperationCommand(mTypeNumber, TouchPadOperation.UP, x, y);
        }
        mTapCount = 0;

        effectAndSamplerTimer.stopTimer();
    }

    @Override
    public void onTouchUp(int x, int y, int color) {

    }
}
