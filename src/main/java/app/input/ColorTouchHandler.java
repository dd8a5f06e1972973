/*
 * Forwards one color pad's touches to a host for the slot fixed at construction, sending the
 * touched color as red, green and blue. A down resumes the host and dispatches DOWN, moves refresh
 * the stored MOVE params, and an up dispatches UP, reports the chosen color against the session's
 * effect list and stops the host. The coordinate-only callbacks are ignored.
 */
package app.input;

import java.util.List;

import android.graphics.Color;
import app.effect2.RepeatingEffectHandler;
import app.color.ColorDescriptor;
import app.device2.CysalioActionLogger;
import app.dj.feature.ColorSelectMode;
import app.dj.feature.RgbColorMode;
import app.state.SessionState;
import com.draratro.songpal.tandemfamily.message.cysalio.param.TouchPadOperation;
import util.Logger2;

/**
 * Touch handler for the color touch pads on the RGB screen.
 */
public class ColorTouchHandler implements TouchCallback {

    /**
     * Logging tag.
     */
    private static final String TAG = "h";

    private RepeatingEffectHandler host;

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
     * Constructor.
     *
     * @param host host
     * @param code call control id
     */
    public ColorTouchHandler(final RepeatingEffectHandler host, final int code) {
        slot = code;
        this.host = host;
        state = 0;
    }

    @Override
    public void onDownWithColor(final int x, final int y, final int rgb) {
        host.resume();
        // Color.red, green and blue take bits 16-23, 8-15 and 0-7, so 0xFF336699 is sent as 0x33,
        // 0x66 and 0x99.
        host.dispatch(slot, TouchPadOperation.DOWN, x, y, Color.red(rgb), Color.green(rgb), Color.blue(rgb));
        state = 1;
        // dragging stays true until onUpWithColor, so a second down in the same gesture dispatches
        // DOWN again but neither removes nor reschedules message 1.
        if (!dragging) {
            dragging = true;
            host.removeMessages(1);
            host.setParams(slot, TouchPadOperation.MOVE, x, y, Color.red(rgb), Color.green(rgb), Color.blue(rgb));
            host.sendEmptyMessageDelayed(1, 200L);
        }
    }

    @Override
    public void onMoveWithColor(final int x, final int y, final int rgb) {
        // A move arriving with state 0 runs the down path first, so the host is resumed and DOWN
        // is dispatched before the MOVE params are stored.
        if (state == 0) {
            Logger2.log(TAG, "onChange not start Down");
            onDownWithColor(x, y, rgb);
        }
        host.setParams(slot, TouchPadOperation.MOVE, x, y, Color.red(rgb), Color.green(rgb), Color.blue(rgb));
    }

    @Override
    public void onUpWithColor(final int x, final int y, final int rgb) {
        host.removeMessages(1);
        dragging = false;
        // An up with no down before it still removes message 1 and stops the host, but dispatches
        // no UP and reports nothing.
        if (state != 0) {
            host.dispatch(slot, TouchPadOperation.UP, x, y, Color.red(rgb), Color.green(rgb), Color.blue(rgb));
            reportColorSelection(slot, rgb);
        }
        state = 0;
        host.stop();
    }

    private void reportColorSelection(final int slot, final int rgb) {
        List<ColorDescriptor> colors = SessionState.getInstance().getEffects();
        // slot is 1-based, so slot 1 reads index 0, and a slot of 0 or above the list size makes
        // get throw IndexOutOfBoundsException.
        ColorDescriptor descriptor = colors.get(slot - 1);
        CysalioActionLogger.getInstance2().detectedIlluminationTouchPad2(slot, RgbColorMode.fromRgbColor(descriptor.getColorType()), ColorSelectMode.fromColorSelect(descriptor.getSelectability()), descriptor.getPayload().getValue(), rgb);
    }

    @Override
    public void onMove(final int x, final int y) {
        // do nothing.
    }

    @Override
    public void onUp(final int x, final int y) {
        // do nothing.
    }

    @Override
    public void onDown(final int x, final int y) {
        // do nothing
    }
}
