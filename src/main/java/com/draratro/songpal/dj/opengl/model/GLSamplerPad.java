/*
 * Draws a circular sampler touch pad with a pointer image and particle trail for each finger, and
 * turns each finger's position into a signed grid cell that it reports to a DJOnChangeListener.
 * setSize must run before touches are handled, because it fixes the touch area's centre and
 * radius. loadTexture must run before draw, because it creates the textures and the pointer and
 * grid maps. onTouchEvent passes each event to judgePos, which clamps the finger to the circle,
 * maps the circle onto a square, picks a cell and calls myTouchNotify. The pointer and particle
 * maps are guarded by mLock, since drawPoint reads them while touch handling adds and removes
 * entries.
 */
package com.draratro.songpal.dj.opengl.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.HandlerThread;
import android.util.TypedValue;
import android.view.MotionEvent;

import com.draratro.songpal.dj.R;
import com.draratro.songpal.dj.listener.DJOnChangeListener;
import com.draratro.songpal.dj.opengl.base.Texture;
import com.draratro.songpal.dj.opengl.util.DrawUtil;
import com.draratro.songpal.dj.opengl.util.ParticleSystem;
import com.draratro.songpal.util.SpLog;

import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

/**
 * サンプラーのタッチパッドモデルクラス。<br>
 * タッチコントロールの指先画像の描画、更新を行う。
 */
public class GLSamplerPad extends GLDJControlTouchPad {
    private static final String TAG = GLSamplerPad.class.getSimpleName();
    /**
     * Default grid size per axis. With 13 cells the centre cell is index 6, and myTouchNotify
     * reports offsets from -6 to +6.
     */
    private static final int DEFAULT_GRID_STEP_MAX_X = 13;
    private static final int DEFAULT_GRID_STEP_MAX_Y = 13;

    // タッチパッドテクスチャ画像
    private Texture mPadTexture;
    /**
     * Quad vertices for the pad image, rebuilt on every setSize.
     */
    private FloatBuffer mPadVertices;

    // タッチ画像ポインターのサイズ
    private int mPointerWidth;
    private int mPointerHeight;

    /**
     * When false, onTouchEvent still consumes events but does nothing with them. stopTouchEvent
     * and deleteTexture clear it; resetModel and loadTexture set it.
     */
    private boolean mTouchControlMode;
    /**
     * Touch area in view pixels, centred inside the pad image. Its centre is the origin for all
     * distance and angle math in judgePos.
     */
    private Rect mTouchAreaRect;
    private float mCenterX;
    private float mCenterY;

    private DJOnChangeListener mOnChangeListener;

    private int mPadwidth;
    /**
     * Half the touch-area width, used as the circle radius (R) in judgePos.
     */
    private float mPadDiameter;

    private Texture mPointerTexture;
    /**
     * Current drawn position for each pointer id. judgePos writes it, drawPoint reads it, and
     * release events remove the entry.
     */
    private HashMap<Integer, PointF> mTouchPointer;
    /**
     * Static, so one lock is shared by every instance of this class.
     */
    private static final Object mLock = new Object();
    private int mGridStepMaxX = DEFAULT_GRID_STEP_MAX_X;
    private int mGridStepMaxY = DEFAULT_GRID_STEP_MAX_Y;
    /**
     * Last grid cell for each pointer id, keyed by the id's decimal string. Entries outlive a
     * release until loadTexture replaces the map, so a reused id on MOVE is compared against its
     * earlier cell.
     */
    private HashMap<String, Point> mGridIndex;
    /**
     * One particle system per pointer id. drawPoint creates it lazily, and it is dropped when that
     * pointer is released.
     */
    private HashMap<Integer, ParticleSystem> mParticleSystemMap = new HashMap<Integer, ParticleSystem>();

    /**
     * Pad image size. It starts as the resource dimensions and setSize rescales it in place.
     */
    protected int mDjcontrolTouchPadWidth;
    protected int mDjcontrolTouchPadHeight;

    protected Resources mRes;

    /**
     * コンストラクタ
     * @param res リソース
     */
    public GLSamplerPad(Resources res) {
        super(res);
        mRes = res;
        mPointerWidth = res.getDimensionPixelSize(R.dimen.djcontrol_pointer_width);
        mPointerHeight = res.getDimensionPixelSize(R.dimen.djcontrol_pointer_height);
        mDjcontrolTouchPadWidth = res.getDimensionPixelSize(R.dimen.djcontrol_touchpad_width);
        mDjcontrolTouchPadHeight = res.getDimensionPixelSize(R.dimen.djcontrol_touchpad_height);

        int pointColor = res.getColor(R.color.sampler_flash_color);
        // Each colour channel becomes a 0..1 float for GL; for example, a channel of 255 becomes
        // 1.0.
        mFlashRed = Color.red(pointColor) / 255F;
        mFlashGreen = Color.green(pointColor) / 255F;
        mFlashBlue = Color.blue(pointColor) / 255F;
        maxFlashInterval = res.getInteger(R.integer.sampler_flash_max_interval);
        mFlashVertexInterval = maxFlashInterval / 2;

        mFlashFps = res.getInteger(R.integer.sampler_flash_fps);
        // Frame period in ms; for example, 30 fps gives 1000 / 30 = 33 ms by integer division. A
        // zero fps resource would throw ArithmeticException here.
        mFlashInterval = 1000 / mFlashFps;

        // TypedValue lets the dimen be read as a plain float rather than resolved to a pixel size.
        TypedValue val = new TypedValue();
        res.getValue(R.dimen.sampler_max_alpha, val, true);
        mMaxAlpha = val.getFloat();

        // The flash handler runs on its own looper thread, started here, so flash timing messages
        // are handled off the caller's thread.
        HandlerThread flashThread = new HandlerThread("SamplerFlashThread");
        flashThread.start();
        mFlashHandler = new GLTouchPad.FlashTimerHandler(flashThread.getLooper());
    }

    @Override
    public void resetModel() {
        // Returns the pad to active touch mode with no pointer shown, and drops the stored event
        // so a later stopTouchEvent sends no synthetic release.
        mTouchControlMode = true;
        mVisiblePointer = false;
        mVisibleParticle = true;
        latestMotionEvent = null;
    }

    @Override
    public void loadTexture(GL10 gl, Context context) {
        mTouchControlMode = true;
        mVisiblePointer = false;
        mVisibleParticle = true;
        Resources res = context.getResources();

        // Existing GL texture ids are deleted before reloading, so repeated calls do not leave the
        // old textures allocated.
        if (mPadTexture != null) {
            int[] textures = new int[] { mPadTexture.getTextureId() };
            gl.glDeleteTextures(textures.length, textures, 0);
        }
        mPadTexture = DrawUtil.loadTexture2(gl, res, R.drawable.a_djcontrol_pad_sampler);

        if (mPointerTexture != null) {
            int[] textures = new int[] { mPointerTexture.getTextureId() };
            gl.glDeleteTextures(textures.length, textures, 0);
        }

        mPointerTexture = DrawUtil.loadTexture2(gl, res, R.drawable.tap_image_sampler);
        // Fresh maps discard any pointers and grid cells from before the reload.
        mTouchPointer = new HashMap<Integer, PointF>();
        mGridIndex = new HashMap<String, Point>();

        setDraw(true);
    }

    public void setPadTouchParams(float touchLeft, float touchTop, float touchWidth,
                                  float touchHeight) {
    }

    @Override
    public void setSize(int width, int height, int orientation) {
        super.setSize(width, height, orientation);

        float mRate;
        // The scale factor fits the pad image to the shorter side. For example, with a 600x800 pad
        // area and a 400 px resource width, the rate is 600 / 400 = 1.5, giving a 600 px pad.
        if(getPadWidth() > getPadHeight()) {
            mRate = (float)getPadHeight()/mDjcontrolTouchPadHeight;
        } else {
            mRate = (float)getPadWidth()/mDjcontrolTouchPadWidth;
        }

        // Adding 0.5f rounds to the nearest pixel before truncation. The fields are overwritten,
        // so the next call scales from these values.
        mDjcontrolTouchPadWidth = (int)(mDjcontrolTouchPadWidth*mRate+0.5f);
        mDjcontrolTouchPadHeight = (int)(mDjcontrolTouchPadHeight*mRate+0.5f);

        // Centres the touch area in the pad image by putting half of the leftover width and height
        // on each side.
        int TouchAreaStartX = getPadX() + (mDjcontrolTouchPadWidth  - getTouchAreaWidth()) /2;
        int TouchAreaStartY = getPadY() + (mDjcontrolTouchPadHeight - getTouchAreaHeight())/2;

        mTouchAreaRect = new Rect(TouchAreaStartX, TouchAreaStartY,
                getTouchAreaWidth()+TouchAreaStartX, getTouchAreaHeight()+TouchAreaStartY
        );
        mCenterX = mTouchAreaRect.centerX();
        mCenterY = mTouchAreaRect.centerY();

        mPadwidth = mTouchAreaRect.width();
        mPadDiameter = mPadwidth/2f;

        // パッドの形を作成する
        // 実際に描画される範囲（フレーム以外で素材の大きさが決まっているもの）
        mPadVertices = DrawUtil.makeFloatBuffer(DrawUtil.rectangle(getPadX(), getPadY(),
                mDjcontrolTouchPadWidth, mDjcontrolTouchPadWidth));
    }

    @Override
    public void draw(GL10 gl) {
        // Draw order is pad, then pointers, then flash, so each layer is drawn over the one
        // before.
        if (isDraw()) {
            drawPad(gl);
            if (mVisiblePointer) {
                drawPoint(gl);
            }
            drawFlash(gl);
        }
    }

    protected void drawPad(GL10 gl) {
        // パッドを描画
        DrawUtil.drawTexture(gl, mPadVertices, mPadTexture.getTextureId());
    }

    @Override
    protected void drawPoint(GL10 gl) {
        synchronized (mLock) {
            for (Map.Entry<Integer, PointF> e : mTouchPointer.entrySet()) {
                PointF pointPos = e.getValue();
                if (pointPos == null) {
                    continue;
                }
                gl.glPushMatrix();
                // Shifts by half the pointer size so the image is centred on the touch point
                // instead of having its corner there.
                gl.glTranslatef(-(mPointerWidth / 2), -(mPointerHeight / 2), 0);

                DrawUtil.drawTexture(gl, pointPos.x, pointPos.y, mPointerWidth, mPointerHeight,
                        mPointerTexture.getTextureId());
                gl.glPopMatrix();
                ParticleSystem particleSystem = mParticleSystemMap
                        .get(e.getKey());

                if (particleSystem == null) {
                    particleSystem = new ParticleSystem(50, 50);
                    mParticleSystemMap.put(e.getKey(), particleSystem);
                }

                // Each frame adds a particle at the pointer's current position, then advances the
                // trail and draws it with the same centring offset.
                particleSystem.add(pointPos.x, pointPos.y, mPointerWidth);
                particleSystem.update();
                gl.glPushMatrix();
                gl.glTranslatef(-(mPointerWidth / 2), -(mPointerHeight / 2), 0);
                particleSystem.drawParticle(gl, mPointerTexture.getTextureId());
                gl.glPopMatrix();
            }
        }
    }

    @Override
    protected void drawParticle(GL10 gl, float x, float y) {
        // Particles are drawn per pointer inside drawPoint instead.
        return;
    }

    @Override
    public void update() {
    }

    @Override
    public void setOnChangeListener(DJOnChangeListener onChangeListener) {

        mOnChangeListener = onChangeListener;
    }

    public void setScaleMax(int X, int Y) {

        // A negative count becomes 1; zero and positive values are stored as given.
        if(X < 0) {
            mGridStepMaxX = 1;
        } else {
            mGridStepMaxX = X;
        }
        if(Y < 0) {
            mGridStepMaxY = 1;
        } else {
            mGridStepMaxY = Y;
        }
    }

    /**
     * Converts the pointer's stored grid cell into a signed offset from the centre cell and sends
     * it to the listener according to the action. X grows to the right and Y is flipped so upper
     * rows are positive: with 13 cells, cell (12, 0) becomes (+6, +6) and cell (6, 6) becomes (0,
     * 0). A missing cell or listener raises a NullPointerException that is caught, so nothing is
     * sent.
     */
    private void myTouchNotify(MotionEvent event, int PointerID) {
        try {
            int action = event.getActionMasked();
            Point point = mGridIndex.get(Integer.toString(PointerID));
            int yCenter = mGridStepMaxY / 2;
            int y;
            if (point.y < yCenter) {
                y = Math.abs(point.y - yCenter);
            } else {
                y = -Math.abs(point.y - yCenter);
            }
            int xCenter = mGridStepMaxX / 2;
            int x;
            if (point.x < xCenter) {
                x = -Math.abs(point.x - xCenter);
            } else {
                x = Math.abs(point.x - xCenter);
            }
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    mOnChangeListener.onTouchDown(x, y);
                    break;

                case MotionEvent.ACTION_MOVE:
                    mOnChangeListener.onChange(x, y);
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    mOnChangeListener.onTouchUp(x, y);
                    break;
            }
        } catch (NullPointerException e) {
            // 画面の複数タップで、失敗時は、エラーが発生する事が有るためcatchします。
        }

    }

    /**
     * Copy of the most recent event, used to build a synthetic release for ACTION_CANCEL or
     * stopTouchEvent. It is set to null on a full release.
     */
    MotionEvent latestMotionEvent = null;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // obtain makes a copy, because the framework may reuse the passed event after this call
        // returns.
        latestMotionEvent = MotionEvent.obtain(event);

        if (mTouchControlMode) {

            int action = event.getActionMasked();
            switch (action) {
            // Leaves the switch so the code below starts the flash and places the pointer.
            case MotionEvent.ACTION_DOWN:
                mIsTouched = true;
                break;
            case MotionEvent.ACTION_UP:
                // Full release: stops the flash and hides the pointers, then falls through to
                // report the release and drop this finger's pointer and particles.
                mFlashHandler.touchUp();
                mIsTouched = false;
                mVisiblePointer = false;
                latestMotionEvent = null;
                // fall through
            case MotionEvent.ACTION_POINTER_UP:
                // judgePos sends onTouchUp for the lifted finger before its pointer entry is
                // removed.
                judgePos(event);
                synchronized (mLock) {
                    // 離された指のポインターとパーティクルを破棄する
                    int pointerID = event.getPointerId(event.getActionIndex());
                    mTouchPointer.remove(Integer.valueOf(pointerID));
                    mParticleSystemMap.remove(Integer.valueOf(pointerID));
                }
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_CANCEL:
                mFlashHandler.touchUp();
                mIsTouched = false;
                mVisiblePointer = false;
                // The copy of the cancel event is relabelled ACTION_UP so judgePos sends
                // onTouchUp. Its pointer index bits are now 0, so only the pointer at index 0 is
                // reported before all pointers and particles are cleared.
                latestMotionEvent.setAction(MotionEvent.ACTION_UP);
                judgePos(latestMotionEvent);
                latestMotionEvent = null;
                synchronized (mLock) {
                    mTouchPointer.clear();
                    mParticleSystemMap.clear();
                }
                return true;
            default:
                // Other actions are consumed without effect.
                return true;
            }

            // Starts the flash timer only when it is not already running, so repeated moves do not
            // queue extra messages.
            if (!mFlashHandler.isProcessing()) {
                mFlashHandler.sendEmptyMessage(1);
            }
            // Reached for DOWN, POINTER_DOWN and MOVE.
            mVisiblePointer = true;
            judgePos(event);
        }
        return true;
    }

    @Override
    public void stopTouchEvent() {
        // Turns touch handling off. If a touch is still held, it sends a synthetic release built
        // from the last event so the listener still gets onTouchUp.
        SpLog.i(TAG, "stopTouchEvent");
        mFlashHandler.touchUp();
        mIsTouched = false;
        mVisiblePointer = false;
        mTouchControlMode = false;

        if (latestMotionEvent != null) {
            latestMotionEvent.setAction(MotionEvent.ACTION_UP);
            judgePos(latestMotionEvent);
            latestMotionEvent = null;
        }

    }

    /**
     * Updates the drawn position and grid cell of each affected pointer and notifies the listener.
     * For ACTION_MOVE it walks every pointer; for any other action it jumps to the pointer at the
     * action index and stops after one pass. Always returns true.
     */
    private boolean judgePos(MotionEvent event) {

        for(int pointindex=0; pointindex<event.getPointerCount(); pointindex++) {

            if(event.getActionMasked()!=MotionEvent.ACTION_MOVE) {
                pointindex = event.getActionIndex();
            }

            int pointerId  = event.getPointerId(pointindex);//Pointer毎のID
            float cposX=event.getX(pointindex);
            float cposY=event.getY(pointindex);

            float length = (float) Math.sqrt(Math.pow((cposX - mCenterX), 2) + Math.pow((cposY - mCenterY), 2));
            // Cell size per axis. Both axes use the width, so in each direction the grid spans the
            // circle's diameter.
            double stepX = mPadwidth/((double)mGridStepMaxX);
            double stepY = mPadwidth/((double)mGridStepMaxY);
            double crossViewPosX = 0;//クロスポイント
            double crossViewPosY = 0;//クロスポイント
            double cposx = cposX;
            double cposy = cposY;

            double zerocposX=cposX-mCenterX; // cosposに対して中心点を0とした場合
            double zerocposY=cposY-mCenterY;
            double a;           //直線の傾き
            double tCrossX;     //円周との交点
            double tCrossY;
            double deg;
            double SquareLength;
            double xReate=1.0,yReate=1.0;

            // On an axis no stretching is needed: the circle crossing lies on that axis and both
            // rates stay 1. The exact centre maps to the centre.
            if(zerocposX==0&&zerocposY==0) {
                crossViewPosX = 0.0+mCenterX;
                crossViewPosY = 0.0+mCenterY;
            }else if(zerocposX==0) {
                if(zerocposY>0) {
                    crossViewPosX = 0.0+mCenterX;
                    crossViewPosY =mPadDiameter+mCenterY;

                } else if(zerocposY<0) {

                    crossViewPosX = 0.0+mCenterX;
                    crossViewPosY =-mPadDiameter+mCenterY;

                }
            }else if(zerocposY==0) {
                if(zerocposX>0) {
                    crossViewPosX = mPadDiameter + mCenterX;
                    crossViewPosY = 0.0+mCenterY;
                } else {
                    crossViewPosX = -mPadDiameter + mCenterX;
                    crossViewPosY = 0.0+mCenterY;
                }
            } else {
                // Off the axes, the circle is stretched onto a square of half-side R. In each
                // octant, tCross is where the ray meets the circle; one rate pushes that crossing
                // out to the square's edge, and the other spreads the angle linearly along that
                // edge. Example in the first octant at 45 degrees: tCross = (R/√2, R/√2), both
                // rates are √2, and the crossing maps to the corner (R, R).
                deg=Math.toDegrees(Math.atan(zerocposY/zerocposX));
                if(zerocposX>=0&&zerocposY>=0) {
                    //deg 0~90
                    if(deg<=45) {
                        a=zerocposY/zerocposX;
                        tCrossX= Math.sqrt(Math.pow(mPadDiameter, 2.0)/(Math.pow(a, 2.0)+1));
                        tCrossY=a*tCrossX;
                        SquareLength=mPadDiameter*(deg/45);
                        yReate=SquareLength/Math.abs(tCrossY);
                        xReate=mPadDiameter/Math.abs(tCrossX);
                    } else {
                        a=zerocposX/zerocposY;
                        tCrossY= Math.sqrt(Math.pow(mPadDiameter, 2.0)/(Math.pow(a, 2.0)+1));
                        tCrossX=a*tCrossY;
                        SquareLength=mPadDiameter*((90-deg)/45);
                        xReate=SquareLength/Math.abs(tCrossX);
                        yReate=mPadDiameter/Math.abs(tCrossY);
                    }
                    crossViewPosX = mCenterX + Math.abs(tCrossX);
                    crossViewPosY = mCenterY + Math.abs(tCrossY);
                } else if(zerocposX<0&&zerocposY>=0) {
                    //deg 90~180
                    deg=deg+180;
                    // deg was shifted by 180 above because atan only covers -90..90. The last
                    // quadrant adds 360, so every branch works on a 0..360 angle split at the
                    // octant boundaries.
                    if(deg<=135) {
                        a=zerocposX/zerocposY;
                        tCrossY= Math.sqrt(Math.pow(mPadDiameter, 2.0)/(Math.pow(a, 2.0)+1));
                        tCrossX=a*tCrossY;
                        SquareLength=mPadDiameter*((deg-90)/45);
                        xReate=SquareLength/Math.abs(tCrossX);
                        yReate=mPadDiameter/Math.abs(tCrossY);
                    } else {
                        a=zerocposY/zerocposX;
                        tCrossX= Math.sqrt(Math.pow(mPadDiameter, 2.0)/(Math.pow(a, 2.0)+1));
                        tCrossY=a*tCrossX;
                        SquareLength=mPadDiameter*((180-deg)/45);
                        yReate=SquareLength/Math.abs(tCrossY);
                        xReate=mPadDiameter/Math.abs(tCrossX);
                    }
                    crossViewPosX = mCenterX - Math.abs(tCrossX);
                    crossViewPosY = mCenterY + Math.abs(tCrossY);
                } else if(zerocposX<0&&zerocposY<0) {
                    //deg180~270
                    deg=deg+180;
                    if(deg<=225) {
                        a=zerocposY/zerocposX;
                        tCrossX= Math.sqrt(Math.pow(mPadDiameter, 2.0)/(Math.pow(a, 2.0)+1));
                        tCrossY=a*tCrossX;
                        SquareLength=mPadDiameter*((deg-180)/45);
                        yReate=SquareLength/Math.abs(tCrossY);
                        xReate=mPadDiameter/Math.abs(tCrossX);
                    } else {
                        a=zerocposX/zerocposY;
                        tCrossY= Math.sqrt(Math.pow(mPadDiameter, 2.0)/(Math.pow(a, 2.0)+1));
                        tCrossX=a*tCrossY;
                        SquareLength=mPadDiameter*((270-deg)/45);
                        xReate=SquareLength/Math.abs(tCrossX);
                        yReate=mPadDiameter/Math.abs(tCrossY);
                    }
                    crossViewPosX = mCenterX - Math.abs(tCrossX);
                    crossViewPosY = mCenterY - Math.abs(tCrossY);
                } else if(zerocposX>=0&&zerocposY<0) {
                    //deg270~360
                    deg=deg+360;
                    if(deg<=315) {
                        a=zerocposX/zerocposY;
                        tCrossY= Math.sqrt(Math.pow(mPadDiameter, 2.0)/(Math.pow(a, 2.0)+1));
                        tCrossX=a*tCrossY;
                        SquareLength=mPadDiameter*((deg-270)/45);
                        xReate=SquareLength/Math.abs(tCrossX);
                        yReate=mPadDiameter/Math.abs(tCrossY);
                    } else {
                        a=zerocposY/zerocposX;
                        tCrossX= Math.sqrt(Math.pow(mPadDiameter, 2.0)/(Math.pow(a, 2.0)+1));
                        tCrossY=a*tCrossX;
                        SquareLength=mPadDiameter*((360-deg)/45);
                        yReate=SquareLength/Math.abs(tCrossY);
                        xReate=mPadDiameter/Math.abs(tCrossX);
                    }
                    crossViewPosX = mCenterX + Math.abs(tCrossX);
                    crossViewPosY = mCenterY - Math.abs(tCrossY);
                }

                // Points inside the circle are scaled by the same rates, so the circle's interior
                // fills the square.
                cposx=zerocposX*xReate+mCenterX;
                cposy=zerocposY*yReate+mCenterY;
            }


            synchronized (mLock) {
                PointF pointer = mTouchPointer.get(pointerId);
                if (pointer == null) {
                    pointer = new PointF();
                    mTouchPointer.put(pointerId, pointer);
                }

                // Inside the circle, the pointer is drawn where the finger is. Outside it, the
                // pointer sticks to the circle crossing, and the grid uses that crossing pushed
                // out to the square's edge.
                if(mPadDiameter>=length) {
                    pointer.set(cposX, cposY);
                } else {
                    pointer.set((float)crossViewPosX, (float)crossViewPosY);
                    cposx=(crossViewPosX-mCenterX)*xReate+mCenterX;
                    cposy=(crossViewPosY-mCenterY)*yReate+mCenterY;
                }
            }


            // The offset from the centre plus R, divided by the cell size 2R/steps, gives the
            // cell. Example with R = 100 and 13 steps: the cell size is about 15.38, so the centre
            // gives 100 / 15.38 = 6.5, truncated to 6. The right edge gives 200 / 15.38 = 13,
            // which is clamped to 12.
            int xpos= Math.abs((int)(((mPadDiameter+(Math.abs(cposx)-mCenterX))/stepX)));
            int ypos=Math.abs((int)(((mPadDiameter+(Math.abs(cposy)-mCenterY))/stepY)));

            if(xpos<0) {
                xpos=0;
            } else if(xpos>=mGridStepMaxX) {
                xpos=mGridStepMaxX-1;
            }
            if(ypos<0) {
                ypos=0;
            } else if(ypos>=mGridStepMaxY) {
                ypos=mGridStepMaxY-1;
            }
            // A pointer's cell is created on its first event and starts at (0, 0); this start
            // value only matters for the change test on MOVE.
            Point gridindex = mGridIndex.get(Integer.toString(pointerId));
            if(gridindex==null) {
                gridindex= new Point();
                mGridIndex.put(Integer.toString(pointerId),gridindex);
            }

            int oldx = gridindex.x;
            int oldy = gridindex.y;
            gridindex.set(xpos,ypos);

            // Moves notify only when the cell changes; down and up events always notify.
            if(event.getActionMasked()==MotionEvent.ACTION_MOVE) {
                if(oldx!=xpos || oldy!=ypos) {
                    myTouchNotify(event,pointerId);
                }
            } else {
                myTouchNotify(event,pointerId);
            }

            if(event.getActionMasked()!=MotionEvent.ACTION_MOVE) {
                break;
            }
        }
        return true;
    }

    @Override
    public void deleteTexture(GL10 gl) {
        // Stops drawing and touch handling before the textures are deleted, so draw never uses
        // freed ids. Both ids are deleted in one call when the pad texture exists.
        setDraw(false);
        mTouchControlMode = false;

        if (mPadTexture != null) {
            int[] textures = new int[] { mPadTexture.getTextureId(),
                    mPointerTexture.getTextureId()
            };
            gl.glDeleteTextures(textures.length, textures, 0);
            mPadTexture = null;
            mPointerTexture = null;
        }
    }

    /**
     * Pad image size after the last setSize scaling.
     */
    public int getDjcontrolTouchPadHeight() {
        return mDjcontrolTouchPadHeight;
    }

    public int getDjcontrolTouchPadWidth() {
        return mDjcontrolTouchPadWidth;
    }

}
