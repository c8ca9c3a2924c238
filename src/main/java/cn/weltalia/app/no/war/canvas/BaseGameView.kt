/*
 * Shared ImageView base for the game's canvas views, giving subclasses one reusable Rect and RectF
 * so their drawing code can refill them each frame instead of allocating.
 */
package cn.weltalia.app.no.war.canvas

import android.content.Context
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

open class BaseGameView : AppCompatImageView {
    companion object {

    }
    val rect = Rect()
    val rectF = RectF()
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


}
