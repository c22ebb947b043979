/*
 * Arranges the adapter's views left to right and wraps to a new row when the next one would pass
 * the right padding. Every adapter change rebuilds all children and clears the selection. In mode
 * 1 a click keeps a single selection, in mode 2 it toggles, and mode 0 ignores clicks. After each
 * click, isSelected is resynced on every child and the listener gets a copy of the selected
 * positions. onMeasure and onLayout use the same wrap rule, so measured rows match laid-out rows.
 */
package com.selretro.molvmap.view

import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ListAdapter

/**
 * 流式标签布局：标签由 ListAdapter 提供，逐行排开；
 * 选择模式 0 不可选、1 单选、2 多选，选中的标签 isSelected 为 true
 */
class FlowTagLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewGroup(context, attrs) {

    private var mode = 0
    private var adapter: ListAdapter? = null
    private var listener: OnTagSelectListener? = null
    /**
     * Adapter positions currently selected, in the order they were picked.
     */
    private val selected = ArrayList<Int>()
    /**
     * notifyDataSetChanged on the adapter leads to a full reload.
     */
    private val observer = object : DataSetObserver() {
        override fun onChanged() = reload()
    }

    fun setTagCheckedMode(mode: Int) {
        this.mode = mode
    }

    fun setAdapter(adapter: ListAdapter?) {
        // The old adapter is unregistered so its changes no longer rebuild this layout.
        this.adapter?.unregisterDataSetObserver(observer)
        this.adapter = adapter
        adapter?.registerDataSetObserver(observer)
        reload()
    }

    fun setOnTagSelectListener(listener: OnTagSelectListener) {
        this.listener = listener
    }

    private fun reload() {
        removeAllViews()
        // Positions may no longer match the new data, so the selection is dropped.
        selected.clear()
        val adapter = adapter ?: return
        for (i in 0 until adapter.count) {
            // No convertView is passed, so the adapter builds every view fresh.
            val child = adapter.getView(i, null, this)
            // Each listener captures its own index i, which is the adapter position.
            child.setOnClickListener { onTagClick(i) }
            addView(child)
        }
    }

    private fun onTagClick(position: Int) {
        if (mode == 0) return
        if (selected.contains(position)) {
            selected.remove(position)
        } else {
            // In single mode, picking a new tag first clears the old one. Example: with [2]
            // selected, clicking 5 gives [5], and clicking 5 again gives [].
            if (mode == 1) selected.clear()
            selected.add(position)
        }
        // All children are resynced, because single mode may have deselected a tag other than the
        // clicked one.
        for (i in 0 until childCount) getChildAt(i).isSelected = selected.contains(i)
        // A copy is sent, so the listener cannot change the internal list.
        listener?.onItemSelect(this, ArrayList(selected))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Available row width inside the padding; it is only meaningful when the spec has a real
        // size.
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        var lineWidth = 0
        var lineHeight = 0
        var height = 0
        var width = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            // A wrap happens only when the row already has a child, so a child wider than maxWidth
            // gets its own row instead of an empty one. Example: maxWidth 200 with widths 80, 80,
            // 80 gives rows [80, 80] and [80], and a width of 160.
            if (lineWidth + child.measuredWidth > maxWidth && lineWidth > 0) {
                height += lineHeight
                lineWidth = 0
                lineHeight = 0
            }
            lineWidth += child.measuredWidth
            lineHeight = maxOf(lineHeight, child.measuredHeight)
            width = maxOf(width, lineWidth)
        }
        // The last row's height is added after the loop, because no wrap follows it.
        height += lineHeight
        // resolveSize clamps the content size to the parent's constraints.
        setMeasuredDimension(
            resolveSize(width + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(height + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val maxRight = r - l - paddingRight
        var left = paddingLeft
        var top = paddingTop
        var lineHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // The same wrap test as in onMeasure, measured against the left padding, keeps the
            // rows identical.
            if (left + child.measuredWidth > maxRight && left > paddingLeft) {
                left = paddingLeft
                top += lineHeight
                lineHeight = 0
            }
            // Each child is placed at its measured size; row heights follow the tallest child in
            // the row.
            child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
            left += child.measuredWidth
            lineHeight = maxOf(lineHeight, child.measuredHeight)
        }
    }
}
