/*
 * Lays out one child view per adapter item in a LinearLayout and keeps at most one of them checked
 * through checkItem. Every child must implement Checkable, since checking and selection cast each
 * child.
 */
package com.draratro.songpal.dj.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.Checkable
import android.widget.LinearLayout
import android.widget.ListAdapter

class DjCustomListSupportAccessibility(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    var adapter: ListAdapter? = null
        private set

    var onItemClickListener: AdapterView.OnItemClickListener? = null

    init {
        initAttributes(attrs, 0)
    }

    // No custom attributes are read.
    private fun initAttributes(attrs: AttributeSet, defStyle: Int) {
    }

    private fun setItemChecked(position: Int, value: Boolean) {
        (getChildAt(position) as Checkable).isChecked = value
    }

    /**
     * Returns the first checked child, or null when none is checked or the list is empty.
     */
    private fun getSelectedItem(): View? {
        (0 until childCount)
                .map { getChildAt(it) }
                .forEach {
                    if ((it as Checkable).isChecked)
                        return it
                }
        return null
    }

    fun clearChecked() {
        (0 until childCount).forEach { setItemChecked(it, false) }
    }


    /**
     * Clearing first means a true value leaves only this position checked.
     */
    fun checkItem(position: Int, value: Boolean) {
        clearChecked()
        setItemChecked(position, value)
    }

    fun removeAllItems() =
            removeAllViews()

    fun setAdapter(adapter: ListAdapter?) {
        removeAllViews()
        this.adapter = adapter
        if (adapter != null) {
            // Every item view is created up front with no recycled view and no parent. A click
            // reports the clicked child and uses its position as the id.
            repeat(adapter.count) { pos ->
                val v = adapter.getView(pos, null, null)
                v.setOnClickListener {
                    onItemClickListener?.onItemClick(null, getChildAt(pos), pos, pos.toLong())
                }
                addView(v)
            }
        }
    }
}
