/*
 * Forwards one DJ pad's coordinate touches to an EffectSendTimer for the slot given at
 * construction. A down resumes the timer and sends DOWN, moves refresh the stored MOVE params, and
 * an up removes message 1, sends UP, reports the pad's queued track item with the touch point and
 * stops the timer. The color callbacks are ignored.
 */
package app.input;

import java.util.List;

import app.effect2.EffectSendTimer;
import app.device2.CysalioActionLogger;
import app.dj.feature.DjEffectType;
import app.state.SessionState;
import com.draratro.songpal.tandemfamily.message.cysalio.param.TouchPadOperation;
import track.TrackItem;
import util.Logger2;

/**
 * Handles single touch event.
 */
public class SingleTouchHandler implements TouchCallback {

    /**
     * Logging tag.
     */
    private static final String TAG = "d";

    /**
     * Call control id.
     */
    private int slot;

    /**
     * Flag whether multiple touch.
     */
    private boolean dragging;

    /**
     * State.
     */
    private int state;

    /**
     * Host.
     */
    private EffectSendTimer host;

    /**
     * Constructor.
     *
     * @param host host
     * @param code controlId
     */
    public SingleTouchHandler(final EffectSendTimer host, final int code) {
        slot = code;
        this.host = host;
    }

    private void reportSelection(final int slot, final int x, final int y) {
        List<TrackItem> items = SessionState.getInstance().getQueueEntries();
        // slot is 1-based into the session's queue entries, so slot 2 reads index 1, and a slot
        // outside 1 to the list size makes get throw IndexOutOfBoundsException.
        TrackItem item = items.get(slot - 1);
        CysalioActionLogger.getInstance2().detectedDjTouchPad(slot, DjEffectType.fromEffectType(item.getType()), item.getValue().getValue(), x, y);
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
    public void onDownWithColor(final int x, final int y, final int rgb) {
        // do nothing.
    }

    @Override
    public void onMove(final int x, final int y) {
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
        // Only state 1, set by onDown, sends UP and reports; an up without a down still removes
        // message 1 and stops the timer.
        if (state == 1) {
            host.sendIfRunning(slot, TouchPadOperation.UP, x, y);
            reportSelection(slot, x, y);
        }
        state = 0;
        host.stopTimer();
    }

    @Override
    public void onDown(final int x, final int y) {
        host.resume();
        host.sendIfRunning(slot, TouchPadOperation.DOWN, x, y);
        state = 1;
        // dragging stays set until onUp, so repeated downs in one gesture call sendIfRunning with
        // DOWN each time but schedule message 1 only once, 200 ms after the first.
        if (!dragging) {
            dragging = true;
            host.removeMessages(1);
            host.setParams(slot, TouchPadOperation.MOVE, x, y);
            host.sendEmptyMessageDelayed(1, 200L);
        }
    }
}
