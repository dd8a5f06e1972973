/*
 * Lays out a square touch pad inside a view after taking away padding and the sizes of the
 * surrounding controls, and works out a scale rate against a base pad size that also sizes the
 * touch area. The draw, texture, touch and listener methods are empty here, so only layout and the
 * pad geometry getters do work. changeWidthMargin and changeHeightMargin rerun setSize with the
 * last view size, so setSize needs to have run once for them to use a real size.
 */
package com.draratro.songpal.dj.opengl.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.draratro.songpal.dj.R;
import com.draratro.songpal.dj.listener.DJOnChangeListener;

import javax.microedition.khronos.opengles.GL10;

public abstract class GLDJControlTouchPad extends GLTouchPad {

    //Paddingサイズ
    private int mLeftPadding = 0;
    private int mRightPadding = 0;
    private int mTopPadding = 0;
    private int mBottomPadding = 0;

    //上下左右のコントロールサイズ
    private int mTopHeight = 0;
    private int mBottomHeight = 0;
    private int mLeftWidth = 0;
    private int mRightWidth = 0;

    private int mTouchAreaWidth = 0;
    private int mTouchAreaHeight = 0;
    private int mTouchAreaWidthOrg = 0;
    private int mTouchAreaHeightOrg = 0;
    private int mBaseWidth = 0;
    private int mBaseHeight = 0;

    //矩形
    private RectF mPadRect = new RectF();
    /**
     * Ratio of the laid-out pad side to the base size, 1 until setSize runs; getScale exposes it.
     */
    private float mScaleRate = 1f;
    /**
     * Last view size given to setSize, kept so the margin-change methods can redo the layout.
     */
    int mViewWidth;
    int mViewHeight;

    public GLDJControlTouchPad(Resources resources) {
        mLeftPadding = resources.getDimensionPixelSize(R.dimen.djcontrol_touchpad_marginLR);
        mRightPadding = resources.getDimensionPixelSize(R.dimen.djcontrol_touchpad_marginLR);
        mTopPadding = resources.getDimensionPixelSize(R.dimen.djcontrol_touchpad_marginTop);
        mBottomPadding = resources.getDimensionPixelSize(R.dimen.djcontrol_touchpad_marginBottom);

        mTopHeight = resources.getDimensionPixelSize(R.dimen.djcontrol_listview_top_height);
        mBottomHeight = resources.getDimensionPixelSize(R.dimen.djcontrol_listview_bottom_height);

        mLeftWidth = resources.getDimensionPixelSize(R.dimen.djcontrol_listview_left_width);
        mRightWidth = resources.getDimensionPixelSize(R.dimen.djcontrol_listview_right_width);
        mTouchAreaWidthOrg = resources.getDimensionPixelSize(R.dimen.djcontrol_toucharea_width);
        mTouchAreaHeightOrg = resources.getDimensionPixelSize(R.dimen.djcontrol_toucharea_height);

        mBaseWidth = resources.getDimensionPixelSize(R.dimen.djcontrol_touchpad_width);
        mBaseHeight = resources.getDimensionPixelSize(R.dimen.djcontrol_touchpad_height);

        // The touch area starts at its unscaled size; setSize replaces it with the scaled one.
        mTouchAreaWidth = mTouchAreaWidthOrg;
        mTouchAreaHeight = mTouchAreaHeightOrg;
    }

    protected void drawPoint(GL10 gl) {

    }

    protected void drawParticle(GL10 gl, float x, float y) {

    }

    protected float getScale() {
        return mScaleRate;
    }

    @Override
    public void draw(GL10 gl) {

    }

    @Override
    public void loadTexture(GL10 gl, Context context) {

    }

    @Override
    public void update() {
    }

    @Override
    public void deleteTexture(GL10 gl) {

    }

    @Override
    public void setOnChangeListener(DJOnChangeListener onChangeListener) {
    }

    @Override
    public void setSize(int width, int height, int orientation) {
        super.setSize(width, height, orientation);

        mViewWidth = width;
        mViewHeight = height;

        // Room left for the pad, e.g. width 1000 with padding 20+20 and side controls 80+80 gives
        // 800, and height 900 with padding 30+30 and top/bottom 100+100 gives 640.
        float PadWidth = width - (mLeftPadding + mRightPadding) - mLeftWidth - mRightWidth;
        float PadHeight = height - (mTopPadding + mBottomPadding) - mTopHeight - mBottomHeight;

        // 小さい方を選定、比率もあわせて算出
        if (PadWidth > PadHeight) {
            //PadHeight満杯で設定
            PadWidth = PadHeight;
            //比率は高さ基準
            mScaleRate = PadHeight / mBaseHeight;

        } else {
            //PadWidth満杯で設定
            PadHeight = PadWidth;

            //比率は幅基準
            mScaleRate = PadWidth / mBaseWidth;
        }

        // Centres the square between the top and bottom controls; the padding shrinks the pad but
        // is not part of this centring. In the example, with square side 640, top = 100 + (900 -
        // 100 - 100 - 640) / 2 = 130 and left = 80 + (1000 - 80 - 80 - 640) / 2 = 180.
        float topoffset = mTopHeight + ((height - mTopHeight - mBottomHeight - PadHeight) / 2f);
        float leftoffset = mLeftWidth + ((width - mLeftWidth - mRightWidth - PadWidth) / 2f);

        mPadRect.set(leftoffset, topoffset, leftoffset + PadWidth, topoffset + PadHeight);

        // Touch area follows the pad scale with rounding; at rate 2 an original width of 40
        // becomes 80.
        mTouchAreaWidth = (int) ((mTouchAreaWidthOrg * mScaleRate) + 0.5f);
        mTouchAreaHeight = (int) ((mTouchAreaHeightOrg * mScaleRate) + 0.5f);

    }

    public int getPadX() {
        // These getters add 0.5 before the int cast, which rounds the float rectangle to whole
        // pixels for positive values.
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

    public int getTouchAreaWidth() {
        return mTouchAreaWidth;
    }

    public int getTouchAreaHeight() {
        return mTouchAreaHeight;
    }

    //Layoutが変わる場合は変更を受け付ける
    public void changeWidthMargin(int left, int rignt) {
        // New control sizes take effect at once by redoing the layout with the stored view size
        // and orientation 0.
        mLeftWidth = left;
        mRightWidth = rignt;
        setSize(mViewWidth, mViewHeight, 0);
    }

    public void changeHeightMargin(int top, int bottom) {
        mTopHeight = top;
        mBottomHeight = bottom;
        setSize(mViewWidth, mViewHeight, 0);
    }

    public boolean onTouchEvent(MotionEvent event) {

        // Always returns false: this class does not handle touches itself.
        return false;
    }
}
