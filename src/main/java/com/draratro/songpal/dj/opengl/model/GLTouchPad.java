/*
 * Base for a touch pad model that holds a ParticleSystem and a flash overlay whose alpha is
 * animated by FlashTimerHandler. The handler writes the shared mFlash* fields on each message,
 * drawFlash paints them over the model, and subclasses supply particle and pointer drawing, reset
 * and listener wiring.
 */
package com.draratro.songpal.dj.opengl.model;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.draratro.songpal.dj.listener.DJOnChangeListener;
import com.draratro.songpal.dj.opengl.util.DrawUtil;
import com.draratro.songpal.dj.opengl.util.ParticleSystem;

import javax.microedition.khronos.opengles.GL10;

public abstract class GLTouchPad extends GLTextureModel {

    /**
     * パーティクルセットの数
     */
    public static final int CAPACITY = 50;

    /**
     * パーティクルのLife
     */
    public static final int LIFE_SPAN = 50;

    /**
     * Dereferenced in onDestroy, so it has to be set before the model is destroyed.
     */
    protected FlashTimerHandler mFlashHandler;
    protected ParticleSystem mParticleSystem;
    protected float mMaxAlpha;
    protected int maxFlashInterval;
    protected boolean mIsTouched;
    protected float mFlashRed;
    protected float mFlashBlue;
    protected float mFlashGreen;
    protected float mFlashAlpha;
    protected int mFlashCounter;
    protected int mFlashFps;
    protected int mFlashInterval;
    protected boolean mIsFlashAlways;
    protected int mFlashVertexInterval;

    protected float mPointerCenterX;
    protected float mPointerCenterY;

    public boolean mVisibleParticle = true;
    public boolean mVisiblePointer;

    public GLTouchPad() {
        this(CAPACITY, LIFE_SPAN);
    }

    public GLTouchPad(int capacity, int lifeSpan) {
        super(2);
        createParticleSystem(capacity, lifeSpan);
    }

    protected class FlashTimerHandler extends Handler {

        private boolean mIsTouchUp;
        private boolean mIsProcessing;
        /**
         * Step added to mFlashCounter, copied from mFlashInterval when the handler is built and
         * flipped in sign at each end of the ramp.
         */
        private int interval = mFlashInterval;

        public FlashTimerHandler(Looper looper) {
            super(looper);
        }

        /**
         * Message 1 runs one flash step and reschedules itself after mFlashInterval ms, so
         * mFlashInterval is both the counter step and the delay. With interval 10, vertex interval
         * 50 and max alpha 1, alpha goes 0, 0.2 … 1.0, then back down to 0, repeating until
         * touchUp.
         */
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                mIsProcessing = true;

                if (mIsFlashAlways) {
                    mFlashAlpha = mMaxAlpha;
                } else {
                    // The cast makes the division floating point: counter 20 over vertex interval
                    // 50 gives 0.4 × mMaxAlpha.
                    mFlashAlpha = (float) mFlashCounter / mFlashVertexInterval * mMaxAlpha;
                }

                if (mFlashCounter >= mFlashVertexInterval) {
                    interval = -mFlashInterval;
                } else if (mFlashCounter <= 0) {
                    interval = mFlashInterval;
                }

                mFlashCounter += interval;

                // After touchUp the ramp runs on until the counter reaches 0, so the flash fades
                // out rather than cutting off, then stops without rescheduling.
                if (mIsTouchUp && mFlashCounter <= 0) {
                    mFlashCounter = 0;
                    mIsTouchUp = false;
                    mIsProcessing = false;
                    mFlashAlpha = 0; // OpenGLのflash
                } else {
                    sendEmptyMessageDelayed(1, mFlashInterval);
                }
            } else {
                super.handleMessage(msg);
            }
        }

        public void touchUp() {
            mIsTouchUp = true;
        }

        public boolean isProcessing() {
            return mIsProcessing;
        }
    }

    protected abstract void drawParticle(GL10 gl, float x, float y);

    protected abstract void drawPoint(GL10 gl);

    /**
     * Covers the model's whole width and height, so nothing shows while mFlashAlpha is 0.
     */
    protected void drawFlash(GL10 gl) {
        DrawUtil.drawRectangle(gl, 0, 0, getWidth(), getHeight(), mFlashRed, mFlashGreen, mFlashBlue, mFlashAlpha);
    }

    protected void resetParticle() {
        mParticleSystem.reset();
    }

    protected void createParticleSystem(int capacity, int lifeSpan) {
        mParticleSystem = new ParticleSystem(capacity, lifeSpan);
    }

    @Override
    public void onDetachedWindow() {
        // do nothing
    }

    /**
     * モデルの初期状態化
     */
    public abstract void resetModel();

    /**
     * モデルインスタンス破壊
     */
    @Override
    public void onDestroy() {
        // Pending flash messages are dropped first so no step runs after the looper quits.
        mFlashHandler.removeCallbacksAndMessages(null);
        mFlashHandler.getLooper().quit();
        super.onDestroy();
    }

    /**
     * リスナ登録
     * @param listener リスナ
     */
    public abstract void setOnChangeListener(DJOnChangeListener listener);
}
