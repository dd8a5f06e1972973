/*
 * Keeps an expanded flag and an expanded-component id hint for a view, writes both into a Bundle
 * and reads them back. After a restore that finds the view expanded, it calls g on the view's
 * parent when that parent is a CoordinatorLayout.
 */
package behavior;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * 展开/收起辅助类，供 {@link TrackInfoDialog} 等可折叠 UI 使用。
 *
 * <p>保存并恢复 {@code expanded} 与 {@code expandedComponentIdHint} 两个状态。</p>
 */
public final class ExpandableHelper {

    private final View view;
    private boolean expanded = false;
    private int expandedComponentIdHint = 0;

    public ExpandableHelper(TrackInfoDialog dialog) {
        // The dialog must be a View at run time, or this cast throws ClassCastException.
        this.view = (View) dialog;
    }

    private void notifyParentLayout() {
        ViewParent parent = view.getParent();
        if (parent instanceof CoordinatorLayout) {
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) parent;
            coordinatorLayout.g(view);
        }
    }

    public void restoreState(Bundle instanceState) {
        // Missing keys fall back to false and 0, which match the field defaults. The bundle itself
        // must not be null.
        expanded = instanceState.getBoolean("expanded", false);
        expandedComponentIdHint = instanceState.getInt("expandedComponentIdHint", 0);
        if (expanded) {
            // 展开状态恢复后，通知父布局 CoordinatorLayout
            notifyParentLayout();
        }
    }

    public Bundle saveState() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("expanded", expanded);
        bundle.putInt("expandedComponentIdHint", expandedComponentIdHint);
        return bundle;
    }

    public int getExpandedComponentIdHint() {
        return expandedComponentIdHint;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpandedComponentIdHint(int expandedComponentIdHint) {
        this.expandedComponentIdHint = expandedComponentIdHint;
    }
}
