/*
 * Singleton device helpers: click debouncing through one shared timestamp, reflective class
 * lookup, dp conversion, display metrics, an email intent and one reused custom Toast. Every
 * metric reads CoreSdk.contextOrNull and falls back to a fixed value when no context is set, so
 * callers always get a number.
 */
package app.util

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import app.core.CoreSdk
import com.app.core.R

/**
 * The object keeps a Toast and an inflated TextView in static fields, both created from the app
 * context.
 */
@SuppressLint("StaticFieldLeak")
object DeviceUtil2 {
    /**默认防抖间隔时间*/
    var debounceInterval = 550L

    /**
     * Created on first access from whatever context is set at that moment, then reused for every
     * toast.
     */
    val toast : Toast by lazy{
        Toast(CoreSdk.contextOrNull)
    }

    val toastView : TextView by lazy {
        LayoutInflater.from(CoreSdk.contextOrNull).inflate(R.layout.a,null,false) as TextView
    }

    /**上次调用时间*/
    private var lastCallTime: Long = 0

    @JvmStatic
    fun isRapidClickWithin(time: Long): Boolean {
        val currentTime = System.currentTimeMillis()
        val diff = currentTime - lastCallTime
        // Example with time 550: last 1000, now 1300 gives diff 300, so true and lastCallTime
        // stays 1000; now 1600 gives diff 600, so false and 1600 is recorded. A diff of 0 falls
        // outside 1..<time and counts as a new click.
        if(diff in 1..<time){
            return true
        }
        lastCallTime = currentTime //记录本次调用时间
        return false
    }

    @JvmStatic
    fun isRapidClick(): Boolean {
        return isRapidClickWithin(debounceInterval)
    }

    /**Class.forName 安全封装，返回 null 表示类不存在*/
    @JvmStatic
    fun forNameOrNull(name: String): Class<*>? = try {
        Class.forName(name)
    } catch (_: Exception) {
        null
    }

    /**类是否存在*/
    @JvmStatic
    fun classExists(name: String): Boolean = forNameOrNull(name) != null

    @JvmStatic
    fun dipToPx(dpi: Float): Float {
        return CoreSdk.contextOrNull?.let {
            return dpi * it.resources.displayMetrics.density + 0.5f
        } ?: (dpi * 1.5f)
    }

    @JvmStatic
    fun dipToPxInt(dpi: Int): Int {
        return CoreSdk.contextOrNull?.let {
            return (dpi * it.resources.displayMetrics.density + 0.5f).toInt()
        } ?: (dpi * 1.5f).toInt()
    }

    @JvmStatic
    fun sendEmail(to: String?,subject:String?,content: String?):Boolean{
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.type = "message/rfc822"
        // Subject and body are URL-encoded, and a null argument becomes the text "null".
        val uri = String.format("mailto:%s?subject=%s&body=%s",to,Uri.encode(subject),Uri.encode(content))
        intent.data = Uri.parse(uri)
        try{
            // Uses CoreSdk.context rather than the nullable form that the other helpers use.
            CoreSdk.context.startActivity(intent)
        }catch(e: Exception){
            e.printStackTrace()
            return false
        }
        return true
    }

    @JvmStatic
    fun getAppName():String{
        return CoreSdk.contextOrNull?.let {
            try{
                // A label that is a CharSequence other than String fails the cast and returns "".
                return it.packageManager.getApplicationLabel(it.applicationInfo) as String
            }catch (_: Exception){
                ""
            }
        } ?: ""
    }

    @JvmStatic
    fun getStatusBarHeight(): Int {
        return CoreSdk.contextOrNull?.let {
            // Looks up the framework dimension by name; it returns -1 when the resource is absent
            // and 180 when there is no context.
            val resourceId = it.resources.getIdentifier("status_bar_height", "dimen", "android")
            return if (resourceId > 0) {
                it.resources.getDimensionPixelSize(resourceId)
            } else{
                -1
            }
        } ?: 180
    }

    @JvmStatic
    fun isLargeScreen(): Boolean {
        return CoreSdk.contextOrNull?.let {
            // Masks out the size bits, so both LARGE and XLARGE layouts count as large.
            val size = (it.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK)
            return size >= Configuration.SCREENLAYOUT_SIZE_LARGE
        } ?: false
    }

    @JvmStatic
    val screenWidth: Int
        get() {
            // Reads the current display metrics on every access, falling back to a fixed width
            // when there is no context.
            return CoreSdk.contextOrNull?.let {
                return it.resources.displayMetrics.widthPixels
            }?: 1080
        }

    @JvmStatic
    val screenHeight: Int
        /**高度 - px*/
        get() {
            return CoreSdk.contextOrNull?.let {
                return it.resources.displayMetrics.heightPixels
            }?: 1920
        }

    /**一英寸有多少像素*/
    @JvmStatic
    val xDpi: Float
        get() {
            return CoreSdk.contextOrNull?.let {
                return it.resources.displayMetrics.xdpi
            }?: 380f
        }

    /**一英寸有多少像素*/
    @JvmStatic
    val yDpi: Float
        get() {
            return CoreSdk.contextOrNull?.let {
                return it.resources.displayMetrics.ydpi
            }?: 820f
        }

    fun clearState() {
    }

    @JvmStatic
    fun showToast(msg: String){
        // Every call rewrites the text of the one shared view and shows the same Toast instance
        // again.
        toastView.text = msg
        toast.view = toastView
        toast.duration = Toast.LENGTH_SHORT
        toast.show()
    }

    @JvmStatic
    fun showToastWithDuration(msg: String,duration: Int){
        toastView.text = msg
        toast.view = toastView
        toast.duration = duration
        toast.show()
    }
}
