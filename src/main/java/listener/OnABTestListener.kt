package listener

import com.app.config.abtest.info.ABValueInfo

/**
 * Told when the user joins an AB test plan.
 */
fun interface OnABTestListener {
    fun onAbTest(info: ABValueInfo)
}
