/*
 * Turns touches on a circular pad into cell offsets on a square grid, reports them to a
 * TouchCallback, and draws the pad, a marker and particle trail for each finger, and a flash
 * overlay. setSize fixes the circle's centre and radius. createGl loads the textures and resets
 * the pointer maps. onTouchEvent starts or stops the flash loop and hands events to processTouch,
 * which maps each position onto the grid and calls dispatchPointerEvent. Pointer positions are
 * shared between the touch thread and drawPointers on the GL thread under touchLock. cancelTouch
 * replays the last event as an up and then ignores input until resetState or createGl.
 */
package app.dj.pad;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.HandlerThread;
import android.util.TypedValue;
import android.view.MotionEvent;

import app.gl.GlTexture;
import app.gl.util.GlShapes;
import com.draratro.songpal.dj.opengl.util.ParticleSystem;
import app.input.TouchCallback;
import util.Logger2;

import com.draratro.songpal.dj.R;

import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public class SamplerFlashPad extends TouchPad {
    private static final String LOG_TAG = "o";

    /**
     * The grid resolution sets both the cell size in processTouch and the centre cell in
     * dispatchPointerEvent.
     */
    private int columns = 13;
    private int rows = 13;

    protected Resources resources;
    /**
     * These start as the touchpad's design size from resources and are rescaled in place by
     * setSize.
     */
    protected int touchpadWidth;
    protected int touchpadHeight;
    private int pointerWidth;
    private int pointerHeight;

    private Rect bounds2;
    private float centerX;
    private float centerY;
    private float radius;
    private int diameter;

    /**
     * Because the lock is static, all instances share it; it guards pointerPoints and the lookups,
     * additions and removals in pointerSprites.
     */
    private static final Object touchLock = new Object();
    /**
     * Holds the display position of each finger by pointer id, clamped onto the circle's edge;
     * createGl rebuilds it.
     */
    private HashMap<Integer, PointF> pointerPoints;
    /**
     * Holds the last grid cell of each pointer, keyed by the pointer id as a string, so that move
     * events are sent only when the cell changes.
     */
    private HashMap<String, Point> pointerCells;
    private HashMap<Integer, ParticleSystem> pointerSprites = new HashMap<>();
    /**
     * Keeps a copy of the most recent event so that cancelTouch can replay it.
     */
    MotionEvent lastEvent = null;

    private TouchCallback listener;

    private boolean active;

    private GlTexture padTexture;
    private GlTexture tapTexture;
    private FloatBuffer vertexBuffer;

    public SamplerFlashPad(Resources resources) {
        super(resources);
        this.resources = resources;
        pointerWidth = resources.getDimensionPixelSize(R.dimen.djcontrol_pointer_width);
        pointerHeight = resources.getDimensionPixelSize(R.dimen.djcontrol_pointer_height);
        touchpadWidth = resources.getDimensionPixelSize(R.dimen.djcontrol_touchpad_width);
        touchpadHeight = resources.getDimensionPixelSize(R.dimen.djcontrol_touchpad_height);
        // The colour channels are scaled to the 0..1 range that GL colours use.
        final int flashColor = resources.getColor(R.color.sampler_flash_color);
        red = Color.red(flashColor) / 255f;
        green = Color.green(flashColor) / 255f;
        blue = Color.blue(flashColor) / 255f;
        maxInterval = resources.getInteger(R.integer.sampler_flash_max_interval);
        // phase counts milliseconds, so a maxInterval of 500 gives a 250 ms rise followed by a 250
        // ms fall.
        halfPeriod = maxInterval / 2;
        fps = resources.getInteger(R.integer.sampler_flash_fps);
        // This is integer division, so an fps of 60 gives 16 ms per tick.
        frameDelayMs = 1000 / fps;
        TypedValue myTypedValue = new TypedValue();
        resources.getValue(R.dimen.sampler_max_alpha, myTypedValue, true);
        maxAlpha = myTypedValue.getFloat();

        // Flash ticks run on their own thread rather than on the UI or GL thread; onRelease quits
        // this thread.
        HandlerThread thread = new HandlerThread("SamplerFlashThread");
        thread.start();
        flashHandler = new FlashHandler(thread.getLooper());
    }

    /**
     * Maps one pointer, or every pointer on a move, from the circular pad to a grid cell and
     * reports it; the method returns true in every case.
     */
    private boolean processTouch(MotionEvent event) {

        for (int i = 0; i < event.getPointerCount(); i++) {
            // On ACTION_MOVE every index is processed; for down and up only the action's own
            // pointer is handled, and the loop breaks after one pass.
            final int currentIdx = event.getActionMasked() == MotionEvent.ACTION_MOVE ? i : event.getActionIndex();

            int pointerId = event.getPointerId(currentIdx);

            float x = event.getX(currentIdx);
            float y = event.getY(currentIdx);

            // center distance from pointer
            float dist = (float) Math.sqrt(Math.pow(x - centerX, 2) + Math.pow(y - centerY, 2));

            // This is the cell size in pixels: a 260 px diameter over 13 columns gives 20 px
            // cells.
            double width = (double) diameter / columns;
            double height = (double) diameter / rows;

            // position used for the grid cell, stretched from the circle onto the square grid
            double mappedX = x;
            double mappedY = y;
            double xp = 0;
            double yp = 0;
            double ratioX = 1;
            double ratioY = 1;
            // On an axis the edge point lies straight out from the centre and both ratios stay 1,
            // so mappedX and mappedY remain x and y.
            if ((x - centerX) == 0) {
                // vertical line
                xp = centerX;
                yp = centerY + (double) ((y - centerY) == 0 ? 0 : (y - centerY) > 0 ? radius : ((y - centerY) < 0 ? -radius : 0));
            } else if ((y - centerY) == 0) {
                // horizontal line
                yp = centerY;
                xp = centerX + (double) ((x - centerX) > 0 ? radius : -radius);
            } else {
                // For other points, (xp, yp) becomes the circle's edge point on the ray from the
                // centre. The ratios stretch that edge point onto the square: the coordinate along
                // the dominant axis goes to radius, and the other goes to radius times the angle's
                // share of 45 degrees.
                double degree = Math.toDegrees(Math.atan((y - centerY) / (double) (x - centerX)));
                if ((x - centerX) >= 0 && (y - centerY) >= 0) {
                    // Quadrant I
                    if (degree <= 45) {
                        // Worked case with radius 100 and offset (50, 50): degree is 45, b is
                        // about 70.7, and both ratios are about 1.414. The point maps to offset
                        // (70.7, 70.7), and its edge point maps to the corner (100, 100).
                        double b = Math.sqrt(Math.pow(radius, 2) / (Math.pow((y - centerY) / (double) (x - centerX), 2) + 1));
                        yp = (y - centerY) / (double) (x - centerX) * b;
                        xp = b;
                        ratioX = radius / Math.abs(xp);
                        ratioY = (radius * (degree / 45)) / Math.abs(yp);
                    } else {
                        double k = Math.sqrt(Math.pow(radius, 2) / (Math.pow((x - centerX) / (double) (y - centerY), 2) + 1));
                        yp = k;
                        xp = k * ((double) (x - centerX) / (y - centerY));
                        ratioX = (radius * ((90 - degree) / 45)) / Math.abs(xp);
                        ratioY = radius / Math.abs(yp);
                    }
                    xp = centerX + Math.abs(xp);
                    yp = centerY + Math.abs(yp);
                } else if ((x - centerX) < 0 && (y - centerY) >= 0) {
                    // Quadrant II
                    degree = 180 + degree;
                    if (degree <= 135) {
                        double k = Math.sqrt(Math.pow(radius, 2) / (Math.pow((x - centerX) / (double) (y - centerY), 2) + 1));
                        yp = k;
                        xp = (x - centerX) / (double) (y - centerY) * k;
                        ratioX = (radius * ((degree - 90) / 45)) / Math.abs(xp);
                        ratioY = radius / Math.abs(yp);
                    } else {
                        double k = Math.sqrt(Math.pow(radius, 2) / (Math.pow((y - centerY) / (double) (x - centerX), 2) + 1));
                        xp = k;
                        yp = (y - centerY) / (double) (x - centerX) * k;
                        ratioX = radius / Math.abs(xp);
                        ratioY = (radius * ((180 - degree) / 45)) / Math.abs(yp);
                    }
                    xp = centerX - Math.abs(xp);
                    yp = centerY + Math.abs(yp);
                } else if ((x - centerX) < 0 && (y - centerY) < 0) {
                    // Quadrant III
                    degree = 180 + degree;
                    if (degree <= 225) {
                        double k = Math.sqrt(Math.pow(radius, 2) / (Math.pow((y - centerY) / (double) (x - centerX), 2) + 1));
                        xp = k;
                        yp = (y - centerY) / (double) (x - centerX) * k;
                        ratioX = radius / Math.abs(xp);
                        ratioY = (radius * ((degree - 180) / 45)) / Math.abs(yp);
                    } else {
                        double k = Math.sqrt(Math.pow(radius, 2) / (Math.pow((x - centerX) / (double) (y - centerY), 2) + 1));
                        yp = k;
                        xp = (x - centerX) / (double) (y - centerY) * k;
                        ratioX = (radius * ((270 - degree) / 45)) / Math.abs(xp);
                        ratioY = radius / Math.abs(yp);
                    }
                    xp = centerX - Math.abs(xp);
                    yp = centerY - Math.abs(yp);

                } else if ((x - centerX) >= 0 && (y - centerY) < 0) {
                    // Quadrant IV
                    degree = 360 + degree;
                    if (degree <= 315) {
                        double k = Math.sqrt(Math.pow(radius, 2) / (Math.pow((x - centerX) / (double) (y - centerY), 2) + 1));
                        yp = k;
                        xp = (x - centerX) / (double) (y - centerY) * k;
                        ratioX = (radius * ((degree - 270) / 45)) / Math.abs(xp);
                        ratioY = radius / Math.abs(yp);
                    } else {
                        double k = Math.sqrt(Math.pow(radius, 2) / (Math.pow((y - centerY) / (double) (x - centerX), 2) + 1));
                        xp = k;
                        yp = (y - centerY) / (double) (x - centerX) * k;
                        ratioX = radius / Math.abs(xp);
                        ratioY = (radius * ((360 - degree) / 45)) / Math.abs(yp);
                    }
                    xp = centerX + Math.abs(xp);
                    yp = centerY - Math.abs(yp);
                }
                // Each offset is scaled by the ratios of the edge point on its own ray, so a point
                // at half the radius lands halfway to the square's edge along the same direction.
                mappedX = centerX + (x - centerX) * ratioX;
                mappedY = centerY + (y - centerY) * ratioY;
            }
            synchronized (touchLock) {
                PointF pp = pointerPoints.get(pointerId);
                if (pp == null) {
                    pp = new PointF();
                    pointerPoints.put(pointerId, pp);
                }
                // Inside the circle the marker follows the finger. Outside it, the marker sticks
                // to the edge point, and the grid position is recomputed from that edge point so
                // it lands on the square's border.
                if (radius >= dist) {
                    pp.set(x, y);
                } else {
                    pp.set((float) xp, (float) yp);
                    mappedX = (xp - centerX) * ratioX + centerX;
                    mappedY = centerY + (yp - centerY) * ratioY;
                }
            }

            // This shifts the mapped offset from -radius..radius into 0..diameter and divides by
            // the cell size: with radius 130 and 20 px cells, the centre gives 6.5, which becomes
            // cell 6.
            int xPos = Math.abs((int) ((radius + (Math.abs(mappedX) - centerX)) / width));
            int yPos = Math.abs((int) ((radius + (Math.abs(mappedY) - centerY)) / height));
            if (xPos < 0) {
                xPos = 0;
            } else if (xPos >= columns) {
                xPos = columns - 1;
            }

            if (yPos < 0) {
                yPos = 0;
            } else if (yPos >= rows) {
                yPos = rows - 1;
            }
            Point pt = pointerCells.get(Integer.toString(pointerId));
            if (pt == null) {
                pt = new Point();
                pointerCells.put(Integer.toString(pointerId), pt);
            }
            int old_xp = pt.x;
            int old_yp = pt.y;
            pt.set(xPos, yPos);
            // Moves are reported only when the cell changes, while downs and ups are reported
            // every time.
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                if (old_xp != xPos || old_yp != yPos) {
                    dispatchPointerEvent(event, pointerId);
                }
            } else {
                dispatchPointerEvent(event, pointerId);
            }
            if (event.getActionMasked() != MotionEvent.ACTION_MOVE) {
                break;
            }
        }
        return true;
    }

    /**
     * Converts the pointer's cell into signed offsets from the centre cell and calls onDown, onUp
     * or onMove; any other action sends nothing.
     */
    private void dispatchPointerEvent(MotionEvent event, int pointerId) {
        // If the listener is unset or the pointer has no stored cell, the resulting
        // NullPointerException is caught and the event is dropped.
        try {
            int pointerAction = event.getActionMasked();
            Point pt = pointerCells.get(Integer.toString(pointerId));
            int rowIdx = (rows / 2);
            int colIdx = (columns / 2);
            // Rows above the centre count positive and columns to the left count negative: with 13
            // rows the centre is 6, so row 2 gives y 4 and row 10 gives -4; column 2 gives x -4.
            int yPos = pt.y < rowIdx ? Math.abs(pt.y - rowIdx) : -Math.abs(pt.y - rowIdx);
            int xPos = pt.x < colIdx ? -Math.abs(pt.x - colIdx) : Math.abs(pt.x - colIdx);
            switch (pointerAction) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    listener.onDown(xPos, yPos);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    listener.onUp(xPos, yPos);
                    break;
                case MotionEvent.ACTION_MOVE:
                    listener.onMove(xPos, yPos);
                    break;
            }
        } catch (NullPointerException ignore) {
        }
    }

    protected void drawPad(GL10 gl) {
        GlShapes.drawTextureBuffer(gl, vertexBuffer, padTexture.getId());
    }

    /**
     * For each tracked pointer, draws the tap marker, then emits into that pointer's particle
     * system, advances it and draws it. All of this happens under touchLock so that touch updates
     * cannot change the map mid-draw.
     */
    protected void drawPointers(GL10 gl) {
        synchronized (touchLock) {
            for (Map.Entry<Integer, PointF> entry : pointerPoints.entrySet()) {
                int key = entry.getKey();
                PointF pp = entry.getValue();
                if (pp == null) {
                    continue;
                }
                gl.glPushMatrix();
                // Shifting by half the marker size centres the marker on the point; the halves are
                // integers, so a 41 px marker shifts by 20.
                gl.glTranslatef(-(pointerWidth / 2), -(pointerHeight / 2), 0);
                GlShapes.drawTexturedRect(gl, pp.x, pp.y, pointerWidth, pointerHeight, tapTexture.getId());
                gl.glPopMatrix();
                ParticleSystem sprite = pointerSprites.get(key);
                if (sprite == null) {
                    // A particle system is created lazily for each pointer id and removed when
                    // that pointer lifts.
                    sprite = new ParticleSystem(50, 50);
                    pointerSprites.put(key, sprite);
                }
                sprite.add(pp.x, pp.y, pointerWidth);
                sprite.update();
                gl.glPushMatrix();
                gl.glTranslatef(-(pointerWidth / 2), -(pointerHeight / 2), 0);
                sprite.drawParticle(gl, tapTexture.getId());
                gl.glPopMatrix();
            }
        }
    }

    /**
     * Re-arms input after cancelTouch without reloading any textures.
     */
    public void resetState() {
        active = true;
        touching = false;
        loaded = true;
        lastEvent = null;
    }

    /**
     * An odd count gives a single centre cell, which dispatchPointerEvent reports as offset 0.
     */
    public void setGridSize(int columns, int rows) {
        if (this.columns < 0) {
            this.columns = 1;
        } else {
            this.columns = columns;
        }
        if (this.rows < 0) {
            this.rows = 1;
        } else {
            this.rows = rows;
        }
    }

    @Override
    public void dispose() {
    }

    @Override
    public void releaseGl(GL10 gl) {
        // Disabling first makes drawFrame skip its work until createGl has reloaded the textures.
        setEnabled(false);
        active = false;
        // padTexture and tapTexture are set and cleared together, so a null padTexture means there
        // is nothing to free and repeated calls do no GL work.
        if (padTexture == null) {
            return;
        }
        int[] textures = {padTexture.getId(), tapTexture.getId()};
        gl.glDeleteTextures(textures.length, textures, 0);
        padTexture = null;
        tapTexture = null;
    }

    @Override
    public void drawFrame(GL10 gl) {
        if (!isEnabled()) {
            return;
        }
        // The draw order puts the pad at the bottom, the fingers over it, and the flash quad
        // across the whole component on top.
        drawPad(gl);
        if (touching) {
            drawPointers(gl);
        }
        drawQuad(gl);
    }

    @Override
    public void createGl(GL10 gl, Context context) {
        active = true;
        touching = false;
        loaded = true;
        Resources res = context.getResources();
        // A texture left from an earlier createGl is deleted before reloading so that its id is
        // not leaked.
        if (padTexture != null) {
            int[] textures = {padTexture.getId()};
            gl.glDeleteTextures(textures.length, textures, 0);
        }
        padTexture = GlShapes.loadTexture(gl, res,
                R.drawable.a_djcontrol_pad_sampler);
        if (tapTexture != null) {
            int[] textures = {tapTexture.getId()};
            gl.glDeleteTextures(textures.length, textures, 0);
        }
        tapTexture = GlShapes.loadTexture(gl, res,
                R.drawable.tap_image_sampler);
        // The fresh maps drop any pointers left from before, but pointerSprites is kept.
        pointerPoints = new HashMap<>();
        pointerCells = new HashMap<>();
        // The component is enabled last, once the textures and maps exist.
        setEnabled(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 최신 이벤트 백업
        lastEvent = MotionEvent.obtain(event);
        // The event is copied before the active check, so cancelTouch can replay even input that
        // arrived while the pad was inactive.
        if (!active) {
            return true;
        }
        // 이벤트 처리
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // This case falls through, so a first touch also starts the flash and is processed
                // like other downs and moves.
                pressed = true;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_MOVE:

                // Message 1 starts the flash loop only when none is running; the loop then reposts
                // itself every frame.
                if (!flashHandler.isRunning()) {
                    flashHandler.sendEmptyMessage(1);
                }
                touching = true;
                processTouch(event);
                break;
            case MotionEvent.ACTION_UP:
                flashHandler.requestStop(); // Key Up 으로 전환
                pressed = false;
                // 터치 스테이트 false로
                touching = false;
            case MotionEvent.ACTION_POINTER_UP:
                // The last finger also reaches this point, through fall-through from ACTION_UP, so
                // its up is reported before its point and trail are removed.
                processTouch(event);

                synchronized (touchLock) {
                    // 포인터 제거
                    int pointerId = event.getPointerId(event.getActionIndex());
                    pointerPoints.remove(pointerId);
                    pointerSprites.remove(pointerId);
                }
                break;
        }
        return true;
    }

    @Override
    public void setSize(int width, int height, int depth) {
        super.setSize(width, height, depth);
        // scale to fit the smaller side
        float ratio = getPadWidth() > getPadHeight() ? getPadHeight() / (float) touchpadHeight
                : getPadWidth() / (float) touchpadWidth;
        // Worked case: a 600 by 400 pad and a 300 by 300 touchpad give a ratio of 400/300, so the
        // touchpad becomes 400 by 400; adding 0.5 rounds to the nearest pixel.
        touchpadWidth = (int) (touchpadWidth * ratio + 0.5f);
        touchpadHeight = (int) (touchpadHeight * ratio + 0.5f);

        // The touch area is centred inside the scaled touchpad, and bounds2 places it relative to
        // the pad's top-left corner.
        int xOffset = (touchpadWidth - getScaledTouchAreaWidth()) / 2;
        int yOffset = (touchpadHeight - getScaledTouchAreaHeight()) / 2;

        bounds2 = new Rect(getPadLeft() + xOffset, getPadTop() + yOffset, getPadLeft()
                + xOffset + getScaledTouchAreaWidth(), getPadTop() + yOffset
                + getScaledTouchAreaHeight());

        centerX = bounds2.centerX();
        centerY = bounds2.centerY();
        // The circle takes its diameter from the width of bounds2, so the touch area is treated as
        // a square.
        diameter = bounds2.width();
        radius = diameter / 2f;

        float[] vbuffData = GlShapes.quadVertices(getPadLeft(), getPadTop(), touchpadWidth, touchpadWidth);
        vertexBuffer = GlShapes.toFloatBuffer(vbuffData);
    }

    @Override
    public void cancelTouch() {
        Logger2.d(LOG_TAG, "stopTouchEvent");
        flashHandler.requestStop(); // Key Up 으로 전환
        pressed = false;
        touching = false;
        // Input stays ignored until resetState or createGl sets active again.
        active = false;
        if (lastEvent != null) {
            // The last event is replayed as ACTION_UP so the listener gets onUp at the finger's
            // last cell. Because this sets the action index to 0, only the first pointer of a
            // multi-finger event is reported.
            lastEvent.setAction(MotionEvent.ACTION_UP);
            processTouch(lastEvent);
        }
    }

    public int getTouchpadHeight() {
        return touchpadHeight;
    }

    public int getTouchpadWidth() {
        return touchpadWidth;
    }

    public void setListener(TouchCallback listener) {
        this.listener = listener;
    }
}
