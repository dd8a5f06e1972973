/*
 * A WebView that works out, after each draw, scroll and size change, whether content extends above
 * or below the visible area. It reports changes to a Kotlin two-argument function. The cached pair
 * holds the raw flags and decides when to report. Each reported flag is ANDed with its per-edge
 * enable flag, and both of those start true and are never changed by the code here.
 */
package com.draratro.songpal.dj.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import java.util.LinkedHashMap;
import java.util.Map;

import util.Logger2;

public final class DividerWebView extends WebView {

    public DividerWebView(Context context) {
        super(context);
    }

    public DividerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void notifyDividerStateChange(boolean topEnabled, boolean bottomEnabled) {
        Logger2.log(TAG, "notifyDividerStateChange top:"
                + topEnabled + " bottom:" + bottomEnabled);
        if (stateChangeListener != null) {
            // The listener receives the masked values, while updateDividerState caches the
            // unmasked ones.
            stateChangeListener.invoke(topEnabled && topDividerEnabled,
                    bottomEnabled && bottomDividerEnabled);
        }
    }

    private void updateDividerState() {
        int scrollY = getScrollY();
        int scrollRange = computeVerticalScrollRange();
        int height = getMeasuredHeight();
        boolean topEnabled = scrollY > 0;
        // Example: with a scroll range of 2000 and a height of 500, scrollY 1500 gives top true
        // and bottom false (1500 is not below 1500). Content shorter than the view gives false for
        // both.
        boolean bottomEnabled = scrollY < scrollRange - height;
        // The cache starts as false and false, so nothing is reported until some content lies
        // outside the view.
        if (topEnabled != topDividerVisible
                || bottomEnabled != bottomDividerVisible) {
            notifyDividerStateChange(topEnabled, bottomEnabled);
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

    /**
     * Returns the stored function cast to the narrower declared type. It is null if no listener
     * was set.
     */
    public final Function2<Boolean, Boolean, Unit>
    getStateChangeListener() {
        return (Function2<Boolean, Boolean, Unit>)
                stateChangeListener;
    }

    /**
     * Accepts any function whose parameters take Boolean or a supertype. Passing null stops
     * notifications.
     */
    public final void setStateChangeListener(
            Function2<? super Boolean, ? super Boolean, Unit>
                    listener) {
        this.stateChangeListener = listener;
    }

    private boolean topDividerVisible;
    private boolean bottomDividerVisible;
    private Function2<? super Boolean, ? super Boolean, Unit> stateChangeListener;
    private boolean topDividerEnabled = true;
    private boolean bottomDividerEnabled = true;

    private static final String TAG = DividerWebView.class.getSimpleName();


    /**
     * A single shared instance of the empty Companion class, which has no members and a private
     * constructor.
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }
    }

    public Map<Integer, View> childViews = new LinkedHashMap<>();
}
