package app.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import app.core.CoreSdk
import cn.weltalia.app.no.war.R
import com.cyvanix.framework.utils.DeviceUtil
import com.cyvanix.framework.utils.Tools
import java.util.Locale
import android.view.View
import android.widget.TextView

class FeedbackView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        // Inflate first: the versionText and feedbackButton lookups below resolve against the
        // views this adds.
        inflate(context, R.layout.s, this)
        val versionText = findViewById<TextView>(R.id.w1)
        val feedbackButton = findViewById<View>(R.id.G1)
        versionText.text = DeviceUtil.getAppVersion()
        // On the "oppo" channel (any case) feedbackButton is hidden, though its listener is
        // still set.
        if(CoreSdk.channel.equals("oppo",true)){
            feedbackButton.visibility = GONE
        }
        feedbackButton.setOnClickListener {
            if (Tools.cantOnclik()) {
                return@setOnClickListener
            }
            // The last argument reads like "v1.2,<type><model>", with no separator between type
            // and model.
            val desc = String.format(
                Locale.getDefault(),
                context.getString(R.string.H),
                "v" + DeviceUtil.getAppVersion() + "," + DeviceUtil.getPhoneType() + DeviceUtil.getPhoneModel()
            )
            Tools.feedback(context, context.resources.getString(R.string.E), desc, "")
        }
    }
}
