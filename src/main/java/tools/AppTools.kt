package tools

import app.util.DeviceUtil2

/**
 * Screen measures for the calendar page: dp to px, large screen, status bar height and screen
 * width, from the app's display.
 */
object AppTools {
    fun dpToPx(dp: Float): Float = DeviceUtil2.dipToPx(dp)

    fun isLargeScreen(): Boolean = DeviceUtil2.isLargeScreen()

    fun getStatusBarHeight(): Int = DeviceUtil2.getStatusBarHeight()

    fun getScreenWidth(): Int = DeviceUtil2.screenWidth
}
