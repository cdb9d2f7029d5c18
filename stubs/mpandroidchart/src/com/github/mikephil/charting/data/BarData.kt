// Stand-in for MPAndroidChart's BarEntry, BarDataSet and BarData (the library is not served here).
package com.github.mikephil.charting.data

import android.graphics.Color

class BarEntry(val x: Float, val y: Float)

class BarDataSet(val entries: List<BarEntry>, val label: String?) {
    var color = Color.rgb(140, 234, 255)
    private var drawValues = true
    private var drawIcons = true

    fun setDrawValues(enabled: Boolean) {
        drawValues = enabled
    }

    fun setDrawIcons(enabled: Boolean) {
        drawIcons = enabled
    }
}

class BarData(vararg sets: BarDataSet) {
    val dataSets: List<BarDataSet> = sets.toList()
    var barWidth = 0.85f
}
