/*
 * Keeps map gestures from being taken over by a surrounding NestedScrollView. On a finger down it
 * tells the scroll view not to intercept the touch stream, and on up or cancel it lets it
 * intercept again. Interception by this layout itself is left to FrameLayout. Until setScrollView
 * is called, the scroll view is null and these requests do nothing.
 */
package com.selretro.molvmap.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.core.widget.NestedScrollView

/**
 * 放在滚动视图中的地图容器：触摸地图时不让外层滚动
 */
class MapContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private var scrollView: NestedScrollView? = null

    fun setScrollView(scrollView: NestedScrollView) {
        this.scrollView = scrollView
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> scrollView?.requestDisallowInterceptTouchEvent(true)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> scrollView?.requestDisallowInterceptTouchEvent(false)
        }
        return super.onInterceptTouchEvent(ev)
    }
}
