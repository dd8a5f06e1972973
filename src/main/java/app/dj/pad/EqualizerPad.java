/*
 * Draws an equalizer pad with OpenGL, where each column is a vertical line with a knob whose row
 * reflects that column's level. Dragging moves the knob under the finger and reports column and
 * level changes to a TouchCallback. setColumns builds knob states from each EqColumn's step count
 * and level. setSize and updateLayout derive the knob area, row height and column spacing that
 * touch mapping and drawing both rely on. setColumns and drawKnobs share a lock around the knob
 * array. Two looper threads run alongside: one steps a staggered knob fade-in, the other drives
 * the base-class press flash.
 */
package app.dj.pad;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.MotionEvent;

import app.gl.util.GlShapes;
import app.input.TouchCallback;
import com.draratro.songpal.dj.R;
import eq.EqColumn;
import app.gl.GlTexture;

import java.lang.ref.WeakReference;
import java.nio.FloatBuffer;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class EqualizerPad extends TouchPad {

    /**
     * The only message the knob animation handler acts on; each handled message schedules the next
     * one animInterval ms later.
     */
    private static final int KNOB_ANIME_INIT = 1;

    private int rowCount;
    private float columnWidth;
    private float rowHeight;
    private boolean interactive;
    private boolean animating;
    /**
     * Current fade step, advanced on the animation thread and read while drawing knobs.
     */
    private int animFrame;
    private KnobAnimationHandler animHandler;
    private GlTexture padTexture;
    private GlTexture sliderTexture;
    /**
     * Null until setColumns runs; drawFrame skips lines and knobs while it is null.
     */
    private List<EqColumn> columns;
    private Rect padBounds = new Rect();
    private Rect knobBounds = new Rect();
    private float[] lineBounds = new float[4];
    private Rect knobRect = new Rect();
    private RectF knobRectF = new RectF();
    private Object lock = new Object();
    /**
     * One state per column, indexed like columns. Rows count down from the top, so row 0 is the
     * highest level.
     */
    private KnobState[] knobs;
    private TouchCallback listener;

    private float lineWidth, horizontalMargin, verticalMargin;
    private float knobHeight, knobWidth;
    private int padWidth;
    private int padHeight;
    /**
     * Per-frame knob alpha values in the 0..255 range, indexed by the fade step.
     */
    private int[] rates;
    private int animInterval;
    private FloatBuffer vertexBuffer;

    public EqualizerPad(Resources resources) {
        super(resources);

        // Sizes in pixels from resources; setSize later rescales the pad size and the margins.
        lineWidth = resources.getDimensionPixelSize(R.dimen.djcontrol_eq_Line_width);
        horizontalMargin =
            resources.getDimensionPixelSize(R.dimen.djcontrol_toucharea_h_margin);
        verticalMargin = resources.getDimensionPixelSize(R.dimen.djcontrol_toucharea_v_margin);
        knobHeight = resources.getDimensionPixelSize(R.dimen.djcontrol_knob_height);
        knobWidth = resources.getDimensionPixelSize(R.dimen.djcontrol_knob_width);
        padWidth = resources.getDimensionPixelSize(R.dimen.djcontrol_touchpad_width);
        padHeight = resources.getDimensionPixelSize(R.dimen.djcontrol_touchpad_height);
        rates = resources.getIntArray(R.array.eq_rate);
        animInterval = resources.getInteger(R.integer.eq_anime_interval);

        HandlerThread animationThread = new HandlerThread("EQKnobAnimationThread");
        animationThread.start();
        animHandler = new KnobAnimationHandler(animationThread.getLooper(), this);

        // Colour channels go from 0..255 to OpenGL's 0..1. frameDelayMs is one frame at fps by
        // integer division, e.g. 25 fps gives 40 ms.
        int color = resources.getColor(R.color.eq_flash_color);
        red = Color.red(color) / 255.0f;
        green = Color.green(color) / 255.0f;
        blue = Color.blue(color) / 255.0f;
        maxInterval = resources.getInteger(R.integer.eq_flash_max_interval);
        halfPeriod = maxInterval / 2;
        fps = resources.getInteger(R.integer.eq_flash_fps);
        frameDelayMs = 1000 / fps;

        TypedValue value = new TypedValue();
        resources.getValue(R.dimen.eq_max_alpha, value, true);
        maxAlpha = value.getFloat();

        HandlerThread flashThread = new HandlerThread("EQFlashThread");
        flashThread.start();
        flashHandler = new FlashHandler(flashThread.getLooper());

    }

    /**
     * Counts up until the last knob, which lags knobs.length - 1 frames, has reached the last
     * rate, then wraps to 0. For example, with 8 rates and 5 knobs the step runs from 0 to 12.
     */
    private void advanceAnimation() {
        if (animFrame < (rates.length + knobs.length - 1)) {
            animFrame++;
        } else {
            animFrame = 0;
        }
    }

    /**
     * Stops touch handling without releasing GL resources; a later setColumns re-enables it.
     */
    public void deactivate() {
        interactive = false;
        touching = false;
        loaded = true;
    }

    /**
     * Rebuilds knob states under the lock and restarts the fade. Levels count up from the bottom
     * while rows count down from the top, so with 9 steps, level 2 becomes row 9 - 1 - 2 = 6.
     * updateLayout must run before pixel positions are set, because those positions use its
     * rowHeight and knob area. Each position is clamped to that area.
     */
    public void setColumns(List<EqColumn> columns) {
        this.columns = columns;
        synchronized (lock) {
            knobs = new KnobState[columns.size()];
            for (int i = 0; i < columns.size(); i++) {
                KnobState knob = new KnobState();
                knob.row = columns.get(i).getStepCount() - 1 - columns.get(i).getLevel();
                knob.pixelY = 0;
                knobs[i] = knob;
            }
            updateLayout();
            for (int i = 0; i < knobs.length; i++) {
                float pixel = knobBounds.top + rowHeight * knobs[i].row;
                if (pixel < knobBounds.top) {
                    pixel = knobBounds.top;
                }
                if (pixel > knobBounds.bottom) {
                    pixel = knobBounds.bottom;
                }
                knobs[i].pixelY = (int) pixel;
            }
            interactive = true;
            animating = true;
            // A pending step is removed before a new one is scheduled, so repeated calls do not
            // start parallel animation chains.
            animHandler.removeMessages(KNOB_ANIME_INIT);
            animHandler.sendEmptyMessageDelayed(KNOB_ANIME_INIT, animInterval);
            animFrame = 0;
        }
    }

    /**
     * With a null or empty list it zeroes the row layout and returns. Otherwise the row count
     * comes from the first column only. The knob-area height is divided into rowCount - 1 gaps so
     * the top and bottom rows sit on the area edges; e.g. a 320-pixel area with 9 steps gives
     * rowHeight 40. With a single step, rowHeight is the whole height.
     */
    private void updateLayout() {
        if (columns == null) {
            rowCount = 0;
            rowHeight = 0.0f;
            return;
        }
        if (columns.size() < 1) {
            rowCount = 0;
            rowHeight = 0.0f;
            return;
        }
        rowCount = columns.get(0).getStepCount();

        updatePadBounds();

        // rows are spread evenly over the height of the knob area
        rowHeight = knobBounds.height();
        if (rowHeight != 0.0f) {
            if (rowCount <= 1) {
                rowHeight = knobBounds.height();
            } else {
                rowHeight /= (rowCount - 1);
                if (rowHeight < 0.0f) {
                    rowHeight = 0.0f;
                }
            }
        }
        // Columns also sit on both edges: 5 columns over 400 pixels are 100 pixels apart.
        columnWidth = (float) knobBounds.width() / (float) (columns.size() - 1);
    }

    /** The pad's area at its place in the view, and the knobs' area inside the margins. */
    private void updatePadBounds() {
        // タッチパッド全領域の矩形範囲
        padBounds = new Rect(getPadLeft(), getPadTop(), getPadLeft() + padWidth, getPadTop()
                + padHeight);

        // ツマミヘッダ部分のラインの変化範囲を含むエリア
        knobBounds = new Rect((int) (padBounds.left + horizontalMargin),
                (int) (padBounds.top + verticalMargin),
                (int) (padBounds.right - horizontalMargin),
                (int) (padBounds.bottom - verticalMargin));

        // The background quad is rebuilt with the bounds so drawing follows the current pad
        // position.
        vertexBuffer =
            GlShapes.toFloatBuffer(GlShapes.quadVertices(padBounds.left, padBounds.top,
                padBounds.width(), padBounds.height()));
    }

    /**
     * Stops drawing, touch and animation, deletes both textures and drops queued animation steps;
     * the animation thread itself keeps running until onRelease.
     */
    @Override
    public void releaseGl(GL10 mGl) {
        setEnabled(false);
        interactive = false;
        animating = false;
        mGl.glDeleteTextures(2, new int[] {
            padTexture.getId(), sliderTexture.getId()
        }, 0);
        padTexture = null;
        sliderTexture = null;
        animHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Background first, then lines and knobs once columns are set, then the base-class quad on
     * top.
     */
    @Override
    public void drawFrame(GL10 mGl) {
        if (!isEnabled()) {
            return;
        }

        mGl.glPushMatrix();
        GlShapes.drawTextureBuffer(mGl, vertexBuffer, padTexture.getId());
        mGl.glPopMatrix();

        if (columns != null) {
            drawLines(mGl);
            drawKnobs(mGl);
        }

        drawQuad(mGl);
    }

    /**
     * Draws one translucent cyan line per column, centred on the column's x and stepping right by
     * columnWidth.
     */
    private void drawLines(GL10 mGl) {
        lineBounds[0] = knobBounds.left - lineWidth / 2.0f;
        lineBounds[1] = knobBounds.top;
        lineBounds[2] = lineWidth;
        lineBounds[3] = knobBounds.height();
        for (int i = 0; i < columns.size(); i++) {
            mGl.glPushMatrix();
            GlShapes.drawColoredRect(mGl, lineBounds[0], lineBounds[1], lineBounds[2],
                    lineBounds[3], 0.0f, 1.0f, 1.0f, 0.2f);
            mGl.glPopMatrix();
            lineBounds[0] += columnWidth;
        }
    }

    /**
     * Nothing is drawn until setColumns starts the animation. The knob box starts at the first
     * column and moves right by columnWidth. Its vertical place comes from pixelY.
     */
    private void drawKnobs(GL10 mGl) {
        if (!animating) {
            return;
        }

        knobRectF.set(knobBounds.left - knobWidth / 2.0f, knobBounds.top - knobHeight / 2.0f,
                knobBounds.left + knobWidth / 2.0f, knobBounds.top + knobHeight / 2.0f);
        synchronized (lock) {
            for (int i = 0; i < knobs.length; i++) {
                knobRectF.top = knobs[i].pixelY - knobWidth / 2.0f;
                knobRectF.bottom = knobRectF.top + knobWidth;
                knobRect.set((int) knobRectF.left, (int) knobRectF.top, (int) knobRectF.right,
                        (int) knobRectF.bottom);

                // each knob lags one frame behind the previous one
                int frame = animFrame - i;
                if (frame < 0) {
                    frame = 0;
                } else if (frame >= rates.length) {
                    frame = rates.length - 1;
                }
                mGl.glPushMatrix();
                GlShapes.drawTexturedRectTinted(mGl, knobRectF.left, knobRectF.top, knobWidth,
                    knobHeight, sliderTexture.getId(), 1.0f, 1.0f, 1.0f, rates[frame] / 255.0f);
                mGl.glPopMatrix();

                lineBounds[0] += columnWidth;
                knobRectF.left += columnWidth;
                knobRectF.right += columnWidth;
            }
        }
    }

    /**
     * Textures from an earlier context are deleted before reloading, so repeated calls do not pile
     * up texture ids.
     */
    @Override
    public void createGl(GL10 mGl, Context mContext) {
        touching = false;
        loaded = true;

        Resources resources = mContext.getResources();

        if (padTexture != null) {
            mGl.glDeleteTextures(1, new int[] {
                padTexture.getId()
            }, 0);
        }
        padTexture = GlShapes.loadTexture(mGl, resources, R.drawable.a_djcontrol_pad_eq);
        if (sliderTexture != null) {
            mGl.glDeleteTextures(1, new int[] {
                sliderTexture.getId()
            }, 0);
        }

        sliderTexture = GlShapes.loadTexture(mGl, resources, R.drawable.eq_slider_00);
        setEnabled(true);
    }

    /**
     * Drops queued steps and quits the animation looper, ending its thread, before calling the
     * base implementation.
     */
    @Override
    public void onRelease() {
        animHandler.removeCallbacksAndMessages(null);
        animHandler.getLooper().quit();
        super.onRelease();
    }

    /**
     * Ignores events until setColumns makes the pad interactive. The action only sets pressed and
     * the flash; the position handling below runs for every action.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!interactive) {
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (!flashHandler.isRunning()) {
                    flashHandler.sendEmptyMessage(1);
                }
                pressed = true;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (!flashHandler.isRunning()) {
                    flashHandler.sendEmptyMessage(1);
                }
                pressed = true;
                break;
            }
            case MotionEvent.ACTION_UP: {
                flashHandler.requestStop();
                phase = 0;
                pressed = false;
                break;
            }
            default:
        }

        // Walks the batched historical samples and then the current one, so a fast drag sets every
        // column it crosses. Each sample is rounded to the nearest column and row, then clamped.
        // For example, with columnWidth 100 and rowHeight 40, a point 260 right of and 95 below
        // the knob area's corner gives column 3 and row 2.
        try {
            int size = event.getHistorySize();
            for (int i = 0; i <= size; i++) {
                float ex, ey;
                if (size == i) {
                    ex = event.getX();
                    ey = event.getY();
                } else {
                    ex = event.getHistoricalX(i);
                    ey = event.getHistoricalY(i);
                }
                float viewX = ex - knobBounds.left;
                float viewY = ey - knobBounds.top;

                int col = (int) (viewX / columnWidth + 0.5);
                int vrow = (int) (viewY / rowHeight + 0.5);
                if (col < 0) {
                    col = 0;
                }
                if (col >= columns.size()) {
                    col = columns.size() - 1;
                }
                if (vrow < 0) {
                    vrow = 0;
                }
                if (vrow >= columns.get(col).getStepCount()) {
                    vrow = columns.get(col).getStepCount() - 1;
                }
                // Both values are levels, counting up from the bottom. The listener hears onMove
                // only when the level changes. On the current sample of a DOWN that keeps the
                // level it hears onDown, so a tap on the current level still reports.
                int beforeTouchRow = rowCount - 1 - knobs[col].row;
                int row = rowCount - 1 - vrow;
                knobs[col].row = vrow;
                // The knob follows the finger pixel by pixel, clamped to the knob area, while its
                // row snaps to a step.
                knobs[col].pixelY = (int) ey;
                if (ey < knobBounds.top) {
                    knobs[col].pixelY = knobBounds.top;
                }
                if (ey > knobBounds.bottom) {
                    knobs[col].pixelY = knobBounds.bottom;
                }
                if (beforeTouchRow != row) {
                    if (listener != null) {
                        listener.onMove(col, row);
                    }
                } else {
                    if (size == i && listener != null
                            && event.getAction() == MotionEvent.ACTION_DOWN) {
                        listener.onDown(col, row);
                    }
                }
            }
        } catch (NullPointerException e) {

        }
        // pressedがfalseの場合(ボタンが1つも押されていない場合)には離されたとみなす
        if (!pressed) {
            listener.onUp(-1, -1);
        }

        event.getAction();

        return true;
    }

    /**
     * Rescales pad size and margins to fit the shorter side of the view's pad area, keeping the
     * aspect ratio and rounding margins to whole pixels. Bounds and layout are then recomputed.
     * Each knob is snapped back to its row position, replacing any finger-following pixel
     * position.
     */
    @Override
    public void setSize(int width, int height, int rotate) {
        super.setSize(width, height, rotate);
        float ratio;
        if (getPadWidth() > getPadHeight()) {
            ratio = getPadHeight() / (float) padHeight;
        } else {
            ratio = getPadWidth() / (float) padWidth;
        }
        padWidth = (int) ((padWidth * ratio) + 0.5f);
        padHeight = (int) ((padHeight * ratio) + 0.5f);
        horizontalMargin = (int) ((horizontalMargin * ratio) + 0.5f);
        verticalMargin = (int) ((verticalMargin * ratio) + 0.5f);

        updatePadBounds();

        updateLayout();

        if (knobs != null) {
            for (int i = 0; i < knobs.length; i++) {
                float pixel = knobBounds.top + rowHeight * knobs[i].row;
                if (pixel < knobBounds.top) {
                    pixel = knobBounds.top;
                }
                if (pixel > knobBounds.bottom) {
                    pixel = knobBounds.bottom;
                }
                knobs[i].pixelY = (int) pixel;
            }
        }
    }

    /**
     * Stops the flash and touch handling and reports a release with -1, -1, the values
     * onTouchEvent uses once no finger is down; a listener must be set before this runs.
     */
    @Override
    public void cancelTouch() {
        flashHandler.requestStop();
        phase = 0;
        pressed = false;
        interactive = false;
        listener.onUp(-1, -1);
    }

    /**
     * Steps the animation on its own looper and reschedules itself while the pad is still
     * reachable through the weak reference; once the pad is collected, the chain stops.
     */
    private class KnobAnimationHandler extends Handler {
        private WeakReference<EqualizerPad> pad;

        public KnobAnimationHandler(Looper looper, EqualizerPad pad) {
            super(looper);
            this.pad = new WeakReference<EqualizerPad>(pad);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case KNOB_ANIME_INIT: {
                    EqualizerPad pad = this.pad.get();
                    if (pad != null) {
                        pad.advanceAnimation();
                        sendEmptyMessageDelayed(KNOB_ANIME_INIT, animInterval);
                    }
                    break;
                }
                default: {
                }
            }
            super.handleMessage(msg);
        }
    }

    /**
     * row is the knob's step counted from the top; pixelY is its drawn vertical centre in view
     * pixels.
     */
    private class KnobState {
        int row;
        int pixelY;
    }

    @Override
    public void dispose() {
    }

    public void setListener(TouchCallback listener) {
        this.listener = listener;
    }
}
