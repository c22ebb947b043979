/*
 * Forces every row to be measured by passing an AT_MOST height far larger than any screen, so the
 * grid reports its full content height and an outer scroll view does the scrolling.
 */
package com.selretro.molvmap.view

import android.content.Context
import android.util.AttributeSet
import android.widget.GridView

/**
 * 不滚动、按内容撑开高度的 GridView
 */
class NoSlideGridView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    GridView(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST))
    }
}
