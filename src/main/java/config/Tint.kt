package config

import android.content.res.ColorStateList
import android.widget.ImageView
import androidx.annotation.ColorInt

/**
 * Tints an image view's picture with one colour.
 */
fun ImageView.tint(@ColorInt color: Int) {
    imageTintList = ColorStateList.valueOf(color)
}

@JvmName("tintView")
fun tint(view: ImageView, @ColorInt color: Int) = view.tint(color)
