/*
 * Shares or saves a generated image or video file when the host taps one of the share-target
 * views. bindClickListeners attaches a click listener per ShareTarget. A click checks the
 * write-storage permission and either asks for it or calls the listener's prepareShare. When
 * prepareShare reports a code and path, shareToTarget sends an ACTION_SEND intent, or for LOCAL
 * saves to the gallery or media store. Permission results must be forwarded to
 * onRequestPermissionsResult so that a share interrupted by the permission prompt can resume with
 * pendingTarget. Every outcome goes back through ShareListener.
 */
package com.app.brain.num.match.utils

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import app.imagezoom.MediaInserter
import com.cyvanix.framework.base.BaseApplication
import com.cyvanix.framework.utils.DeviceUtil
import com.cyvanix.framework.utils.FileUtil
import com.cyvanix.framework.utils.Tools
import java.io.File
import java.io.FileNotFoundException
import java.util.Locale

/**
 * 分享工具类
 */
class ShareUtil(private val activity: Activity, private val shareListener: ShareListener) {

    /**
     * Holds a single entry, which is why onRequestPermissionsResult only looks at index 0.
     */
    private val permissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    /**
     * Tags the permission request so onRequestPermissionsResult can tell this class's results
     * apart from others the activity receives.
     */
    private val requestCode: Int = 0x3E9
    /**
     * The target from the most recent click, kept so that the share can resume after the user
     * answers the permission dialog.
     */
    private var pendingTarget: ShareTarget? = null

    /**
     * Walks every ShareTarget value; a target whose view the listener returns as null gets no
     * listener. Returns this so it can be chained after construction, once the views exist.
     */
    fun bindClickListeners(): ShareUtil {
        // 分享按钮
        for (shareTarget in ShareTarget.values()) {
            shareListener.findTargetView(shareTarget)?.setOnClickListener(ShareTargetClickListener(shareTarget))
        }
        return this
    }

    /**
     * 在你的Activity中重写此方法：
     *
     *     @Override
     *     public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
     *         super.onRequestPermissionsResult(requestCode, permissions, grantResults);
     *         if(shareUtil != null){
     *             shareUtil.onRequestPermissionsResult(requestCode,permissions,grantResults);
     *         }
     *     }
     */
    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        // Results for other request codes are ignored, so the activity can forward all of its
        // results here.
        if (requestCode == this.requestCode) {
            // An empty permissions array, or a first entry that is not granted, falls through to
            // the denial branch.
            if (permissions.size > 0 && permissions[0] == Manifest.permission.WRITE_EXTERNAL_STORAGE
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
            ) {
                shareListener.onPermissionGranted()
                // Copied to a local for the null check; the callback below reads the field again
                // when it runs.
                val currentTarget = pendingTarget
                if (currentTarget != null) {
                    shareListener.prepareShare(currentTarget) { targetCode, path ->
                        shareToTarget(targetCode, pendingTarget!!, path)
                    }
                }
            } else {
                // After a denial, a false rationale flag is treated as "never ask again", so the
                // user is sent to settings through onPermissionDenied rather than shown an
                // explanation.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                ) {
                    // 权限被永久拒绝  需要用户去设置
                    shareListener.onPermissionDenied()
                } else {
                    shareListener.onPermissionRationale()
                }
            }
        }
    }

    /**
     * Only FileNotFoundException is caught, and onSaveComplete is still reported with LOCAL_CODE
     * after it.
     */
    private fun saveToGallery(path: String) {
        val file = File(path)
        try {
            MediaInserter.insertImage(
                BaseApplication.context,
                path,
                file.name,
                DeviceUtil.getAppName(),
                path
            )
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
        shareListener.onSaveComplete(LOCAL_CODE, path)
    }

    /**
     * All three date columns get the same timestamp, and the MIME type is always video/mp4. SIZE
     * is the file length at the moment this is called.
     */
    private fun buildMediaValues(file: File, now: Long): ContentValues {
        return ContentValues().apply {
            put(MediaStore.Video.Media.TITLE, file.name)
            put(MediaStore.Video.Media.DISPLAY_NAME, file.name)
            put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
            put(MediaStore.Video.Media.DATE_TAKEN, now)
            put(MediaStore.Video.Media.DATE_MODIFIED, now)
            put(MediaStore.Video.Media.DATE_ADDED, now)
            put(MediaStore.Video.Media.DATA, file.absolutePath)
            put(MediaStore.Video.Media.SIZE, file.length())
        }
    }

    /**
     * The broadcast is sent with whatever insert returned, including null, and MEDIA_CODE is
     * reported afterwards either way.
     */
    private fun insertVideoToMediaStore(path: String) {
        val file = File(path)
        val resolver = activity.contentResolver
        val now = System.currentTimeMillis()
        val insertedUri =
            resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, buildMediaValues(file, now))
        // 通知相册
        BaseApplication.context.sendBroadcast(
            Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                insertedUri
            )
        )
        shareListener.onSaveComplete(MEDIA_CODE, path)
    }

    /**
     * 跳转到指定APP分享
     *
     * @param targetCode code 0=保存到系统相册 1=插入媒体库
     * @param path 文件路径
     */
    private fun shareToTarget(targetCode: Int, shareTarget: ShareTarget, path: String) {
        // When Tools.cantOnclik() is true, nothing runs and no listener callback fires.
        if (Tools.cantOnclik()) {
            return
        }
        // A missing file is reported only through onFileNotFind; neither success nor failure is
        // signalled.
        if (!FileUtil.exists(path)) {
            shareListener.onFileNotFind(path)
            return
        }
        // For the three app targets, a false result from sendShareIntent means no matching
        // activity was found. That reports onShareFail and returns before onShareSuccess.
        when (shareTarget) {
            ShareTarget.FACEBOOK -> {
                if (!sendShareIntent(activity, FACEBOOK_PACKAGE, path, shareListener.getChooserTitle(shareTarget))) {
                    shareListener.onShareFail(shareTarget)
                    return
                }
            }
            ShareTarget.INSTAGRAM -> {
                if (!sendShareIntent(activity, INSTAGRAM_PACKAGE, path, shareListener.getChooserTitle(shareTarget))) {
                    shareListener.onShareFail(shareTarget)
                    return
                }
            }
            ShareTarget.TWI -> {
                if (!sendShareIntent(activity, TWITTER_PACKAGE, path, shareListener.getChooserTitle(shareTarget))) {
                    shareListener.onShareFail(shareTarget)
                    return
                }
            }
            // A null package name opens the chooser over every app that accepts the intent. The
            // result is not checked, so this target always reaches onShareSuccess.
            ShareTarget.ORDER -> {
                sendShareIntent(activity, null, path, shareListener.getChooserTitle(shareTarget))
            }
            // The code from prepareShare selects the save path. Any other code saves nothing but
            // still reports success.
            ShareTarget.LOCAL -> {
                when (targetCode) {
                    LOCAL_CODE -> saveToGallery(path)
                    MEDIA_CODE -> insertVideoToMediaStore(path)
                }
            }
        }
        shareListener.onShareSuccess(shareTarget)
    }

    /**
     * Builds one ACTION_SEND intent for the file and starts a chooser. It returns false only when
     * a package name was given and no resolving activity matched it.
     */
    private fun sendShareIntent(
        context: Context,
        name: String?,
        path: String,
        text: String
    ): Boolean {
        val share = Intent(Intent.ACTION_SEND)
        when {
            path.contains(".jpg") || path.contains(".png") -> {
                share.type = "image/*"
            }
            path.contains(".mp4") -> {
                share.type = "video/mp4"
            }
        }
        // The authority must name a FileProvider whose paths cover this file; otherwise
        // getUriForFile throws IllegalArgumentException.
        val authority: String = shareListener.getAuthority()
        val file = File(path)
        val uriToImage: Uri = FileProvider.getUriForFile(context, authority, file)
        share.putExtra(Intent.EXTRA_STREAM, uriToImage)
        // The grant flags let the receiving app open the content URI.
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        // A null name needs no matching step, so the chooser is allowed straight away.
        var have = name == null
        if (name != null) {
            // Takes the first resolving activity whose lowercased package or class name contains
            // name. For example, a package equal to FACEBOOK_PACKAGE matches that constant. The
            // intent is then pinned to that package.
            val resInfoList = context.packageManager.queryIntentActivities(share, 0)
            for (resInfo in resInfoList) {
                val packName = resInfo.activityInfo.packageName
                if (packName.lowercase(Locale.getDefault()).contains(name) || resInfo.activityInfo.name.lowercase(Locale.getDefault()).contains(
                        name
                    )
                ) {
                    share.setPackage(resInfo.activityInfo.packageName)
                    have = true
                    break
                }
            }
        }
        if (have) {
            context.startActivity(Intent.createChooser(share, text))
        }
        return have
    }

    /**
     * Host-side hooks: the host supplies views, titles, files and the provider authority, and
     * receives every outcome.
     */
    interface ShareListener {
        /**
         *  获取分享内容的相应控件
         */
        fun findTargetView(shareTarget: ShareTarget): View?

        /**
         * get Title
         */
        fun getChooserTitle(shareTarget: ShareTarget): String

        /**
         * When this returns false, a click does nothing beyond recording pendingTarget.
         */
        fun isTargetEnabled(shareTarget: ShareTarget): Boolean

        /**
         * prepareShare
         * @param onPrepareComplete 回调生成文件的code和路径（准备好了一定要回调）
         */
        fun prepareShare(shareTarget: ShareTarget, onPrepareComplete: (code: Int, path: String) -> Unit)

        /**
         * 获取authority
         *
         * @return authority
         */
        fun getAuthority(): String

        /**
         * code is LOCAL_CODE or MEDIA_CODE, matching the path that wrote the file.
         */
        fun onSaveComplete(code: Int, path: String)

        fun onShareSuccess(shareTarget: ShareTarget)

        fun onShareFail(shareTarget: ShareTarget)

        fun onFileNotFind(path: String)


        /**
         * 没有权限
         */
        fun onPermissionDenied()

        fun onPermissionGranted()

        /**
         * 需要 提供权限说明
         */
        fun onPermissionRationale()

    }


    companion object {
        /**
         * 分享目标
         */
        enum class ShareTarget {
            LOCAL,
            FACEBOOK,
            INSTAGRAM,
            TWI,
            ORDER
        }

        // 本地存储
        // 分享方式code
        const val LOCAL_CODE = 0

        // 媒体库
        const val MEDIA_CODE = 1

        /**
         * Same steps as sendShareIntent, but the caller passes the authority and chooser title, so
         * no ShareUtil instance is needed.
         */
        fun shareFile(
            context: Context, name: String?, path: String,
            tip: String, authority: String
        ): Boolean {
            val share = Intent(Intent.ACTION_SEND)
            when {
                path.contains(".jpg") || path.contains(".png") -> {
                    share.type = "image/*"
                }
                path.contains(".mp4") -> {
                    share.type = "video/mp4"
                }
            }
            val file = File(path)
            val uriToImage: Uri = FileProvider.getUriForFile(context, authority, file)
            share.putExtra(Intent.EXTRA_STREAM, uriToImage)
            share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            var have = name == null
            if (name != null) {
                val resInfoList = context.packageManager.queryIntentActivities(share, 0)
                for (resInfo in resInfoList) {
                    val packName = resInfo.activityInfo.packageName
                    if (packName.lowercase(Locale.getDefault()).contains(name) || resInfo.activityInfo.name.lowercase(Locale.getDefault()).contains(
                            name
                        )
                    ) {
                        share.setPackage(resInfo.activityInfo.packageName)
                        have = true
                        break
                    }
                }
            }
            if (have) {
                context.startActivity(Intent.createChooser(share, tip))
            }
            return have
        }

        // 1.分享至facebook
        const val FACEBOOK_PACKAGE = "com.facebook.katana"

        // 2.分享至Instagram
        const val INSTAGRAM_PACKAGE = "com.instagram.android"

        // 3.分享至🐦（Twitter）
        const val TWITTER_PACKAGE = "com.twitter.android"

    }

    /**
     * An inner class, so that clicks can write pendingTarget and reach the outer activity and
     * listener.
     */
    inner class ShareTargetClickListener(private val tag: ShareTarget) : View.OnClickListener {
        override fun onClick(v: View) {
            // Recorded before the enabled check, so a disabled target still replaces the pending
            // one.
            pendingTarget = tag
            if (!shareListener.isTargetEnabled(tag)) {
                return
            }
            // Without the permission, the share continues in onRequestPermissionsResult. With it,
            // the file is prepared immediately and this click's tag is used directly.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode)
            } else {
                shareListener.prepareShare(tag) { code, path ->
                    shareToTarget(code, tag, path)
                }
            }
        }
    }
}
