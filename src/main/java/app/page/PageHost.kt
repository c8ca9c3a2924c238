/*
 * Declares the Activity-like surface that a page sees: its PageDocker, the hosting
 * AppCompatActivity, window and resource accessors, result and request codes, content setting, and
 * navigation. The members copy Activity names and signatures, so code written against an Activity
 * can call them unchanged on a PageHost.
 */
package app.page

import android.app.Application
import android.app.LoaderManager
import android.content.Intent
import android.content.res.Resources
import android.view.View
import android.view.Window
import android.view.WindowManager

import androidx.annotation.AnimRes
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity

import com.weltalia.page.PageActivity
import com.weltalia.page.PageDocker

/**
 * 页面宿主接口，包含与Activity相同的常用成员
 */
interface PageHost{
    /**
     * 获取当前页面容器
     */
    val docker: PageDocker
    /**
     * Kept to match the framework Activity member, whose platform LoaderManager is deprecated; the
     * message names the replacement in the support library.
     */
    @Deprecated("Use androidx.fragment.app.FragmentActivity.getSupportLoaderManager()")
    val loaderManager: LoaderManager
    /**
     * Mutable, to match Activity's getIntent/setIntent pair, so callers can both read and replace
     * the intent.
     */
    var intent: Intent
    val application: Application
    val activity: AppCompatActivity
    val isFinishing: Boolean
    val window: Window
    val windowManager: WindowManager
    val resources: Resources
    /**
     * Null when no view in the window holds focus.
     */
    val currentFocus: View?

    /**
     * 设置请求码
     */
    fun setRequestCode(code: Int)

    /**
     * 设置返回结果
     *
     * @param code 结果码
     * @param data 回调数据
     */
    fun setResult(code: Int, data: Intent? = null)

    /**
     * 设置切换动画
     */
    @Deprecated("see onPreEnterStartAnim、onPreEnterResumeAnim、onPreExitFinishAnim、onPreExitPauseAnim")
    fun overridePendingTransition(
        @AnimRes enterAnim: Int,
        @AnimRes exitAnim: Int
    )

    /**
     * 设置视图
     */
    fun setContentView(view: View)

    /**
     * 设置视图
     */
    fun setContentView(@LayoutRes layoutResId: Int)

    /**
     * 获取颜色
     */
    fun getColor(@ColorRes id: Int): Int
    /**
     * 获取字符串资源
     */
    fun getString(@StringRes id: Int, vararg formatArgs: Any): String
    /**
     * 获取字符串资源
     */
    fun getString(@StringRes id: Int): String
    /**
     * 跳转到指定的Activity
     * @param intent Intent
     */
    fun startActivity(intent: Intent)
    /**
     * 跳转到指定的Activity
     * @param cls Class<out PageActivity>
     */
    fun startActivity(cls: Class<out PageActivity>)
    /**
     * 跳转到指定的Activity
     * @param intent Intent
     * @param code Int
     */
    fun startActivityForResult(intent: Intent, code: Int)
    /**
     * 跳转到指定的Activity
     * @param cls Class<out PageActivity>
     * @param code Int
     */
    fun startActivityForResult(cls: Class<out PageActivity>, code: Int)

    /**
     * Returns Any?, so callers cast the result to the manager type they expect; as with
     * Context.getSystemService, an unknown name can yield null.
     */
    fun getSystemService(name: String): Any?

    fun finish()

    fun runOnUiThread(runnable: Runnable)
}
