/*
 * Shows a prompt offering a download of the app package. show() logs a display event and wires two
 * buttons, then hands off to BaseDialog.show(). The confirm button opens a package URL in an
 * external viewer, and the cancel button only closes the dialog. Each button logs its own event
 * before it closes the dialog, and initView turns off cancelling and outside-touch dismissal.
 */
package app.dialog2

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.report.AppEventTracker
import app.core.CoreSdk
import app.dialog.BaseDialog
import com.app.config.AppConfig
import com.weltalia.page.BasePageActivity
import com.dravorio.island.together.R
import com.dravorio.island.together.databinding.LandDialogDownloadBinding

class DownloadDialog(pageActivity: BasePageActivity) : BaseDialog(pageActivity, R.layout.f) {
    /**
     * Lazy, so the binding is made on first use in show(), against the window's decor view rather
     * than a separately inflated view.
     */
    private val binding by lazy { LandDialogDownloadBinding.bind(windows.decorView) }

    override fun initView() {
        cancelable = false
        canceledOnTouchOutside = false
    }

    override fun show(): BaseDialog {
        AppEventTracker.dispatchEvent("umeng", "land_dialog", mapOf("data" to "download_show"))

        binding.c.setOnClickListener {
            // A configured apk_url wins; when it is absent, the URL is built from the running
            // version name.
            val apkUrl = AppConfig.getString("apk_url",null)
                ?: "https://apk.cdn.example/together/逻辑岛-${CoreSdk.getAppInfo().nowVerName}.apk"
            openUrl(context,apkUrl)
            AppEventTracker.dispatchEvent("umeng", "land_dialog", mapOf("download" to "download"))
            dismiss()
        }

        binding.b.setOnClickListener {
            AppEventTracker.dispatchEvent("umeng", "land_dialog", mapOf("data" to "download_cancel"))
            dismiss()
        }
        return super.show()
    }

    /**
     * Returns false and prints the trace when parsing or starting the activity throws, e.g. no app
     * handles the view intent; the click handler closes the dialog either way.
     */
    private fun openUrl(context: Context, url: String): Boolean {
        try {
            val uri = Uri.parse(url);
            val intent = Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (e: Exception) {
            e.printStackTrace();
            return false;
        }
    }
}
