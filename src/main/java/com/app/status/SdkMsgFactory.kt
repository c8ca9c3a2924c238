/*
 * Listens on the sys.sdk namespace; an onInitSuccess event is matched but, like any other,
 * triggers nothing.
 */
package com.app.status

import event.Event
import event.EventListener

class SdkMsgFactory : EventListener() {

    override fun onGetNameSpace(): String {
        return "sys.sdk"
    }

    override fun onReceive(message: Event) {
        when (message.name) {
            "onInitSuccess" -> {
            }
        }
    }


}
