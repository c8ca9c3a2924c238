package app.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import app.core.CoreSdk
import cn.weltalia.app.no.war.R
import com.cyvanix.framework.utils.DeviceUtil
import com.cyvanix.framework.utils.Tools
import java.util.Locale
import kotlinx.android.synthetic.main.s.*
import m6.K1

class FeedbackView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        // Inflate first: the synthetic w1 and G1 lookups below resolve against the views this
        // adds.
        inflate(context, R.layout.s, this)
        w1.text = DeviceUtil.getAppVersion()
        // When K1 holds for the channel and "oppo", G1 is hidden, though its listener is still
        // set.
        if(CoreSdk.channel.K1("oppo",true)){
            G1.visibility = GONE
        }
        G1.setOnClickListener {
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
