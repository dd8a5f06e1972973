package com.draratro.songpal.dj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import com.draratro.songpal.dj.R;

/**
 * A list view whose rows share the available height (minus the volume bar),
 * showing at most four rows at a time.
 */
public class LightingLandscapeListView extends HorizontalVerticalListView {

    /**
     * Stays -1 until the first layout, which makes measurement use AT_MOST instead of a
     * fixed row height.
     */
    private int cachedChildMaxHeight = -1;

    public LightingLandscapeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Computes the height of one row: the view height without the volume bar,
     * divided by the number of items, at most four.
     * @return int height of one row, or 0 without an adapter
     */
    protected int computeChildMaxHeight() {
        ListAdapter adapter = getAdapter();
        int totalHeight = getHeight();
        int height = getResources().getDimensionPixelSize(R.dimen.volumebar_height);
        int result = 0;
        if (height != 0) {
            totalHeight = totalHeight - height;
        }

        if (adapter != null) {
            float h = totalHeight;
            // For example, a 1000 px view, a 100 px bar and 6 items give 900 / 4 = 225. With an
            // empty adapter, the float division yields infinity, which the int cast turns into
            // Integer.MAX_VALUE.
            h = h / (adapter.getCount() < 4 ? adapter.getCount() : 4);
            result = (int) (h + 0.5);
        }
        return result;
    }

    /**
     * Recomputes the row height and rebuilds the children when the size or the row height changed.
     * @param changed        This is true if the size of this view has changed.
     * @param l              Left position, relative to parent
     * @param t              Top position, relative to parent
     * @param r              Right position, relative to parent
     * @param b              Bottom position, relative to parent
     */
    @Override
    protected synchronized void onLayout(boolean changed, int l, int t, int r, int b) {
        int childMaxHeight = computeChildMaxHeight();
        if (changed || childMaxHeight != cachedChildMaxHeight) {
            // Computed before super.onLayout so that the children built in this pass get the new
            // height. Clearing recycleBin keeps views built for the old size from being reused.
            cachedChildMaxHeight = childMaxHeight;
            // Forces the children to be laid out again with the new height
            dataChanged = true;
            recycleBin.clear();
            removeAllViewsInLayout();
        }
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * @return The row height last computed in onLayout().
     */
    @Override
    protected int getChildMaxHeight() {
        return cachedChildMaxHeight;
    }
}
