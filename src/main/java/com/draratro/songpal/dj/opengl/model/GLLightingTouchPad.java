/*
 * Lays out a square touch pad inside the view, turns touches into signed grid offsets from the pad
 * centre, and reports them with a color to a DJOnChangeListener. setSize fits the largest square
 * between the margins and centres it. Subclasses supply judgePos, which maps an event onto
 * mTouchPoint, mGridIndex and mPointColor, and drawTouchArea, which builds the color palette
 * bitmap. onTouchEvent calls judgePos before onTouchNotify so the listener gets freshly computed
 * values. A copy of the latest event is kept so that a cancel or stopTouchEvent can still deliver
 * a final touch-up.
 */
package com.draratro.songpal.dj.opengl.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.HandlerThread;
import android.util.TypedValue;
import android.view.MotionEvent;

import com.draratro.songpal.dj.R;
import com.draratro.songpal.dj.listener.DJOnChangeListener;
import com.draratro.songpal.dj.opengl.base.Texture;
import com.draratro.songpal.dj.opengl.util.DrawUtil;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public abstract class GLLightingTouchPad extends GLTouchPad {
    /**
     * Each mode pairs NONPARAM or PARAM with FULLCOLOR or LIMITEDCOLOR and ALL or NONALL, giving
     * values 0 to 7. Only the NONPARAM values keep the pointer visible after release in
     * onTouchEvent.
     */
    public static final int LIGHTING_MODE_NONPARAM_FULLCOLOR_ALL = 1;
    public static final int LIGHTING_MODE_NONPARAM_FULLCOLOR_NONALL = 0;

    public static final int LIGHTING_MODE_PARAM_FULLCOLOR_NONALL = 2;
    public static final int LIGHTING_MODE_PARAM_FULLCOLOR_ALL = 3;

    public static final int LIGHTING_MODE_NONPARAM_LIMITEDCOLOR_NONALL = 4;
    public static final int LIGHTING_MODE_NONPARAM_LIMITEDCOLOR_ALL = 5;

    public static final int LIGHTING_MODE_PARAM_LIMITEDCOLOR_NONALL = 6;
    public static final int LIGHTING_MODE_PARAM_LIMITEDCOLOR_ALL = 7;

    // 格子の最大値
    private static final int DEFAULT_GRID_STEP_MAX_X = 13;
    private static final int DEFAULT_GRID_STEP_MAX_Y = 13;

    protected FloatBuffer mPadVertices;

    /**
     * Cell count per axis. The constructor replaces the default 13 with 201 through setScaleMax,
     * so indices run 0 to 200 with the centre at 100.
     */
    protected int mGridStepMaxX = DEFAULT_GRID_STEP_MAX_X;
    protected int mGridStepMaxY = DEFAULT_GRID_STEP_MAX_Y;

    // 位置計算
    protected PointF mTouchPoint;
    /**
     * Current cell, written by judgePos and setCurrentValue and read by onTouchNotify to compute
     * the offsets sent to the listener.
     */
    protected Point mGridIndex;
    protected int mGridIndexX = 0;
    protected int mGridIndexY = 0;

    // モード
    protected int mColorMode = LIGHTING_MODE_PARAM_FULLCOLOR_ALL;

    /**
     * Cleared by stopTouchEvent so that later touches are ignored, and set again only by
     * resetModel.
     */
    private boolean mTouchControlMode = true;

    // パッドの拡大率
    private float mScaleRate;
    // 画面全体のサイズ
    private int mViewWidth;
    private int mViewHeight;
    // パネルの表示エリア
    private RectF mPadRect;
    // 余白と周囲の領域
    private int mLeftPadding;
    private int mRightPadding;
    private int mTopPadding;
    private int mBottmPadding;
    private int mTopHeight;
    private int mBottomHeight;
    private int mLeftWidth;
    private int mRightWidth;
    // 基準サイズ
    private int mBaseWidth;
    private int mBaseHeight;
    // 色
    protected Bitmap mColorPallet;
    protected int mPointColor;
    protected RectF mImageRect;

    protected Texture mPadTexture;
    protected Texture mPointerTexture;
    protected float mPointerWidth;
    protected float mPointerHeight;

    /**
     * Copy of the last event of the running gesture, replayed as a touch-up on release, cancel or
     * stopTouchEvent, then cleared.
     */
    private MotionEvent latestMotionEvent = null;

    // インターフェース
    protected DJOnChangeListener mOnChangeListener;

    protected Bitmap mBitmap;

    protected float mColorCircleDiameter;

    /**
     * setScaleMax runs before setCurrentValue so that (100, 100) falls inside the 201-cell grid
     * and is its exact centre, which reports offset (0, 0).
     */
    public GLLightingTouchPad(final Resources res) {
        super();
        mPadRect = new RectF();
        mLeftPadding = res.getDimensionPixelSize(R.dimen.lighting_touchpad_Left_padding);
        mRightPadding = res.getDimensionPixelSize(R.dimen.lighting_touchpad_Right_padding);
        mTopHeight = res.getDimensionPixelSize(R.dimen.lighting_touchpad_Top_padding);
        mBottmPadding = res.getDimensionPixelSize(R.dimen.lighting_touchpad_Bottom_padding);
        mTopHeight = res.getDimensionPixelSize(R.dimen.lighting_listview_top_height);
        mBottomHeight = res.getDimensionPixelSize(R.dimen.lighting_listview_bottom_height);

        mColorCircleDiameter = res.getDimensionPixelSize(R.dimen.lighting_color_circle_diameter);

        mBaseWidth = res.getDimensionPixelSize(R.dimen.lighting_pade_base_size);
        mBaseHeight = res.getDimensionPixelSize(R.dimen.lighting_pade_base_size);

        mLeftWidth = res.getDimensionPixelSize(R.dimen.lighting_listview_left_width);
        mRightWidth = res.getDimensionPixelSize(R.dimen.lighting_listview_right_width);
        mTouchPoint = new PointF();
        mGridIndex = new Point();

        mPointColor = Color.rgb(255, 255, 255);
        setScaleMax(201, 201);
        setCurrentValue(100, 100);

        // ---- Flash Effect ----
        maxFlashInterval = res.getInteger(R.integer.lighting_flash_max_interval);
        // mFlashInterval is the frame period in milliseconds, using integer division; for example
        // 30 fps gives 1000 / 30 = 33.
        mFlashVertexInterval = maxFlashInterval / 2;
        mFlashFps = res.getInteger(R.integer.lighting_flash_fps);
        mFlashInterval = 1000 / mFlashFps;
        // The max alpha is read raw through TypedValue and taken as a float instead of a pixel
        // size.
        TypedValue outValue = new TypedValue();
        res.getValue(R.dimen.lighting_max_alpha, outValue, true);
        mMaxAlpha = outValue.getFloat();

        // The flash timer handler runs on the looper of its own started HandlerThread, so its
        // messages are handled away from the thread that delivers touches.
        HandlerThread lightingFlashThread = new HandlerThread("LightingFlashThread");
        lightingFlashThread.start();
        mFlashHandler = new FlashTimerHandler(lightingFlashThread.getLooper());
    }

    protected float getScale() {
        return mScaleRate;
    }

    public int getPadX() {
        // Adding 0.5 before the int cast rounds non-negative coordinates to the nearest pixel; for
        // example 10.6 becomes 11.
        return (int) (mPadRect.left + 0.5f);
    }

    public int getPadY() {
        return (int) (mPadRect.top + 0.5f);
    }

    public int getPadWidth() {
        return (int) (mPadRect.width() + 0.5f);
    }

    public int getPadHeight() {
        return (int) (mPadRect.height() + 0.5f);
    }

    // パッドをリセットする
    @Override
    public void resetModel() {
        mIsTouched = false;
        mTouchControlMode = true;
        mVisiblePointer = false;
        mVisibleParticle = true;
    }

    @Override
    public void loadTexture(GL10 gl, Context context) {
        mVisiblePointer = false;
        mVisibleParticle = false;
        Resources res = context.getResources();
        if (mPointerTexture != null) {
            int[] textures = new int[]{mPointerTexture.getTextureId()};
            gl.glDeleteTextures(textures.length, textures, 0);
        }
        mPointerTexture = DrawUtil.loadTexture2(gl, res, R.drawable.a_tap_image_lighting);
    }

    @Override
    protected void drawParticle(GL10 gl, float x, float y) {
        // Particles are spawned at mTouchPoint. The translation by half the pointer size matches
        // the offset used when the pointer itself is drawn.
        mParticleSystem.add(mTouchPoint.x, mTouchPoint.y,mPointerWidth);
        mParticleSystem.update();
        gl.glPushMatrix();
        gl.glTranslatef(-(mPointerWidth / 2), -(mPointerHeight / 2), 0f);
        mParticleSystem.drawParticle(gl, mPointerTexture.getTextureId());
        gl.glPopMatrix();
    }

    public void setPanelMode(final int mode) {
        mColorMode = mode;
    }

    @Override
    public void setOnChangeListener(final DJOnChangeListener onChangeListener) {
        mOnChangeListener = onChangeListener;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        boolean handled = false;
        // The event is copied because the framework may recycle the passed MotionEvent after
        // dispatch, while this copy is reused at release.
        latestMotionEvent = MotionEvent.obtain(event);
        if (mTouchControlMode == true) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    // The flash timer is started only when it is not already running, so repeated
                    // moves do not queue more start messages.
                    if (mFlashHandler.isProcessing() == false) {
                        mFlashHandler.sendEmptyMessage(1);
                    }
                    mIsTouched = true;
                    // judgePos updates the point, grid and color first. Only when it accepts the
                    // position is the pointer shown and the listener told.
                    if (judgePos(event)) {
                        // パッド内
                        mVisiblePointer = true;
                        onTouchNotify(event);
                        handled = true;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                // Cancel is treated like release: the stored event is rewritten to ACTION_UP so
                // that onTouchNotify calls onTouchUp in both cases.
                case MotionEvent.ACTION_UP:
                    mFlashHandler.touchUp();
                    mIsTouched = false;
                    switch (mColorMode) {
                        case GLLightingTouchPad.LIGHTING_MODE_NONPARAM_FULLCOLOR_NONALL:
                        case GLLightingTouchPad.LIGHTING_MODE_NONPARAM_FULLCOLOR_ALL:
                        case GLLightingTouchPad.LIGHTING_MODE_NONPARAM_LIMITEDCOLOR_NONALL:
                        case GLLightingTouchPad.LIGHTING_MODE_NONPARAM_LIMITEDCOLOR_ALL:
                            mVisiblePointer = true;
                            break;
                        default:
                            mVisiblePointer = false;
                            break;
                    }
                    latestMotionEvent.setAction(MotionEvent.ACTION_UP);
                    judgePos(latestMotionEvent);
                    onTouchNotify(latestMotionEvent);
                    latestMotionEvent = null;
                    handled = true;
                    break;
                // Other actions, such as extra pointers, are consumed without any change.
                default:
                    handled = true;
                    break;
            }
        }
        // False only when touch control is off, or when a down or move lands where judgePos
        // rejects it.
        return handled;
    }

    @Override
    public void stopTouchEvent() {
        mFlashHandler.touchUp();
        mIsTouched = false;
        mTouchControlMode = false;
        mVisiblePointer = false;
        if (latestMotionEvent != null) {
            latestMotionEvent.setAction(MotionEvent.ACTION_UP);
            judgePos(latestMotionEvent);
            onTouchNotify(latestMotionEvent);
            latestMotionEvent = null;
        }
    }

    @Override
    protected void drawPoint(GL10 gl) {
    }

    @Override
    public void update() {
    }

    @Override
    public void draw(final GL10 gl) {
    }

    @Override
    public void deleteTexture(GL10 gl) {
    }

    /**
     * Must update mTouchPoint, mGridIndex and mPointColor for the event and return whether the
     * position counts as on the pad.
     */
    abstract protected boolean judgePos(MotionEvent event);

    abstract protected void drawTouchArea(final RectF rect, final Resources res);

    /**
     * スケールをセットする。
     *
     * @param maxX X軸の格子数
     * @param maxY Y軸の格子数
     */
    public void setScaleMax(final int maxX, final int maxY) {
        // The current index is rescaled to the new grid before the new count is stored, so its
        // relative position is kept. For example, index 6 of 13 cells becomes 6 × 200/12 + 0.5 =
        // 100.5, truncated to 100 of 201.
        float rateX = (float) (maxX - 1) / (mGridStepMaxX - 1);
        mGridIndex.x = (int) ((mGridIndex.x * rateX) + 0.5f);
        if (mGridStepMaxX < 0) {
            mGridStepMaxX = 1;
        } else {
            mGridStepMaxX = maxX;
        }
        float rateY = (float) (maxY - 1) / (mGridStepMaxY - 1);
        mGridIndex.y = (int) ((mGridIndex.y * rateY) + 0.5f);

        if (mGridStepMaxY < 0) {
            mGridStepMaxY = 1;
        } else {
            mGridStepMaxY = maxY;
        }
    }

    /**
     * 現在の格子位置を設定する。
     *
     * @param indexX X軸の格子位置
     * @param indexY Y軸の格子位置
     */
    public void setCurrentValue(final int indexX, final int indexY) {
        // Clamps each axis to 0 through count - 1; for example 250 on a 201-cell axis becomes 200,
        // and -5 becomes 0. The inner check keeps the index at 0 when the count is 0.
        if (indexX >= mGridStepMaxX) {// 範囲超える場合は端にの位置を設定する。
            mGridIndex.x = mGridStepMaxX - 1;
            if (mGridIndex.x < 0) {
                mGridIndex.x = 0;
            }
        } else if (indexX < 0) {// 範囲超える場合は端にの位置を設定する。
            mGridIndex.x = 0;
        } else {// 範囲内
            mGridIndex.x = indexX;
        }
        if (indexY >= mGridStepMaxY) {// 範囲超える場合は端にの位置を設定する。
            mGridIndex.y = mGridStepMaxY - 1;
            if (mGridIndex.y < 0) {
                mGridIndex.y = 0;
            }
        } else if (indexY < 0) {
            mGridIndex.y = 0;// 範囲超える場合は端にの位置を設定する。
        } else {// 範囲内
            mGridIndex.y = indexY;
        }
    }

    protected void setTransparentPontColor() {
        // Transparent has all channels at 0, so the flash color becomes black.
        mPointColor = Color.TRANSPARENT;
        mFlashRed = Color.red(mPointColor) / 255.0f;
        mFlashGreen = Color.green(mPointColor) / 255.0f;
        mFlashBlue = Color.blue(mPointColor) / 255.0f;
    }

    /**
     * Starts from white, then samples the palette at the point's offset from mImageRect, clamping
     * only the far edges. A negative offset makes getPixel throw IllegalArgumentException, which
     * is caught and leaves white. Without a palette, the flash channels keep their previous
     * values.
     */
    protected void setPontColor(final PointF point) {
        mPointColor = Color.rgb(255, 255, 255);
        if (mColorPallet != null) {
            int posX = 0;
            int posY = 0;
            try {
                posX = (int) point.x - (int) mImageRect.left;
                posY = (int) point.y - (int) mImageRect.top;
                if (posX >= mColorPallet.getWidth()) {
                    posX = mColorPallet.getWidth() - 1;
                }
                if (posY >= mColorPallet.getHeight()) {
                    posY = mColorPallet.getHeight() - 1;
                }

                mPointColor = mColorPallet.getPixel(posX, posY);
            } catch (IllegalArgumentException e) {

            }
            mFlashRed = Color.red(mPointColor) / 255.0f;
            mFlashGreen = Color.green(mPointColor) / 255.0f;
            mFlashBlue = Color.blue(mPointColor) / 255.0f;
        }
    }

    protected void onTouchNotify(final MotionEvent event) {
        try {

            // Offsets are positive toward index 0 and negative past the centre. For example, with
            // 201 cells the centre is 100, index 40 gives 60 and index 150 gives -50.
            int centerindexY = mGridStepMaxY / 2;
            int y;
            if (mGridIndex.y < centerindexY) {
                y = Math.abs(mGridIndex.y - centerindexY);
            } else {
                y = -Math.abs(mGridIndex.y - centerindexY);
            }

            int centerindexX = mGridStepMaxX / 2;
            int x;
            if (mGridIndex.x < centerindexX) {
                x = Math.abs(mGridIndex.x - centerindexX);
            } else {
                x = -Math.abs(mGridIndex.x - centerindexX);
            }

            // A missing listener raises NullPointerException, which is swallowed, so nothing is
            // reported. Actions other than down, up and move are not reported.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mOnChangeListener.onTouchDown(x, y, mPointColor);
                    break;
                case MotionEvent.ACTION_UP:
                    mOnChangeListener.onTouchUp(x, y, mPointColor);
                    break;
                case MotionEvent.ACTION_MOVE:
                    mOnChangeListener.onChange(x, y, mPointColor);
                    break;
            }
        } catch (NullPointerException e) {

        }
    }

    public void setSize(final int width, final int height, final int orientation) {
        super.setSize(width, height, orientation);
        mViewWidth = width;
        mViewHeight = height;

        // The pad is a square with the smaller side of the space left after paddings and margins.
        // For example, a 1000×800 view with 100 left and right, 50 top and bottom, and no padding
        // gives 800 and 700, so the pad is 700 at left 100 + (1000 - 200 - 700)/2 = 150 and top 50
        // + (800 - 100 - 700)/2 = 50.
        float PadWidth = width - (mLeftPadding + mRightPadding) - mLeftWidth - mRightWidth;
        float PadHeight = height - (mTopPadding + mBottmPadding) - mTopHeight - mBottomHeight;

        if (PadWidth > PadHeight) {
            PadWidth = PadHeight;
            // The scale is the pad side over the base size, read back through getScale.
            mScaleRate = (float) PadHeight / (float) mBaseHeight;
        } else {
            PadHeight = PadWidth;
            mScaleRate = (float) PadWidth / (float) mBaseWidth;
        }

        float topoffset = mTopHeight + (height - mTopHeight - mBottomHeight - PadHeight) / 2;
        float leftoffset = mLeftWidth + (width - mLeftWidth - mRightWidth - PadWidth) / 2;

        mPadRect.set(
                leftoffset,
                topoffset,
                leftoffset + PadWidth,
                topoffset + PadHeight
        );
    }

    /**
     * Reruns the layout with the stored view size and orientation 0.
     */
    public void changeWidthMargin(int left, int rignt) {
        mLeftWidth = left;
        mRightWidth = rignt;
        setSize(mViewWidth, mViewHeight, 0);
    }

    public void changeHeightMargin(int top, int bottom) {
        mTopHeight = top;
        mBottomHeight = bottom;
        setSize(mViewWidth, mViewHeight, 0);
    }

    /**
     * Frees the bitmap pixels. After this, setPontColor finds no palette, so it reports white and
     * leaves the flash color as it was.
     */
    public void onDetachedWindow() {
        if (mColorPallet != null) {
            mColorPallet.recycle();
            mColorPallet = null;
        }

        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
        super.onDetachedWindow();
    }
}
