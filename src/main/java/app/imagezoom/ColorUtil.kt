/*
 * Picks theme colors from a single process-wide day or night flag and pushes chosen colors through
 * a view tree. The getters read isNightMode on every call, so setNightMode only affects colors
 * fetched afterwards. Views that are already colored change only when the recursive setters are
 * called again. Text, card, background and hint colors come from hex constants; line colors come
 * from color resources.
 */
package app.imagezoom

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.core.CoreSdk
import com.app.brain.num.match.R
import com.app.brain.num.match.ui.LineView

object ColorUtil {
    object DayColors {
        /**
         * Day background color, used by getBackgroundColor; getCardColor reads dayWhiteHex2, which
         * holds the same value, so either one can change without affecting the other.
         */
        const val dayWhiteHex = "#FFFFFF"

        /**
         * 白色背景
         */
        const val dayWhiteHex2 = "#FFFFFF"

        /**
         * 黑字
         */
        const val dayBlackHex = "#000000"

        /**
         * 灰字
         */
        const val dayGrayHex = "#747474"
    }

    object NightColors {
        /**
         * 白色字体
         */
        const val nightWhiteHex = "#FFFFFF"

        /**
         * Night card surface, kept separate from the nightBlackHex color that getBackgroundColor
         * uses.
         */
        const val nightCardHex = "#1a1a1a"

        const val nightBlackHex = "#000000"

        /**
         * 灰字
         */
        const val nightGrayHex = "#454545"
    }

    /**
     * Renames the generated setter on the JVM, because setNightMode(Boolean) below would otherwise
     * have the same JVM signature.
     */
    @set:JvmName("setNightModeValue")
    var isNightMode = false

    fun getTextColor(): Int {
        return parseColorHex(
            if (isNightMode) {
                NightColors.nightWhiteHex
            } else {
                DayColors.dayBlackHex
            }
        )
    }

    fun getCardColor(): Int {
        return parseColorHex(
            if (isNightMode) {
                NightColors.nightCardHex
            } else {
                DayColors.dayWhiteHex2
            }
        )
    }

    fun getBackgroundColor(): Int {
        return parseColorHex(
            if (isNightMode) {
                NightColors.nightBlackHex
            } else {
                DayColors.dayWhiteHex
            }
        )
    }

    fun getHintColor(): Int {
        return parseColorHex(
            if (isNightMode) {
                NightColors.nightGrayHex
            } else {
                DayColors.dayGrayHex
            }
        )
    }

    /**
     * Resolves the resource through the app-wide CoreSdk context, so no view or activity is
     * needed.
     */
    fun getResColor(id: Int): Int {
        return CoreSdk.context.resources.getColor(id)
    }

    /**
     * Color.parseColor throws IllegalArgumentException on strings it can't parse; every constant
     * above has the #RRGGBB form.
     */
    fun parseColorHex(s: String): Int {
        return Color.parseColor(s)
    }

    fun isNightModeEnabled() = isNightMode

    fun setNightMode(isNight: Boolean) {
        isNightMode = isNight
    }

    /**
     * Walks the tree depth-first. Only TextViews, including subclasses, that have no background
     * get the color. Views with their own background keep their text color, and other leaf views
     * are skipped.
     */
    fun setTextColorRecursive(view: View, color: Int) {
        when (view) {
            is ViewGroup -> {
                for (i in 0 until view.childCount) {
                    view.getChildAt(i).run {
                        when (this) {
                            is ViewGroup -> setTextColorRecursive(this, color)
                            is TextView -> {
                                if (background == null) {
                                    setTextColor(color)
                                }
                            }
                        }
                    }
                }
            }
            is TextView -> {
                // Covers a root that is itself a TextView, which the loop above never reaches; the
                // same background rule applies.
                if (view.background == null) {
                    view.setTextColor(color)
                }
            }
        }
    }

    /**
     * Unlike the other getters, this one takes the day and night colors from resources.
     */
    fun getLineColor(): Int {
        return getResColor(
            if (isNightMode) {
                R.color.line_night
            } else {
                R.color.line_day
            }
        )
    }

    /**
     * Same walk as setTextColorRecursive, but it sets the background of every LineView at any
     * depth, with no background check.
     */
    fun setLineBackgroundRecursive(view: View, color: Int) {
        when (view) {
            is ViewGroup -> {
                for (i in 0 until view.childCount) {
                    view.getChildAt(i).run {
                        when (this) {
                            is ViewGroup -> setLineBackgroundRecursive(this, color)
                            is LineView -> {
                                setBackgroundColor(color)
                            }
                        }
                    }
                }
            }
            is LineView -> {
                view.setBackgroundColor(color)
            }
        }
    }
}
