/*
 * Draws a filled circle and a red ring. Between startAnim and a cancel, the ring's arc grows from
 * 12 o'clock to a full circle in 3 s. sweep holds the current arc angle, and each animation frame
 * redraws the view. cancelAnim freezes the arc where it is; clearAll also resets it to empty.
 */
package com.selretro.molvmap.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.core.content.ContextCompat
import com.selretro.molvmap.R

/**
 * 长按按钮：按住时外圈进度 3 秒走满一圈
 */
class CircleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    /**
     * The ring width is 4 dp in pixels; at density 2 it is 8 px.
     */
    private val stroke = 4 * resources.displayMetrics.density
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.colorPrimary)
    }
    private val ringPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.red)
        style = Paint.Style.STROKE
        strokeWidth = stroke
    }
    private val oval = RectF()
    private var sweep = 0f
    private var animator: ValueAnimator? = null

    fun startAnim() {
        // The previous animation is cancelled first, so a new press restarts from 0.
        animator?.cancel()
        // The angle rises linearly from 0 to 360° over 3000 ms, so after 1.5 s the arc covers
        // 180°.
        animator = ValueAnimator.ofFloat(0f, 360f).apply {
            duration = 3000
            interpolator = LinearInterpolator()
            addUpdateListener {
                sweep = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    fun cancelAnim() {
        animator?.cancel()
    }

    fun clearAll() {
        cancelAnim()
        sweep = 0f
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val size = minOf(width, height).toFloat()
        // The fill radius is inset by two ring widths, which leaves a gap between the fill and the
        // ring.
        canvas.drawCircle(width / 2f, height / 2f, size / 2 - stroke * 2, fillPaint)
        // Insetting by half the stroke keeps the ring inside the view. Example: 100×100 with an 8
        // px stroke gives a fill radius of 34 and an oval from 4 to 96.
        oval.set(width / 2f - size / 2 + stroke / 2, height / 2f - size / 2 + stroke / 2,
            width / 2f + size / 2 - stroke / 2, height / 2f + size / 2 - stroke / 2)
        // -90° starts the arc at the top; a positive sweep runs clockwise.
        canvas.drawArc(oval, -90f, sweep, false, ringPaint)
    }
}
