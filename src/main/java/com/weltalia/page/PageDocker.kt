/*
 * Keeps pages in a list used as a stack and shows each one as a full-size child of the page
 * container. onCreate sets the content view, registers with PageDockerManager and opens the index
 * page. startActivity sends intents that name a BasePageActivity subclass to startPage, and all
 * others to the platform. closePage removes a page from anywhere in the list, passes its result to
 * the page below, and resumes the new top, or finishes the activity once the list is empty.
 * Activity pause, resume and result calls go to the top page; destroy goes to every page.
 */
package com.weltalia.page

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import app.page.PageDockerManager
import app.page.PageLog

/**
 * An activity that hosts [BasePageActivity] pages in its page container: the index page first,
 * each started page above the last, back and finish return to the one below with its result.
 */
abstract class PageDocker : AppCompatActivity() {

    private val pages = ArrayList<BasePageActivity>()

    /** Sets the activity's content view, which holds the page container. */
    abstract fun initContentView()

    abstract fun getPageContainer(): FrameLayout?

    abstract fun getIndexPage(): Class<out BasePageActivity>

    fun setDebug(debug: Boolean) {
        PageLog.enabled = debug
    }

    /** The page on top, or null before the index page opens. */
    val topPage: BasePageActivity? get() = pages.lastOrNull()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initContentView()
        PageDockerManager.register(this)
        startPage(Intent(this, getIndexPage()), -1, null, savedInstanceState)
    }

    /** Opens the page the intent names above the current one; [from] gets the result. */
    fun startPage(intent: Intent, requestCode: Int, from: BasePageActivity?, state: Bundle? = null) {
        // The named class needs a public constructor that takes a Context, or the reflective
        // lookup throws.
        val cls = Class.forName(intent.component!!.className)
        val page = cls.getConstructor(android.content.Context::class.java)
            .newInstance(this) as BasePageActivity
        page.docker = this
        page.intent = intent
        page.requestCode = requestCode
        PageLog.info("start ${cls.simpleName} from ${from?.javaClass?.simpleName}")
        // The old top is paused before the new page is added, because topPage returns the new page
        // after that.
        topPage?.onPause()
        pages.add(page)
        // onCreate runs before the page is added to the container, then onPostCreate and onResume
        // run once it is visible.
        page.onCreate(state)
        getPageContainer()?.addView(page, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        if (page.animEnabled) {
            page.alpha = 0f
            page.animate().alpha(1f).setDuration(250)
        }
        page.onPostCreate(state)
        page.onResume()
    }

    internal fun closePage(page: BasePageActivity) {
        val index = pages.indexOf(page)
        if (index < 0) return
        // Only the top page is paused on close; a page below it was already paused when the page
        // above opened.
        val top = index == pages.size - 1
        if (top) page.onPause()
        pages.removeAt(index)
        page.onDestroy()
        getPageContainer()?.removeView(page)
        val below = pages.getOrNull(index - 1)
        // A result goes to the page below only when the request code is not negative. Pages opened
        // through startActivity carry -1, so they return none.
        if (below != null && page.requestCode >= 0) {
            below.onActivityResult(page.requestCode, page.resultCode, page.resultData)
        }
        if (top) {
            if (pages.isEmpty()) finish() else topPage?.onResume()
        }
    }

    private fun isPage(intent: Intent): Boolean {
        val name = intent.component?.className ?: return false
        return try {
            BasePageActivity::class.java.isAssignableFrom(Class.forName(name))
        } catch (e: ClassNotFoundException) {
            false
        }
    }

    override fun startActivity(intent: Intent) {
        if (isPage(intent)) startPage(intent, -1, topPage) else super.startActivity(intent)
    }

    override fun onResume() {
        super.onResume()
        topPage?.onResume()
    }

    override fun onPause() {
        super.onPause()
        topPage?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        PageDockerManager.unregister(this)
        // Pages are destroyed from the top of the stack down to the index page.
        pages.asReversed().forEach { it.onDestroy() }
        pages.clear()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        topPage?.onActivityResult(requestCode, resultCode, data)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val top = topPage
        // With one page left, back goes to the activity's own handling instead of the page.
        if (pages.size > 1 && top != null) top.onBackPressed() else super.onBackPressed()
    }
}
