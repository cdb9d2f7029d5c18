// Stand-in for MPAndroidChart's ComponentBase, Legend and Description (the library is not served here).
package com.github.mikephil.charting.components

import android.graphics.Color
import android.graphics.Typeface

open class ComponentBase {
    var isEnabled = true
    var textSize = 10f
    var yOffset = 5f
    var typeface: Typeface? = null
    var textColor = Color.BLACK
}
