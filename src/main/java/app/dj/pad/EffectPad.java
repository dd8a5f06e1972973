/*
 * Maps a finger position onto a grid of columns and rows, draws the pad background and a tap
 * pointer with OpenGL, and reports the chosen grid point to a TouchCallback. createGl loads the
 * two textures and enables drawing. setSize scales the pad and computes gridBounds and the
 * background quad, so both must run before touches or frames arrive. onTouchEvent clamps each
 * touch into gridBounds, rounds it to the nearest grid line and sends offsets from the grid centre
 * to the listener. cancelTouch replays the last stored event as a release. A FlashHandler on its
 * own thread is started on press and asked to stop on release.
 */
package app.dj.pad;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.HandlerThread;
import android.util.TypedValue;
import android.view.MotionEvent;

import app.gl.util.GlShapes;
import app.input.TouchCallback;
import com.draratro.songpal.dj.R;
import app.gl.GlTexture;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class EffectPad extends TouchPad {
    private GlTexture padTexture;
    private GlTexture tapTexture;
    private TouchCallback listener;

    /**
     * Area in which touches select grid points, centred inside the scaled pad; it is null until
     * setSize runs, so setSize must precede any touch reaching updateSelection.
     */
    private Rect gridBounds;
    /**
     * A copy made with MotionEvent.obtain, kept so cancelTouch can reuse the last touch position.
     */
    private MotionEvent lastEvent = null;

    private int pointerWidth;
    private int pointerHeight;
    private int touchpadWidth;
    private int touchpadHeight;
    private FloatBuffer vertexBuffer;
    /**
     * Gates touch handling: onTouchEvent ignores events while this is false. createGl and
     * resetTouch set it, and releaseGl and cancelTouch clear it.
     */
    private boolean ready;

    private float touchX, touchY;
    private int columnCount = 13;
    private int rowCount = 13;

    private int selectedColumn, selectedRow;

    public EffectPad(Resources resources) {
        super(resources);

        // Sizes are read in pixels; setSize later rescales touchpadWidth and touchpadHeight in
        // place.
        pointerWidth =
            resources.getDimensionPixelSize(R.dimen.djcontrol_pointer_width);
        pointerHeight =
            resources.getDimensionPixelSize(R.dimen.djcontrol_pointer_height);
        touchpadWidth =
            resources.getDimensionPixelSize(R.dimen.djcontrol_touchpad_width);
        touchpadHeight =
            resources.getDimensionPixelSize(R.dimen.djcontrol_touchpad_height);

        // Colour channels go from 0..255 to the 0..1 range of OpenGL colours. frameDelayMs is one
        // frame at fps by integer division, e.g. 30 fps gives 33 ms.
        int color = resources.getColor(R.color.effect_flash_color);
        red = Color.red(color) / 255.0f;
        green = Color.green(color) / 255.0f;
        blue = Color.blue(color) / 255.0f;
        maxInterval = resources.getInteger(R.integer.effect_flash_max_interval);
        halfPeriod = maxInterval / 2;
        fps = resources.getInteger(R.integer.effect_flash_fps);
        frameDelayMs = 1000 / fps;

        // The maximum alpha is stored as a float resource, so it is read raw through TypedValue
        // rather than as a pixel size.
        TypedValue value = new TypedValue();
        resources.getValue(R.dimen.effect_max_alpha, value, true);
        maxAlpha = value.getFloat();

        // The flash handler gets its own looper thread, so its messages run apart from the thread
        // that delivers touches.
        HandlerThread flashThread = new HandlerThread("EffectFlashThread");
        flashThread.start();
        flashHandler = new FlashHandler(flashThread.getLooper());

        // Half the pointer size, by integer division; the draw methods translate by minus these
        // values so the pointer image is centred on the touch point.
        scaleX = pointerWidth / 2;
        scaleY = pointerHeight / 2;
    }

    /**
     * Re-arms touch handling after cancelTouch, dropping the stored event and the pressed and
     * touching flags.
     */
    public void resetTouch() {
        ready = true;
        touching = false;
        loaded = true;
        lastEvent = null;
        pressed = false;
    }

    /**
     * Rescales the current selection to the new grid before the counts are replaced. For example,
     * with 13 columns and cols = 7 the ratio is 13 / 6, about 2.17, so selected column 3 becomes
     * (int)(6.5 + 0.5) = 7.
     */
    public void setGridSize(int cols, int rows) {
        float ratio = columnCount / (float) (cols - 1);
        selectedColumn = (int) (ratio * selectedColumn + 0.5f);
        if (columnCount < 0) {
            columnCount = 1;
        } else {
            columnCount = cols;
        }

        ratio = rowCount / (float) (rows - 1);
        selectedRow = (int) (ratio * selectedRow + 0.5f);
        if (rowCount < 0) {
            rowCount = 1;
        } else {
            rowCount = rows;
        }
    }

    /**
     * Disables drawing and touch handling, then deletes both textures in one call; both textures
     * are dereferenced, so createGl must have run first.
     */
    @Override
    public void releaseGl(GL10 mGl) {
        setEnabled(false);
        ready = false;
        mGl.glDeleteTextures(2, new int[] {
                padTexture.getId(), tapTexture.getId()
        }, 0);
        padTexture = null;
        tapTexture = null;
    }

    /**
     * Draws back to front: background, the pointer while touching, and while pressed the particle
     * mesh at the touch point, with resetMesh called instead when not pressed. The base-class quad
     * is drawn last, on top.
     */
    @Override
    public void drawFrame(GL10 mGl) {
        if (!isEnabled()) {
            return;
        }

        GlShapes.drawTextureBuffer(mGl, vertexBuffer, padTexture.getId());

        drawPointer(mGl);
        if (loaded) {
            if (pressed) {
                drawPointerAt(mGl, touchX, touchY);
            } else {
                resetMesh();
            }
        }

        drawQuad(mGl);
    }

    @Override
    public void createGl(GL10 mGl, Context mContext) {
        touching = false;
        loaded = true;
        ready = true;

        Resources resources = mContext.getResources();

        // A texture left from an earlier context is deleted before a new one is loaded, so
        // repeated calls do not pile up texture ids.
        if (padTexture != null) {
            mGl.glDeleteTextures(1, new int[] {
                    padTexture.getId()
            }, 0);
        }
        padTexture = GlShapes.loadTexture(mGl, resources,
                R.drawable.a_djcontrol_pad_effect);
        if (tapTexture != null) {
            mGl.glDeleteTextures(1, new int[] {
                    tapTexture.getId()
            }, 0);
        }

        tapTexture = GlShapes.loadTexture(mGl, resources,
                R.drawable.tap_image_effect);
        setEnabled(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The copy is taken before the ready check, so cancelTouch can also replay events that
        // arrived while input was ignored.
        lastEvent = MotionEvent.obtain(event);
        if (!ready) {
            return true;
        }


        // DOWN and MOVE share one path: the flash starts only if it is not already running, then
        // the selection is updated and reported with the original action. UP stops the flash and
        // reports the final grid point.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (!flashHandler.isRunning()) {
                    flashHandler.sendEmptyMessage(1);
                }
                touching = true;
                pressed = true;
                if (updateSelection(event)) {
                    notifyListener(event.getAction());
                }
                break;
            case MotionEvent.ACTION_UP:
                flashHandler.requestStop();
                pressed = false;
                updateSelection(event);
                notifyListener(event.getAction());
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Converts a touch into the nearest grid-line index. The step is the grid span divided by
     * count minus one, so the last index lands on the right or bottom edge. For example, a
     * 240-pixel-wide grid with 13 columns gives gw = 20, and a touch 50 pixels from the left gives
     * (int)(2.5 + 0.5) = 3. It returns true in every case.
     */
    private boolean updateSelection(MotionEvent event) {
        float ex = event.getX();
        float ey = event.getY();
        float gw = gridBounds.width() / (float) (columnCount - 1);
        float gh = gridBounds.height() / (float) (rowCount - 1);
        // clamp touches outside the grid to its edges
        if (!gridBounds.contains((int) ex, (int) ey)) {
            if (ex < gridBounds.left) {
                ex = gridBounds.left;
            } else if (ex > gridBounds.right) {
                ex = gridBounds.right;
            }
            if (ey < gridBounds.top) {
                ey = gridBounds.top;
            } else if (ey > gridBounds.bottom) {
                ey = gridBounds.bottom;
            }
        }

        touchX = ex;
        touchY = ey;
        selectedColumn = (int) ((ex - gridBounds.left) / gw + 0.5f);
        selectedRow = (int) ((ey - gridBounds.top) / gh + 0.5f);
        return true;
    }

    /**
     * Turns indices into signed offsets from the centre. With 13 rows cy = 6, so row 2 gives y = 4
     * and row 10 gives y = -4. With 13 columns, column 2 gives x = -4. A null listener raises a
     * NullPointerException, which the catch discards.
     */
    private void notifyListener(int action) {
        try {
            // values are relative to the grid centre, y growing upwards
            int cy = rowCount / 2;
            int y = selectedRow < cy
                    ? Math.abs(selectedRow - cy)
                    : -Math.abs(selectedRow - cy);
            int cx = columnCount / 2;
            int x = selectedColumn < cx
                    ? -Math.abs(selectedColumn - cx)
                    : Math.abs(selectedColumn - cx);
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    listener.onDown(x, y);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    listener.onMove(x, y);
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    listener.onUp(x, y);
                    break;
                }
                default: {
                    break;
                }
            }
        } catch (NullPointerException e) {
        }
    }

    /**
     * Draws the tap image at the last touch point, only while touching.
     */
    protected void drawPointer(GL10 gl) {
        if (!touching) {
            return;
        }
        gl.glPushMatrix();
        gl.glTranslatef(-scaleX, -scaleY, 0.0f);
        GlShapes.drawTexturedRect(gl, touchX, touchY, pointerWidth, pointerHeight,
                tapTexture.getId());
        gl.glPopMatrix();
    }

    /**
     * Scales the pad to the shorter side of the view's pad area while keeping its aspect ratio.
     * For example, a 400x400 touchpad in a 600-wide, 800-high area gets ratio 1.5 and becomes
     * 600x600. The ratio is measured against the current size, so repeated calls still end at the
     * fitted size. The grid is then centred at the scaled touch-area size, and the background quad
     * is rebuilt.
     */
    @Override
    public void setSize(int width, int height, int rotate) {
        super.setSize(width, height, rotate);
        float ratio;
        if (getPadWidth() > getPadHeight()) {
            ratio = getPadHeight() / (float) touchpadHeight;
        } else {
            ratio = getPadWidth() / (float) touchpadWidth;
        }
        touchpadWidth = (int) (touchpadWidth * ratio + 0.5f);
        touchpadHeight = (int) (touchpadHeight * ratio + 0.5f);

        int gx = getPadLeft()
                 + (touchpadWidth - getScaledTouchAreaWidth()) / 2;
        int gy = getPadTop()
                 + (touchpadHeight - getScaledTouchAreaHeight()) / 2;
        gridBounds = new Rect(gx, gy, gx + getScaledTouchAreaWidth(),
                gy + getScaledTouchAreaHeight());
        vertexBuffer =
            GlShapes.toFloatBuffer(GlShapes.quadVertices(getPadLeft(),
                getPadTop(), touchpadWidth, touchpadHeight));
    }

    /**
     * Stops input and the flash, then turns the stored event into ACTION_UP and reports it, so a
     * listener that saw a press still receives onUp at the last position.
     */
    @Override
    public void cancelTouch() {
        ready = false;
        flashHandler.requestStop();
        pressed = false;
        if (lastEvent != null) {
            lastEvent.setAction(MotionEvent.ACTION_UP);
            updateSelection(lastEvent);
            notifyListener(MotionEvent.ACTION_UP);
        }
    }

    @Override
    public void dispose() {
    }

    public void setListener(TouchCallback listener) {
        this.listener = listener;
    }

    /**
     * Adds the current touch point to the particle mesh, sized by the pointer width, updates the
     * mesh and draws it with the tap texture, centred like drawPointer.
     */
    protected void drawPointerAt(GL10 gl, float x, float y) {
        mesh.add(touchX, touchY, pointerWidth);
        mesh.update();
        gl.glPushMatrix();
        gl.glTranslatef(-scaleX, -scaleY, 0.0f);
        mesh.drawParticle(gl, tapTexture.getId());
        gl.glPopMatrix();
    }
}
