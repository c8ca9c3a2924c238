package com.app.analysis.request

/**
 * Body of event/track: a batch of events of this install.
 */
class EventCustomRequest {
    var appKey: String? = null
    var uuid: String? = null
    val eventList: MutableList<Event> = ArrayList()

    class Event {
        var name: String? = null
        var data: Map<String, String> = emptyMap()
        var channel: String? = null
        var version: String? = null
    }
}
