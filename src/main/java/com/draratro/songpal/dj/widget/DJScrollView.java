/*
 * A ScrollView that tracks whether content is hidden above or below the visible area. It tells a
 * DividerStateListener whenever either flag changes. The flags are recomputed after every draw,
 * scroll change and size change. The last reported pair is cached, so repeated calls with an
 * unchanged result stay silent.
 */
package com.draratro.songpal.dj.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ScrollView;

import util.Logger2;

public class DJScrollView extends ScrollView {

    public DJScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DJScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public DJScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Replaces any earlier listener. A new listener hears nothing until the flags next change.
     */
    public void setScrollChangeListener(DividerStateListener listener) {
        scrollChangeListener = listener;
    }

    private void notifyDividerStateChange(boolean topEnabled, boolean bottomEnabled) {
        Logger2.log(TAG, "notifyDividerStateChange top:"
                + topEnabled + " bottom:" + bottomEnabled);
        if (scrollChangeListener != null) {
            scrollChangeListener.onDividerStateChanged(topEnabled, bottomEnabled);
        }
    }

    /**
     * Example: with a scroll range of 1000 and a height of 400, scrollY 0 gives top false and
     * bottom true. scrollY 600 gives top true and bottom false. When content is no taller than the
     * view, both are false.
     */
    private void updateDividerState() {
        int scrollY = getScrollY();
        int scrollRange = computeVerticalScrollRange();
        int height = getMeasuredHeight();
        boolean topEnabled = scrollY > 0;
        boolean bottomEnabled = scrollY < scrollRange - height;
        // The cache starts as false and false, so content that fits the view never triggers a
        // call.
        if (topEnabled != topDividerVisible
                || bottomEnabled != bottomDividerVisible) {
            notifyDividerStateChange(topEnabled, bottomEnabled);
            // The cache is updated after notifying, so it holds the pair just reported.
            topDividerVisible = topEnabled;
            bottomDividerVisible = bottomEnabled;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateDividerState();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateDividerState();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateDividerState();
    }

    public interface DividerStateListener {
        void onDividerStateChanged(boolean topEnabled, boolean bottomEnabled);
    }

    private boolean topDividerVisible;
    private boolean bottomDividerVisible;
    private DividerStateListener scrollChangeListener;

    private static final String TAG = DJScrollView.class.getSimpleName();
}
