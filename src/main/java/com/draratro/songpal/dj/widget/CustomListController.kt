/*
 * Gives callers one interface over a list ViewGroup that is either a HorizontalListView or a
 * DjCustomListSupportAccessibility. Each call checks the wrapped view's type with safe casts and
 * forwards only to the matching widget, so an operation that widget type lacks does nothing. A
 * ViewGroup of any other type receives only the generic view calls.
 */
package com.draratro.songpal.dj.widget

import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListAdapter
import android.widget.ScrollView

open class CustomListController(private val customList: ViewGroup) {

    open fun clearSelection() {
        (customList as? DjCustomListSupportAccessibility)?.clearChecked()
        (customList as? HorizontalListView)?.clearChoices()
    }

    fun getAdapter(): ListAdapter? {
        return if (customList is HorizontalListView) customList.adapter
        else if (customList is DjCustomListSupportAccessibility) customList.adapter
        else null
    }

    fun getChildAt(n: Int): View? = customList.getChildAt(n)
    val childCount: Int get() = customList.childCount
    fun getLayoutParams(): ViewGroup.LayoutParams? {
        // An accessibility list placed inside a ScrollView is sized through that ScrollView, so
        // the ScrollView's parameters stand for the list.
        if (customList is DjCustomListSupportAccessibility &&
                customList.parent is ScrollView) {
            return (customList.parent as ScrollView).layoutParams
        }
        return customList.layoutParams
    }

    fun setAdapter(adapter: ListAdapter?) {
        (customList as? HorizontalListView)?.setAdapter(adapter)
        (customList as? DjCustomListSupportAccessibility)?.setAdapter(adapter)
    }

    /**
     * Position -1 clears every check on the accessibility list; the HorizontalListView receives
     * the same position and value unchanged.
     */
    open fun setItemChecked(position: Int, value: Boolean) {
        if (position == -1) (customList as? DjCustomListSupportAccessibility)?.clearChecked()
        else (customList as? DjCustomListSupportAccessibility)?.checkItem(position,value)
        (customList as? HorizontalListView)?.setItemChecked(position,value)
    }

    fun setLayoutParams(layoutParams: ViewGroup.LayoutParams?) {
        // Mirrors getLayoutParams: the ScrollView parent gets the parameters, and an accessibility
        // list without a ScrollView parent is left unchanged.
        if (customList is DjCustomListSupportAccessibility &&
                customList.parent is ScrollView) {
            (customList.parent as ScrollView).layoutParams=layoutParams
        }
        (customList as? HorizontalListView)?.setLayoutParams(layoutParams)
    }

    fun setOnItemClickListener(listener: AdapterView.OnItemClickListener) {
        (customList as? HorizontalListView)?.setOnItemClickListener(listener)
        (customList as? DjCustomListSupportAccessibility)?.onItemClickListener = listener
    }

    /**
     * Only the accessibility list drops its item views here.
     */
    fun removeAllViews() {
        (customList as? DjCustomListSupportAccessibility)?.removeAllItems()
    }

    fun setOnHierarchyChangeListener(listener: ViewGroup.OnHierarchyChangeListener?) {
        customList.setOnHierarchyChangeListener(listener)
    }

    /**
     * Has an effect only when the wrapped view is a HorizontalListView.
     */
    fun setSelectionCenter(position: Int) {
        (customList as? HorizontalListView)?.setSelectionCenter(position)
    }

    fun setSelectionInList(position: Int) {
        (customList as? HorizontalListView)?.setSelectionInList(position)
    }

    fun setVisibility(visibility: Int) {
        customList.visibility = visibility
    }

    fun setEnabled(enabled: Boolean) {
        customList.isEnabled = enabled
    }
}
