package com.dravorio.island.together.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * The marker that the game page shows over the board where a wrong bridge was placed.
 */
class TipImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /** Centres the marker on (x, y) of the parent, shows it and fades it out. */
    fun showAt(x: Float, y: Float) {
        translationX = x - width / 2f
        translationY = y - height / 2f
        alpha = 1f
        visibility = VISIBLE
        animate().alpha(0f).setStartDelay(800).setDuration(600).withEndAction { visibility = GONE }
    }
}
