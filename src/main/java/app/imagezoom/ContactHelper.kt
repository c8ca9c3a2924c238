/*
 * Opens the mail app through a mailto intent, rate-limits actions by wall-clock time and shows
 * messages through a single reused Toast. isTooFrequent and isWithin share lastSendTime, which
 * moves forward only when a call is allowed.
 */
package app.imagezoom

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import app.core.CoreSdk

@SuppressLint("StaticFieldLeak")
object ContactHelper {
    private var minIntervalMillis = 550L
    private var lastSendTime = 0L
    /**
     * Created once from CoreSdk.context; each showToast call replaces its text instead of making a
     * new toast.
     */
    private var toast = Toast.makeText(CoreSdk.context, "", Toast.LENGTH_SHORT)

    fun sendEmail(context: Context, email: String, subject: String, content: String?): Boolean {
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.parse("mailto:$email?subject=${Uri.encode(subject)}&body=${Uri.encode(content)}")
        // Returns false without starting anything when no activity can handle the intent.
        return if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
            true
        } else {
            false
        }
    }

    fun isTooFrequent() = isWithin(minIntervalMillis)

    fun isWithin(time: Long): Boolean {
        val now = System.currentTimeMillis()
        val diff = now - lastSendTime
        // Example: lastSendTime 1000 and now 1300 give diff 300, which is inside 1 until 550, so
        // the result is true and lastSendTime stays at 1000. A diff of 0 or of 550 or more is
        // allowed and stamps now.
        return if (diff in 1 until time) {
            true
        } else {
            lastSendTime = now
            false
        }
    }

    fun showToast(msg: String) {
        toast.setText(msg)
        toast.show()
    }
}
