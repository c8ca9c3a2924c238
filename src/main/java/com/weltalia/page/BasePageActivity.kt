package com.weltalia.page

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import app.page.PageLog

/**
 * A page: a view that its [PageDocker] shows in the page container, with an activity's lifecycle,
 * intent, result and back stack.
 */
open class BasePageActivity(context: Context) : FrameLayout(context) {

    /** The page's windows; [layoutActivity] is the root of its content view. */
    class PageWindows {
        lateinit var layoutActivity: View
    }

    val pageWindows = PageWindows()

    lateinit var docker: PageDocker
        internal set

    var intent: Intent = Intent()

    val activity: AppCompatActivity get() = docker

    internal var requestCode = -1
    internal var resultCode = 0
    internal var resultData: Intent? = null
    private var finished = false
    internal var animEnabled = false

    /** With true, the page fades in when its docker shows it. */
    fun enableAnim(enable: Boolean) {
        animEnabled = enable
    }

    open fun onCreate(savedInstanceState: Bundle?) {}

    open fun onPostCreate(savedInstanceState: Bundle?) {}

    open fun onResume() {}

    open fun onPause() {}

    open fun onDestroy() {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    /** Back closes the page. */
    open fun onBackPressed() = finish()

    fun setContentView(layoutResId: Int) =
        setContentView(LayoutInflater.from(context).inflate(layoutResId, this, false))

    fun setContentView(view: View) {
        removeAllViews()
        addView(view)
        pageWindows.layoutActivity = view
    }

    fun setResult(code: Int, data: Intent? = null) {
        resultCode = code
        resultData = data
    }

    /** Opens a page when the intent names one, else an activity. */
    open fun startActivity(intent: Intent) = docker.startActivity(intent)

    fun startActivity(cls: Class<out PageActivity>) = startActivity(Intent(context, cls))

    override fun startActivityForResult(intent: Intent, code: Int) = docker.startPage(intent, code, this)

    fun getString(id: Int): String = context.getString(id)

    fun runOnUiThread(runnable: Runnable) = docker.runOnUiThread(runnable)

    fun finish() {
        if (finished) return
        finished = true
        PageLog.info("finish ${javaClass.simpleName}")
        docker.closePage(this)
    }
}
