/*
 * Shows the challenge layout and closes itself when an event arrives on the "startPage" namespace.
 */
package com.dravorio.island.together.page

import android.content.Context
import android.os.Bundle
import com.weltalia.page.PageActivity
import com.dravorio.island.together.R
import event.Event
import event.EventBus
import event.EventListener

class ChallengePageActivity(context: Context) : PageActivity(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.challenge_page_activity)

        EventBus.register(FinishPageReceiver())
    }

    inner class FinishPageReceiver : EventListener() {
        override fun onGetNameSpace(): String {
            return "startPage"
        }

        override fun onReceive(receivedEvent: Event) {
            // Any event name in this namespace ends the page. The receiver removes itself before
            // finish so it never fires twice.
            EventBus.unregister(this)
            finish()
        }
    }
}
