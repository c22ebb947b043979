/*
 * Keeps the normal measured width and sets the height from the drawable's own aspect ratio.
 */
package com.selretro.molvmap.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * 高度按图片宽高比随宽度变化的 ImageView
 */
class AspectRatioImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val d = drawable ?: return
        // This check skips drawables with no intrinsic size, which would otherwise cause a
        // division by zero.
        if (d.intrinsicWidth <= 0 || d.intrinsicHeight <= 0) return
        val width = measuredWidth
        // Example: a width of 300 and an image of 400×200 give a height of 300·200/400 = 150.
        setMeasuredDimension(width, width * d.intrinsicHeight / d.intrinsicWidth)
    }
}
