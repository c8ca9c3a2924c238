package com.app.brain.num.match.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * A divider line; ColorUtil recolours every LineView of a screen with the day or night line colour.
 */
class LineView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr)
