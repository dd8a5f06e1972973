package com.draratro.songpal.dj.timer;

import android.os.Handler;
import android.os.Message;

import com.draratro.songpal.dj.protocol.CommandSender;
import com.draratro.songpal.tandemfamily.message.cysalio.param.TouchPadOperation;

/**
 * Timer class for lighting operation
 *
 */
public class LightingTimer extends Handler {

    /**
     * After recycle this is null and sendOperationCommand drops every send.
     */
    protected CommandSender mCommandSender;

    private boolean mStop = false;

    protected TouchPadOperation mOperation;

    protected int mType;

    protected int mX;

    protected int mY;
    private int mColor;

    public LightingTimer(CommandSender commandSender) {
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
     * @param type type of touchpad
     * @param operation operation type
     */
    public void setOperation(int type, TouchPadOperation operation, int x, int y, int color) {
        mType = type;
        mOperation = operation;
        mX = x;
        mY = y;
        mColor = color;

    }

    /**
     * timer process handler
     *
     * @param msg msg object
     */
    @Override
    public void handleMessage(Message msg) {
        // Each message sends the stored operation and queues the next one 200 ms later, so a
        // single posted message starts a repeat that runs until stopTimer sets mStop.
        if (!mStop) {
            sendOperationCommand(mType, mOperation, mX, mY, mColor);
            sendEmptyMessageDelayed(1, 200);
        }
    }

    /**
     * send touch operation command
     *
     * @param type type of command
     * @param operation operation type
     */
    public void sendOperationCommand(int type, TouchPadOperation operation, int x, int y, int color) {
        if (mCommandSender != null) {
            mCommandSender.sendLightingCmdOperation(type, operation, x, y, color);
        }
    }

    /**
     * stop timer
     */
    public void stopTimer() {
        // The null token removes every pending message. The flag is then set so no new message is
        // queued.
        removeCallbacksAndMessages(null);
        mStop = true;
    }

    /**
     * start timer
     */
    public void startTimer() {
        // This only clears the flag. Nothing is sent until a message is posted to this handler
        // again.
        mStop = false;
    }

}
