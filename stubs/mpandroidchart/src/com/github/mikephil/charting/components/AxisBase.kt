// Stand-in for MPAndroidChart's AxisBase, XAxis and YAxis (the library is not served here): the settings
// the app makes, read by the stand-in HorizontalBarChart when it draws.
package com.github.mikephil.charting.components

import com.github.mikephil.charting.formatter.ValueFormatter

open class AxisBase : ComponentBase() {
    var isGranularityEnabled = false
    var axisMinimum = 0f
    var axisMaximum = 0f
    var valueFormatter: ValueFormatter? = null
    private var drawGridLines = true
    private var drawAxisLine = true
    private var drawLabels = true

    fun setDrawGridLines(enabled: Boolean) {
        drawGridLines = enabled
    }

    fun setDrawAxisLine(enabled: Boolean) {
        drawAxisLine = enabled
    }

    fun setDrawLabels(enabled: Boolean) {
        drawLabels = enabled
    }
}

class XAxis : AxisBase() {
    enum class XAxisPosition { TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE }

    var position = XAxisPosition.TOP
}

class YAxis : AxisBase()
