package panel

import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import com.cyvanix.framework.utils.DeviceUtil
import com.weltalia.together.R

/**
 * The about panel of the IxraTra settings: name and version; its R.id.w icon closes it.
 */
class AboutView(context: Context) : FrameLayout(context) {
    init {
        inflate(context, R.layout.ix_about, this)
        findViewById<TextView>(R.id.w1).text = DeviceUtil.getAppVersion()
    }
}
