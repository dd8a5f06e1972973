/*
 * Renders an effect touch pad with OpenGL and turns touches into signed grid offsets for a
 * DJOnChangeListener. onTouchEvent hands each touch to judgePos, which clamps it into a touch
 * rectangle centered in the pad. judgePos stores the pixel position that pointer and particle
 * drawing use, and a rounded grid index. onTouchNotify maps that index to an offset from the grid
 * center and calls the listener for down, move or up. setSize must run before touches because it
 * builds the touch rectangle and pad vertices, and loadTexture must run before draw or
 * deleteTexture.
 */
package com.draratro.songpal.dj.opengl.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.HandlerThread;
import android.util.TypedValue;
import android.view.MotionEvent;

import com.draratro.songpal.dj.R;
import com.draratro.songpal.dj.listener.DJOnChangeListener;
import com.draratro.songpal.dj.opengl.base.Texture;
import com.draratro.songpal.dj.opengl.util.DrawUtil;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * EffectPadモデル
 */
public class GLEffectPad extends GLDJControlTouchPad {

    /**
     * Default grid resolution per axis: 13 steps give indices 0 to 12 with center 6, so offsets
     * run from -6 to 6.
     */
    private static final int DEFAULT_GRID_STEP_MAX_X = 13;
    private static final int DEFAULT_GRID_STEP_MAX_Y = 13;

    /**
     * Step count per axis, replaced by setScaleMax; judgePos divides the touch area by this minus
     * one.
     */
    private int mGridStepMaxX = DEFAULT_GRID_STEP_MAX_X;
    private int mGridStepMaxY = DEFAULT_GRID_STEP_MAX_Y;
    /** ポインタ配置座標(X軸)*/
    private int mGridIndexX;
    /** ポインタ配置座標(Y軸)*/
    private int mGridIndexY;
    /**
     * Copy of the last touch event, kept so stopTouchEvent can replay it as an UP; cleared on
     * release and by resetModel.
     */
    private MotionEvent latestMotionEvent = null;

    private DJOnChangeListener mOnChangeListener;

    private Texture mPadTexture;
    private FloatBuffer mPadVertices;
    private Texture mPointerTexture;
    /** タッチエフェクトOnOff切り替えフラグ. */
    private boolean mTouchControlMode;
    /** タッチエフェクトの範囲. */
    private Rect mTouchAreaRect;

    private int mPointerWidth;
    private int mPointerHeight;
    private int mDjcontrolTouchPadWidth;
    private int mDjcontrolTouchPadHeight;

    /**
     * Clamped touch position in pixels, written by judgePos and read by drawPoint and
     * drawParticle.
     */
    private float mX;
    private float mY;

    public GLEffectPad(final Resources res) {
        super(res);

        mPointerWidth = res.getDimensionPixelSize(R.dimen.djcontrol_pointer_width);
        mPointerHeight = res.getDimensionPixelSize(R.dimen.djcontrol_pointer_height);
        mDjcontrolTouchPadWidth = res.getDimensionPixelSize(R.dimen.djcontrol_touchpad_width);
        mDjcontrolTouchPadHeight = res.getDimensionPixelSize(R.dimen.djcontrol_touchpad_height);

        // Each color channel is divided by 255, so the flash color is held as floats in 0..1.
        int effectFlashColor = res.getColor(R.color.effect_flash_color);
        mFlashRed = (float) Color.red(effectFlashColor) / 255f;
        mFlashGreen = (float) Color.green(effectFlashColor) / 255f;
        mFlashBlue = (float) Color.blue(effectFlashColor) / 255f;

        maxFlashInterval = res.getInteger(R.integer.effect_flash_max_interval);
        mFlashVertexInterval = maxFlashInterval / 2;
        mFlashFps = res.getInteger(R.integer.effect_flash_fps);
        // Per-frame interval in whole milliseconds, e.g. 1000 / 30 = 33; an fps of zero would
        // throw ArithmeticException.
        mFlashInterval = 1000 / mFlashFps;

        // 透過の最大値
        final TypedValue outValue = new TypedValue();
        res.getValue(R.dimen.effect_max_alpha, outValue, true);
        mMaxAlpha = outValue.getFloat();

        // The thread is started before the handler is built because getLooper needs a running
        // thread.
        final HandlerThread effectFlashThread = new HandlerThread("EffectFlashThread");
        effectFlashThread.start();
        mFlashHandler = new FlashTimerHandler(effectFlashThread.getLooper());

        // Half the pointer size, used to shift drawing so the pointer image is centered on the
        // touch point.
        mPointerCenterX = mPointerWidth / 2;
        mPointerCenterY = mPointerHeight / 2;
    }

    @Override
    public void resetModel() {
        mTouchControlMode = true;
        mVisiblePointer = false;
        mVisibleParticle = true;
        // Dropping the saved event means a later stopTouchEvent sends no UP until the next touch
        // arrives.
        latestMotionEvent = null;
        mIsTouched = false;
    }

    @Override
    public void loadTexture(final GL10 gl, final Context context) {
        mVisiblePointer = false;
        mVisibleParticle = true;
        mTouchControlMode = true;

        final Resources res = context.getResources();
        // Freeing the old texture ids before loading new ones keeps repeated loadTexture calls
        // from leaking GL texture names.
        if (mPadTexture != null) {
            final int[] padDeleteTextures = new int[]{mPadTexture.getTextureId()};
            gl.glDeleteTextures(padDeleteTextures.length, padDeleteTextures, 0);
        }
        mPadTexture = DrawUtil.loadTexture2(gl, res, R.drawable.a_djcontrol_pad_effect);
        if (mPointerTexture != null) {
            final int[] pntDeleteTextures = new int[]{mPointerTexture.getTextureId()};
            gl.glDeleteTextures(pntDeleteTextures.length, pntDeleteTextures, 0);
        }
        mPointerTexture = DrawUtil.loadTexture2(gl, res, R.drawable.tap_image_effect);

        // Drawing is enabled only after both textures exist, since draw reads their ids.
        setDraw(true);
    }

    @Override
    public void setSize(final int width, final int height, final int orientation) {
        super.setSize(width, height, orientation);

        float mRate;
        // Scales by the shorter side so the pad fits: a 600x400 pad area with a 300x300 base gives
        // a rate of 400/300 and a 400x400 pad after the +0.5 rounding.
        if (getPadWidth() > getPadHeight()) {
            mRate = (float) getPadHeight() / (float) mDjcontrolTouchPadHeight;
        } else {
            mRate = (float) getPadWidth() / (float) mDjcontrolTouchPadWidth;
        }

        mDjcontrolTouchPadWidth = (int) ((mDjcontrolTouchPadWidth * mRate) + 0.5f);
        mDjcontrolTouchPadHeight = (int) ((mDjcontrolTouchPadHeight * mRate) + 0.5f);

        // Centers the touch area in the scaled pad; a 400-pixel pad with a 240-pixel touch area
        // gives left = padX + 80.
        final int left = getPadX() + ((mDjcontrolTouchPadWidth - getTouchAreaWidth()) / 2);
        final int top = getPadY() + ((mDjcontrolTouchPadHeight - getTouchAreaHeight()) / 2);
        mTouchAreaRect = new Rect(left, top, left + (getTouchAreaWidth()),
                top + (getTouchAreaHeight()));

        mPadVertices = DrawUtil.makeFloatBuffer(DrawUtil.rectangle(getPadX(), getPadY(),
                mDjcontrolTouchPadWidth, mDjcontrolTouchPadHeight));
    }

    @Override
    public void draw(final GL10 gl) {
        // The pad is drawn first so the pointer, particles and flash appear on top of it.
        if (isDraw()) {
            // パッド(繰り返し描画)の書き込み
            DrawUtil.drawTexture(gl, mPadVertices, mPadTexture.getTextureId());
            // フリック描画
            drawPoint(gl);
            if(mVisibleParticle) {
                // Particles are emitted only while a finger is down; on release the system is
                // reset so no trail remains.
                if (mIsTouched) {
                    drawParticle(gl, mX, mY);
                } else {
                    resetParticle();
                }
            }
            // タッチエフェクトの描画
            drawFlash(gl);
        }
    }

    @Override
    protected void drawPoint(final GL10 gl) {
        if (mVisiblePointer) {
            // エフェクトボタン
            gl.glPushMatrix();
            // The shift by half the pointer size puts the image's center, not its corner, at (mX,
            // mY).
            gl.glTranslatef(-mPointerCenterX, -mPointerCenterY, 00);
            DrawUtil.drawTexture(gl, mX, mY, mPointerWidth, mPointerHeight,
                    mPointerTexture.getTextureId());
            gl.glPopMatrix();
        }
    }

    @Override
    protected void drawParticle(final GL10 gl, final float mX, final float mY) {
        // Places new particles from the fields set by judgePos, not from the parameters of the
        // same names.
        mParticleSystem.add(this.mX, this.mY, mPointerWidth);
        mParticleSystem.update();
        gl.glPushMatrix();
        gl.glTranslatef(-mPointerCenterX, -mPointerCenterY, 00);
        mParticleSystem.drawParticle(gl, mPointerTexture.getTextureId());
        gl.glPopMatrix();
    }

    @Override
    public void update() {
    }

    @Override
    public void setOnChangeListener(DJOnChangeListener listener) {
        mOnChangeListener = listener;
    }

    public void setScaleMax(int scaleMaxX, int scaleMaxY) {

        // Rescales the current index before the step count is replaced, because the rate uses the
        // old count; with 13 steps, index 6 and a new count of 7, the rate is 6/12 and the index
        // becomes (int)(3 + 0.5) = 3.
        float xrate = (float)(scaleMaxX-1) / (float)(mGridStepMaxX-1);
        mGridIndexX = (int) (mGridIndexX * xrate + 0.5f);
        if(mGridStepMaxX < 0){
            mGridStepMaxX = 1;
        } else {
            mGridStepMaxX = scaleMaxX;
        }

        float yrate = (float)(scaleMaxY-1) / (float)(mGridStepMaxY-1);
        mGridIndexY = (int) (mGridIndexY * yrate + 0.5f);
        if(mGridStepMaxY < 0){
            mGridStepMaxY = 1;
        } else {
            mGridStepMaxY = scaleMaxY;
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // The event is copied with obtain because the framework may reuse the passed object, and
        // stopTouchEvent reads it later.
        latestMotionEvent = MotionEvent.obtain(event);
        boolean needFlash = true;
        if (mTouchControlMode) {
            final int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:

                    // エフェクトフラッシュ
                    if (!mFlashHandler.isProcessing()) {
                        mFlashHandler.sendEmptyMessage(1);
                    }
                    mVisiblePointer = true;
                    mIsTouched = true;
                    // judgePos updates the position and grid index before onTouchNotify reads
                    // them.
                    if (judgePos(event)) {
                        onTouchNotify(action);
                    } else {
                        needFlash = false;
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // CANCEL is reported as UP, so the listener sees a release however the gesture
                    // ended; the final position is still clamped and sent.
                    mFlashHandler.touchUp();
                    mIsTouched = false;
                    judgePos(event);
                    onTouchNotify(MotionEvent.ACTION_UP);
                    latestMotionEvent = null;
                    break;
                // Other actions change nothing.
                default:

            }
        }
        return needFlash;
    }

    @Override
    public void stopTouchEvent() {
        // タッチモードOFF切り替え
        mTouchControlMode = false;
        // Stops the flash and, if a touch was active, replays the saved event as an UP so the
        // listener is not left pressed.
        mFlashHandler.touchUp();
        mIsTouched = false;
        // Null until the first touch after resetModel, so with no touch there is nothing to
        // release.
        if (latestMotionEvent != null) {
            // UP通知送信
            latestMotionEvent.setAction(MotionEvent.ACTION_UP);
            judgePos(latestMotionEvent);
            onTouchNotify(MotionEvent.ACTION_UP);
            latestMotionEvent = null;
        }
    }

    /**
     * タッチイベント通知
     *
     * @param action タッチイベント
     */
    private void onTouchNotify(final int action) {
        try {
            // Integer grid center; the branches reduce to x = index - center and y = center -
            // index, so right and up are positive. With 13 steps the center is 6: index 0 gives x
            // = -6, index 12 gives x = 6, and top-row index 0 gives y = 6.
            int mCenterPointX = mGridStepMaxX / 2;
            int mCenterPointY = mGridStepMaxY / 2;

            // grid index to filter value
            int y = 0;
            if (mGridIndexY < mCenterPointY) {
                y = Math.abs(mGridIndexY - mCenterPointY);
            } else {
                y = -Math.abs(mGridIndexY - mCenterPointY);
            }
            int x = 0;
            if (mGridIndexX < mCenterPointX) {
                x = -Math.abs(mGridIndexX - mCenterPointX);
            } else {
                x = Math.abs(mGridIndexX - mCenterPointX);
            }
            // Only DOWN, MOVE and UP reach the listener; with no listener set yet the call throws,
            // lands in the catch and the notification is dropped.
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    mOnChangeListener.onTouchDown(x, y);
                    break;
                case MotionEvent.ACTION_UP:
                    mOnChangeListener.onTouchUp(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    mOnChangeListener.onChange(x, y);
                    break;
            }
        } catch (NullPointerException e) {
            // Ignore this crash
        }
    }

    /**
     * タッチされた位置を判定.
     *
     * @param event タッチイベント
     * @return 常にtrue
     */
    private boolean judgePos(final MotionEvent event) {
        float cposX = event.getX();
        float cposY = event.getY();
        // Pixel width of one grid step; the area spans mGridStepMaxX - 1 steps, so both edges map
        // to indices 0 and max - 1. Needs mTouchAreaRect from setSize.
        float StepX = (float) mTouchAreaRect.width() / (float) (mGridStepMaxX - 1);
        float StepY = (float) mTouchAreaRect.height() / (float) (mGridStepMaxY - 1);

        // 範囲内に入っているかチェックし、範囲外なら境界上に移動.
        if (!mTouchAreaRect.contains((int) cposX, (int) cposY)) {
            if (cposX < mTouchAreaRect.left) {
                cposX = mTouchAreaRect.left;
            } else if (cposX > mTouchAreaRect.right) {
                cposX = mTouchAreaRect.right;
            }
            if (cposY < mTouchAreaRect.top) {
                cposY = mTouchAreaRect.top;
            } else if (cposY > mTouchAreaRect.bottom) {
                cposY = mTouchAreaRect.bottom;
            }
        }

        // drawPoint() で使う座標
        mX = cposX;
        mY = cposY;

        // エフェクト・フィルタ用タッチ位置の座標
        mGridIndexX = (int) (((mX - mTouchAreaRect.left) / StepX) + 0.5f);
        mGridIndexY = (int) (((mY - mTouchAreaRect.top) / StepY) + 0.5f);

        return true;
    }

    @Override
    public void deleteTexture(final GL10 gl) {
        // Drawing and touch handling are switched off before the ids are freed; both textures must
        // exist, so this follows loadTexture.
        setDraw(false);
        mTouchControlMode = false;
        final int[] deleteTextures = new int[]{mPadTexture.getTextureId(),
                mPointerTexture.getTextureId()};
        gl.glDeleteTextures(deleteTextures.length, deleteTextures, 0);
        mPadTexture = null;
        mPointerTexture = null;
    }
}
