/*
 * Keeps tab-style list items visually in step with their checked state. For a
 * DjCustomListSupportAccessibility container it swaps each child's background drawable and button
 * text color between selected and unselected styles. For a HorizontalListView it forwards to that
 * view's own choice handling. Both methods test the stored container against the two types
 * separately, so a container that is neither is left untouched. setItemChecked runs clearSelection
 * first, so one call leaves only its target child in the selected style.
 */
package com.draratro.songpal.dj.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import com.draratro.songpal.dj.R;

public final class CustomListTabStyler extends CustomListController {
    /**
     * The same container handed to the superclass, kept here so each call can test its concrete
     * type.
     */
    private ViewGroup customList;

    @Override
    public void clearSelection() {
        ViewGroup viewGroup = this.customList;
        ViewGroup viewGroup2 = null;
        // The cast happens only when the container supports checked items; otherwise the null
        // result skips all child styling.
        DjCustomListSupportAccessibility djCustomListSupportAccessibility = viewGroup instanceof DjCustomListSupportAccessibility ? (DjCustomListSupportAccessibility) viewGroup : null;
        if (djCustomListSupportAccessibility != null) {
            djCustomListSupportAccessibility.clearChecked();
            int childCount = djCustomListSupportAccessibility.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = djCustomListSupportAccessibility.getChildAt(i);
                // Every child is reset, not just the checked one, so no stale highlight survives a
                // clear.
                childAt.setBackground(childAt.getContext().getDrawable(R.drawable.lvc_tab_unselected_button_selector));
                ((Button) childAt.findViewById(R.id.listview_button)).setTextColor(ContextCompat.getColor(childAt.getContext(), R.color.v2_color_C3_normal));
            }
        }
        ViewGroup viewGroup3 = this.customList;
        if (viewGroup3 instanceof HorizontalListView) {
            viewGroup2 = viewGroup3;
        }
        // viewGroup2 stays null unless the container is a HorizontalListView, so this cast cannot
        // throw.
        HorizontalListView horizontalListView = (HorizontalListView) viewGroup2;
        if (horizontalListView != null) {
            horizontalListView.clearChoices();
        }
    }

    @Override
    public void setItemChecked(int i, boolean z) {
        ViewGroup viewGroup = this.customList;
        ViewGroup viewGroup2 = null;
        DjCustomListSupportAccessibility djCustomListSupportAccessibility = viewGroup instanceof DjCustomListSupportAccessibility ? (DjCustomListSupportAccessibility) viewGroup : null;
        if (djCustomListSupportAccessibility != null) {
            // An index of -1 clears the checked state but does not restyle the children, so their
            // drawables and colors stay as they were.
            if (i == -1) {
                djCustomListSupportAccessibility.clearChecked();
            } else {
                // Resetting every child first removes the highlight from any earlier selection. It
                // also clears the HorizontalListView choices before the forward below.
                clearSelection();
                djCustomListSupportAccessibility.checkItem(i, z);
                // Child position i is taken as the item index. For example, setItemChecked(2,
                // true) resets all children, then gives child 2 the selected drawable and the A1
                // text color.
                View childAt = djCustomListSupportAccessibility.getChildAt(i);
                if (z) {
                    childAt.setBackground(childAt.getContext().getDrawable(R.drawable.lvc_tab_selected_button_selector));
                    ((Button) childAt.findViewById(R.id.listview_button)).setTextColor(ContextCompat.getColor(childAt.getContext(), R.color.v2_color_A1_normal));
                } else {
                    childAt.setBackground(childAt.getContext().getDrawable(R.drawable.lvc_tab_unselected_button_selector));
                    ((Button) childAt.findViewById(R.id.listview_button)).setTextColor(ContextCompat.getColor(childAt.getContext(), R.color.v2_color_C3_normal));
                }
            }
        }
        ViewGroup viewGroup3 = this.customList;
        if (viewGroup3 instanceof HorizontalListView) {
            viewGroup2 = viewGroup3;
        }
        HorizontalListView horizontalListView = (HorizontalListView) viewGroup2;
        if (horizontalListView != null) {
            // Forwarded for every index, including -1.
            horizontalListView.setItemChecked(i, z);
        }
    }

    public CustomListTabStyler(ViewGroup viewGroup) {
        super(viewGroup);
        this.customList = viewGroup;
    }
}
