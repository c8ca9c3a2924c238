/*
 * A full-screen dialog that collects an email and feedback text, checks them locally, and sends
 * them through AppFeedbackService. On submit, both fields must be non-empty, then neither may
 * contain ~, & or %. The first failed check shows a toast and stops. The service callback is
 * posted to a main-looper handler, which shows the result and dismisses the dialog on success.
 */
package app.dialog3

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.util.DeviceUtil2
import com.app.common.R
import com.app.common.api.AppFeedbackService
import com.app.common.api.response.BaseResponse

/**
 * 反馈提交弹窗
 */
class FeedbackDialog(context: Context) : Dialog(context, R.style.b) {

    /**
     * Lazy, so findViewById runs only after setContentView in onCreate; reading it earlier would
     * find no view.
     */
    private val emailField: EditText by lazy { findViewById(R.id.v) }
    private val contentField: EditText by lazy { findViewById(R.id.u) }

    /**
     * Bound to the main looper, so showResult runs on the UI thread whichever thread delivers the
     * service callback.
     */
    private val handler = Handler(Looper.getMainLooper())

    val emailView: EditText
        get() = emailField

    val contentView: EditText
        get() = contentField

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Outside touches and back presses are ignored; this class dismisses only from the cancel
        // view or after a successful submit.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        setContentView(R.layout.b)
        val params = window?.attributes
        params?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.MATCH_PARENT
        }
        // The modified attributes are assigned back so the window takes the match-parent size.
        window!!.attributes = params
        findViewById<ImageView>(R.id.x).setOnClickListener { onCancelClick(it) }
        findViewById<TextView>(R.id.q).setOnClickListener { onSubmitClick(it) }
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    private fun onSubmitClick(view: View) {
        if (emailView.text.isEmpty()) {
            DeviceUtil2.showToast("邮箱不能为空")
            return
        }
        if (contentView.text.isEmpty()) {
            DeviceUtil2.showToast("反馈内容不能为空")
            return
        }
        if ("[~&%]+".toRegex().containsMatchIn(emailView.text.toString())) {
            DeviceUtil2.showToast("邮箱不能包含非法字符")
            return
        }
        if ("[~&%]+".toRegex().containsMatchIn(contentView.text.toString())) {
            DeviceUtil2.showToast("反馈内容不能包含非法字符")
            return
        }
        AppFeedbackService().feedback(contentView.text.toString(), emailView.text.toString()) { onFeedbackResponse(it) }
    }

    private fun onFeedbackResponse(response: BaseResponse<*>) {
        handler.post { showResult(response) }
    }

    private fun showResult(response: BaseResponse<*>) {
        if (response.isSuccess()) {
            val msg = response.msg
            // A non-empty server message is shown; otherwise the fixed acknowledgement text.
            DeviceUtil2.showToast(if (msg == null || msg.isEmpty()) "您的反馈我们已收到，很快就会进行处理" else response.msg!!)
            dismiss()
            return
        }
        // Any non-success response gets this same toast, and the dialog stays open so the user can
        // resubmit.
        DeviceUtil2.showToast("发送失败：网络错误")
    }
}
