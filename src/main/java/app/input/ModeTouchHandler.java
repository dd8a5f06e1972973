package app.input;

import java.util.List;

import app.effect2.ParamListTimer;
import app.device2.CysalioActionLogger;
import app.dj.feature.DjEffectType;
import app.state.SessionState;
import track.TrackItem;

/**
 * Handler for unique mode touch event.
 */
public class ModeTouchHandler implements TouchCallback {

    /**
     * Call control id.
     */
    private int slot;

    /**
     * Handler.
     */
    private ParamListTimer host;

    /**
     * Constructor.
     *
     * @param host host
     * @param code call control id
     */
    public ModeTouchHandler(final ParamListTimer host, final int code) {
        this.host = host;
        slot = code;
    }

    /**
     * slot is 1-based into the queue entries; coordinates are always reported as 0, 0.
     */
    private void reportSelection(final int slot) {
        List<TrackItem> items = SessionState.getInstance().getQueueEntries();
        TrackItem item = items.get(slot - 1);
        CysalioActionLogger.getInstance2().detectedDjTouchPad(slot, DjEffectType.fromEffectType(item.getType()), item.getValue().getValue(), 0, 0);
    }

    /**
     * Called when touch event is changed.
     *
     * @param x x
     * @param y y
     */
    @Override
    public void onMove(final int x, final int y) {

        // repeatThird is set by onUp, so a move arriving after an up starts a new down first.
        if (host.repeatThird) {
            onDown(x, y);
        }

        host.setValueAt(x, y);

        // Message 1 is posted right away only on the first move after a down; later moves just
        // update the value.
        if (!host.repeatSecond) {
            host.removeMessages(1);
            host.sendEmptyMessage(1);
        }

        host.repeatSecond = true;
        host.repeatFirst = false;
        host.repeatThird = false;
    }

    /**
     * Called when touch event is ended.
     *
     * @param x x
     * @param y y
     */
    @Override
    public void onUp(final int x, final int y) {
        // The final value is sent and reported only when a down or move came before.
        if (host.repeatSecond || host.repeatFirst) {
            host.send();
            reportSelection(slot);
        }

        // Message 1 is removed here only when no move happened since the down.
        if (!host.repeatSecond) {
            host.removeMessages(1);
        }

        host.repeatSecond = false;
        host.repeatFirst = false;
        host.repeatThird = true;

        host.stop();
    }

    /**
     * Called when touch event is started.
     *
     * @param x x
     * @param y y
     */
    @Override
    public void onDown(final int x, final int y) {
        host.resume();
        host.setValueAt(x, y);
        host.send();

        // Skip reposting message 1 while a down is already in progress.
        if (!host.repeatFirst) {
            host.removeMessages(1);
            host.sendEmptyMessage(1);
            }

        host.repeatSecond = false;
        host.repeatFirst = true;
        host.repeatThird = false;
        }

    /**
     * Do nothing.
     */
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
}
