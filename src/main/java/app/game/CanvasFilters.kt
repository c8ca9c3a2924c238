package app.game

import android.graphics.DrawFilter
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter

/**
 * The draw filter the game canvases share: smooth edges and bitmap filtering.
 */
object CanvasFilters {
    val drawFilter: DrawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
}
