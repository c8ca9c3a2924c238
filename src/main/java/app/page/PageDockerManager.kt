/*
 * Keeps a process-wide list of registered PageDocker instances without duplicates, and launches a
 * PageDocker class as an activity.
 */
package app.page

import android.content.Context
import android.content.Intent

import com.weltalia.page.PageDocker

object PageDockerManager {
    private val pageDockers = ArrayList<PageDocker>()

    fun register(pageDocker: PageDocker) {
        // contains compares with equals, so registering an equal instance again changes nothing.
        if (!pageDockers.contains(pageDocker)) {
            pageDockers.add(pageDocker)
        }
    }

    fun unregister(pageDocker: PageDocker) {
        pageDockers.remove(pageDocker)
    }

    fun start(context: Context, clazz: Class<out PageDocker>) {
        context.startActivity(Intent(context, clazz))
    }
}
