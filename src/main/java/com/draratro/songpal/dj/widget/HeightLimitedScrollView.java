/*
 * A ScrollView whose height is capped by a maximum read from XML attributes, and which tells an
 * optional listener whether the content can still scroll up or down. The constructors that take
 * attributes read the cap unless in edit mode. onMeasure replaces the parent's height constraint
 * with that cap. onDraw and onScrollChanged both recompute the two scroll flags, and the listener
 * is invoked only when either flag differs from the last stored pair.
 */
package com.draratro.songpal.dj.widget;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.draratro.songpal.dj.R;

public final class HeightLimitedScrollView extends ScrollView {
    /**
     * Used as a raw pixel count when the attribute is absent, with no dp conversion.
     */
    private final int defaultMaxHeight = 200;

    /**
     * Invoked with (canScrollUp, canScrollDown), in that order.
     */
    private Function2<? super Boolean, ? super Boolean, Unit> stateChangeListener;
    private int maxHeight;
    /**
     * Both flags start false, so nothing is reported until content first becomes scrollable in
     * some direction.
     */
    private boolean lastCanScrollUp;
    private boolean lastCanScrollDown;

    public final Function2<Boolean, Boolean, Unit> getStateChangeListener() {
        return (Function2<Boolean, Boolean, Unit>) this.stateChangeListener;
    }

    public final void setStateChangeListener(Function2<? super Boolean, ? super Boolean, Unit> param) {
        this.stateChangeListener = param;
    }

    public HeightLimitedScrollView(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public HeightLimitedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attrs");

        if (!this.isInEditMode()) {
            this.readAttributes(context, attrs);
        }
    }

    public HeightLimitedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attrs");

        if (!this.isInEditMode()) {
            this.readAttributes(context, attrs);
        }
    }

    public HeightLimitedScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attrs");

        if (!this.isInEditMode()) {
            this.readAttributes(context, attrs);
        }
    }

    private final void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HeightLimitedScrollView);
            // Index 0 is the first attribute of the styleable array, and the TypedArray is
            // recycled right after reading it.
            this.maxHeight = a.getDimensionPixelSize(0, this.defaultMaxHeight);
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is dropped and only the width spec passes through. With
        // maxHeight 200, content 500 px tall is measured at 200 and scrolls, while content 120 px
        // tall stays 120.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(this.maxHeight, MeasureSpec.AT_MOST));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rechecking after each draw catches content size changes that do not scroll the view.
        this.updateScrollState();
    }

    @Override
    protected void onScrollChanged(int oldScrollX, int oldScrollY, int newScrollX, int newScrollY) {
        super.onScrollChanged(oldScrollX, oldScrollY, newScrollX, newScrollY);
        this.updateScrollState();
    }

    private final void updateScrollState() {
        int scrollY = this.getScrollY();
        int rangeVertical = this.computeVerticalScrollRange();    // overscroll等を含むスクロール範囲高さ
        int height = this.getMeasuredHeight();                    // 上下の無駄なスペースを含む高さ

        boolean canScrollUp = scrollY > 0;                              // 上方向へのスクロールができればtrue
        // Example: range 500, height 200. At scrollY 300 the test is 300 < 300, which is false, so
        // the view is at the bottom. At scrollY 299 it can still scroll down.
        boolean canScrollDown = scrollY < (rangeVertical - height);   // 下方向へのスクロールができればtrue

        // Comparing against the stored pair keeps the listener from being called on every frame.
        if ((canScrollUp != this.lastCanScrollUp) || (canScrollDown != this.lastCanScrollDown)) {
            Function2<? super Boolean, ? super Boolean, Unit> listener = this.stateChangeListener;
            if (listener != null) {
                Unit result = listener.invoke(canScrollUp, canScrollDown);
            }

            // The flags are stored even with no listener set, so a listener attached later hears
            // only the next change.
            this.lastCanScrollUp = canScrollUp;
            this.lastCanScrollDown = canScrollDown;
        }
    }
}
