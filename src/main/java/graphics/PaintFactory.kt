package graphics

import android.graphics.Paint
import com.dravorio.island.together.theme.AppTheme

/**
 * Anti-aliased paints for the board; the caller sets the theme colour.
 */
object PaintFactory {
    fun create(theme: AppTheme): Paint = Paint(Paint.ANTI_ALIAS_FLAG)
}
