/*
 * Sends three-coordinate touch gestures for one lighting type as DOWN, MOVE and UP commands
 * through a LightingTimer; the two-coordinate callbacks are empty. Down starts the timer, sends
 * DOWN and queues message 1 after 200 ms with a MOVE operation recorded, changes overwrite that
 * operation, and up cancels message 1, sends UP after a down and stops the timer.
 */
package com.draratro.songpal.dj.listener;

import com.draratro.songpal.dj.timer.LightingTimer;
import com.draratro.songpal.tandemfamily.message.cysalio.param.TouchPadOperation;
import com.draratro.songpal.util.SpLog;

/**
 * ライティング変更リスナークラス.
 */
public class LightingChangeListener implements DJOnChangeListener {
    private static final String TAG = LightingChangeListener.class.getSimpleName();
    private static final int MOVE_INTERVAL = 200;
    private int mType;
    /**
     * 1 between a down and its up; 0 means a change must first act as the down.
     */
    private int mTapCount;
    private boolean mMove;
    private LightingTimer mlightingTimer;

    public LightingChangeListener(LightingTimer lightingTimer, int type) {
        mType = type;
        mlightingTimer = lightingTimer;
        mTapCount = 0;
    }

    @Override
    public void onChange(int x, int y, int z) {
        if (mTapCount == 0) {
            SpLog.d(TAG, "onChange not start Down");
            onTouchDown(x, y, z);
        }
        mlightingTimer.setOperation(mType, TouchPadOperation.MOVE,x, y, z);
    }


    @Override
    public void onTouchDown(int x, int y) {

    }

    @Override
    public void onTouchUp(int x, int y) {

    }


    @Override
    public void onChange(int x, int y) {

    }

    @Override
    public void onTouchDown(int x, int y, int z) {
        mlightingTimer.startTimer();
        mlightingTimer.sendOperationCommand(mType, TouchPadOperation.DOWN, x, y, z);
        mTapCount = 1;
        if (!mMove) {
            mMove = true;
            // Clearing message 1 before queuing keeps one delayed MOVE message pending per
            // gesture.
            mlightingTimer.removeMessages(1);
            mlightingTimer.setOperation(mType, TouchPadOperation.MOVE, x, y, z);
            mlightingTimer.sendEmptyMessageDelayed(1, MOVE_INTERVAL);
        }
    }

    @Override
    public void onTouchUp(int x, int y, int z) {
        mlightingTimer.removeMessages(1);
        mMove = false;
        if (!(mTapCount == 0)) {
            mlightingTimer.sendOperationCommand(mType, TouchPadOperation.UP, x, y, z);
        }
        mTapCount = 0;
        mlightingTimer.stopTimer();
    }

}
