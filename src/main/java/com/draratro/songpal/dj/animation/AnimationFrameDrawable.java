/*
 * Extends a frame animation so that a listener is told when selected frame indices are reached.
 * Each time the animation selects a frame, the override checks the index, calls the matching
 * listener method, and then lets the parent class switch the frame.
 */
package com.draratro.songpal.dj.animation;

import android.graphics.drawable.AnimationDrawable;

public class AnimationFrameDrawable extends AnimationDrawable {
    /**
     * These are zero-based frame indices, so FRAME_4 = 3 is the fourth frame and FRAME_12 = 11 is
     * the twelfth.
     */
    public static final int FRAME_4 = 3;
    public static final int FRAME_5 = 4;
    public static final int FRAME_11 = 10;
    public static final int FRAME_12 = 11;
    /**
     * Must be set before the animation reaches index 3, 4, 10 or 11, because selectDrawable calls
     * it without a null check.
     */
    private OnFrameListener mOnFrameListener;

    public void setOnFrameListener(OnFrameListener onFrameListener) {
        this.mOnFrameListener = onFrameListener;
    }

    @Override
    public boolean selectDrawable(int idx) {
        // The callback runs before super.selectDrawable, so it fires before the new frame is
        // actually selected; any other index skips the callback.
        switch (idx) {
            case FRAME_4:
                mOnFrameListener.onFourthFrameSelected();
                break;
            case FRAME_5:
                mOnFrameListener.afterFourthFrameSelected();
                break;
            case FRAME_11:
                mOnFrameListener.onEleventhFrameSelected();
                break;
            case FRAME_12:
                mOnFrameListener.afterEleventhFrameSelected();
                break;
            default:
                break;
        }
        return super.selectDrawable(idx);
    }

    public interface OnFrameListener {
        void onFourthFrameSelected();

        void afterFourthFrameSelected();

        void onEleventhFrameSelected();

        void afterEleventhFrameSelected();
    }
}
