/*
 * Base page that keeps itself in step with the app theme. It listens on the "main" event namespace
 * for "changeTheme". It applies AppTheme.current once after creation and again on each such event,
 * through the overridable onThemeChange.
 */
package com.dravorio.island.together.page

import android.content.Context
import android.os.Bundle
import com.weltalia.page.PageActivity
import com.dravorio.island.together.theme.AppTheme
import event.Event
import event.EventBus
import event.EventListener

open class AppPageActivity(context: Context) : PageActivity(context) {

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only receives events while the
     * page exists.
     */
    private val myMessageFactory = ThemeMessageReceiver()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.register(myMessageFactory)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.unregister(myMessageFactory)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Runs after the subclass's onCreate, so views set up there exist when the theme is first
        // applied.
        onThemeChange(AppTheme.current)

    }

    inner class ThemeMessageReceiver : EventListener() {
        override fun onGetNameSpace(): String {
            return "main"
        }

        override fun onReceive(receivedEvent: Event) {
            if (receivedEvent.name == "changeTheme") {

                // The call is posted to the UI thread because onReceive is not assumed to run on
                // it.
                runOnUiThread {
                    onThemeChange(AppTheme.current)
                }
            }
        }

    }

    open fun onThemeChange(theme: AppTheme.Theme) {

    }
}
