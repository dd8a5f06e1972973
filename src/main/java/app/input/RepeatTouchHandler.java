/*
 * Forwards one karaoke pad's coordinate touches to an EffectSendTimer for the slot taken from its
 * ControlId code. A down resumes the timer and sends DOWN, moves refresh the stored MOVE params,
 * and an up removes message 1, sends UP, reports the touch point and stops the timer. The color
 * callbacks are ignored.
 */
package app.input;

import app.effect2.EffectSendTimer;
import karaoke.device.ControlId;
import app.device2.CysalioActionLogger;
import com.draratro.songpal.tandemfamily.message.cysalio.param.TouchPadOperation;
import util.ByteUtil;
import util.Logger2;

/**
 * Repeat touch event Handler.
 */
public class RepeatTouchHandler implements TouchCallback {

    /** Logging tag. */
    private static final String TAG = "f";

    /** Call control id. */
    private int slot;

    /**Flag whether multiple touch.*/
    private boolean dragging;

    /** State. */
    private int state;

    private EffectSendTimer host;

    /**
     * Constructor.
     * @param host host
     * @param controlId controlId
     */
    public RepeatTouchHandler(final EffectSendTimer host, final ControlId controlId) {
        slot = ByteUtil.toInt(controlId.getCode());
        this.host = host;
    }

    @Override
    public void onDownWithColor(final int x, final int y, final int rgb) {
        // do nothing.
    }

    @Override
    public void onMoveWithColor(final int x, final int y, final int rgb) {
        // do nothing.
    }

    @Override
    public void onUpWithColor(final int x, final int y, final int rgb) {
        // do nothing.
    }

    @Override
    public void onMove(final int x, final int y) {
        // A move before any down (state 0) runs onDown first, so DOWN goes out before the MOVE
        // params are stored.
        if (state == 0) {
            Logger2.log(TAG, "onChange not start Down");
            onDown(x, y);
        }
        host.setParams(slot, TouchPadOperation.MOVE, x, y);
    }

    @Override
    public void onUp(final int x, final int y) {
        host.removeMessages(1);
        dragging = false;
        // UP and the report go out only when state shows a down, and state is reset to 0
        // afterwards either way.
        if (state != 0) {
            host.sendIfRunning(slot, TouchPadOperation.UP, x, y);
            CysalioActionLogger.getInstance2().detectedKaraokeTouchPad(slot, x, y);
        }
        state = 0;
        host.stopTimer();
    }

    @Override
    public void onDown(final int x, final int y) {
        host.resume();
        host.sendIfRunning(slot, TouchPadOperation.DOWN, x, y);
        state = 1;
        // Only the first down of a gesture stores MOVE params and schedules message 1 200 ms
        // later, because dragging is cleared only in onUp.
        if (!dragging) {
            dragging = true;
            host.removeMessages(1);
            host.setParams(slot, TouchPadOperation.MOVE, x, y);
            host.sendEmptyMessageDelayed(1, 200L);
        }
    }
}
