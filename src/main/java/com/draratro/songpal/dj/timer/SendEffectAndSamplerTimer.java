/*
 * Repeats a touch-pad operation command every 200 ms through the Android Handler message loop
 * while a gesture is held. setOperation stores the type number, operation and coordinates. Each
 * handled message sends them through sendCommand and posts the next message, so the loop keeps
 * itself running until stopTimer removes pending messages and sets the stop flag. startTimer only
 * clears the flag, so the caller must post the first message. sendCommand is the hook a subclass
 * overrides to send the same data as a different command.
 */
package com.draratro.songpal.dj.timer;

import android.os.Handler;
import android.os.Message;

import com.draratro.songpal.dj.protocol.CommandSender;
import com.draratro.songpal.tandemfamily.message.cysalio.param.TouchPadOperation;
import com.draratro.songpal.util.SpLog;

public class SendEffectAndSamplerTimer extends Handler {

    private static final String TAG = SendEffectAndSamplerTimer.class.getSimpleName();

    protected CommandSender mCommandSender;

    /**
     * Checked in handleMessage and again in sendOperationCommand, so once stopTimer has run no
     * command goes out.
     */
    private boolean mStop = false;

    protected TouchPadOperation mOperation;

    protected int mTypeNumber;

    protected int mX;

    protected int mY;

    public SendEffectAndSamplerTimer(CommandSender commandSender) {
        mCommandSender = commandSender;
    }

    /**
     * recycle instance
     */
    public void recycle() {
        mCommandSender = null;
    }

    /**
     * set touch operation data
     *
     * @param typeNumber type of touchpad
     * @param operation operation type
     */
    public void setOperation(int typeNumber, TouchPadOperation operation, int x, int y) {
        // Stored fields are read fresh on every tick, so a setOperation call between ticks changes
        // the next command sent.
        mTypeNumber = typeNumber;
        mOperation = operation;
        mX = x;
        mY = y;
    }

    /**
     * timer process handler
     *
     * @param msg msg object
     */
    @Override
    public void handleMessage(Message msg) {
        if (!mStop) {
            sendOperationCommand(mTypeNumber, mOperation, mX, mY);
            // Reposting from inside handleMessage is what makes the timer periodic: each tick
            // schedules exactly one follow-up 200 ms later.
            sendEmptyMessageDelayed(1, 200);
        }
    }

    /**
     * send touch operation command
     *
     * @param typeNumber type of command
     * @param operation operation type
     */
    public void sendOperationCommand(int typeNumber, TouchPadOperation operation, int x, int y) {
        if (!mStop) {
            sendCommand(typeNumber, operation, x, y);
        }
    }

    /**
     * stop timer
     */
    public void stopTimer() {
        SpLog.w(TAG, "SendEffectAndSamplerTimer stopTimer");
        // Passing null removes every pending message and callback of this handler, which cancels
        // the already scheduled next tick.
        removeCallbacksAndMessages(null);
        mStop = true;
    }

    /**
     * start timer
     */
    public void startTimer() {
        mStop = false;
    }

    /**
     * Override point for subclasses; the base version skips sending once recycle has cleared the
     * sender.
     */
    protected void sendCommand(int typeNumber, TouchPadOperation operation, int x, int y) {
        if (mCommandSender != null) {
            mCommandSender.sendDjctrlCmdOperation(typeNumber, operation, x, y);
        }
    }

}
