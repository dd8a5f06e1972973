/*
 * A list view for tablet landscape that gives each child the fixed top-button size read from
 * dimension resources. Whenever its bounds change, it throws away its laid-out children before the
 * inherited layout runs.
 */
package com.draratro.songpal.dj.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.draratro.songpal.dj.R;

public class DJControlTabletLandscapeListView extends HorizontalVerticalListView {

    public DJControlTabletLandscapeListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        topButtonWidth = context.getResources().getDimensionPixelSize(R.dimen.djcontrol_listview_top_button_width);
        topButtonHeight = context.getResources().getDimensionPixelSize(R.dimen.djcontrol_listview_top_button_height);
    }

    @Override
    protected synchronized void onLayout(boolean changed, int l, int t, int r, int b) {
        // On a bounds change, the data is marked changed, the recycle bin is emptied and all
        // children are removed. This way no view laid out for the old bounds is reused.
        if (changed) {
            dataChanged = true;
            recycleBin.clear();
            removeAllViewsInLayout();
        }

        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Both size getters return the resource values cached in the constructor, whatever the child's
     * content.
     */
    @Override
    protected int getChildMaxHeight() {
        return topButtonHeight;
    }

    @Override
    protected int getChildMaxWidth() {
        return topButtonWidth;
    }

    private int topButtonWidth;
    private int topButtonHeight;
}
