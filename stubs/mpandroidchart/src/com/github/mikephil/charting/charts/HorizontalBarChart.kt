// Stand-in for MPAndroidChart's HorizontalBarChart (com.github.PhilJay:MPAndroidChart), a library that is
// not served here. It keeps only the members the app calls and draws plain horizontal bars on a Canvas:
// one row per entry, x = 0 at the bottom, the bar length scaled between axisLeft's minimum and maximum,
// and the xAxis label of each row at its left. Zoom, drag and scale are not rebuilt.
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.github.mikephil.charting.components.ComponentBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData

class HorizontalBarChart @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    val xAxis = XAxis()
    val axisLeft = YAxis()
    val axisRight = YAxis()
    val legend = ComponentBase()
    val description = ComponentBase()
    var data: BarData? = null

    private var extraBottomOffset = 0f
    private var visibleXRangeMaximum = Float.MAX_VALUE
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setExtraBottomOffset(offset: Float) {
        extraBottomOffset = offset * resources.displayMetrics.density
    }

    fun setVisibleXRangeMaximum(range: Float) {
        visibleXRangeMaximum = range
    }

    fun zoom(scaleX: Float, scaleY: Float, x: Float, y: Float) {}

    fun moveViewToX(x: Float) {}

    fun setDragEnabled(enabled: Boolean) {}

    fun setScaleEnabled(enabled: Boolean) {}

    fun notifyDataSetChanged() {
        requestLayout()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val barData = data ?: return
        val entries = barData.dataSets.flatMap { set -> set.entries.map { set to it } }
        if (entries.isEmpty()) return
        val rows = minOf(entries.maxOf { it.second.x } + 1f, visibleXRangeMaximum)
        val density = resources.displayMetrics.density
        val textSize = xAxis.textSize * density
        paint.textSize = textSize
        paint.typeface = xAxis.typeface
        val labelWidth = if (xAxis.isEnabled) {
            (0 until rows.toInt()).maxOfOrNull { paint.measureText(xAxis.valueFormatter?.getFormattedValue(it.toFloat()) ?: "") } ?: 0f
        } else 0f
        val left = paddingLeft + labelWidth + xAxis.yOffset * density
        val right = (width - paddingRight).toFloat()
        val rowHeight = (height - paddingTop - paddingBottom - extraBottomOffset) / rows
        val range = (axisLeft.axisMaximum - axisLeft.axisMinimum).takeIf { it > 0f } ?: 1f
        for ((set, entry) in entries) {
            if (entry.x >= rows) continue
            // Row of x = 0 is the bottom one.
            val centerY = paddingTop + (rows - entry.x - 0.5f) * rowHeight
            val halfBar = rowHeight * barData.barWidth / 2f
            val length = (right - left) * ((entry.y - axisLeft.axisMinimum) / range).coerceIn(0f, 1f)
            paint.color = set.color
            canvas.drawRect(left, centerY - halfBar, left + length, centerY + halfBar, paint)
            if (xAxis.isEnabled) {
                paint.color = xAxis.textColor
                canvas.drawText(xAxis.valueFormatter?.getFormattedValue(entry.x) ?: "",
                    paddingLeft.toFloat(), centerY + textSize / 3f, paint)
            }
        }
    }
}
