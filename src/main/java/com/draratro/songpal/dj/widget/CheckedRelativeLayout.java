/*
 * Holds a checked flag and adds state_checked to its drawable state while the flag is set, so
 * state-list drawables switch with it. The colour tint is separate from the flag, and the caller
 * sets and clears it.
 */
package com.draratro.songpal.dj.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout with a checked state, which its background and children show through
 * android:state_checked (the page indicators, the record, play and preset buttons). A checked
 * item of a colour list can also tint its background with the item's colour.
 */
public class CheckedRelativeLayout extends RelativeLayout implements Checkable {
    private static final int[] CHECKED_STATE = {android.R.attr.state_checked};
    private boolean checked;

    public CheckedRelativeLayout(Context context) {
        super(context);
    }

    public CheckedRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setChecked(boolean checked) {
        // Only a real change refreshes the drawable state. The refresh calls onCreateDrawableState
        // again and redraws the selectors.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    /** Tints the background with the colour, for the item that is checked. */
    public void setCheckedColor(int color) {
        if (getBackground() != null) {
            // mutate gives this view its own drawable state, so the filter does not reach other
            // views sharing the drawable. MULTIPLY darkens the background by the colour; white
            // leaves it unchanged.
            getBackground().mutate().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }
    }

    public void clearCheckedColor() {
        if (getBackground() != null) {
            getBackground().clearColorFilter();
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved for state_checked; mergeDrawableStates writes into that slot
        // and would have no room without it.
        final int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(state, CHECKED_STATE);
        }
        return state;
    }
}
